package com.fentevo.bharatmall.ModelClasses;

public class TopCategories
{
    public String ImgURL;
    public String CategoryName;
}
