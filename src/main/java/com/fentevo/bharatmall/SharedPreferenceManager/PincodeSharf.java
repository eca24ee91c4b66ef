/*
 * Reads and wipes the private "SavePincode" preferences file.
 */
package com.fentevo.bharatmall.SharedPreferenceManager;

import android.content.Context;
import android.content.SharedPreferences;

public class PincodeSharf
{
    /**
     * Returns the stored "Pincode" string, or an empty string when none is saved.
     */
    public static String getPincode(Context context)
    {
        SharedPreferences prefs = context.getSharedPreferences("SavePincode", Context.MODE_PRIVATE);
        return prefs.getString("Pincode", "");
    }

    /**
     * Clears every key in "SavePincode", including the HPincode that SharePref reads, and commits
     * synchronously.
     */
    public static void removeSession(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("SavePincode", Context.MODE_PRIVATE);
        SharedPreferences.Editor e = prefs.edit();
        e.clear();
        e.commit();
    }
}
