/*
 * Holds one label-and-text pair that the info page lists as a row.
 */
package com.fentevo.bharatmall.Activitys;

public class About {
    public String Coloum;
    public String Value;
}
