/*
 * Stores browsing history as JSON rows in the DBDeviceHelper table, keyed by a text column. openDB
 * must run before any other call, because every method uses the db field it sets. HistorySaveBean
 * entries are keyed by productID and TujieBean entries by date, both in the same table and column.
 * Each AddHistory overload caps its list at 40 rows by evicting one key before it inserts. Reads
 * decode the historyIfo JSON back into beans, and errors are mostly printed and swallowed, which
 * yields empty or partial lists.
 */
package com.jalnefen.mengtu.helper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.alibaba.fastjson.JSON;
import com.jalnefen.mengtu.bean.HistorySaveBean;
import com.jalnefen.mengtu.bean.TujieBean;

import java.util.ArrayList;
import java.util.List;

public class DBDevicesManger {
	private final Context context;
	private DBDeviceHelper helper;
	private SQLiteDatabase db;
	private String tableName = "";

	public DBDevicesManger(Context mcontext) {
		this.context = mcontext;
	}

	/**
	 * Opens or creates the database with write access and may throw SQLException.
	 */
	public void openDB() throws SQLException {
		helper = new DBDeviceHelper(context);
		db = helper.getWritableDatabase();
		tableName = DBDeviceHelper.Table_DeviceName;
	}

	public boolean isDbOpen() {
		if (db != null && helper != null) {
			if (db.isOpen())
				return true;
		}
		return false;
	}

	public void closeDB() {
		helper.close();
		db.close();
	}
	
	/**
	 * Does nothing when the database is closed; the row stores productID plus the whole bean
	 * serialized by fastjson.
	 */
	private void AddAHistoryRecord(HistorySaveBean device) {
		if (db.isOpen()) {
			db.beginTransaction();
			try {
				ContentValues values = new ContentValues();
				values.put(DBDeviceHelper.ProductID,
						device.productID);
				values.put(DBDeviceHelper.HistoryIfo,
						JSON.toJSONString(device));
				db.insert(tableName, null, values);
				db.setTransactionSuccessful();
			} catch (SQLException e) {
				e.printStackTrace();
			} finally {
				db.endTransaction();
			}
		}
	}
	
	public void AddHistory(HistorySaveBean ifo) {
		try {
			// Removing an existing entry first keeps product IDs unique, and a revisited product
			// is re-inserted as a new row.
			if(IsHaveTheRecord(ifo.productID)){
				deleteAHistoryRecord(ifo.productID);
			}
			List<HistorySaveBean> list = GetAllRecords();
			// GetAllRecords reverses cursor order, so the last list element is the cursor's first
			// row; at 40 rows that row is deleted, and the total is back to 40 after the insert.
			if (list.size() >= 40) {
				deleteAHistoryRecord(list.get(list.size() - 1).productID);
			}
			AddAHistoryRecord(ifo);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void DeleteAllHistory() {
		try {
			db.delete(tableName, null, null);
		} catch (Exception e) {
		}
	}
	
	public int getDBHistoryCount() {
		Cursor cursor = db.rawQuery("select count(*)from " + tableName, null);
		cursor.moveToFirst();
		long count = cursor.getLong(0);
		cursor.close();
		return (int) count;
	}
	
	public List<TujieBean> getIndexByPageSize(int pageIndex, int pageSize) {
		List<TujieBean> devices = new ArrayList<TujieBean>();
		Cursor cursor = null;
		try {
			String sql = "select * from " + tableName + " limit ?,?";
			// pageIndex is 1-based: page 3 with size 10 gives offset 20 and limit 10, which
			// selects rows 21 to 30.
			cursor = db.rawQuery(
					sql,
					new String[] { String.valueOf((pageIndex - 1) * pageSize),
							String.valueOf(pageSize) });
			// Rows are decoded as TujieBean no matter which AddHistory overload wrote them.
			while (cursor.moveToNext()) {
				TujieBean ifo = JSON.parseObject(
						cursor.getString(cursor
								.getColumnIndex(DBDeviceHelper.HistoryIfo)),
						TujieBean.class);
				devices.add(ifo);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			cursor.close();
		}
		return devices;
	}
	
	private boolean deleteAHistoryRecord(String productID) {
		// Deletes every row with this key and reports whether at least one was removed.
		return db.delete(tableName, DBDeviceHelper.ProductID + "=?",
				new String[] { productID }) > 0;
	}
	
	
	public List<HistorySaveBean> GetAllRecords() {
		List<HistorySaveBean> devices = new ArrayList<HistorySaveBean>();
		Cursor cursor = null;
		try {
			cursor = db.rawQuery("SELECT * FROM " + tableName, null);
			int count = cursor.getCount();
			// Walks backwards from the last row, and count bounds the loop to getCount rows, so
			// rows A, B, C come back as [C, B, A].
			if (cursor.moveToLast()) {
				do {
					HistorySaveBean ifo = JSON.parseObject(
							cursor.getString(cursor
									.getColumnIndex(DBDeviceHelper.HistoryIfo)),
							HistorySaveBean.class);
					devices.add(ifo);
					cursor.moveToPrevious();
				} while (--count > 0);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			cursor.close();
		}
		return devices;
	}
	
	/**
	 * Any matching row gives true; no match or a query error gives false.
	 */
	private boolean IsHaveTheRecord(String productID) {
		boolean isExist = false;
		Cursor cursor = null;
		try {
			cursor = db
					.rawQuery("SELECT * FROM " + tableName + " WHERE "
							+ DBDeviceHelper.ProductID + "=?",
							new String[] { productID });
			int count = cursor.getCount();
			if (count > 0) {
				return true;
			} else {
				return isExist;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			cursor.close();
		}
		return isExist;
	}
	
	public void AddHistory(TujieBean ifo) {
		try {	
			List<TujieBean> list = GetAllTujieRecords();
			// Unlike the HistorySaveBean overload, this one does not remove an existing entry with
			// the same date first; at 40 rows the date key of the first cursor row is deleted,
			// along with every row sharing it.
			if (list.size() >= 40) {
				deleteAHistoryRecord(String.valueOf(list.get(0).date));
			}
			AddAHistoryRecord(ifo);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	private void AddAHistoryRecord(TujieBean device) {
		if (db.isOpen()) {
			db.beginTransaction();
			try {
				ContentValues values = new ContentValues();
				// The date goes into the productID column, which is why eviction converts it with
				// String.valueOf.
				values.put(DBDeviceHelper.ProductID,
						device.date);
				values.put(DBDeviceHelper.HistoryIfo,
						JSON.toJSONString(device));
				db.insert(tableName, null, values);
				db.setTransactionSuccessful();
			} catch (SQLException e) {
				e.printStackTrace();
			} finally {
			 	db.endTransaction();
			}
		}
	}
	public List<TujieBean> GetAllTujieRecords() {
		List<TujieBean> devices = new ArrayList<TujieBean>();
		Cursor cursor = null;
		try {
			cursor = db.rawQuery("SELECT * FROM " + tableName, null);
			cursor.getCount();
		 	while(cursor.moveToNext()){
				TujieBean ifo = JSON.parseObject(
						cursor.getString(cursor
								.getColumnIndex(DBDeviceHelper.HistoryIfo)),
						TujieBean.class);
				devices.add(ifo);	
			} 

		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			cursor.close();
		}
		return devices;
	}
}
