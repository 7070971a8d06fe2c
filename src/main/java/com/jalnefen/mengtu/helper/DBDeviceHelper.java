/*
 * Creates and versions the SQLite database that holds one history table: an autoincrement _id, a
 * productID text key and a historyIfo text column. DBDevicesManger opens the database through this
 * helper.
 */
package com.jalnefen.mengtu.helper;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBDeviceHelper extends SQLiteOpenHelper {
    public static String Table_DeviceName = "History_table";
	private static final String DATABASENAME = "Meco";
	public static final String ProductID = "productID";
	public static final String HistoryIfo = "historyIfo";

	private static final String HistoryIfo_type = " TEXT";
	/**
	 * The trailing comma separates the two column definitions, so productID must stay before
	 * historyIfo in onCreate.
	 */
	private static final String ProductID_type = " TEXT,";

	public DBDeviceHelper(Context context) {
	 	super(context, DATABASENAME, null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		String Device_Table = "CREATE TABLE IF NOT EXISTS " + Table_DeviceName
				+ "("
				+ "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
			 	+ ProductID + ProductID_type
			 	+ HistoryIfo + HistoryIfo_type
			 	+ ")";
		db.execSQL(Device_Table);

	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Upgrading drops the table with all stored history and recreates it empty.
		db.execSQL("DROP TABLE IF EXISTS " + Table_DeviceName);
		onCreate(db);
	}
}
