package com.lanravo.hehua.db;

import android.net.Uri;

public class DBConstantInfo {
	public static final String author = "com.dalrolor";
	
	public static final String database_path = "/data/data/" + author + "/databases/hehua";
	
	//草稿表
	public static String draft_tablename = "drafttable";
	public static final String INFO_TABLE_TYPE = "vnd.android.cursor.dir/drafttable";
	/**
	 * Computed when the class initialises, so reassigning the non-final draft_tablename later
	 * changes neither path nor uri.
	 */
	public static final String path = "content://" + author + "/" + draft_tablename;
	public static final int  TABLE_TYPE = 1000;
	public static final int  TABLE_TYPE1 = 1001;
	public static final Uri uri = Uri.parse(path);
	
	public static String lamaskin_tablename = "lamaskintable";
	public static final String INFO_TABLE_TYPE1 = "vnd.android.cursor.dir/lamaskintable";
	public static final String path1 = "content://" + author + "/" + lamaskin_tablename;
	public static final Uri uri1 = Uri.parse(path1);
	
}
