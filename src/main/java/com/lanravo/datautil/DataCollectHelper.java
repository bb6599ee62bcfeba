/*
 * Creates the SQLite file holding the data_collect table and can keep one shared helper in a
 * static field.
 */
package com.lanravo.datautil;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DataCollectHelper extends SQLiteOpenHelper {

	private static final String DBNAME = "mamahelpdatacollect.db";
	/**
	 * A higher version triggers onUpgrade, which is empty, so an existing table keeps its old
	 * columns.
	 */
	private static final int VERSION = 4;

	public static DataCollectHelper helper = null;

	public DataCollectHelper(Context context) {
		super(context, DBNAME, null, VERSION);
	}

	/**
	 * Keeps only the first helper; later calls do nothing, and getInstance returns null until this
	 * has run.
	 */
	public static void createDataBaseHelper(Context context) {
		if (helper == null) {
			helper = new DataCollectHelper(context);
		}
	}

	public static DataCollectHelper getInstance() {
		return helper;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {

		db.execSQL("CREATE TABLE IF NOT EXISTS data_collect (id integer primary key autoincrement,"
				+ "param_cmd varchar(10),param_billid varchar,param_billvalue varchar,param_billcontent varchar,param_ip varchar,param_devicemode varchar,param_deviceid varchar,"
				+ "param_userid varchar,param_appname varchar,param_appversion varchar,param_platformname varchar,param_platformversion varchar,param_appstore varchar,param_issend varchar,billcontentlength varchar)");

	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}

}
