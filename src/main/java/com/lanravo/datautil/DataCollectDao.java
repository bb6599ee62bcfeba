/*
 * Stores and manages collected records in the data_collect table, using a connection opened
 * through DataCollectHelper. Every data method follows the same pattern: it lazily opens a
 * writable connection into the shared db field, runs its statement, then closes the connection and
 * sets the field back to null, so the connection is always released by the end of the call.
 * Failures are not thrown. Exceptions are printed, out-of-memory errors lead to a
 * garbage-collection request, and the method returns false or a partial list instead. findAll
 * pages through rows whose param_issend is 0, updateState changes that flag, and deleteMsg and
 * clearAllMsg remove rows whose flag is 1.
 */
package com.lanravo.datautil;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public class DataCollectDao {

	private Context context;

	/**
	 * Shared by all methods; null means no open connection, and each data method reopens it on
	 * entry and resets it through close.
	 */
	private SQLiteDatabase db;

	public DataCollectDao(Context c) {
		this.context = c;
	}

	/**
	 * Opens only while db is null, so a second call reuses the current connection; each real open
	 * builds a fresh DataCollectHelper from the stored context.
	 */
	private synchronized void openConnWritable() throws Exception {
		if (this.db == null) {
			db = new DataCollectHelper(this.context).getWritableDatabase();
		}
	}

	@SuppressWarnings("unused")
	private synchronized void openConnReadable() throws Exception {
		if (this.db == null) {
			db = new DataCollectHelper(this.context).getReadableDatabase();
		}
	}

	/**
	 * Safe to call repeatedly: the null check lets a catch block and the finally block both call
	 * it in one method without closing twice.
	 */
	public synchronized void close() {
		if (this.db != null) {
			db.close();
			db = null;
		}
	}

	/**
	 * 添加单条数据
	 */
	public boolean add(DataCollectBean dataCollectBean) {
		// Stays false unless the insert actually ran, so both an exception and a database that is
		// not open yield false.
		boolean addResult=false;
		try {
			if (db == null) {
				openConnWritable();
			}
			// id is left out so the autoincrement key fills it; the fifteen placeholders bind by
			// position, so a new column must go into the column list and the Object array at the
			// same index.
			String sql = "insert into data_collect (param_cmd,param_billid,param_billvalue,param_billcontent,param_ip,param_devicemode,param_deviceid,param_userid,param_appname,param_appversion,param_platformname,param_platformversion,param_appstore,param_issend,billcontentlength) "
					+ " values (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
			if (db.isOpen()) {
				db.execSQL(
						sql,
						new Object[] { dataCollectBean.param_cmd,
								dataCollectBean.param_billid,
								dataCollectBean.param_billvalue,
								dataCollectBean.param_billcontent,
								dataCollectBean.param_ip,
								dataCollectBean.param_devicemode,
								dataCollectBean.param_deviceid,
								dataCollectBean.param_userid,
								dataCollectBean.param_appname,
								dataCollectBean.param_appversion,
								dataCollectBean.param_platformname,
								dataCollectBean.param_platformversion,
								dataCollectBean.param_appstore,
								dataCollectBean.param_issend,
								dataCollectBean.billcontentlength

						});
				close();
				addResult=true;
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
		return addResult;
	}

	/**
	 * 添加多条数据
	 */
	public boolean addAll(List<DataCollectBean> dataCollectBeans, String billlable) {
		// Adds every bean with the same statement as add; billlable takes no part in the insert.
		boolean addResult=false;
		try {
			if (db == null) {
				openConnWritable();
			}
			String sql = "insert into data_collect (param_cmd,param_billid,param_billvalue,param_billcontent,param_ip,param_devicemode,param_deviceid,param_userid,param_appname,param_appversion,param_platformname,param_platformversion,param_appstore,param_issend,billcontentlength) "
					+ " values (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
			if (db.isOpen()) {
				// Each bean gets its own execSQL with no transaction, so a failure part way leaves
				// the earlier rows stored while the method returns false; an empty list inserts
				// nothing and returns true.
				for (int i = 0; i < dataCollectBeans.size(); i++) {
					db.execSQL(
							sql,
							new Object[] { dataCollectBeans.get(i).param_cmd,
									dataCollectBeans.get(i).param_billid,
									dataCollectBeans.get(i).param_billvalue,
									dataCollectBeans.get(i).param_billcontent,
									dataCollectBeans.get(i).param_ip,
									dataCollectBeans.get(i).param_devicemode,
									dataCollectBeans.get(i).param_deviceid,
									dataCollectBeans.get(i).param_userid,
									dataCollectBeans.get(i).param_appname,
									dataCollectBeans.get(i).param_appversion,
									dataCollectBeans.get(i).param_platformname,
									dataCollectBeans.get(i).param_platformversion,
									dataCollectBeans.get(i).param_appstore,
									dataCollectBeans.get(i).param_issend,
									dataCollectBeans.get(i).billcontentlength

							});

				}

				close();
				addResult=true;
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
		return addResult;
	}

	/**
	 * Returns rows with param_issend 0, newest id first, at most 18 per call, after skipping
	 * state*500 rows: state 0 gives the 18 newest, state 2 starts after the 1000 newest. On
	 * failure it returns whatever was collected so far, possibly an empty list.
	 */
	public List<DataCollectBean> findAll(int state) {
		List<DataCollectBean> dataCollectBeans = new ArrayList<DataCollectBean>();
		try {
			if (db == null) {
				openConnWritable();
			}

			// The offset is concatenated rather than bound; state is an int, so only a number can
			// enter the SQL.
			String sql = "select id,param_cmd,param_billid,param_billvalue,param_billcontent,param_ip,param_devicemode,param_deviceid,param_userid,param_appname,"
					+ "param_appversion,param_platformname,param_platformversion,param_appstore,param_issend,billcontentlength from data_collect "
					+ "where id>0 and  param_issend=0 ORDER BY id desc limit 18 offset " + state * 500;
				
			if (db.isOpen()) {
				Cursor c = db.rawQuery(sql, null);

				while (c.moveToNext()) {
					// Columns are looked up by name and all values, including id, are read as
					// strings, matching the bean's String fields.
					String id = c.getString(c.getColumnIndex("id"));
					String param_cmd = c.getString(c
							.getColumnIndex("param_cmd"));
					String param_billid = c.getString(c
							.getColumnIndex("param_billid"));
					String param_billvalue = c.getString(c
							.getColumnIndex("param_billvalue"));
					String param_billcontent = c.getString(c
							.getColumnIndex("param_billcontent"));
					String param_ip = c.getString(c.getColumnIndex("param_ip"));
					String param_devicemode = c.getString(c
							.getColumnIndex("param_devicemode"));
					String param_deviceid = c.getString(c
							.getColumnIndex("param_deviceid"));
					String param_userid = c.getString(c
							.getColumnIndex("param_userid"));
					String param_appname = c.getString(c
							.getColumnIndex("param_appname"));
					String param_appversion = c.getString(c
							.getColumnIndex("param_appversion"));
					String param_platformname = c.getString(c
							.getColumnIndex("param_platformname"));
					String param_platformversion = c.getString(c
							.getColumnIndex("param_platformversion"));
					String param_appstore = c.getString(c
							.getColumnIndex("param_appstore"));
					String param_issend = c.getString(c
							.getColumnIndex("param_issend"));
					String billcontentlength = c.getString(c
							.getColumnIndex("billcontentlength"));
					DataCollectBean dataCollectBean = new DataCollectBean();
					dataCollectBean.param_cmd = param_cmd;
					dataCollectBean.param_billid = param_billid;
					dataCollectBean.param_billvalue = param_billvalue;

					dataCollectBean.param_billcontent = param_billcontent;
					dataCollectBean.param_ip = param_ip;
					dataCollectBean.param_devicemode = param_devicemode;
					dataCollectBean.param_deviceid = param_deviceid;
					dataCollectBean.param_userid = param_userid;
					dataCollectBean.param_appname = param_appname;
					dataCollectBean.param_appversion = param_appversion;
					dataCollectBean.param_platformname = param_platformname;

					dataCollectBean.param_platformversion = param_platformversion;
					dataCollectBean.param_appstore = param_appstore;
					dataCollectBean.param_issend = param_issend;
					dataCollectBean.billcontentlength = billcontentlength;

					dataCollectBean.id = id;

					dataCollectBeans.add(dataCollectBean);
				}
				c.close();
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
		return dataCollectBeans;
	}

	/**
	 * Removes every row already flagged param_issend 1 with a positive id; it returns true once
	 * the statement runs, even when no row matched.
	 */
	public boolean deleteMsg() {
		boolean deleteResult=false;
		try {
			if (db == null) {
				openConnWritable();
			}
			String sql = "delete from data_collect where id>0 and param_issend=1";
			if (db.isOpen()) {
				db.execSQL(sql, new Object[] {});
				close();
				deleteResult=true;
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
		return deleteResult;
	}

	/**
	 * Sets the flag of one row; the array binds state first and id second, matching the order of
	 * the two placeholders. An id that is not present changes nothing and still returns true.
	 */
	public boolean updateState(String id, String state) {
		boolean updateResult=false;
		try {
			if (db == null) {
				openConnWritable();
			}
			String sql = "update data_collect set param_issend=? where id=?";
			if (db.isOpen()) {
				db.execSQL(sql, new Object[] { state, id });
				close();
				updateResult=true;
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
		return updateResult;
	}

	/**
	 * Same as deleteMsg but without the id condition, so it removes every row flagged param_issend
	 * 1.
	 */
	public boolean clearAllMsg() {
		boolean deleteResult=false;
		try {
			if (db == null) {
				openConnWritable();
			}
			String sql = "delete from data_collect where param_issend=1";
			if (db.isOpen()) {
				db.execSQL(sql, new Object[] {});
				close();
				deleteResult=true;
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
		return deleteResult;
	}
}
