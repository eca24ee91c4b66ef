/*
 * Plain data holder for one dated ledger row of debit and credit amounts.
 */
package com.fentevo.bharatmall.ModelClasses;

public class BVLadger
{
    public String TranDate;
    public double BmDr;
    public double BMCr;
    public double BvDr;
    public double BvCrt;
    public double CrAmt;
    public double DrAmt;
}
