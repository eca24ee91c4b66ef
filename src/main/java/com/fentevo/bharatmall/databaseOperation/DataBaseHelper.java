/*
 * The helper creates the two tables on first open, and values() maps a SubHeadingRecords to
 * MyCart's columns for both insert and update. getDatabase returns the writable database of the
 * single helper instance. It replaces that instance whenever the caller's application context
 * differs from the one it was built with.
 */
package com.fentevo.bharatmall.databaseOperation;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.fentevo.bharatmall.ModelClasses.SubHeadingRecords;

/**
 * The one open helper of the cart store (tables MyCart and CategoryDetail) shared by the
 * DataBaseHandler* classes. It is made for the application context on first use, never in a
 * handler's constructor.
 */
final class DataBaseHelper extends SQLiteOpenHelper {

    /**
     * Shared by all handlers; getDatabase is synchronized, so two threads cannot both create it.
     */
    private static DataBaseHelper instance;
    private final Context context;

    private DataBaseHelper(Context context) {
        super(context, "BharatMall.db", null, 1);
        this.context = context;
    }

    static synchronized SQLiteDatabase getDatabase(Context context) {
        Context app = context.getApplicationContext();
        // Compared by identity, so a new application context, such as a new test's, gets a helper
        // and database of its own.
        if (instance == null || instance.context != app) {
            instance = new DataBaseHelper(app);
        }
        // Opens, and on the first open creates, the database file; this is disk work on the
        // calling thread.
        return instance.getWritableDatabase();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // ItemID is the primary key, so the cart holds at most one row per item, and the quantity
        // in it lives in ItemCount.
        db.execSQL("CREATE TABLE MyCart (ItemID REAL PRIMARY KEY, ItemName TEXT, ItemImage TEXT, Price REAL, OfferPrice REAL,"
                + " Discount INTEGER, BV REAL, BharatValue REAL, BharatMiles REAL, Weight REAL, Quantity REAL, TotalPrice REAL,"
                + " StockQuantity REAL, OrderQuantatyMax REAL, AvailableQTY TEXT, SortDesc TEXT, OutofStock INTEGER, ItemCount INTEGER)");
        db.execSQL("CREATE TABLE CategoryDetail (ID INTEGER PRIMARY KEY)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Booleans have no SQLite type, so OutofStock is stored as 1 or 0, and the select handler
     * reads it back as "== 1".
     */
    static ContentValues values(SubHeadingRecords r) {
        ContentValues v = new ContentValues();
        v.put("ItemID", r.ItemID);
        v.put("ItemName", r.ItemName);
        v.put("ItemImage", r.ItemImage);
        v.put("Price", r.Price);
        v.put("OfferPrice", r.OfferPrice);
        v.put("Discount", r.Discount);
        v.put("BV", r.BV);
        v.put("BharatValue", r.BharatValue);
        v.put("BharatMiles", r.BharatMiles);
        v.put("Weight", r.Weight);
        v.put("Quantity", r.Quantity);
        v.put("TotalPrice", r.TotalPrice);
        v.put("StockQuantity", r.StockQuantity);
        v.put("OrderQuantatyMax", r.OrderQuantatyMax);
        v.put("AvailableQTY", r.AvailableQTY);
        v.put("SortDesc", r.SortDesc);
        v.put("OutofStock", r.OutofStock ? 1 : 0);
        v.put("ItemCount", r.ItemCount);
        return v;
    }
}
