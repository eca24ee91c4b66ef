/*
 * Deletes rows from the cart store: either every row of a named table, or the one MyCart row of an
 * item. Each call opens the database through DataBaseHelper.
 */
package com.fentevo.bharatmall.databaseOperation;

import android.content.Context;

public class DataBaseHandlerDelete {

    private Context context;

    public DataBaseHandlerDelete(Context context) {
        this.context = context;
    }

    public static DataBaseHandlerDelete getInstance(Context context) {
        return new DataBaseHandlerDelete(context);
    }

    public void deleteFullTable(String table) {
        // A null where-clause deletes every row; the table itself stays.
        DataBaseHelper.getDatabase(context).delete(table, null, null);
    }

    /**
     * itemId is a number as text, e.g. "12.0"; it is compared as a number.
     */
    public void deleteItemFromCart(String itemId) {
        // The cast makes "12" and "12.0" both match the row stored for item 12, because ItemID is
        // a REAL key.
        DataBaseHelper.getDatabase(context).delete("MyCart", "ItemID = CAST(? AS REAL)", new String[]{itemId});
    }
}
