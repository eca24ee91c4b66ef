/*
 * Plain data holder pairing a numeric id with an item name and image.
 */
package com.fentevo.bharatmall.ModelClasses;

public class CCategory
{
    public double Id;
    public String ItemName;
    public String ItemImage;
}
