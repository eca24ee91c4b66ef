/*
 * Plain data holder for one listed item: prices, BV and miles, percent off, new and out-of-stock
 * flags, and a keyword.
 */
package com.fentevo.bharatmall.ModelClasses;

public class SubCategoryItems
{
    public int RowNumber;
    public double ItemID;
    public String ItemName;
    public String ItemImage;
    public double Price;
    public double OfferPrice;
    public double BV;
    public double BharatMiles;
    public String SortDesc;
    public int PerOff;
    public boolean IsNew;
    public boolean OutofStock;
  public String Keyword;

}
