/*
 * Sub-category record that can be passed between Android components as a Parcel. The Parcel
 * constructor and writeToParcel handle the same four fields in the same order: the name string,
 * then three doubles.
 */
package com.fentevo.bharatmall.ModelClasses;

import android.os.Parcel;
import android.os.Parcelable;

public class SubCategories implements Parcelable
{
    public String SubCategoryName;
    public double SubCategoryID;
    public double CategoryID;
    public double SortNo;

    /**
     * Reads must follow writeToParcel's exact order, or values land in the wrong fields.
     */
    public SubCategories(Parcel in) {
        SubCategoryName = in.readString();
        SubCategoryID = in.readDouble();
        CategoryID = in.readDouble();
        SortNo = in.readDouble();
    }

    public static final Creator<SubCategories> CREATOR = new Creator<SubCategories>() {
        @Override
        public SubCategories createFromParcel(Parcel in) {
            return new SubCategories(in);
        }

        @Override
        public SubCategories[] newArray(int size) {
            return new SubCategories[size];
        }
    };

    /**
     * No-argument constructor leaving every field at its Java default, to be filled in later.
     */
    public SubCategories()
    {

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        dest.writeString(SubCategoryName);
        dest.writeDouble(SubCategoryID);
        dest.writeDouble(CategoryID);
        dest.writeDouble(SortNo);

    }
}
