/*
 * Plain data holder of strings: a user id with NatureOfBusiness name, prefix, code and a delivery
 * slot.
 */
package com.fentevo.bharatmall.ModelClasses;

public class NatureOfBusiness
{
    public String UserID;
    public String NatureOfBusiness;
    public String NatureOfBusinessPrefix;
    public String NatureOfBusinessCode;
    public String DeliverySlot;
}
