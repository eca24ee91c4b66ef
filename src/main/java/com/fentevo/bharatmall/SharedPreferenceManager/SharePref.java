/*
 * Static read-only accessors over the private "Login" preferences file, plus one read from
 * "SavePincode". Each getter opens the file by name and returns one string, so numeric values such
 * as balances and reward points come back as text for the caller to parse. Most getters fall back
 * to an empty string when the key is absent; the four reward-point getters fall back to "0". No
 * method here stores values, and removeSession wipes the whole "Login" file.
 */
package com.fentevo.bharatmall.SharedPreferenceManager;

import android.content.Context;
import android.content.SharedPreferences;

public class SharePref {


    /**
     * Returns true once the "Initialized" key exists in "Login", whatever its value; after
     * removeSession it returns false.
     */
    public static boolean getSharedPreferencesExitances(Context context) {
        SharedPreferences logins = context.getSharedPreferences("Login", Context.MODE_PRIVATE);
        return logins.contains("Initialized");
    }

    public static String getItem(Context context) {
        SharedPreferences logins = context.getSharedPreferences("Login", Context.MODE_PRIVATE);
        return logins.getString("Item", "");
    }

    public static String getTotalSavings(Context context) {
        SharedPreferences logins = context.getSharedPreferences("Login", Context.MODE_PRIVATE);
        return logins.getString("TotalSavings", "");
    }

    /**
     * Falls back to "0" rather than empty, so a numeric parse of an unset value gives zero, while
     * Integer.parseInt or Double.parseDouble on the empty default of other getters throws
     * NumberFormatException.
     */
    public static String getTotalRewardPoints(Context context) {
        SharedPreferences logins = context.getSharedPreferences("Login", Context.MODE_PRIVATE);
        return logins.getString("RewardPoints", "0");
    }


    /**
     * Same "0" fallback as getTotalRewardPoints, under the key "UsedRewardPoints".
     */
    public static String getUsedRewardPoints(Context context) {
        SharedPreferences logins = context.getSharedPreferences("Login", Context.MODE_PRIVATE);
        return logins.getString("UsedRewardPoints", "0");
    }

    /**
     * Same "0" fallback, read from the key "Available".
     */
    public static String getAvailableRewardPoints(Context context) {
        SharedPreferences logins = context.getSharedPreferences("Login", Context.MODE_PRIVATE);
        return logins.getString("Available", "0");
    }

    /**
     * Same "0" fallback, read from the key "UsedUpTo".
     */
    public static String getUsedUpToRewardPoints(Context context) {
        SharedPreferences logins = context.getSharedPreferences("Login", Context.MODE_PRIVATE);
        return logins.getString("UsedUpTo", "0");
    }



    /**
     * The quantity is kept as a string, and the empty default does not parse as a number.
     */
    public static String getQty(Context context) {
        SharedPreferences logins = context.getSharedPreferences("Login", Context.MODE_PRIVATE);
        return logins.getString("Qty", "");
    }

    /**
     * Returns the address id under "AID"; BUAID in SharePrefUserIDBranch reads the same key name
     * from a separate file.
     */
    public static String AID(Context context) {
        SharedPreferences logins = context.getSharedPreferences("Login", Context.MODE_PRIVATE);
        return logins.getString("AID", "");
    }

    /**
     * Returns whatever text was saved under "Msg", not a boolean; it is empty when nothing was
     * saved.
     */
    public static String getLoginStatus(Context context) {
        SharedPreferences logins = context.getSharedPreferences("Login", Context.MODE_PRIVATE);
        return logins.getString("Msg", "");
    }

    /**
     * Reads the same "MemberID" key as MemberId below, so both always return the same value.
     */
    public static String getMemberID(Context context) {
        SharedPreferences logins = context.getSharedPreferences("Login", Context.MODE_PRIVATE);
        return logins.getString("MemberID", "");
    }


    public static String getCompany(Context context) {
        SharedPreferences logins = context.getSharedPreferences("Login", Context.MODE_PRIVATE);
        return logins.getString("Company", "");
    }

    public static String getFName(Context context) {
        SharedPreferences logins = context.getSharedPreferences("Login", Context.MODE_PRIVATE);
        return logins.getString("FName", "");
    }

    /**
     * The key is "Email", which is separate from the "EmailId" key read by EmailId, so the two can
     * hold different values.
     */
    public static String getEmail(Context context) {
        SharedPreferences logins = context.getSharedPreferences("Login", Context.MODE_PRIVATE);
        return logins.getString("Email", "");
    }

    /**
     * Reads the same "MobileNo" key as MobileNo below.
     */
    public static String getMobileNo(Context context) {
        SharedPreferences logins = context.getSharedPreferences("Login", Context.MODE_PRIVATE);
        return logins.getString("MobileNo", "");
    }

    public static String getRefferalId(Context context) {
        SharedPreferences logins = context.getSharedPreferences("Login", Context.MODE_PRIVATE);
        return logins.getString("RefferalId", "");
    }


    public static String getPasswords(Context context) {
        SharedPreferences logins = context.getSharedPreferences("Login", Context.MODE_PRIVATE);
        return logins.getString("Password", "");
    }

    public static String getUID(Context context) {
        SharedPreferences logins = context.getSharedPreferences("Login", Context.MODE_PRIVATE);
        return logins.getString("UID", "");
    }

    public static String getTotalPurchase(Context context) {
        SharedPreferences logins = context.getSharedPreferences("Login", Context.MODE_PRIVATE);
        return logins.getString("TotalPurchase", "");
    }

    /**
     * The key is "TotalOrder", singular, although the method name is plural.
     */
    public static String TotalOrders(Context context) {
        SharedPreferences logins = context.getSharedPreferences("Login", Context.MODE_PRIVATE);
        return logins.getString("TotalOrder", "");
    }

    /**
     * The balance is stored as text; its empty default does not parse as a number, unlike the
     * reward-point getters.
     */
    public static String getBVBalance(Context context) {
        SharedPreferences logins = context.getSharedPreferences("Login", Context.MODE_PRIVATE);
        return logins.getString("BVBalance", "");
    }


    /**
     * Same empty-string fallback as getBVBalance, under the key "BMBalance".
     */
    public static String getBMBalance(Context context) {
        SharedPreferences logins = context.getSharedPreferences("Login", Context.MODE_PRIVATE);
        return logins.getString("BMBalance", "");
    }

    public static String getCurrentMonthBV(Context context) {
        SharedPreferences logins = context.getSharedPreferences("Login", Context.MODE_PRIVATE);
        return logins.getString("CurrentMonthBV", "");
    }

    public static String getBVMsg(Context context) {
        SharedPreferences logins = context.getSharedPreferences("Login", Context.MODE_PRIVATE);
        return logins.getString("BVMsg", "");
    }


    /**
     * The key is "Addresstype" with a lowercase t, and the lookup is case-sensitive.
     */
    public static String getAddressType(Context context) {
        SharedPreferences logins = context.getSharedPreferences("Login", Context.MODE_PRIVATE);
        return logins.getString("Addresstype", "");
    }

    /**
     * The key keeps the spelling "Addrsss", matching the address field in ChooseAddress and
     * OrderDetails.
     */
    public static String getAddress(Context context) {
        SharedPreferences logins = context.getSharedPreferences("Login", Context.MODE_PRIVATE);
        return logins.getString("Addrsss", "");
    }

    public static String getLandMark(Context context) {
        SharedPreferences logins = context.getSharedPreferences("Login", Context.MODE_PRIVATE);
        return logins.getString("Landmark", "");
    }

    public static String getCountry(Context context) {
        SharedPreferences logins = context.getSharedPreferences("Login", Context.MODE_PRIVATE);
        return logins.getString("Country", "");
    }

    /**
     * Reads the single "Name" key; FirstName and LastName below read their own keys, and nothing
     * here combines them.
     */
    public static String getFullName(Context context) {
        SharedPreferences logins = context.getSharedPreferences("Login", Context.MODE_PRIVATE);
        return logins.getString("Name", "");
    }


    public static String getState(Context context) {
        SharedPreferences logins = context.getSharedPreferences("Login", Context.MODE_PRIVATE);
        return logins.getString("State", "");
    }


    public static String getCity(Context context) {
        SharedPreferences logins = context.getSharedPreferences("Login", Context.MODE_PRIVATE);
        return logins.getString("City", "");
    }


    /**
     * "HCity" is a separate key from "City"; getHPincode below reads its pincode from another
     * file.
     */
    public static String getHCity(Context context) {
        SharedPreferences logins = context.getSharedPreferences("Login", Context.MODE_PRIVATE);
        return logins.getString("HCity", "");
    }

    /**
     * Unlike every other getter here, this reads the "SavePincode" file, so removeSession leaves
     * it intact and only PincodeSharf.removeSession clears it.
     */
    public static String getHPincode(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("SavePincode", Context.MODE_PRIVATE);
        return prefs.getString("HPincode", "");
    }

    /**
     * The postal code is read from the "ZipCode" key.
     */
    public static String getPostal(Context context) {
        SharedPreferences logins = context.getSharedPreferences("Login", Context.MODE_PRIVATE);
        return logins.getString("ZipCode", "");
    }


    public static String FirstName(Context context) {
        SharedPreferences logins = context.getSharedPreferences("Login", Context.MODE_PRIVATE);
        return logins.getString("FirstName", "");
    }

    public static String LastName(Context context) {
        SharedPreferences logins = context.getSharedPreferences("Login", Context.MODE_PRIVATE);
        return logins.getString("LastName", "");
    }

    public static String MobileNo(Context context) {
        SharedPreferences logins = context.getSharedPreferences("Login", Context.MODE_PRIVATE);
        return logins.getString("MobileNo", "");
    }

    /**
     * The key is "EmailId", separate from the "Email" key that getEmail reads.
     */
    public static String EmailId(Context context) {
        SharedPreferences logins = context.getSharedPreferences("Login", Context.MODE_PRIVATE);
        return logins.getString("EmailId", "");
    }

    /**
     * The key is "SponsorID" with a capital ID, although the method name uses Id.
     */
    public static String SponsorId(Context context) {
        SharedPreferences logins = context.getSharedPreferences("Login", Context.MODE_PRIVATE);
        return logins.getString("SponsorID", "");
    }

    /**
     * Duplicate accessor of "MemberID", returning the same value as getMemberID.
     */
    public static String MemberId(Context context) {
        SharedPreferences logins = context.getSharedPreferences("Login", Context.MODE_PRIVATE);
        return logins.getString("MemberID", "");
    }


    /**
     * Reads the key "NameInBank".
     */
    public static String NameInBack(Context context) {
        SharedPreferences logins = context.getSharedPreferences("Login", Context.MODE_PRIVATE);
        return logins.getString("NameInBank", "");
    }

    /**
     * Reads the key "BankName".
     */
    public static String BackName(Context context) {
        SharedPreferences logins = context.getSharedPreferences("Login", Context.MODE_PRIVATE);
        return logins.getString("BankName", "");
    }

    public static String AccountNo(Context context) {
        SharedPreferences logins = context.getSharedPreferences("Login", Context.MODE_PRIVATE);
        return logins.getString("AccountNo", "");
    }

    public static String IFSCCode(Context context) {
        SharedPreferences logins = context.getSharedPreferences("Login", Context.MODE_PRIVATE);
        return logins.getString("IFSCCode", "");
    }

    /**
     * Reads the key "ImageUrl".
     */
    public static String PopImageURL(Context context) {
        SharedPreferences logins = context.getSharedPreferences("Login", Context.MODE_PRIVATE);
        return logins.getString("ImageUrl", "");
    }



    /**
     * Reads "ImageCount" from "Login"; SharePrefranceCount.getImageCount reads the same key name
     * from the "Count" file, which holds a separate value.
     */
    public static String getImageCount(Context context) {
        SharedPreferences logins = context.getSharedPreferences("Login", Context.MODE_PRIVATE);
        return logins.getString("ImageCount", "");
    }



    /**
     * "IsBranchUser" is a key inside "Login" here, while SharePrefUserIDBranch uses a whole
     * preferences file of that name.
     */
    public static String getIsBranchUser(Context context) {
        SharedPreferences logins = context.getSharedPreferences("Login", Context.MODE_PRIVATE);
        return logins.getString("IsBranchUser", "");
    }


    /**
     * Clears every key in "Login" and commits synchronously, so getSharedPreferencesExitances
     * returns false afterwards; the "SavePincode", "IsBranchUser" and "Count" files are untouched.
     */
    public static void removeSession(Context context) {
        SharedPreferences logins = context.getSharedPreferences("Login", Context.MODE_PRIVATE);
        SharedPreferences.Editor e = logins.edit();
        e.clear();
        e.commit();
    }
}
