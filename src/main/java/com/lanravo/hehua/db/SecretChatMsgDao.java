/*
 * Stores chat messages in the secret_chat_msg table, each row tagged with an owner value muid and
 * found again by a conversation value that may match either its uid or its gid column. Writers
 * copy fourteen fields from GroupChatMsgDb into the row, and readers build GroupChatMsgDb objects
 * back from it. Every public method is synchronized and shares the one db field: it opens a
 * connection when none is held, runs its SQL and closes in the try body and again in finally.
 * Failures end up as false, zero, an empty string or an empty list, never as an exception to the
 * caller.
 */
package com.lanravo.hehua.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lanravo.hehua.MaMaHelp.domain.GroupChatMsgDb;
import com.lanravo.hehua.MaMaHelp.im.ChatSendHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Because all public methods lock this instance, one call's open, query and close cannot
 * interleave with another call's on the shared db field.
 */
public class SecretChatMsgDao implements ChatSendHelper.MsgDao {

	private Context context;
	/**
	 * Null whenever no connection is held; close resets it so the next method opens a fresh one.
	 */
	private SQLiteDatabase db;
	
	public SecretChatMsgDao(Context context){
		this.context = context;
	}
	private synchronized void openConnWritable() throws Exception {
		if (this.db == null)
			this.db = new OpenHelper(this.context).getWritableDatabase();
	}

	private synchronized void openConnReadable() throws Exception {
		if (this.db == null)
			this.db = new OpenHelper(this.context).getReadableDatabase();
	}

	public synchronized void close() {
		if (this.db != null) {
			this.db.close();
			this.db = null;
		}
	}

	/**
	 * muid comes from the argument, not from the object; unread is taken from the object as it is.
	 */
	public synchronized boolean add(GroupChatMsgDb groupChatMsgDb, String muid) {
		boolean result = false;
		try {
			if (db == null) {
				openConnWritable();
			}
			String sql = "insert into secret_chat_msg (muid,context,send_or,backup_context,mtype,face,uname,gid,cid,text,last_id,timestamp,uid,unread)  values (?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
			if (db.isOpen()) {
				// Values must stay in the column order above: getMyJson fills the context column
				// and getId fills last_id.
				db.execSQL(sql, new Object[] { muid, groupChatMsgDb.getMyJson(),
						groupChatMsgDb.getSendOr(), groupChatMsgDb.getBackup_context(),
						groupChatMsgDb.getMtype(), groupChatMsgDb.getFace(),
						groupChatMsgDb.getUname(), groupChatMsgDb.getGid(),
						groupChatMsgDb.getCid(), groupChatMsgDb.getText(),
						groupChatMsgDb.getId(), groupChatMsgDb.getTimestamp(),
						groupChatMsgDb.getUid(), groupChatMsgDb.getUnread() });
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
	 * 批量插入消息
	 * */
	public synchronized boolean addAll(List<GroupChatMsgDb> groupChatMsgDbs,String muid) {
		boolean result = false;
		try {
			if (db == null) {
				openConnWritable();
			}
			String sql = "insert into secret_chat_msg (muid,context,send_or,backup_context,mtype,face,uname,gid,cid,text,last_id,timestamp,uid,unread)  values (?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
			if (db.isOpen()) {
				for(int i = 0 ;i < groupChatMsgDbs.size();i++){
					db.execSQL(sql, new Object[] { muid, groupChatMsgDbs.get(i).getMyJson(),
							groupChatMsgDbs.get(i).getSendOr(), groupChatMsgDbs.get(i).getBackup_context(),
							groupChatMsgDbs.get(i).getMtype(), groupChatMsgDbs.get(i).getFace(),
							groupChatMsgDbs.get(i).getUname(), groupChatMsgDbs.get(i).getGid(),
							groupChatMsgDbs.get(i).getCid(), groupChatMsgDbs.get(i).getText(),
							groupChatMsgDbs.get(i).getId(), groupChatMsgDbs.get(i).getTimestamp(),
							groupChatMsgDbs.get(i).getUid(), groupChatMsgDbs.get(i).getUnread() });
				}
				close();
				return true;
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
	 * 这个方法用于将list里面的数据反序插入到数据库中,unread固定为"0"
	 * */
	public synchronized boolean addReverseAll(List<GroupChatMsgDb> groupChatMsgDbs,String muid) {
		boolean result = false;
		try {
			if (db == null) {
				openConnWritable();
			}
			String sql = "insert into secret_chat_msg (muid,context,send_or,backup_context,mtype,face,uname,gid,cid,text,last_id,timestamp,uid,unread)  values (?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
			if (db.isOpen()) {
				// Walks from the last element to the first: for a list [A, B, C] the inserts run
				// C, B, A, so A is written last.
				for(int i = groupChatMsgDbs.size() - 1 ;i >= 0;i--){
					db.execSQL(sql, new Object[] { muid, groupChatMsgDbs.get(i).getMyJson(),
							groupChatMsgDbs.get(i).getSendOr(), groupChatMsgDbs.get(i).getBackup_context(),
							groupChatMsgDbs.get(i).getMtype(), groupChatMsgDbs.get(i).getFace(),
							groupChatMsgDbs.get(i).getUname(), groupChatMsgDbs.get(i).getGid(),
							groupChatMsgDbs.get(i).getCid(), groupChatMsgDbs.get(i).getText(),
							groupChatMsgDbs.get(i).getId(), groupChatMsgDbs.get(i).getTimestamp(),
							groupChatMsgDbs.get(i).getUid(),"0"});
				}
				close();
				return true;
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
	 * Counts the rows of muid where uid or gid equals the given value; returns 0 on error.
	 */
	public synchronized long getCount(String muid, String uid){
		long num = 0;
		try {
			if (db == null) {
				openConnWritable();
			}
			String sql = "select count(*) from secret_chat_msg where muid=? and ( uid=? or gid=?)  ";
			if (db.isOpen()) {
				// The same value is bound to both the uid and gid placeholders, so a row matches
				// through either column.
				Cursor cursor = db.rawQuery(sql, new String[] {muid,uid, uid});
				// count(*) always yields one row, so moveToFirst has a row to land on.
				cursor.moveToFirst();
				num = cursor.getLong(0);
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
		return num;
	}
	
	/**
	 * 分页接口,一页18条消息
	 */
	public synchronized List<GroupChatMsgDb> findAll(String muid, int page, String cuid){
		List<GroupChatMsgDb> groupChatMsgDbs = new ArrayList<GroupChatMsgDb>();
		try{
			if (db == null){
				openConnWritable();
			}
			String sql = "select _id,uid,context,send_or,backup_context,mtype,face,uname,gid,cid,text,last_id,timestamp,unread from secret_chat_msg where muid=? "
					+ "and ( uid=? or gid=?) "
					+ " ORDER BY _id desc limit 18 offset " + page * 18;
			if (db.isOpen()){
				Cursor cursor = db.rawQuery(sql, new String[]{muid, cuid, cuid});
				while (cursor.moveToNext()){
					// Every column is read as a string; note the reverse of the insert mapping,
					// _id goes to setDatabaseId and the last_id column goes to setId.
					String _id = cursor.getString(cursor.getColumnIndex("_id"));
					String uid = cursor.getString(cursor.getColumnIndex("uid"));
					String context = cursor.getString(cursor.getColumnIndex("context"));
					String send_or = cursor.getString(cursor.getColumnIndex("send_or"));
					String backup_context = cursor.getString(cursor.getColumnIndex("backup_context"));
					String mtype = cursor.getString(cursor.getColumnIndex("mtype"));
					String face = cursor.getString(cursor.getColumnIndex("face"));
					String uname = cursor.getString(cursor.getColumnIndex("uname"));
					String gid = cursor.getString(cursor.getColumnIndex("gid"));
					String cid = cursor.getString(cursor.getColumnIndex("cid"));
					String text = cursor.getString(cursor.getColumnIndex("text"));
					String last_id = cursor.getString(cursor.getColumnIndex("last_id"));
					String timestamp = cursor.getString(cursor.getColumnIndex("timestamp"));
					String unread = cursor.getString(cursor.getColumnIndex("unread"));
					
					GroupChatMsgDb groupChatMsgDb = new GroupChatMsgDb();
					groupChatMsgDb.setDatabaseId(_id);
					groupChatMsgDb.setUid(uid);
					groupChatMsgDb.setMyJson(context);
					groupChatMsgDb.setSendOr(send_or);
					groupChatMsgDb.setBackup_context(backup_context);
					groupChatMsgDb.setMtype(mtype);
					groupChatMsgDb.setFace(face);
					groupChatMsgDb.setUname(uname);
					groupChatMsgDb.setGid(gid);
					groupChatMsgDb.setCid(cid);
					groupChatMsgDb.setText(text);
					groupChatMsgDb.setId(last_id);
					groupChatMsgDb.setTimestamp(timestamp);
					groupChatMsgDb.setUnread(unread);
					
					groupChatMsgDbs.add(groupChatMsgDb);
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
		return groupChatMsgDbs;
	}

	
	/**
	 * Gives the last_id of the row with the highest _id for this muid and conversation, or the
	 * empty string when there is no such row or on error.
	 */
	public synchronized String findLastId(String muid, String cuid) {
		 String id = "";
		try {
			if (db == null) {
				openConnWritable();
			}
			String sql = "select last_id from secret_chat_msg where muid=? and ( uid=? or gid=?)  ORDER BY _id desc limit 1 offset 0";
			if (db.isOpen()) {
				Cursor cursor = db.rawQuery(sql, new String[] { muid ,cuid, cuid });
				// With limit 1 the loop body runs at most once.
				while (cursor.moveToNext()) {
					id = cursor.getString(cursor.getColumnIndex("last_id"));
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
		return id;
	}
	
	/**
	 * 获取最新的size条消息
	 * offset 0
	 */
	public synchronized List<GroupChatMsgDb> findAll2(String muid, int size,String cuid){
		List<GroupChatMsgDb> groupChatMsgDbs = new ArrayList<GroupChatMsgDb>();
		try{
			if (db == null){
				openConnWritable();
			}
			String sql = "select _id,uid,context,send_or,backup_context,mtype,face,uname,gid,cid,text,last_id,timestamp,unread from secret_chat_msg where muid=? "
					+ "and ( uid=? or gid=?) "
					+ " ORDER BY _id desc limit " + size + "  offset  " + 0;
			if (db.isOpen()){
				Cursor cursor = db.rawQuery(sql, new String[]{muid, cuid, cuid});
				while (cursor.moveToNext()){
					String _id = cursor.getString(cursor.getColumnIndex("_id"));
					String uid = cursor.getString(cursor.getColumnIndex("uid"));
					String context = cursor.getString(cursor.getColumnIndex("context"));
					String send_or = cursor.getString(cursor.getColumnIndex("send_or"));
					String backup_context = cursor.getString(cursor.getColumnIndex("backup_context"));
					String mtype = cursor.getString(cursor.getColumnIndex("mtype"));
					String face = cursor.getString(cursor.getColumnIndex("face"));
					String uname = cursor.getString(cursor.getColumnIndex("uname"));
					String gid = cursor.getString(cursor.getColumnIndex("gid"));
					String cid = cursor.getString(cursor.getColumnIndex("cid"));
					String text = cursor.getString(cursor.getColumnIndex("text"));
					String last_id = cursor.getString(cursor.getColumnIndex("last_id"));
					String timestamp = cursor.getString(cursor.getColumnIndex("timestamp"));
					String unread = cursor.getString(cursor.getColumnIndex("unread"));
					
					GroupChatMsgDb groupChatMsgDb = new GroupChatMsgDb();
					groupChatMsgDb.setDatabaseId(_id);
					groupChatMsgDb.setUid(uid);
					groupChatMsgDb.setMyJson(context);
					groupChatMsgDb.setSendOr(send_or);
					groupChatMsgDb.setBackup_context(backup_context);
					groupChatMsgDb.setMtype(mtype);
					groupChatMsgDb.setFace(face);
					groupChatMsgDb.setUname(uname);
					groupChatMsgDb.setGid(gid);
					groupChatMsgDb.setCid(cid);
					groupChatMsgDb.setText(text);
					groupChatMsgDb.setId(last_id);
					groupChatMsgDb.setTimestamp(timestamp);
					groupChatMsgDb.setUnread(unread);
					
					groupChatMsgDbs.add(groupChatMsgDb);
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
		return groupChatMsgDbs;
	}
	
	/**
	 * Returns only rows whose mtype is 101; with no ORDER BY, SQL does not fix the order of the
	 * list.
	 */
	public synchronized List<GroupChatMsgDb> findPicAll(String muid,String cuid) {
		List<GroupChatMsgDb> groupChatMsgDbs = new ArrayList<GroupChatMsgDb>();
		try {
			if (db == null) {
				openConnWritable();
			}
			String sql = "select _id,uid,context,send_or,backup_context,mtype,face,uname,gid,cid,text,last_id,timestamp,unread from secret_chat_msg where muid=? "
					+ "and ( uid=? or gid=?)  and mtype=101";
			if (db.isOpen()) {
				Cursor cursor = db.rawQuery(sql, new String[] { muid,cuid, cuid});
				while (cursor.moveToNext()) {
					String _id = cursor.getString(cursor.getColumnIndex("_id"));
					String uid = cursor.getString(cursor.getColumnIndex("uid"));
					String context = cursor.getString(cursor.getColumnIndex("context"));
					String send_or = cursor.getString(cursor.getColumnIndex("send_or"));
					String backup_context = cursor.getString(cursor.getColumnIndex("backup_context"));
					String mtype = cursor.getString(cursor.getColumnIndex("mtype"));
					String face = cursor.getString(cursor.getColumnIndex("face"));
					String uname = cursor.getString(cursor.getColumnIndex("uname"));
					String gid = cursor.getString(cursor.getColumnIndex("gid"));
					String cid = cursor.getString(cursor.getColumnIndex("cid"));
					String text = cursor.getString(cursor.getColumnIndex("text"));
					String last_id = cursor.getString(cursor.getColumnIndex("last_id"));
					String timestamp = cursor.getString(cursor.getColumnIndex("timestamp"));
					String unread = cursor.getString(cursor.getColumnIndex("unread"));

					GroupChatMsgDb groupChatMsgDb = new GroupChatMsgDb();
					groupChatMsgDb.setDatabaseId(_id);
					groupChatMsgDb.setUid(uid);
					groupChatMsgDb.setMyJson(context);
					groupChatMsgDb.setSendOr(send_or);
					groupChatMsgDb.setBackup_context(backup_context);
					groupChatMsgDb.setMtype(mtype);
					groupChatMsgDb.setFace(face);
					groupChatMsgDb.setUname(uname);
					groupChatMsgDb.setGid(gid);
					groupChatMsgDb.setCid(cid);
					groupChatMsgDb.setText(text);
					groupChatMsgDb.setId(last_id);
					groupChatMsgDb.setTimestamp(timestamp);
					groupChatMsgDb.setUnread(unread);

					groupChatMsgDbs.add(groupChatMsgDb);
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
		return groupChatMsgDbs;

	}
	
	/**
	 * 用uid和cid确定是哪一条消息
	 */
	public synchronized boolean updateState(String uid,String cid, String timestamp,String last_id,String sendState) {
		boolean result = false;
		try {
			if (db == null) {
				openConnWritable();
			}
			String sql = "update secret_chat_msg set send_or=?,last_id=?,timestamp=? where uid=? and cid=?";
			if (db.isOpen()) {
				db.execSQL(sql, new Object[] { sendState,last_id, timestamp, uid,cid });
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
	 * Like updateState but changes only send_or for the rows matching uid and cid.
	 */
	public synchronized boolean updateSendState(String uid,String cid,String sendState) {
		boolean result = false;
		try {
			if (db == null) {
				openConnWritable();
			}
			String sql = "update secret_chat_msg set send_or=?where uid=? and cid=?";
			if (db.isOpen()) {
				db.execSQL(sql, new Object[] { sendState, uid, cid });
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
	 * id is the _id column, the value readers hand to setDatabaseId; the row's unread becomes "1",
	 * the opposite of the "0" that addReverseAll writes.
	 */
	public synchronized boolean updateUnread(String id) {
		boolean result = false;
		try {
			if (db == null) {
				openConnWritable();
			}
			String sql = "update secret_chat_msg set unread=? where _id=?";
			if (db.isOpen()) {
				db.execSQL(sql, new Object[] { "1", id });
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
	 * Removes the single row whose _id equals id; true also when none matched.
	 */
	public synchronized boolean deleteMsg(String id) {
		boolean result = false;
		try {
			if (db == null) {
				openConnWritable();
			}
			String sql = "delete from secret_chat_msg where _id=?";
			if (db.isOpen()) {
				db.execSQL(sql, new Object[] { id });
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
	 * Deletes every row of muid whose uid or gid equals the given value, the same set that
	 * getCount counts.
	 */
	public synchronized boolean clearMsg(String muid,String uid){
		boolean result = false;
		try {
			if (db == null) {
				openConnWritable();
			}
			String sql = "delete from secret_chat_msg where muid=? and ( uid=? or gid=?) ";
			if (db.isOpen()) {
				db.execSQL(sql, new Object[] { muid,uid,uid });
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
	 * Deletes every row in the table for every muid.
	 */
	public synchronized boolean clearAllMsg(){
		boolean result = false;
		try {
			if (db == null) {
				openConnWritable();
			}
			String sql = "delete from secret_chat_msg";
			if (db.isOpen()) {
				db.execSQL(sql, new Object[] {  });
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
}
