/*
 * General data access for the app's main database, held as a singleton built on DaoImp. Queries
 * build SELECT text from the table name Store reads off a model class, run it with rawQuery, and
 * turn each cursor row into a model through Store.dbCursorToDaoObject. Besides generic list and
 * single-object reads, it offers helpers for the stored login record, the area hierarchy kept in
 * ChinaArea rows, and per-conversation status read on a background task. Connections come from
 * DaoImp's openDatabase and openReadableDatabase, and cursors are closed in finally blocks.
 */
package com.xq.main.utils;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.dortetor.mainsupport.core.Callback;
import com.dortetor.mainsupport.core.dao.domain.DomainObject;
import com.dortetor.mainsupport.core.dao.imp.DaoImp;
import com.dortetor.mainsupport.core.dao.support.Store;
import com.dortetor.mainsupport.core.utils.InternetUtil;
import com.dortetor.mainsupport.core.utils.StringUtils;
import com.xq.main.Global;
import com.xq.main.model.ChinaArea;
import com.xq.main.model.ConversationStatus;
import com.xq.main.model.LoginModel;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

public class DataDao extends DaoImp {

	private static DataDao mDao;

	private DataDao(Context context) {
		super(context);
	}

	/**
	 * Creates the shared instance on the first call, using whatever context is passed. Later calls
	 * return that same instance, and their context argument only serves as the lock.
	 */
	public static DataDao getInstance(Context context) {
		synchronized (context) {
			if (mDao == null) {
				mDao = new DataDao(context);
			}
		}
		return mDao;
	}

	/**
	 * Uses the application context held by Global.
	 */
	public static DataDao getInstance() {
		return getInstance(Global.getContext());
	}

	/**
	 * Unpaged list read. Each clause is written as name = value followed by AND, and the text is
	 * then cut at the last AND. For clauses a=1 and b=2 this gives WHERE a = 1 AND b = 2. Values
	 * are inserted as given, so strings must arrive already quoted, as getChinaAreaByParentId
	 * provides. Errors are printed and the rows read so far are returned.
	 */
	public List getList(Class clazz, List<BasicNameValuePair> clauses) {
		SQLiteDatabase db = openDatabase();
		String AND = " AND ";
		StringBuffer sql = new StringBuffer("SELECT * FROM ");
		sql.append(Store.getStoreAnnotationTableName(clazz));
		if (clauses != null && clauses.size() > 0) {

			sql.append(" WHERE ");
			for (BasicNameValuePair claus : clauses) {
				sql.append(claus.getName()).append(" = ")
						.append(claus.getValue());
				sql.append(AND);
			}
		}
		String sqlString = sql.toString();
		if(sqlString.contains(AND)){
			sqlString = sql.substring(0, sql.lastIndexOf(AND));
		}
		Cursor cursor = null;
		List list = new ArrayList();
		try {
			cursor = db.rawQuery(sqlString, null);
			if (cursor != null) {
				while (cursor.moveToNext()) {
					list.add(Store.dbCursorToDaoObject(cursor, clazz));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null)
				cursor.close();
		}
		return list;
	}

	public List getList(Class clazz, List<BasicNameValuePair> clauses,
			int page, int item_Num, String order) {
		// Page numbers start at 1. For example, page 2 with item_Num 15 gives LIMIT 15,15, which
		// is SQLite's offset,count form.
		int start_num = (page - 1) * item_Num;
		String limit = String.valueOf(start_num) + "," + item_Num;
		SQLiteDatabase db = openReadableDatabase();
		StringBuffer sql = new StringBuffer("SELECT * FROM ");
		sql.append(Store.getStoreAnnotationTableName(clazz));
		if (clauses != null && clauses.size() > 0) {
			sql.append(" WHERE ");
			for (BasicNameValuePair claus : clauses) {
				sql.append(claus.getName()).append(" = ")
						.append(claus.getValue()).append(" AND ");
			}
			// Drops the trailing AND left by the loop. This runs only inside the branch where at
			// least one clause was appended.
			sql.setLength(sql.length() - " AND ".length());
		}
		if (!TextUtils.isEmpty(order))
			sql.append(" ORDER BY ").append(order);
		sql.append(" LIMIT " + limit);
		Cursor cursor = null;
		List list = new ArrayList();
		try {
			cursor = db.rawQuery(sql.toString(), null);
			if (cursor != null) {
				while (cursor.moveToNext()) {
					list.add(Store.dbCursorToDaoObject(cursor, clazz));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null)
				cursor.close();
		}
		return list;
	}

	/**
	 * Builds clauses the same way as the paged list, then maps only the first row. A thrown query
	 * leaves the result null. With a null clause list it reads the first row of the whole table,
	 * which is how getLoginModel fetches the login record.
	 */
	public DomainObject getObject(Class clazz,
			List<BasicNameValuePair> clauses) {
		SQLiteDatabase db = openDatabase();
		DomainObject entity = null;
		StringBuffer sql = new StringBuffer("SELECT * FROM ");
		sql.append(Store.getStoreAnnotationTableName(clazz));
		if (clauses != null && clauses.size() > 0) {
			sql.append(" WHERE ");
			for (BasicNameValuePair claus : clauses) {
				sql.append(claus.getName()).append(" = ")
						.append(claus.getValue()).append(" AND ");
			}
			sql.setLength(sql.length() - " AND ".length());
		}
		Cursor cursor = null;
		try {
			cursor = db.rawQuery(sql.toString(), null);
			if (cursor != null) {
				cursor.moveToFirst();
				entity = Store.dbCursorToDaoObject(cursor, clazz);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null)
				cursor.close();
		}
		return entity;
	}

	// 便捷方法
	public DomainObject getLoginModel() {
		return getObject(LoginModel.class, null);
	}

	public List getChinaArea(int type) {
		return getChinaArea(type, null);
	}

	/**
	 * Selects areas of one type, optionally narrowed to one parent. The numeric type is written
	 * into the SQL directly, while the parent id is bound as a ? argument and needs no quoting.
	 * For type 2 and parent id p, the query ends WHERE _type=2 AND _parentId=? with p bound. A
	 * null or empty parent id returns every area of that type.
	 */
	public List getChinaArea(int type, String areaParentId) {
		Class clazz = ChinaArea.class;
		SQLiteDatabase db = openReadableDatabase();
		StringBuffer sql = new StringBuffer("SELECT * FROM ");
		sql.append(Store.getStoreAnnotationTableName(clazz));
		sql.append(" WHERE _type=").append(type);
		String[] selectionArgs = null;
		if (!TextUtils.isEmpty(areaParentId)) {
			sql.append(" AND _parentId=?");
			selectionArgs = new String[]{areaParentId};
		}
		String sqlString = sql.toString();
		Cursor cursor = null;
		List list = new ArrayList();
		try {
			cursor = db.rawQuery(sqlString, selectionArgs);
			if (cursor != null) {
				while (cursor.moveToNext()) {
					list.add(Store.dbCursorToDaoObject(cursor, clazz));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null)
				cursor.close();
		}
		return list;
	}

	/**
	 * insert chinaArea's data on a background thread
	 * 
	 * @param chinaAreas
	 * @param type
	 */
	public void insertChinaArea(final List<? extends ChinaArea> chinaAreas,
			final int type) {
		// Starts a new thread for each call and returns at once. The caller gets no completion
		// signal.
		new Thread(new Runnable() {
			@Override
			public void run() {
				insertChinaAreaSync(chinaAreas, type);
			}
		}).start();
	}

	public void insertChinaAreaSync(List<? extends ChinaArea> chinaAreas,
			int type) {
		// Stamps each area with the given type before inserting it, so the passed objects are
		// changed. Rows are inserted one at a time through DaoImp's insert.
		for (ChinaArea chinaArea : chinaAreas) {
			chinaArea.setType(type);
			insert(chinaArea);
		}
	}
	
	public List<ChinaArea> getChinaAreaByParentId(String parentId) {
		List<BasicNameValuePair> claus = new ArrayList<BasicNameValuePair>();
		// sqlEscapeString wraps the id in single quotes and doubles any quote inside it. getList
		// needs this because it pastes values straight into the SQL. A null id becomes the quoted
		// text 'null'.
		claus.add(new BasicNameValuePair("_parentId", DatabaseUtils
				.sqlEscapeString(String.valueOf(parentId))));
		return getList(ChinaArea.class, claus);
	}

	/**
	 * 查询会话的状态
	 * 
	 * @param targetId
	 * @param callback
	 */
	public void getConversationStatus(final String targetId,
			final Callback callback) {
		// The lookup runs in doInBackground, and the callback is invoked from onPostExecute, which
		// AsyncTask runs on the main thread. The callback receives null if the query throws.
		InternetUtil.startMyTask(new AsyncTask<Object, Object, ConversationStatus>() {
			@Override
			protected ConversationStatus doInBackground(Object... params) {
				List<BasicNameValuePair> paramsP = new ArrayList<>();
				// The target id is escaped and quoted the same way as in getChinaAreaByParentId
				// before getObject places it in the WHERE clause.
				paramsP.add(new BasicNameValuePair("_targetChatId", DatabaseUtils.sqlEscapeString(String.valueOf(targetId))));
				getList(ConversationStatus.class, null);
				ConversationStatus status = (ConversationStatus) getObject(ConversationStatus.class, paramsP);
				return status;
			}

			@Override
			protected void onPostExecute(ConversationStatus targetUserInfo) {
				super.onPostExecute(targetUserInfo);
				callback.call(targetUserInfo);
			}
		});
	}
}
