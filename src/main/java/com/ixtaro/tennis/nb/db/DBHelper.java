/*
 * Opens the app's SQLite database lazily through one static handle, shared by static synchronized
 * insert, batch insert, update, delete, query and existence helpers. The handle is created from
 * YD8API.mActivity on first use. If that activity is null at that moment, the helpers skip the
 * work and return their defaults: -1, null or false. Version 1 of the schema creates only the
 * mailbox table.
 */
package com.ixtaro.tennis.nb.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.garrotor.api.YD8API;
import com.garrotor.api.db.DataTable;

import java.util.List;

public class DBHelper extends SQLiteOpenHelper {
	
	private static final String DB_NAME = "yundong8nbtennis.db";
	private static final int DB_VERSION = 1;
	
	/**
	 * Shared by every static helper. Once set it is never reset, so the database opened from the
	 * first available activity stays in use.
	 */
	private static SQLiteDatabase database = null;
	
	public DBHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}
	
	/**
	 * Returns null and logs an error when no handle exists yet and YD8API.mActivity is null. A
	 * later call tries again.
	 */
	private static SQLiteDatabase getDataBaseInstance() {
		
		if(database == null) {
			if (YD8API.mActivity != null) {
				DBHelper _helper = new DBHelper(YD8API.mActivity);
				database = _helper.getWritableDatabase();
			}
			else
			{
				Log.e("DBError", "GlobalCache.ActiveActivity为空，无法获取数据！");
			}
		}
		
		return database;
	}
	
	/**
	 * Returns the row ID from SQLiteDatabase.insert, which is -1 if that insert fails. Also
	 * returns -1 when there is no database or an exception is caught.
	 */
	public static synchronized long insertData(String tableName, ContentValues cv) {
		
		long _result = -1;
		
		try {
			if(getDataBaseInstance() != null) {
				getDataBaseInstance().beginTransaction();
				_result = getDataBaseInstance().insert(tableName, null, cv);
				getDataBaseInstance().setTransactionSuccessful();
				getDataBaseInstance().endTransaction();
			}
		} catch (Exception e) {
			Log.e("Error", "InsertData Error,TableName=[ " + tableName + " ],ContentValues=[" + cv.toString() + "],\r\n" + e.toString());
			e.printStackTrace();
		}
		
		return _result;
	}
	
	/**
	 * All rows go in one transaction. The result starts at -1 and adds each row ID, so IDs 5 and 6
	 * give 10, and a failed row adds -1.
	 */
	public static synchronized long batchInsertData(String tableName, List<ContentValues> cv) {
		long _result = -1;
		
		try {
			if(getDataBaseInstance() != null) {
				getDataBaseInstance().beginTransaction();
				for (ContentValues _cv : cv){
					_result +=getDataBaseInstance().insert(tableName, null, _cv);
				}
				getDataBaseInstance().setTransactionSuccessful();
				getDataBaseInstance().endTransaction();
			}
		} catch (Exception e) {
			Log.e("Error", "InsertData Error,TableName=[ " + tableName + " ],ContentValues=[" + cv.toString() + "],\r\n" + e.toString());
			e.printStackTrace();
		}
		
		return _result;
	}
	
	/**
	 * Returns the number of rows changed, or -1 when there is no database or an exception is
	 * caught.
	 */
	public static synchronized long updateData(String tableName, ContentValues cv, String whereClause, String[] whereArgs) {
		
		long _result = -1;
		
		try {
			if(getDataBaseInstance() != null) {
				getDataBaseInstance().beginTransaction();
				// The finally block ends the transaction even if update throws. Since
				// setTransactionSuccessful was not reached in that case, the change is rolled
				// back.
				try {
					_result = getDataBaseInstance().update(tableName, cv, whereClause, whereArgs);
					getDataBaseInstance().setTransactionSuccessful();
				} finally {
					getDataBaseInstance().endTransaction();
				}
			}
		} catch (Exception e) {
			Log.e("Error", "UPdateData Error,TableName=[ " + tableName + " ],ContentValues=[" + cv.toString() + "],WhereClause=[" + whereClause + "],WhereArgs=[" + whereArgs + "],\r\n" + e.toString());
			e.printStackTrace();
		}
		
		return _result;
	}
	
	public static synchronized void deleteData(String tableName, String whereClause, String[] whereArgs) {
		try {
			if(getDataBaseInstance() != null) {
				getDataBaseInstance().beginTransaction();
				try {
					getDataBaseInstance().delete(tableName, whereClause, whereArgs);
					getDataBaseInstance().setTransactionSuccessful();
				} finally {
					getDataBaseInstance().endTransaction();
				}
			}
		} catch (Exception e) {
			Log.e("Error", "DeleteData Error,TableName=[ " + tableName + " ],whereClause=[" + whereClause + "],whereArgs=[" + whereArgs + "],\r\n" + e.toString());
			e.printStackTrace();
		}
	}
	
	/**
	 * Runs raw SQL and builds a DataTable from the cursor before the finally block closes it.
	 * Returns null when there is no database or the query throws.
	 */
	public static synchronized DataTable queryData(String sql, String[] selArgs) {
		DataTable _dt = null;
		Cursor _data = null;
		try {
			if(getDataBaseInstance() != null) {
				System.out.println("------Cursor-------");
				_data = getDataBaseInstance().rawQuery(sql, selArgs);
				if(_data!=null){
					System.out.println("------Cursor-------"+_data.getCount());
				}
				
				_dt = new DataTable(_data);
			}
		} catch (Exception e) {
			Log.e("Error", e.toString());
			e.printStackTrace();
		}
		finally {
			if(_data != null)
			{
				_data.close();
			}
		}
		
		return _dt;
	}
	
	/**
	 * Expects a query whose first column in the first row is a count. A value of 3 gives true,
	 * while 0, no rows or a null table give false.
	 */
	public static synchronized boolean dataIsExists(String sql, String[] selArgs) {
		boolean _isExists = false;
		if(getDataBaseInstance() != null) {
			DataTable _dt = queryData(sql, selArgs);
			
			if(_dt != null && _dt.getRows().size() > 0) {
				if(_dt.getRows().get(0).getInt(_dt.getColumns().get(0).getName()) > 0) {
					_isExists = true;
				}
				else {
					_isExists = false;
				}
			}
		}
		
		return _isExists;
	}

	/**
	 * Runs when the database file is first created.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		createMailTable(db);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Runs dropTable whenever the stored version differs from DB_VERSION.
		if (newVersion != oldVersion)//版本变化
		{
			dropTable(db);
		}
	}
	
	public void dropTable(SQLiteDatabase db) {

	}
	
	public void createMailTable(SQLiteDatabase db) {
		// Creates the mailbox table keyed by mailid. IF NOT EXISTS makes repeated calls harmless.
		String _sql = "create table IF NOT EXISTS mailbox(mailid varchar2(50) primary key,isread integer);";
		db.execSQL(_sql);
	}

}
