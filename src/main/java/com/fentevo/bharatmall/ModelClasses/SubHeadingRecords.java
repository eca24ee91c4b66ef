/*
 * Item record with many display, stock and pricing fields that implements Parcelable, but only
 * eight fields cross a Parcel: ItemID, ItemCount, OfferPrice, Price, ItemImage, BharatValue,
 * BharatMiles and ItemName. An object rebuilt through CREATOR has every other field at its Java
 * default, so 0, false or null.
 */
package com.fentevo.bharatmall.ModelClasses;

import android.os.Parcel;
import android.os.Parcelable;

public class SubHeadingRecords implements Parcelable
{
    public int RowNumber;
    public double ItemID;
    public String ItemName;
    public String ItemImage;
    public double Price;
    public double OfferPrice;
    public int PerOff;
    public int Discount;
    public double BharatValue;
    public double BharatMiles;
    public String SortDesc;
    public boolean IsNew;
    public boolean OutofStock;
    public double TotalPrice;
    public String Keyword;
    public String FeatureName;
    public String FeatureDesc;
    public double OrderQuantatyMax;
    public String AvailableQTY;
    public String ItemDesc;
    public String IsShippingFree;
    public String ReturnPolicy;
    public double StockQuantity;
    public double Quantity;
    public double Weight;
    public double BV;
    public double SectionID;
    public double ItemSectionID;
    public int ItemCount;

    /**
     * Reads in the order writeToParcel writes: a double, an int, two doubles, a string, two
     * doubles, then a string; any change on one side must be mirrored on the other.
     */
    public SubHeadingRecords(Parcel in) {
        ItemID = in.readDouble();
        ItemCount = in.readInt();
        OfferPrice = in.readDouble();
        Price = in.readDouble();
        ItemImage = in.readString();
        BharatValue = in.readDouble();
        BharatMiles = in.readDouble();
        ItemName = in.readString();

    }

    public static final Creator<SubHeadingRecords> CREATOR = new Creator<SubHeadingRecords>() {
        @Override
        public SubHeadingRecords createFromParcel(Parcel in) {
            return new SubHeadingRecords(in);
        }

        @Override
        public SubHeadingRecords[] newArray(int size) {
            return new SubHeadingRecords[size];
        }
    };

    /**
     * Empty constructor for building a record field by field.
     */
    public SubHeadingRecords()
    {


    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        // To carry another field, write it here and read it at the same position in the Parcel
        // constructor.
        dest.writeDouble(ItemID);
        dest.writeInt(ItemCount);
        dest.writeDouble(OfferPrice);
        dest.writeDouble(Price);
        dest.writeString(ItemImage);
        dest.writeDouble(BharatValue);
        dest.writeDouble(BharatMiles);
        dest.writeString(ItemName);


    }
}
