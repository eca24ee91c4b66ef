/*
 * Rewrites a cart row from a SubHeadingRecords, matching it by its ItemID.
 */
package com.fentevo.bharatmall.databaseOperation;

import android.content.Context;

import com.fentevo.bharatmall.ModelClasses.SubHeadingRecords;

public class DataBaseHandlerUpdate {

    private Context context;

    public DataBaseHandlerUpdate(Context context) {
        this.context = context;
    }

    public static DataBaseHandlerUpdate getInstance(Context context) {
        return new DataBaseHandlerUpdate(context);
    }

    /**
     * Refreshes the item's row, its count included, from the record.
     */
    public void updateRecordInMyCartTable(SubHeadingRecords record) {
        // Every column is overwritten from the record, including fields the caller left at their
        // defaults. An id with no row updates nothing and inserts nothing.
        DataBaseHelper.getDatabase(context).update("MyCart", DataBaseHelper.values(record),
                "ItemID = CAST(? AS REAL)", new String[]{String.valueOf(record.ItemID)});
    }
}
