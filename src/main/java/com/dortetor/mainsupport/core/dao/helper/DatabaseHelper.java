package com.dortetor.mainsupport.core.dao.helper;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.dortetor.mainsupport.core.dao.support.Store;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Creates one table per registered class (StoreRegister). On a version change, missing tables
 * and columns are added and stored rows are kept.
 */
public class DatabaseHelper extends SQLiteOpenHelper {

	public DatabaseHelper(Context context, String name, int version) {
		super(context, name, null, version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		updateTables(db);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		updateTables(db);
	}

	@Override
	public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		updateTables(db);
	}

	private void updateTables(SQLiteDatabase db) {
		for (Class<?> clazz : StoreRegister.getDomains()) {
			String table = Store.getStoreAnnotationTableName(clazz);
			Map<String, String> columns = Store.getStoreColumns(clazz);
			// Example: a class Note with one String field title gives CREATE TABLE IF NOT EXISTS
			// `Note` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT, `_title` TEXT).
			StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS `").append(table).append("` (");
			int i = 0;
			for (Map.Entry<String, String> column : columns.entrySet()) {
				// i++ > 0 puts a comma before every column except the first.
				sql.append(i++ > 0 ? ", `" : "`").append(column.getKey()).append("` ").append(column.getValue());
			}
			db.execSQL(sql.append(')').toString());

			// A table from an older version gets the columns it lacks.
			Set<String> existing = new HashSet<String>();
			Cursor cursor = db.rawQuery("PRAGMA table_info(`" + table + "`)", null);
			try {
				int nameIndex = cursor.getColumnIndex("name");
				while (cursor.moveToNext()) {
					existing.add(cursor.getString(nameIndex));
				}
			} finally {
				cursor.close();
			}
			// For a table just created every column exists and nothing is altered. The check
			// matters for tables made by earlier versions.
			for (Map.Entry<String, String> column : columns.entrySet()) {
				if (!existing.contains(column.getKey())) {
					db.execSQL("ALTER TABLE `" + table + "` ADD COLUMN `" + column.getKey() + "` " + column.getValue());
				}
			}
		}
	}
}
