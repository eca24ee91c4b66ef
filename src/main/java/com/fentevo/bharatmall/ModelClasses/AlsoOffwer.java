/*
 * Plain data holder for one item with price, offer price, discount, BV and status.
 */
package com.fentevo.bharatmall.ModelClasses;

public class AlsoOffwer
{
    public double ItemID;
    public String ItemName;
    public double Price;
    public double OfferPrice;
    public int Discount;
    public double BV;

    public String Status;

}
