/*
 * Stores search keywords in the search_history table through OpenHelper, skipping duplicates and
 * listing the newest five by _id. Each public method opens the shared connection when db is null
 * and closes it before returning. Because find's close sets db to null, add checks db again after
 * calling it. Each method catches errors, OutOfMemoryError included, and then returns its default:
 * false or an empty list.
 */
package com.lanravo.hehua.MaMaHelp.domain;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lanravo.hehua.db.OpenHelper;

import java.util.ArrayList;
import java.util.HashMap;

public class SearchHistoryDao {

	/**
	 * Null means no open connection; openConnWritable creates one on demand and close resets it to
	 * null.
	 */
	private SQLiteDatabase db;

	private Context context;

	public SearchHistoryDao(Context context) {
		this.context = context;
	}

    /**
     * open writable to db
     *
     * @throws Exception
     */
    private synchronized void openConnWritable() throws Exception {
        if (db == null) {
            db = (new OpenHelper(context)).getWritableDatabase();
        }
    }

    /**
     * open readable to db
     *
     * @throws Exception
     */
    private synchronized void openConnReadable() throws Exception {
        if (db == null) {
            db = (new OpenHelper(context)).getReadableDatabase();
        }

    }

	/**
	 * close db
	 */
	public synchronized void close() {
		// Nulling db after closing makes the next call reopen, since every open check tests for
		// null rather than isOpen.
		if (db != null) {
			db.close();
			db = null;
		}
	}

	/**
	 * Returns true only when the keyword was absent and the insert ran. Adding "milk" twice
	 * returns false the second time and inserts nothing.
	 */
	public boolean add(String search_keyword) {
		boolean result = false;
		try {
			if (db == null) {
				openConnWritable();
			}
			String sql = "insert into search_history (search_keyword)  values (?)";
			if (db.isOpen()) {
                if (!find(search_keyword)){
                    // find() closes the connection, so reopen it
                    if (db == null) {
                        openConnWritable();
                    }
                    db.execSQL(sql, new Object[] { search_keyword  });
                    result = true;
                }
				close();
			}
		} catch (java.lang.OutOfMemoryError e) {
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
     * 判读相同搜索关键词是否存在
     * @param search_keyword
     * @return
     */
	public boolean find(String search_keyword ){
		boolean result = false;
		try {
			if (db == null) {
				openConnWritable();
			}
			String sql = "select search_keyword from search_history  where search_keyword = ? ";
			if (db.isOpen()) {
				Cursor c = db.rawQuery(sql, new String[] { search_keyword });
				// One matching row or several both count as found.
				if (c.getCount()!=0) {
                    result = true;
				}else{
                    result = false;
                }
				c.close();
                // This also closes any connection the caller opened, so callers must reopen before
                // touching db again.
                close();
			}
		}catch(java.lang.OutOfMemoryError e){
			close();
			System.gc();
		}catch(Exception e){
			close();
			e.printStackTrace();
		}finally{
			close();
		}
		return result;
	}

    /**
     * 清空记录
     * @return
     */
    public boolean clearAll() {
        boolean result = false;
        try {
            if (db == null) {
                openConnWritable();
            }
            String sql = "delete from search_history";
            if (db.isOpen()) {
                // Deletes every row with no condition; result turns true only if the statement did
                // not throw.
                db.execSQL(sql, new Object[] {});
                close();
                result = true;
            }
        } catch (java.lang.OutOfMemoryError e) {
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
     * 获取所有的keyword,按时间降序排序
     * @return
     */
	public ArrayList<HashMap<String,Object>> findAll(){
		ArrayList<HashMap<String,Object>> keyword_al = new ArrayList<HashMap<String,Object>>();
		try{
			if (db == null) {
				openConnWritable();
			}
			// Sorted newest _id first and capped at five, so with eight rows stored only the last
			// five inserted come back.
			String sql = "select search_keyword from search_history order by _id desc limit 5 ";
			if (db.isOpen()) {
				Cursor c = db.rawQuery(sql, null);
				while (c.moveToNext()) {
					String search_keyw = c.getString(c.getColumnIndex("search_keyword"));
					// Each row becomes its own map with the single key "keyword", and rows keep
					// query order.
					HashMap<String,Object> map = new HashMap<String,Object>();
					map.put("keyword", search_keyw);
					keyword_al.add(map);
				}
				c.close();
				close();
			}
		}catch(java.lang.OutOfMemoryError e){
			close();
			System.gc();
		}catch(Exception e){
			close();
			e.printStackTrace();
		}finally{
			close();
		}
		return keyword_al;
	}
}
