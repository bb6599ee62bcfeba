/*
 * Static helpers over the database from OpenHelper's shared instance. They keep per-comment
 * counters in t_goodsdetail_comment_statistic and a list of search keywords in
 * t_goodslist_serach_history. Each method opens the writable database itself and runs its SQL
 * inside a try block that prints exceptions rather than throwing them. Callers therefore need no
 * setup or call order, but they learn of failures only through null or unchanged results.
 */
package com.lanravo.hehua.MaMaHelp.manager;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.lanravo.hehua.MaMaHelp.domain.GoodsCommentStatistic;
import com.lanravo.hehua.db.OpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 统一管理得到并操作数据库对象
 *
 */
public final class DataBaseManager {

	/**
	 * Private constructor, so only the static methods are used.
	 */
	private DataBaseManager(){}
	
	/**
	 * Adds the given counts to the stored row for this comment id, or creates the row when none
	 * exists.
	 */
	public static void insertGoodsComment(GoodsCommentStatistic goodsCommentStatistic){
		OpenHelper mHelper = OpenHelper.getInstance();
        SQLiteDatabase db = mHelper.getWritableDatabase();
        Cursor mCursor = null;
        try {
			mCursor = db.rawQuery("select * from t_goodsdetail_comment_statistic where commentId = ?", new String[]{goodsCommentStatistic.getCommentId()});
			if(mCursor != null && mCursor.getCount()>0){//如果记录已经存在则更新
				// Only the first matching row's counts are read, while the update below applies to
				// every row with this commentId.
				mCursor.moveToFirst();
				int originalPicTime = mCursor.getInt(mCursor.getColumnIndex("picTime"));
				int originalShowTime = mCursor.getInt(mCursor.getColumnIndex("showTime"));
				int originalHeadTime = mCursor.getInt(mCursor.getColumnIndex("headTime"));
				String sql = "update t_goodsdetail_comment_statistic set picTime = ?,showTime = ?,headTime = ? where commentId = ?";
				// Counts accumulate: a stored picTime of 3 plus an incoming picTime of 2 writes 5,
				// and showTime and headTime work the same way.
				db.execSQL(sql, new Object[]{originalPicTime+goodsCommentStatistic.getPicTime(),originalShowTime+goodsCommentStatistic.getShowTime(),originalHeadTime+goodsCommentStatistic.getHeadTime(),goodsCommentStatistic.getCommentId()});
			}else{//插入记录
				String sql = "insert into t_goodsdetail_comment_statistic(commentId,picTime,showTime,headTime) values(?,?,?,?)";
				db.execSQL(sql, new Object[]{goodsCommentStatistic.getCommentId(),goodsCommentStatistic.getPicTime(),goodsCommentStatistic.getShowTime(),goodsCommentStatistic.getHeadTime()});
			}
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			if(mCursor!= null && !mCursor.isClosed()){
				mCursor.close();
				mCursor = null;
			}
		}
	}
	
	/**
	 * Builds one GoodsCommentStatistic per stored row. The result is an empty list when the table
	 * is empty, and null when the query throws or gives no cursor.
	 */
	public static List<GoodsCommentStatistic> getGoodsCommentStatistic(){
		List<GoodsCommentStatistic> result = new ArrayList<GoodsCommentStatistic>();
		OpenHelper mHelper = OpenHelper.getInstance();
        SQLiteDatabase db = mHelper.getWritableDatabase();
        Cursor mCursor = null;
        try {
			mCursor = db.rawQuery("select * from t_goodsdetail_comment_statistic",new String[]{});
			if(mCursor != null){
				while(mCursor.moveToNext()){
					GoodsCommentStatistic goodsCommentStatistic = new GoodsCommentStatistic();
					goodsCommentStatistic.setCommentId(mCursor.getString(mCursor.getColumnIndex("commentId")));
					goodsCommentStatistic.setHeadTime(mCursor.getInt(mCursor.getColumnIndex("headTime")));
					goodsCommentStatistic.setPicTime(mCursor.getInt(mCursor.getColumnIndex("picTime")));
					goodsCommentStatistic.setShowTime(mCursor.getInt(mCursor.getColumnIndex("showTime")));
					result.add(goodsCommentStatistic);
				}
				return result;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			if(mCursor!= null && !mCursor.isClosed()){
				mCursor.close();
				mCursor = null;
			}
		}
		// Reached only after an exception or a null cursor, because the success path returns
		// inside the try block.
		return null;
		
	}
	
	/**
	 * Stores a search keyword unless a row with the trimmed keyword already exists.
	 */
	public static void insertGoodsListSearchHistory(String key){
		OpenHelper mHelper = OpenHelper.getInstance();
        SQLiteDatabase db = mHelper.getWritableDatabase();
		try{
			// A null or empty key skips the duplicate check and goes straight to the insert.
			if(!TextUtils.isEmpty(key)){
				Cursor cursor = db.rawQuery("select * from t_goodslist_serach_history where content=?", new String[]{key.trim()});
				if(cursor!=null && cursor.getCount() > 0 ){//如果记录已经存在不在插入
					cursor.close();
					return;
				}
				if(cursor!=null){
					cursor.close();
				}
			}
			String sql = "insert into t_goodslist_serach_history(content) values(?)";
			// The key is stored as passed, while the lookup above compares its trimmed form.
			db.execSQL(sql,new Object[]{key});
		}catch(Exception e){
			e.printStackTrace();
		}
		
	}
	
	/**
	 * Returns the stored keywords, or null when the table is empty or the query throws, so callers
	 * must check for null as well as for content.
	 */
	public static List<String> queryGoodsListSearchHistory(){
		List<String> keys = null;
		OpenHelper mHelper = OpenHelper.getInstance();
        SQLiteDatabase db = mHelper.getWritableDatabase();
        Cursor cursor = null;
		try{
			cursor = db.rawQuery("select * from t_goodslist_serach_history", null);
			if(cursor!=null && cursor.getCount() > 0 ){
				keys = new ArrayList<String>();
				while(cursor.moveToNext()){
					keys.add(cursor.getString(cursor.getColumnIndex("content")));
				}
			}
		}catch(Exception e){
			e.printStackTrace();
			return null;
		}finally{
			if(cursor!=null){
			cursor.close();
			cursor = null;
			}
		}
		return keys;
		
	}
	
	/**
	 * Deletes every stored search keyword; a failure is only printed.
	 */
	public static void clearGoodsListSearchHistory(){
		OpenHelper mHelper = OpenHelper.getInstance();
        SQLiteDatabase db = mHelper.getWritableDatabase();
        try {
			db.execSQL("delete from t_goodslist_serach_history");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
}
