/*
 * Plain data holder for a category; SortNo is a string, ids are doubles.
 */
package com.fentevo.bharatmall.ModelClasses;

public class Categories
{
    public String CategoryName;
    public String ItemImage;
    public String SortNo;
    public double CategoryID;
    public double SubMainCategoryID;

}
