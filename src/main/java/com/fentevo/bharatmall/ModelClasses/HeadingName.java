/*
 * Plain data holder for a section: its name, image and numeric id.
 */
package com.fentevo.bharatmall.ModelClasses;

public class HeadingName
{
    public String SectionName;
    public String ItemImage;
    public double SectionID;
}
