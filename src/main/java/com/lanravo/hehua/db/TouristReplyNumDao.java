/*
 * Stores and reads one integer count per tourist uid in the SQLite table tourist_reply_num,
 * through a SQLiteDatabase kept in a field and opened only when needed. Each public data method
 * opens the connection if the field is null, runs a single statement, and closes the connection
 * again before it returns, so no connection stays open between calls. myUpdate chains find, add
 * and update to give insert-or-update behaviour. Only the open and close helpers are synchronized,
 * not the data methods.
 */
package com.lanravo.hehua.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class TouristReplyNumDao {

	private Context context;
	/**
	 * Null means closed; close() resets it to null so the next data call reopens it through
	 * OpenHelper.
	 */
	private SQLiteDatabase db;

	public TouristReplyNumDao(Context context) {
		this.context = context;
	}

	/**
	 * Opens only when db is null, so a connection already held, even a readable one, is reused as
	 * it is.
	 */
	private synchronized void openConnWritable() throws Exception {
		if (null == db) {
			db = (new OpenHelper(context)).getWritableDatabase();
		}
	}

	private synchronized void openConnReadable() throws Exception {
		if (null == db) {
			db = (new OpenHelper(context)).getReadableDatabase();
		}
	}

	/**
	 * Does nothing when db is already null, which is why the methods below can call it in the try
	 * body, in the catch and again in finally.
	 */
	public synchronized void close() {
		if (null != db) {
			db.close();
			db = null;
		}
	}

	/**
	 * @describe 查询游客记录是否存在
	 * @param myUid
	 * @return
	 */
	public boolean find(String myUid) {
		boolean b = false;
		// A null uid returns false without touching the database.
		if (myUid == null) {
			close();
		} else {
			try {
				if (null == db)
					openConnReadable();
				String strSqlCmd = "select * from tourist_reply_num where tourist_uid=?";
				if (db.isOpen()) {
					Cursor cursor = db.rawQuery(strSqlCmd, new String[] {
							myUid });
					// Only whether at least one row exists matters; no column is read.
					if (cursor.moveToFirst()) {
						b = true;
					}
					cursor.close();
					close();
				}
			} catch (OutOfMemoryError e) {
				close();
				System.gc();
			} catch (Exception e) {
				close();
			} finally {
				close();
			}
		}
		return b;
	}

	/**
	 * 添加一个Uid
	 * 
	 * @param myUid
	 * @param num
	 * @return true 添加成功 false 添加失败
	 */
	public boolean add(String myUid, int num) {
		boolean b = false;
		try {
			if (null == db)
				openConnWritable();
			String strSqlCmd = "insert into tourist_reply_num (tourist_uid,reply_num)"
					+ "values(?,?)";
			if (db.isOpen()) {
				db.execSQL(strSqlCmd, new Object[] { myUid, num });
				close();
				// Set only after execSQL returns, so a failed insert ends in the catch and returns
				// false.
				b = true;

			}
		} catch (OutOfMemoryError e) {
			close();
			System.gc();
		} catch (Exception e) {
			close();
			e.printStackTrace();
		} finally {
			close();
		}
		return b;
	}

	/**
	 * @describe 改变点赞的次数
	 * @param myUid
	 * @param num
	 *            点赞次数
	 * @return true 更新成功 false 更新失败
	 */
	public boolean update(String myUid, int num) {
		boolean b = false;
		try {
			if (null == db)
				openConnWritable();
			String strSqlCmd = "update tourist_reply_num set reply_num=?"
					+ " where tourist_uid=?";
			if (db.isOpen()) {
				// Arguments follow placeholder order: num, then uid. It returns true even when no
				// row matches, because execSQL does not report a row count.
				db.execSQL(strSqlCmd, new Object[] { num, myUid });
				close();
				b = true;
			}
		} catch (OutOfMemoryError e) {
			close();
			System.gc();
		} catch (Exception e) {
			close();
			e.printStackTrace();
		} finally {
			close();
		}
		return b;
	}

	/**
	 * @describe 记录不存在时先添加，再更新次数
	 * @param myUid
	 * @param num
	 * @return
	 */
	public boolean myUpdate(String myUid, int num) {
		boolean flag = false;
		// With no row yet, add inserts num and update then writes the same num again, and the
		// update's result is returned. For example, myUpdate("u1", 3) on an empty table inserts
		// (u1, 3), rewrites 3, and returns true.
		if (find(myUid)) {
			flag = update(myUid, num);
		} else {
			if (add(myUid, num)) {
				flag = update(myUid, num);
			}
		}
		return flag;
	}

	/**
	 * @describe 查询点赞的条数
	 * @param myUid
	 * @return 赞数
	 */
	public int replyNum(String myUid) {
		int count = 0;
		try {
			if (null == db)
				openConnReadable();
			String strSqlCmd = "select reply_num from tourist_reply_num where tourist_uid=?";
			if (db.isOpen()) {
				Cursor cursor = db.rawQuery(strSqlCmd, new String[] {
						myUid });
				// If several rows share the uid, the last row read wins; no row leaves count at 0.
				while (cursor.moveToNext()) {
					count = cursor.getInt(cursor.getColumnIndex("reply_num"));
				}
				cursor.close();
				close();
			}
		} catch (OutOfMemoryError e) {
			close();
			System.gc();
		} catch (Exception e) {
			close();
			e.printStackTrace();
		} finally {
			close();
		}
		return count;
	}
}
