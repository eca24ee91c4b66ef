/*
 * Plain data holder for one order summary row: numbers, date, status, payment type and net amount.
 */
package com.fentevo.bharatmall.ModelClasses;

public class OrderHistory
{
    public int SrNo;
    public int OrderID;
    public String OrderDate;
    public String OrderStatus;
    public String Paymentype;
    public double NetAmount;
    public int Invoice;
}
