/*
 * Adds an item's record to MyCart, converting it to columns with DataBaseHelper.values.
 */
package com.fentevo.bharatmall.databaseOperation;

import android.content.Context;

import com.fentevo.bharatmall.ModelClasses.SubHeadingRecords;

public class DataBaseHandlerInsert {

    private Context context;

    public DataBaseHandlerInsert(Context context) {
        this.context = context;
    }

    public static DataBaseHandlerInsert getInstance(Context context) {
        return new DataBaseHandlerInsert(context);
    }

    public void addRecordinMyCartTable(SubHeadingRecords record) {
        // ItemID is the primary key, so inserting an id that is already there fails and the row
        // stays as it was. SQLiteDatabase.insert reports the failure by returning -1 rather than
        // throwing; use DataBaseHandlerUpdate to change an existing row.
        DataBaseHelper.getDatabase(context).insert("MyCart", null, DataBaseHelper.values(record));
    }
}
