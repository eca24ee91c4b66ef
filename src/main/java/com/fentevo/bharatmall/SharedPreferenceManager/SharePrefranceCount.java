/*
 * Reads and clears the private "Count" preferences file, which holds an image count string.
 */
package com.fentevo.bharatmall.SharedPreferenceManager;

import android.content.Context;
import android.content.SharedPreferences;

public class SharePrefranceCount
{
    /**
     * Returns an empty string when unset; this is separate from the "ImageCount" key in "Login".
     */
    public static String getImageCount(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("Count", Context.MODE_PRIVATE);
        return prefs.getString("ImageCount", "");
    }

    /**
     * Wipes the whole "Count" file and commits synchronously.
     */
    public static void removeSession(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("Count", Context.MODE_PRIVATE);
        SharedPreferences.Editor e = prefs.edit();
        e.clear();
        e.commit();
    }
}
