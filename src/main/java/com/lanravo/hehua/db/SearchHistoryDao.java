/*
 * Keeps a list of distinct search keywords in the search_history table. Each public method opens a
 * connection only if none is held, runs one statement and closes the connection again before
 * returning, so no connection stays open between calls. add calls find first to skip keywords
 * already stored. Errors are printed or swallowed and come back as false or an empty list.
 */
package com.lanravo.hehua.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.HashMap;

public class SearchHistoryDao{
	private Context context;
	private SQLiteDatabase db;
	
	public SearchHistoryDao(Context context){
		this.context = context;
	}
	/**
	 * Reuses the held connection when there is one; a new one is made only after close has set db
	 * back to null.
	 */
	private synchronized void openConnWritable() throws Exception {
		if (this.db == null)
			this.db = new OpenHelper(this.context).getWritableDatabase();
	}

	private synchronized void openConnReadable() throws Exception{
		if (this.db == null)
			this.db = new OpenHelper(this.context).getReadableDatabase();
	}
	
	/**
	 * Setting db to null lets the next call reopen, and makes repeated calls, as in every catch
	 * and finally below, do nothing.
	 */
	public synchronized void close(){
		if (this.db != null){
			this.db.close();
			this.db = null;
		}
	}
	
	/**
	 * Returns true only when the keyword was not stored yet and the insert ran; a duplicate or any
	 * error gives false.
	 */
	public boolean add(String search_keyword) {
		boolean result = false;
		try {
			if (db == null) {
				openConnWritable();
			}
			String sql = "insert into search_history (search_keyword)  values (?)";
			if (db.isOpen()) {
				boolean find = find(search_keyword);
				if (!find) {
					// find closes the connection and sets db to null, so it must be opened again
					// here or execSQL would throw and add would return false.
					if (db == null) {
						openConnWritable();
					}
					db.execSQL(sql, new Object[] { search_keyword });
					result = true;
				} else {
					result = false;
				}
				close();
			}
		} catch (OutOfMemoryError e) {
			close();
		} catch (Exception e) {
			close();
			e.printStackTrace();
		} finally {
			close();
		}
		return result;
	}
	
	/**
	 * Returns true when at least one row holds exactly this keyword, false on no match or on
	 * error.
	 */
	public boolean find(String search_keyword){
		boolean result = false;
		try{
			if (db == null){
				openConnWritable();
			}
			String sql = "select search_keyword from search_history  where search_keyword = ? ";
			if (db.isOpen()){
				Cursor cursor = db.rawQuery(sql, new String[]{search_keyword});
				if (cursor.getCount() != 0){
					result = true;
				}else{
					result = false;
				}
				close();
			}
		}catch (OutOfMemoryError e){
			close();
			System.gc();
		}catch (Exception e){
			close();
			e.printStackTrace();
		}finally{
			close();
		}
		return result;
	}
	
	public boolean clearAll() {
		boolean result = false;
		try {
			if (db == null) {
				openConnWritable();
			}
			String sql = "delete from search_history";
			if (db.isOpen()) {
				db.execSQL(sql, new Object[] {});
				close();
				result = true;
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
		return result;
	}
	/**
	 * 在数据库中存放的时候是正序的
	 * 在用的时候是倒序获取5条出来
	 * */
	public ArrayList<HashMap<String, Object>> findAll(){
		ArrayList<HashMap<String, Object>> keyword_al = new ArrayList<HashMap<String,Object>>();
		try{
			if (db == null){
				openConnWritable();
			}
			// Highest _id first, capped at five rows, so the list holds at most five entries.
			String sql = "select search_keyword from search_history order by _id desc limit 5 ";
			if (db.isOpen()){
				Cursor cursor = db.rawQuery(sql, null);
				while (cursor.moveToNext()){
					String search_keyw = cursor.getString(cursor.getColumnIndex("search_keyword"));
					HashMap<String, Object> map = new HashMap<String,Object>();
					// Callers read the keyword under the map key "keyword", not the column name.
					map.put("keyword", search_keyw);
					keyword_al.add(map);
				}
				cursor.close();
				close();
			}
		}catch (OutOfMemoryError e){
			close();
			System.gc();
		}catch (Exception e){
			close();
			e.printStackTrace();
		}finally{
			close();
		}
		return keyword_al;
	}
}
