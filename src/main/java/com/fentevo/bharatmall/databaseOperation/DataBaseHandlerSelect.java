/*
 * Reads the cart store: row counts, the payable total, the full list of rows as SubHeadingRecords,
 * and per-item count and existence. Items are matched by their numeric ItemID passed as text and
 * cast back to REAL, the same way the delete and update handlers do it. The list read mirrors the
 * column set that DataBaseHelper.values writes, so a column added there must also be read here.
 */
package com.fentevo.bharatmall.databaseOperation;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;

import com.fentevo.bharatmall.ModelClasses.SubHeadingRecords;

import java.util.ArrayList;

public class DataBaseHandlerSelect {

    private Context context;

    public DataBaseHandlerSelect(Context context) {
        this.context = context;
    }

    public static DataBaseHandlerSelect getInstance(Context context) {
        return new DataBaseHandlerSelect(context);
    }

    public int getTotlaInsertedRow(String table) {
        // Counts every row of the named table; the cast to int assumes fewer than 2^31 rows.
        return (int) DatabaseUtils.queryNumEntries(DataBaseHelper.getDatabase(context), table);
    }

    /**
     * Sum of OfferPrice x ItemCount over the cart, rounded to whole rupees.
     */
    public int getTotalPayableAmount() {
        // IFNULL turns the NULL sum of an empty cart into 0. For 42 x 2 plus 19.5 x 1 the sum is
        // 103.5, and ROUND gives 104.
        return (int) DatabaseUtils.longForQuery(DataBaseHelper.getDatabase(context),
                "SELECT ROUND(IFNULL(SUM(OfferPrice * ItemCount), 0)) FROM MyCart", null);
    }

    /**
     * Every cart row in the order it was added.
     */
    public ArrayList<SubHeadingRecords> getSelectedItemFromMyCart() {
        ArrayList<SubHeadingRecords> list = new ArrayList<>();
        // rowid follows insertion order, and updates keep it, so an item changed later stays in
        // its first place.
        Cursor c = DataBaseHelper.getDatabase(context).rawQuery("SELECT * FROM MyCart ORDER BY rowid", null);
        try {
            // An empty cart gives an empty list, never null.
            while (c.moveToNext()) {
                SubHeadingRecords r = new SubHeadingRecords();
                r.ItemID = c.getDouble(c.getColumnIndexOrThrow("ItemID"));
                r.ItemName = c.getString(c.getColumnIndexOrThrow("ItemName"));
                r.ItemImage = c.getString(c.getColumnIndexOrThrow("ItemImage"));
                r.Price = c.getDouble(c.getColumnIndexOrThrow("Price"));
                r.OfferPrice = c.getDouble(c.getColumnIndexOrThrow("OfferPrice"));
                r.Discount = c.getInt(c.getColumnIndexOrThrow("Discount"));
                r.BV = c.getDouble(c.getColumnIndexOrThrow("BV"));
                r.BharatValue = c.getDouble(c.getColumnIndexOrThrow("BharatValue"));
                r.BharatMiles = c.getDouble(c.getColumnIndexOrThrow("BharatMiles"));
                r.Weight = c.getDouble(c.getColumnIndexOrThrow("Weight"));
                r.Quantity = c.getDouble(c.getColumnIndexOrThrow("Quantity"));
                r.TotalPrice = c.getDouble(c.getColumnIndexOrThrow("TotalPrice"));
                r.StockQuantity = c.getDouble(c.getColumnIndexOrThrow("StockQuantity"));
                r.OrderQuantatyMax = c.getDouble(c.getColumnIndexOrThrow("OrderQuantatyMax"));
                r.AvailableQTY = c.getString(c.getColumnIndexOrThrow("AvailableQTY"));
                r.SortDesc = c.getString(c.getColumnIndexOrThrow("SortDesc"));
                // Stored 1 means out of stock; every other value reads back as false.
                r.OutofStock = c.getInt(c.getColumnIndexOrThrow("OutofStock")) == 1;
                r.ItemCount = c.getInt(c.getColumnIndexOrThrow("ItemCount"));
                list.add(r);
            }
        } finally {
            // The cursor is closed even if a column is missing and getColumnIndexOrThrow throws.
            c.close();
        }
        return list;
    }

    /**
     * The stored count of the item, 0 when it is not in the cart.
     */
    public int getItemCount(double itemId) {
        // With no matching row the inner select yields NULL and IFNULL gives 0; the key allows at
        // most one row. String.valueOf(12.0) is "12.0", which casts back to 12.0.
        return (int) DatabaseUtils.longForQuery(DataBaseHelper.getDatabase(context),
                "SELECT IFNULL((SELECT ItemCount FROM MyCart WHERE ItemID = CAST(? AS REAL)), 0)",
                new String[]{String.valueOf(itemId)});
    }

    public boolean checkItemForExistence(double itemId) {
        // True when at least one row matches; since ItemID is the key, that is exactly one.
        return DatabaseUtils.queryNumEntries(DataBaseHelper.getDatabase(context), "MyCart",
                "ItemID = CAST(? AS REAL)", new String[]{String.valueOf(itemId)}) > 0;
    }
}
