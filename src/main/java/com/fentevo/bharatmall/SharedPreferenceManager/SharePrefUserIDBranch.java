/*
 * Static read-only accessors over the private "IsBranchUser" preferences file, which holds a
 * branch user's id, name code, name, address and mobile. Several key names, such as "Name",
 * "Addresstype", "Addrsss", "AID" and "MobileNo", repeat those in SharePref's "Login" file, but
 * the values are stored apart, so clearing one file leaves the other as it is. Each getter returns
 * an empty string when its key is absent.
 */
package com.fentevo.bharatmall.SharedPreferenceManager;

import android.content.Context;
import android.content.SharedPreferences;

public class SharePrefUserIDBranch
{
    /**
     * Reads the "IsBranchUser" key inside the file of the same name; this differs from
     * SharePref.getIsBranchUser, which reads it from "Login".
     */
    public static String getBranchUserID(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("IsBranchUser", Context.MODE_PRIVATE);
        return prefs.getString("IsBranchUser", "");
    }

    /**
     * Reads the key "BNameCode".
     */
    public static String getFullBNameCode(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("IsBranchUser", Context.MODE_PRIVATE);
        return prefs.getString("BNameCode", "");
    }
    public static String getFullNameBranch(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("IsBranchUser", Context.MODE_PRIVATE);
        return prefs.getString("Name", "");
    }

    /**
     * The key is "Addresstype" with a lowercase t, as in SharePref.
     */
    public static String getBUAddressType(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("IsBranchUser", Context.MODE_PRIVATE);
        return prefs.getString("Addresstype", "");
    }

    /**
     * The key is spelled "Addrsss", as in SharePref.getAddress.
     */
    public static String getBUAddress(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("IsBranchUser", Context.MODE_PRIVATE);
        return prefs.getString("Addrsss", "");
    }

    public static String getBULandMark(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("IsBranchUser", Context.MODE_PRIVATE);
        return prefs.getString("Landmark", "");
    }

    public static String getBUCountry(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("IsBranchUser", Context.MODE_PRIVATE);
        return prefs.getString("Country", "");
    }

    public static String getBUState(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("IsBranchUser", Context.MODE_PRIVATE);
        return prefs.getString("State", "");
    }

    public static String getBUCity(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("IsBranchUser", Context.MODE_PRIVATE);
        return prefs.getString("City", "");
    }

    public static String getBUPostal(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("IsBranchUser", Context.MODE_PRIVATE);
        return prefs.getString("ZipCode", "");
    }

    /**
     * Returns the branch address id as a string, empty when unset.
     */
    public static String BUAID(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("IsBranchUser", Context.MODE_PRIVATE);
        return prefs.getString("AID", "");
    }

    public static String getBUMobileNo(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("IsBranchUser", Context.MODE_PRIVATE);
        return prefs.getString("MobileNo", "");
    }

    /**
     * Clears every branch-user key and commits synchronously before returning; "Login" is not
     * affected.
     */
    public static void removeSessionIsBranchUser(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("IsBranchUser", Context.MODE_PRIVATE);
        SharedPreferences.Editor e = prefs.edit();
        e.clear();
        e.commit();
    }


}
