/*
 * Creates and upgrades the SQLite database hehua.db at schema version 4, holding the chat-message,
 * search-history and goods tables. A process-wide instance can be built once with
 * createDataBaseHelper and read back with getInstance, which returns null until that has run.
 * GroupChatMsgDao builds its own instance for each connection instead. onUpgrade falls through
 * from the stored version, so each table added after that version is created in order.
 */
package com.lanravo.hehua.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class OpenHelper extends SQLiteOpenHelper {

	public static OpenHelper helper = null;
	/**
	 * Raising this makes SQLiteOpenHelper call onUpgrade with the version stored on the device, so
	 * a matching case must be added there.
	 */
	private static final  int VERSION = 4;

	public OpenHelper(Context context) {
		super(context, "hehua.db", null, VERSION);
	}
	
	public static void createDataBaseHelper(Context context) {
		if (helper == null) {
			helper = new OpenHelper(context);
		}
	}
	public static OpenHelper getInstance() {
		return helper;
	}
	
	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE IF NOT EXISTS tourist_reply_num (_id integer primary key autoincrement,tourist_uid varchar(30)," +
				"reply_num integer)");
		
		// group_chat_msg and secret_chat_msg share one column layout; GroupChatMsgDao reads and
		// writes every column of the former as strings.
		db.execSQL("CREATE TABLE IF NOT EXISTS group_chat_msg (_id integer primary key autoincrement,send_or varchar(10),muid varchar(100),uid varchar(100),mtype varchar(100),face varchar(100),uname  varchar(100)," +
				"gid varchar(100),cid varchar(100),timestamp varchar(100),last_id varchar(100),text TEXT,context TEXT,backup_context TEXT" +
				",unread varchar(10))");
		db.execSQL("CREATE TABLE IF NOT EXISTS secret_chat_msg (_id integer primary key autoincrement,send_or varchar(10),muid varchar(100),uid varchar(100),mtype varchar(100),face varchar(100),uname  varchar(100)," +
				"gid varchar(100),cid varchar(100),timestamp varchar(100),last_id varchar(100),text TEXT,context TEXT,backup_context TEXT" +
				",unread varchar(10))");
		/**
		 * 搜索关键词表
		 */
		db.execSQL("CREATE TABLE IF NOT EXISTS search_history (_id integer primary key autoincrement," +
				"search_keyword varchar(10),keywordid int,UNIQUE(search_keyword,keywordid))");
		
		// 商品详情评论列表展示统计表
		String sql = "CREATE TABLE t_goodsdetail_comment_statistic (id Integer primary key autoincrement,"
				+"commentId varchar(10),picTime Integer(10),showTime Integer(10),headTime Integer(10))";
		db.execSQL(sql);
		
		// 商品列表搜索历史
		sql = "CREATE TABLE t_goodslist_serach_history (id Integer primary key autoincrement,"
			+"content varchar(100))";
		db.execSQL(sql);
		
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Cases fall through until the break in case 3. An old version of 1 runs all three
		// creates, 2 runs the last two, 3 only the last, and any other value does nothing.
		switch (oldVersion) {
		case 1:
			db.execSQL("CREATE TABLE IF NOT EXISTS search_history (_id integer primary key autoincrement," +
			"search_keyword varchar(10),keywordid int,UNIQUE(search_keyword,keywordid))");
		case 2:
			// 商品详情评论列表展示统计表
			String sql = "CREATE TABLE t_goodsdetail_comment_statistic (id Integer primary key autoincrement,"
				+"commentId varchar(10),picTime Integer(10),showTime Integer(10),headTime Integer(10))";
			db.execSQL(sql);
		// sql is declared under case 2 but is in scope for the whole switch; case 3 assigns it
		// before use, which matters when entry starts at case 3.
		case 3:
			// 商品列表搜索历史
			sql = "CREATE TABLE t_goodslist_serach_history (id Integer primary key autoincrement,"
				+"content varchar(100))";
			db.execSQL(sql);
			break;
		default:
			break;
		}
	}

}
