/*
 * Plain data holder for one ordered item together with the order's date, delivery address, payment
 * and contact fields.
 */
package com.fentevo.bharatmall.ModelClasses;

public class OrderDetails
{
    public double ItemID;
    public double OrderID;
    public int ItemCount;
    public double OfferPrice;
    public double BharatValue;
    public String ItemName;
    public String SortDesc;
    public String OrderStatus;


    /**
     * Order-level fields start here; AID is a String in this class, while ChooseAddress holds it
     * as a double.
     */
    public String TXNDATE;
    public String Name;
    public String Addrsss;
    public String Landmark;
    public String Country;
    public String State;
    public String City;
    public String ZipCode;
    public String AddressType;
    public boolean IsDefault;
    public String AID;
    public String PAYMENTMODE;
    public double NetAmount;
    public String Mobile;
    public String EMailID;
    public String GATEWAYNAME;
    public double Quantity;
}
