/*
 * Plain data holder for a main category's name, image and numeric id.
 */
package com.fentevo.bharatmall.ModelClasses;

public class MainCategories
{
    public String MainCategoryName;
    public String ItemImage;
    public double MainCategoryID;

}
