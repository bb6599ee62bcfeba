/*
 * Writes, reads, updates and deletes group chat messages in the group_chat_msg table of the
 * database that OpenHelper creates, with most queries keyed by a muid and a gid pair. Each data
 * method is synchronized and opens the shared db field through openConnWritable when it is null.
 * It then runs one statement, or one per list element, and calls close in its finally block, so no
 * connection survives between calls. Failures never propagate: writes return false, and reads
 * return 0, the initial empty string or whatever list was built before the error.
 */
package com.lanravo.hehua.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lanravo.hehua.MaMaHelp.domain.GroupChatMsgDb;
import com.lanravo.hehua.MaMaHelp.im.ChatSendHelper;

import java.util.ArrayList;
import java.util.List;

public class GroupChatMsgDao implements ChatSendHelper.MsgDao {
	/**
	 * Shared connection that is null between calls, because every data method's finally block
	 * calls close.
	 */
	private SQLiteDatabase db;
	/**
	 * Used to build a fresh OpenHelper on each open; the static OpenHelper.helper instance is not
	 * used here.
	 */
	private Context context;

	public GroupChatMsgDao(Context context) {
		this.context = context;
	}

	/**
	 * Callers test db before calling, so the null test is repeated here before a helper
	 * is created.
	 */
	private synchronized void openConnWritable() throws Exception {
		if (db == null)
			db = new OpenHelper(context).getWritableDatabase();
	}
	
	private synchronized void openConnReadable() throws Exception {
		if (db == null)
			db = new OpenHelper(context).getReadableDatabase();
	}


	/**
	 * Resetting db to null makes the next method's null test reopen. Without it, db.isOpen() would
	 * be false on the closed instance and each later call would just return false or an empty
	 * result.
	 */
	public synchronized void close() {
		if (db != null) {
			db.close();
			db = null;
		}
	}

	
	/**
	 * Inserts one message under muid, returning true once execSQL has run. The fourteen values
	 * bind in column-list order, so getMyJson is stored in context and getId in last_id, matching
	 * how the find methods read them back.
	 */
	public synchronized boolean add(GroupChatMsgDb chatMsgDb,String muid){
		String sql = null;
		try {
			if (db == null) 
				openConnWritable();
			sql = "insert into group_chat_msg (muid,context,send_or,backup_context,mtype,face,uname,gid,cid,text,last_id,timestamp,uid,unread)  values (?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
			if (db.isOpen()) {
				db.execSQL(sql,new Object[] { muid,
						chatMsgDb.getMyJson(),
						chatMsgDb.getSendOr(),
						chatMsgDb.getBackup_context(),
						chatMsgDb.getMtype(),
						chatMsgDb.getFace(),
						chatMsgDb.getUname(),
						chatMsgDb.getGid(),
						chatMsgDb.getCid(),
						chatMsgDb.getText(),
						chatMsgDb.getId(),
						chatMsgDb.getTimestamp(),
						chatMsgDb.getUid(),
						chatMsgDb.getUnread()});
				return true;
			}
			return false;
		} catch (OutOfMemoryError oe){
			System.gc();
			return false;
		} catch (Exception e) {
			e.printStackTrace();
             return false;
		}finally{
			// Runs after the return value is fixed, so the connection opened at the top is closed
			// on every path.
			this.close();
		}	
	}
	/**
	 * Inserts the elements in index order, one execSQL per row, binding columns exactly as add
	 * does. If a row fails part way, earlier rows stay inserted and false is returned. An empty
	 * list inserts nothing and returns true.
	 */
	public synchronized boolean addAll(List<GroupChatMsgDb> list,String muid){
		String sql = null;
		try {
			if (db == null) 
				openConnWritable();
			sql = "insert into group_chat_msg (muid,context,send_or,backup_context,mtype,face,uname,gid,cid,text,last_id,timestamp,uid,unread)  values (?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
			if (db.isOpen()) {
				for(int i=0;i<list.size();i++){
					db.execSQL(sql,new Object[] { muid,
							list.get(i).getMyJson(),
							list.get(i).getSendOr(),
							list.get(i).getBackup_context(),
							list.get(i).getMtype(),
							list.get(i).getFace(),
							list.get(i).getUname(),
							list.get(i).getGid(),
							list.get(i).getCid(),
							list.get(i).getText(),
							list.get(i).getId(),
							list.get(i).getTimestamp(),
							list.get(i).getUid(),
							list.get(i).getUnread()});
				}
				return true;
			}
			return false;
		} catch (OutOfMemoryError oe){
			System.gc();
			return false;
		} catch (Exception e) {
			e.printStackTrace();
             return false;
		}finally{
			this.close();
		}	
	}
	//反转
	public synchronized boolean addReverseAll(List<GroupChatMsgDb> list,String muid){
		String sql = null;
		try {
			if (db == null) 
				openConnWritable();
			sql = "insert into group_chat_msg (muid,context,send_or,backup_context,mtype,face,uname,gid,cid,text,last_id,timestamp,uid,unread)  values (?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
			if (db.isOpen()) {
				for(int i=list.size()-1;i>=0;i--){
					db.execSQL(sql,new Object[] { muid,
							list.get(i).getMyJson(),
							list.get(i).getSendOr(),
							list.get(i).getBackup_context(),
							list.get(i).getMtype(),
							list.get(i).getFace(),
							list.get(i).getUname(),
							list.get(i).getGid(),
							list.get(i).getCid(),
							list.get(i).getText(),
							list.get(i).getId(),
							list.get(i).getTimestamp(),
							list.get(i).getUid(),
							"0"});
				}
				return true;
			}
			return false;
		} catch (OutOfMemoryError oe){
			System.gc();
			return false;
		} catch (Exception e) {
			e.printStackTrace();
             return false;
		}finally{
			this.close();
		}	
	}
	
	
	/**
	 * count(*) always yields exactly one row, so moveToFirst plus getLong(0) reads it directly.
	 * The result is 0 if the connection is not open or the query throws.
	 */
	public synchronized long getCount(String muid,String gid){
		long count = 0;
		String sql = null;
		try {
			if (db == null) 
				openConnWritable();
			sql = "select count(*) from group_chat_msg where muid=? and gid=?";
			if (db.isOpen()) {
				Cursor cursor = db.rawQuery(sql, new String[]{muid,gid});
				cursor.moveToFirst();
				count = cursor.getLong(0);			
				cursor.close();
				return count;
			}
			return count;
		} catch (OutOfMemoryError oe){
			System.gc();
			return count;
		} catch (Exception e) {
			e.printStackTrace();
             return count;
		}finally{
			this.close();
		}	
	}
	
	
	/**
	 * Returns one page of up to 18 rows for the muid and gid, newest _id first, where count is the
	 * zero-based page index.
	 */
	public synchronized List<GroupChatMsgDb> findAll(String muid,int count,String gid){
		List<GroupChatMsgDb> chatMsgDbs = new ArrayList<GroupChatMsgDb>();
		String sql = null;
		try {
			if (db == null) 
				openConnWritable();
			// The offset is 18 times the page index. Example: count 2 skips the 36 newest rows and
			// returns rows 37 to 54; past the end, the list is empty.
			sql = "select _id,uid,context,send_or,backup_context,mtype,face,uname,gid,cid,text,last_id,timestamp,unread from group_chat_msg where muid=? and gid=? ORDER BY _id desc limit 18 offset "+(18*count);
			if (db.isOpen()) {
				Cursor cursor = db.rawQuery(sql, new String[] { muid,gid});
				while (cursor.moveToNext()) {
					GroupChatMsgDb chatMsgDb = new GroupChatMsgDb();
					// _id is carried as the database id, the key that updateUnread and deleteMsg
					// expect.
					chatMsgDb.setDatabaseId(cursor.getString(cursor.getColumnIndex("_id")));
					chatMsgDb.setUid(cursor.getString(cursor.getColumnIndex("uid")));
					chatMsgDb.setMyJson(cursor.getString(cursor.getColumnIndex("context")));
					chatMsgDb.setSendOr(cursor.getString(cursor.getColumnIndex("send_or")));
					chatMsgDb.setBackup_context(cursor.getString(cursor.getColumnIndex("backup_context")));
					chatMsgDb.setMtype(cursor.getString(cursor.getColumnIndex("mtype")));
					chatMsgDb.setFace(cursor.getString(cursor.getColumnIndex("face")));
					chatMsgDb.setUname(cursor.getString(cursor.getColumnIndex("uname")));
					chatMsgDb.setGid(cursor.getString(cursor.getColumnIndex("gid")));
					chatMsgDb.setCid(cursor.getString(cursor.getColumnIndex("cid")));
					chatMsgDb.setText(cursor.getString(cursor.getColumnIndex("text")));
					// last_id goes back into setId, mirroring add, which writes getId into
					// last_id.
					chatMsgDb.setId(cursor.getString(cursor.getColumnIndex("last_id")));
					chatMsgDb.setTimestamp(cursor.getString(cursor.getColumnIndex("timestamp")));
					chatMsgDb.setUnread(cursor.getString(cursor.getColumnIndex("unread")));
					chatMsgDbs.add(chatMsgDb);
				}
				cursor.close();
				return chatMsgDbs;
			}
			return chatMsgDbs;
		} catch (OutOfMemoryError oe){
			System.gc();
			return chatMsgDbs;
		} catch (Exception e) {
			e.printStackTrace();
             return chatMsgDbs;
		}finally{
			this.close();
		}	
	}

	/**
	 * Returns the last_id of the row with the highest _id for this muid and gid. With limit 1 the
	 * loop runs at most once, and the initial empty string is kept when there are no rows or on
	 * error.
	 */
	public synchronized String findLastId(String muid,String gid){
		String last_id = "";
		String sql = null;
		try {
			if (db == null) 
				openConnWritable();
			sql = "select last_id from group_chat_msg where muid=? and gid=? ORDER BY _id desc limit 1 offset 0";
			if (db.isOpen()) {
				Cursor cursor = db.rawQuery(sql, new String[] { muid,gid});
				while (cursor.moveToNext()) {
					last_id = cursor.getString(cursor.getColumnIndex("last_id"));
				}
				cursor.close();
				return last_id;
			}
			return last_id;
		} catch (OutOfMemoryError oe){
			System.gc();
			return last_id;
		} catch (Exception e) {
			e.printStackTrace();
             return last_id;
		}finally{
			this.close();
		}	
	}
	
	
	/**
	 * Like findAll but returns the newest count rows with offset 0 rather than a fixed page.
	 * Example: count 5 gives the five highest _id rows, count 0 gives none, and in SQLite a
	 * negative limit removes the bound.
	 */
	public synchronized List<GroupChatMsgDb> findAll2(String muid,int count,String gid){
		List<GroupChatMsgDb> chatMsgDbs = new ArrayList<GroupChatMsgDb>();
		String sql = null;
		try {
			if (db == null) 
				openConnWritable();
			sql = "select _id,uid,context,send_or,backup_context,mtype,face,uname,gid,cid,text,last_id,timestamp,unread from group_chat_msg where muid=?and gid=? ORDER BY _id desc limit "+count+"  offset  0";
			if (db.isOpen()) {
				Cursor cursor = db.rawQuery(sql, new String[] { muid,gid});
				while (cursor.moveToNext()) {
					GroupChatMsgDb chatMsgDb = new GroupChatMsgDb();
					chatMsgDb.setDatabaseId(cursor.getString(cursor.getColumnIndex("_id")));
					chatMsgDb.setUid(cursor.getString(cursor.getColumnIndex("uid")));
					chatMsgDb.setMyJson(cursor.getString(cursor.getColumnIndex("context")));
					chatMsgDb.setSendOr(cursor.getString(cursor.getColumnIndex("send_or")));
					chatMsgDb.setBackup_context(cursor.getString(cursor.getColumnIndex("backup_context")));
					chatMsgDb.setMtype(cursor.getString(cursor.getColumnIndex("mtype")));
					chatMsgDb.setFace(cursor.getString(cursor.getColumnIndex("face")));
					chatMsgDb.setUname(cursor.getString(cursor.getColumnIndex("uname")));
					chatMsgDb.setGid(cursor.getString(cursor.getColumnIndex("gid")));
					chatMsgDb.setCid(cursor.getString(cursor.getColumnIndex("cid")));
					chatMsgDb.setText(cursor.getString(cursor.getColumnIndex("text")));
					chatMsgDb.setId(cursor.getString(cursor.getColumnIndex("last_id")));
					chatMsgDb.setTimestamp(cursor.getString(cursor.getColumnIndex("timestamp")));
					chatMsgDb.setUnread(cursor.getString(cursor.getColumnIndex("unread")));
					chatMsgDbs.add(chatMsgDb);
				}
				cursor.close();
				return chatMsgDbs;
			}
			return chatMsgDbs;
		} catch (OutOfMemoryError oe){
			System.gc();
			return chatMsgDbs;
		} catch (Exception e) {
			e.printStackTrace();
             return chatMsgDbs;
		}finally{
			this.close();
		}	
	}
	
	/**
	 * Returns every row for the muid and gid whose mtype is 101, unpaged and without ORDER BY, so
	 * row order is whatever SQLite yields.
	 */
	public synchronized List<GroupChatMsgDb> findPicAll(String muid,String gid){
		List<GroupChatMsgDb> chatMsgDbs = new ArrayList<GroupChatMsgDb>();
		String sql = null;
		try {
			if (db == null) 
				openConnWritable();
			// mtype is declared varchar and so has TEXT affinity; SQLite applies that affinity to
			// the literal 101 before comparing.
			sql = "select _id,uid,context,send_or,backup_context,mtype,face,uname,gid,cid,text,last_id,timestamp,unread from group_chat_msg where muid=? and gid=? and mtype=101";
			if (db.isOpen()) {
				Cursor cursor = db.rawQuery(sql, new String[] { muid,gid});
				while (cursor.moveToNext()) {
					GroupChatMsgDb chatMsgDb = new GroupChatMsgDb();
					chatMsgDb.setDatabaseId(cursor.getString(cursor.getColumnIndex("_id")));
					chatMsgDb.setUid(cursor.getString(cursor.getColumnIndex("uid")));
					chatMsgDb.setMyJson(cursor.getString(cursor.getColumnIndex("context")));
					chatMsgDb.setSendOr(cursor.getString(cursor.getColumnIndex("send_or")));
					chatMsgDb.setBackup_context(cursor.getString(cursor.getColumnIndex("backup_context")));
					chatMsgDb.setMtype(cursor.getString(cursor.getColumnIndex("mtype")));
					chatMsgDb.setFace(cursor.getString(cursor.getColumnIndex("face")));
					chatMsgDb.setUname(cursor.getString(cursor.getColumnIndex("uname")));
					chatMsgDb.setGid(cursor.getString(cursor.getColumnIndex("gid")));
					chatMsgDb.setCid(cursor.getString(cursor.getColumnIndex("cid")));
					chatMsgDb.setText(cursor.getString(cursor.getColumnIndex("text")));
					chatMsgDb.setId(cursor.getString(cursor.getColumnIndex("last_id")));
					chatMsgDb.setTimestamp(cursor.getString(cursor.getColumnIndex("timestamp")));
					chatMsgDb.setUnread(cursor.getString(cursor.getColumnIndex("unread")));
					chatMsgDbs.add(chatMsgDb);
				}
				cursor.close();
				return chatMsgDbs;
			}
			return chatMsgDbs;
		} catch (OutOfMemoryError oe){
			System.gc();
			return chatMsgDbs;
		} catch (Exception e) {
			e.printStackTrace();
             return chatMsgDbs;
		}finally{
			this.close();
		}	
	}
     //修改发送状态、last_id和时间戳
	public synchronized boolean updateState(String uid,String cid,String timestamp,String last_id,String sendOr){
		String sql = null;
		try {
			if (db == null) 
				openConnWritable();
			sql = "update group_chat_msg set send_or=?,last_id=?,timestamp=? where uid=? and cid=?";
			if (db.isOpen()) {
				db.execSQL(sql,new Object[] {sendOr,last_id,timestamp,uid,cid});
				return true;
			}
			return false;
		} catch (OutOfMemoryError oe){
			System.gc();
			return false;
		} catch (Exception e) {
			e.printStackTrace();
             return false;
		}finally{
			this.close();
		}	
	}
	 //修改状态
	public synchronized boolean updateSendState(String uid,String cid,String sendOr){
		String sql = null;
		try {
			if (db == null) 
				openConnWritable();
			sql = "update group_chat_msg set send_or=?where uid=? and cid=?";
			if (db.isOpen()) {
				db.execSQL(sql,new Object[] {sendOr,uid,cid});
				return true;
			}
			return false;
		} catch (OutOfMemoryError oe){
			System.gc();
			return false;
		} catch (Exception e) {
			e.printStackTrace();
             return false;
		}finally{
			this.close();
		}	
	}	
	

	/**
	 * Sets unread to "1" on the single row whose _id is id, the database id the find methods
	 * attach to each message.
	 */
	public synchronized boolean updateUnread(String id){
		String sql = null;
		try {
			if (db == null) 
				openConnWritable();
			sql = "update group_chat_msg set unread=? where _id=?";
			if (db.isOpen()) {
				db.execSQL(sql,new Object[] {"1",id });
				return true;
			}
			return false;
		} catch (OutOfMemoryError oe){
			System.gc();
			return false;
		} catch (Exception e) {
			e.printStackTrace();
             return false;
		}finally{
			this.close();
		}	
	}	
	
	

	/**
	 * state becomes true as soon as execSQL returns, even when no row has that _id, since execSQL
	 * reports no affected-row count.
	 */
	public synchronized boolean deleteMsg(String id) {
		boolean state = false;
		String sql = null;
		try {
			if (db == null) 
				openConnWritable();
			sql = "delete from group_chat_msg where _id=?";
			if (db.isOpen()) {
				db.execSQL(sql, new Object[] {id});
				state = true;
			}
			return state;
		} catch (OutOfMemoryError oe){
			System.gc();
			return state;
		} catch (Exception e) {
			e.printStackTrace();
             return state;
		}finally{
			this.close();
		}
	}	
		
	/**
	 * Deletes every message stored for this muid and gid pair, leaving other pairs untouched.
	 */
	public synchronized boolean clearMsg(String muid,String gid) {
		boolean state = false;
		String sql = null;
		try {
			if (db == null) 
				openConnWritable();
			sql = "delete from group_chat_msg where muid=? and gid=?";
			if (db.isOpen()) {
				db.execSQL(sql, new Object[] {muid,gid});
				state = true;
			}
			return state;
		}  catch (OutOfMemoryError oe){
			System.gc();
			return state;
		} catch (Exception e) {
			e.printStackTrace();
             return state;
		}finally{
			this.close();
		}
	}	

	
	/**
	 * Empties the whole table for all muid and gid values; the empty bind array matches a
	 * statement with no placeholders.
	 */
	public synchronized boolean clearAllMsg() {
		boolean state = false;
		String sql = null;
		try {
			if (db == null) 
				openConnWritable();
			sql = "delete from group_chat_msg";
			if (db.isOpen()) {
				db.execSQL(sql, new Object[0]);
				state = true;
			}
			return state;
		}  catch (OutOfMemoryError oe){
			System.gc();
			return state;
		} catch (Exception e) {
			e.printStackTrace();
             return state;
		}finally{
			this.close();
		}
	}
}
