/*
 * Plain data holder for one saved address: street fields, address type, a default flag, a numeric
 * AID and contact name and mobile.
 */
package com.fentevo.bharatmall.ModelClasses;

public class ChooseAddress
{
    public String Addrsss;
    public String Landmark;
    public String Country;
    public String State;
    public String City;
    public String ZipCode;
    public String AddressType;
    public boolean IsDefault;
    public double AID;
    public String Company;
    public String Name;
    public String Mobile;
}
