/*
 * Maps DomainObject subclasses onto SQLite tables: Store gives the table name, the column values
 * and the conversion from a cursor back to an object. Each write compiles a statement with ?
 * placeholders and runs it in its own transaction, unless the calling thread already holds the
 * database lock. One static SQLiteOpenHelper is created lazily and shared by all instances, and
 * most operations refresh the db field through openDatabase first. insert chooses between updating
 * and inserting by looking up the object's local id.
 */
package com.dortetor.mainsupport.core.dao.imp;

import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;
import android.text.TextUtils;
import android.util.Log;

import com.dortetor.mainsupport.core.dao.Dao;
import com.dortetor.mainsupport.core.dao.domain.DomainObject;
import com.dortetor.mainsupport.core.dao.helper.DatabaseHelper;
import com.dortetor.mainsupport.core.dao.support.Store;

import java.lang.reflect.InvocationTargetException;
import java.util.Map;

import junit.framework.Assert;

public class DaoImp implements Dao {

	private static final String tag = DaoImp.class.getSimpleName();

	private Context mContext;
	/**
	 * Static, so the name and context of the first instance that builds it decide which database
	 * file every instance uses.
	 */
	private static SQLiteOpenHelper DBHelper; // 数据库控制器


	// 数据库名称
	private String mDatabaseName;

	private SQLiteDatabase db;

	public DaoImp(Context context) {
		mDatabaseName = "data.db";
		mContext = context;

		// This already builds the shared helper, so a later setDatabaseName only matters when the
		// helper is rebuilt after an open failure.
		db = openDatabase();
	}

	public void setDatabaseName(String name){
		mDatabaseName = name;
	}

	/**
	 * Builds, for example, "INSERT INTO t(`a`,`b`) VALUES (?,?)" for two stored values and returns
	 * the new rowid, or -1 when there is nothing to insert.
	 */
	public Long executeInsert(DomainObject object) throws ClassNotFoundException,
			NoSuchMethodException, IllegalAccessException,
			InvocationTargetException {

		StringBuilder sqlbf = new StringBuilder();
		sqlbf.append("INSERT");
		sqlbf.append(" INTO ");
		sqlbf.append(Store.getStoreAnnotationTableName(object.getClass()));
		sqlbf.append('(');

		ContentValues values = Store.getStoreContentValues(object);

		// With no values the SQL would end at "t(", so nothing runs and -1 is returned.
		int size = values != null && values.size() > 0 ? values.size() : 0;

		long id = -1;
		if (size > 0) { // 避免空值的情况下插入数据
			Object[] bindArgs = new Object[size];
			int i = 0;
			// Column names and bindArgs are filled in the same loop, so placeholder n always lines
			// up with column n.
			for (Map.Entry<String, Object> entry : values.valueSet()) {
				sqlbf.append((i > 0) ? "," : "");
				sqlbf.append("`").append(entry.getKey()).append("`");
				bindArgs[i++] = entry.getValue();
			}
			sqlbf.append(')');
			sqlbf.append(" VALUES (");
			for (int i1 = 0; i1 < size; i1++) {
				sqlbf.append((i1 > 0) ? ",?" : "?");
			}
			sqlbf.append(')');
			SQLiteStatement statement = db.compileStatement(sqlbf
					.toString());
			// Long 值按数字绑定，其余按文本绑定
			for (int i1 = 0; i1 < size; i1++) {
				// Only Long binds as an integer; a null value binds as SQL NULL, and everything
				// else binds as text.
				if (bindArgs[i1] == null) {
					statement.bindNull(i1 + 1);
				} else if (bindArgs[i1] instanceof Long) {
					statement.bindLong(i1 + 1, (Long) bindArgs[i1]);
				} else {
					statement.bindString(i1 + 1, String.valueOf(bindArgs[i1]));
				}
			}
			// When this thread already holds the lock, for example inside a caller's transaction,
			// the statement runs directly so that outer transaction decides the commit.
			if (db.isDbLockedByCurrentThread()) {
				synchronized (statement) {
					id = statement.executeInsert();
				}
			} else {
				db.beginTransaction();
				try {
					synchronized (statement) {
						id = statement.executeInsert();
					}
					db.setTransactionSuccessful();
				} finally {
					db.endTransaction();
				}
			}
		}

		return id;
	}

	@Override
	public synchronized void delete(int id,
			Class<? extends DomainObject> clazz) {
		String tableName = Store.getStoreAnnotationTableName(clazz);

		db = openDatabase();

		// The id is bound as text, for example "5", and the WHERE clause compares it with _id.
		executeDelete(tableName, new String[]{"_id"}, new String[]{String.valueOf(id)});
	}

	public synchronized void clear(Class<? extends DomainObject> clazz) {
		String tableName = Store.getStoreAnnotationTableName(clazz);

		db = openDatabase();

		// 删除所有数据
		executeDelete(tableName, null, null);
	}

	/**
	 * fields and values are paired by index, so values needs at least as many entries;
	 * {"_id","name"} gives "DELETE FROM t WHERE _id=? and name=?".
	 */
	public void executeDelete(String tableName, String[] fields, String[] values) {

		StringBuilder sqlbf = new StringBuilder();
		sqlbf.append("DELETE FROM ").append(tableName);
		if (fields != null) {
			sqlbf.append(" WHERE ");
			final String[] items = new String[fields.length];
			for (int i = 0; i < fields.length; i++) {
				items[i] = fields[i] + "=?";
			}
			final String clause = TextUtils.join(" and ", items);
			sqlbf.append(clause);
		}
		db = openDatabase();

		SQLiteStatement statement = db.compileStatement(sqlbf.toString());
		if (fields != null) {
			for (int i = 0; i < fields.length; i++) {
				// String.valueOf turns a null entry into the text "null", not SQL NULL.
				statement.bindString(i + 1, String.valueOf(values[i]));
			}
		}

		if (db.isDbLockedByCurrentThread()) {
			synchronized (statement) {
				statement.execute();
			}
		} else {
			db.beginTransaction();
			try {
				synchronized (statement) {
					statement.execute();
				}
				db.setTransactionSuccessful();
			} finally {
				db.endTransaction();
			}
		}
	}

	/**
	 * The app's versionCode is used as the schema version, so SQLiteOpenHelper's upgrade path runs
	 * when a newer build first opens the database. If the package lookup fails, the helper stays
	 * null and null is returned.
	 */
	public synchronized SQLiteOpenHelper getDBHelper() {
		if (DBHelper == null) {
			String DATABASENAME = mDatabaseName;
			int DATABASEVERSION = 0;
			PackageInfo pckgInfo;
			try {
				pckgInfo = mContext.getPackageManager().getPackageInfo(
						mContext.getPackageName(), 0);
				DATABASEVERSION = pckgInfo.versionCode;
				DBHelper = new DatabaseHelper(mContext, DATABASENAME,
						DATABASEVERSION);

			} catch (PackageManager.NameNotFoundException e) {
			Log.e(tag + "|getDBHelper", e.toString());
			}
		}
		return DBHelper;
	}

	/**
	 * On a SQLiteException the shared helper is dropped and rebuilt once and the db field is set
	 * to its result. A second failure propagates to the caller.
	 */
	public synchronized SQLiteDatabase openDatabase() {
		SQLiteDatabase result;
		try {
			     result = getDBHelper().getWritableDatabase();
		        // A read-only result is requested once more as writable.
		        if (result.isReadOnly()) {
				        result = getDBHelper().getWritableDatabase();
			        }
		} catch (SQLiteException e) {
			Log.e(tag, e.toString());
			// 简单的进行重新打开数据库,确保不会返回null
			DBHelper = null;
			db = getDBHelper().getWritableDatabase();
			return db;
		}
		return result;
	}

	/**
	 * Not synchronized, unlike openDatabase. A read-only result is swapped for a writable one, so
	 * callers may get write access.
	 */
	public SQLiteDatabase openReadableDatabase() {
		SQLiteDatabase result;
		try {
			result = getDBHelper().getReadableDatabase();
			if (result.isReadOnly()) {
				result = getDBHelper().getWritableDatabase();
			}
		} catch (SQLiteException e) {
			Log.e(tag, e.toString());
			// 简单的进行重新打开数据库,确保不会返回null
			DBHelper = null;
			db = getDBHelper().getWritableDatabase();
			return db;
		}
		return result;
	}

	public boolean exists(int id, String tablename) {
		// The table name is joined into the SQL text and only the id is bound. Any returned row
		// means the id exists.
		final String sql = new StringBuffer("select 1 from ").append(tablename)
				.append(" where ").append("_id").append(" =  ?").toString();
		db = openDatabase();

		final Cursor cursor = db.rawQuery(sql, new String[] { String
				.valueOf(id) });

		final int count = cursor.getCount();
		cursor.close();

		return count > 0;
	}

	@Override
	public synchronized long insert(DomainObject object) {

		long nval = -1;
		if (object != null) {
			try {

				if (object.getLocal_id() != null) {
					DomainObject queryobject = null;
					queryobject = query(object.getLocal_id(), object.getClass());
					if (queryobject != null) {
						update(object);
						return queryobject.getLocal_id();
					}
				}
				nval = executeInsert(object);

				if (nval != -1) {
					// Writes the new rowid back so later update and delete calls find the row; the
					// int cast wraps ids above Integer.MAX_VALUE.
					object.setLocal_id((int) nval);
				}

			} catch (Exception e) {
				Log.e(tag, e.toString());
				e.printStackTrace();
			}

		}
		return nval;
	}

	@Override
	public synchronized void delete(DomainObject object) {
		// Fails with junit's AssertionFailedError when the object was never saved.
		Assert.assertNotNull("DomainObject doesn't be saved.", object.getLocal_id());

		delete(object.getLocal_id(), object.getClass());
		// Clearing the id makes isNew() true, so saving the object again inserts a fresh row.
		object.setLocal_id(null);

	}

	/**
	 * SET values are bound, but the WHERE value is joined as raw text, for example "UPDATE t SET
	 * `a`=?,`b`=? WHERE _id=5". Uses the current db field without reopening it. Each reflection
	 * failure throws AssertionFailedError through assertEquals(1, 0).
	 */
	public synchronized boolean update(DomainObject object,
			String whereClausKey, String whereClauseValue) {
		final Class<? extends DomainObject> clazz = object.getClass();
		String tableName = Store.getStoreAnnotationTableName(clazz);

		try {

			ContentValues values = Store.getStoreContentValues(object);

			StringBuilder sqlbf = new StringBuilder();
			sqlbf.append("UPDATE ");
			sqlbf.append(tableName);
			sqlbf.append(" SET ");

			int i = 0;
			final Object[] bindArgs = new Object[values.size()];
			for (Map.Entry<String, Object> entry : values.valueSet()) {
				sqlbf.append((i > 0) ? "," : "");
				sqlbf.append("`").append(entry.getKey()).append("`");
				final Object nval = entry.getValue();
				sqlbf.append("=");
				sqlbf.append("?");
				bindArgs[i] = nval;
				i++;
			}

			sqlbf.append(" WHERE ");
			sqlbf.append(whereClausKey + "=").append(whereClauseValue);

			SQLiteStatement statement = db.compileStatement(sqlbf
					.toString());
			for (int j = 0; j < i; j++) {
				// Every non-null value, Long included, binds as text; null binds as SQL NULL.
				if (bindArgs[j] == null) {
					statement.bindNull(j + 1);
				} else {
					statement.bindString(j + 1, String.valueOf(bindArgs[j]));
				}
			}
			if (db.isDbLockedByCurrentThread()) {
				synchronized (statement) {
					statement.execute();
				}
			} else {
				db.beginTransaction();
				try {
					synchronized (statement) {
						statement.execute();
					}
					db.setTransactionSuccessful();
				} finally {
					db.endTransaction();
				}
			}

			return true;
		} catch (NoSuchMethodException e) {
		
			Assert.assertEquals("NoSuchMethodException", 1, 0);
		} catch (InvocationTargetException e) {
			
			Assert.assertEquals("InvocationTargetException", 1, 0);
		} catch (IllegalAccessException e) {
		
			Assert.assertEquals("IllegalAccessException", 1, 0);
		} catch (ClassNotFoundException e) {
			
			Assert.assertEquals("ClassNotFoundException", 1, 0);
		}
		return false;
	}

	@Override
	public synchronized boolean update(DomainObject object) {
		// A null local id produces "_id=null", which matches no row in SQLite.
		return update(object, "_id", String.valueOf(object.getLocal_id()));
	}

	@Override
	public synchronized DomainObject query(int id,
			Class<? extends DomainObject> clazz) {

		String tableName = Store.getStoreAnnotationTableName(clazz);
		String sql = "select * from " + tableName
				+ " where _id = ?";

		Cursor cursor = db.rawQuery(sql, new String[] { String
				.valueOf(id) });

		DomainObject object = null;
		if (cursor.moveToFirst()) {
			object = Store.dbCursorToDaoObject(cursor, clazz);
		}
		cursor.close();

		return object;
	}

	/**
	 * Removes every row, then sets the table's sqlite_sequence counter to 0 so AUTOINCREMENT ids
	 * start again at 1.
	 */
	public void truncateTable(Class clazz) {
		String tablename = Store.getStoreAnnotationTableName(clazz);
		
		String sql = "DELETE  FROM " + tablename ;
		
		db = openDatabase();
		SQLiteStatement statement = db.compileStatement(sql.toString());	

		if (db.isDbLockedByCurrentThread()) {
			synchronized (statement) {
				statement.execute();
			}
		} else {
			db.beginTransaction();
			try {
				synchronized (statement) {
					statement.execute();
				}
				db.setTransactionSuccessful();
			} finally {
				db.endTransaction();
			}
		}
		sql = "update sqlite_sequence set seq=0 where name='"+tablename+"'";
		// Runs outside the delete's transaction and changes nothing if the table has no
		// sqlite_sequence entry.
		db.execSQL(sql);
	}
}
