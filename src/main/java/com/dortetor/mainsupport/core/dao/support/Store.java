/*
 * Reflection layer between DomainObject classes and SQLite rows. getStoreFields gives one ordered
 * field list that the schema (getStoreColumns, used by DatabaseHelper), the writes
 * (getStoreContentValues) and the reads (dbCursorToDaoObject) all walk, so the columns and the
 * values agree. Values pass through a public getter or setter named by generateGetMethod or
 * generateSetMethod, else through the field itself. Nothing is cached, so each call reflects anew.
 */
package com.dortetor.mainsupport.core.dao.support;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.dortetor.mainsupport.core.dao.annotation.NeedStore;
import com.dortetor.mainsupport.core.dao.domain.DomainObject;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Maps classes with @NeedStore to tables: the class's annotation names the table, each annotated
 * field is a column (explicit name, else "_" + field name), and "_id" is the row id. Fields are
 * read and written through their getter and setter, or directly where there is none.
 */
public class Store {

	/**
	 * Name of the row id column, which getStoreColumns always puts first.
	 */
	public static final String ID = "_id";

	/**
	 * The class's @NeedStore name, or its simple name when there is none.
	 */
	public static String getStoreAnnotationTableName(Class<?> clazz) {
		NeedStore store = clazz.getAnnotation(NeedStore.class);
		// Example: @NeedStore(name = "user") on class User gives user, while @NeedStore without a
		// name, or no annotation, gives User.
		return store != null && !TextUtils.isEmpty(store.name()) ? store.name() : clazz.getSimpleName();
	}

	public static String getColumnName(Field field) {
		NeedStore store = field.getAnnotation(NeedStore.class);
		// Example: an annotated field title gives _title, and @NeedStore(name = "t") gives t.
		return store != null && !TextUtils.isEmpty(store.name()) ? store.name() : "_" + field.getName();
	}

	/**
	 * The non-static @NeedStore fields of the class and its superclasses, superclass fields first.
	 */
	public static List<Field> getStoreFields(Class<?> clazz) {
		List<Field> fields = new ArrayList<Field>();
		// The walk stops before Object, so Object's own fields are never examined.
		for (Class<?> c = clazz; c != null && c != Object.class; c = c.getSuperclass()) {
			// i restarts at 0 for each class and fields are inserted at that index, so each
			// class's fields go in front of those already collected while keeping the order
			// getDeclaredFields returns. Example: B extends A, B declares z and A declares x and
			// y. After B the list is z, and after A it is x, y, z.
			int i = 0;
			for (Field field : c.getDeclaredFields()) {
				if (field.isAnnotationPresent(NeedStore.class) && !Modifier.isStatic(field.getModifiers())) {
					fields.add(i++, field);
				}
			}
		}
		return fields;
	}

	/**
	 * Column name to SQL type, "_id" first as the AUTOINCREMENT row id. Fields that share a
	 * column name share one column.
	 */
	public static Map<String, String> getStoreColumns(Class<?> clazz) {
		Map<String, String> columns = new LinkedHashMap<String, String>();
		// The id column is placed first, so a field that maps to _id, such as an unnamed field id,
		// adds no second column and uses the id column.
		columns.put(ID, "INTEGER PRIMARY KEY AUTOINCREMENT");
		for (Field field : getStoreFields(clazz)) {
			String name = getColumnName(field);
			// The first field with a given name fixes the column's type. Because superclass fields
			// come first, a subclass field with the same column name cannot change it.
			if (!columns.containsKey(name)) {
				Class<?> type = field.getType();
				// Every other type, including String, char, short and byte, is stored as TEXT.
				String sqlType = "TEXT";
				if (type == int.class || type == Integer.class || type == long.class || type == Long.class
						|| type == boolean.class || type == Boolean.class) {
					sqlType = "INTEGER";
				} else if (type == float.class || type == Float.class || type == double.class || type == Double.class) {
					sqlType = "REAL";
				}
				columns.put(name, sqlType);
			}
		}
		return columns;
	}

	/**
	 * "is" + Name for primitive booleans, else "get" + Name: busy gives isBusy, token gives
	 * getToken.
	 */
	public static String generateGetMethod(Field field) {
		return (field.getType() == boolean.class ? "is" : "get") + capitalize(field.getName());
	}

	public static String generateSetMethod(Field field) {
		return "set" + capitalize(field.getName());
	}

	private static String capitalize(String name) {
		return name.isEmpty() ? name : Character.toUpperCase(name.charAt(0)) + name.substring(1);
	}

	/**
	 * Column values of the object's stored fields. Null values are left out, so the row id of an
	 * unsaved object comes from AUTOINCREMENT. Whole numbers and booleans (1/0) are Long, other
	 * values their text. Where two fields share a column, the subclass field's value wins.
	 */
	public static ContentValues getStoreContentValues(DomainObject object) throws ClassNotFoundException,
			NoSuchMethodException, IllegalAccessException, InvocationTargetException {
		ContentValues values = new ContentValues();
		// A skipped null puts no key at all, and SQLite's update leaves columns with no key
		// unchanged, so an update built from these values keeps such columns.
		for (Field field : getStoreFields(object.getClass())) {
			Object value = getValue(object, field);
			String column = getColumnName(field);
			if (value == null) {
				continue;
			}
			// Example: int 5 becomes 5L and true becomes 1L. A float 1.5f becomes the text 1.5,
			// which a REAL column stores as a number through SQLite type affinity.
			if (value instanceof Integer || value instanceof Long || value instanceof Short || value instanceof Byte) {
				values.put(column, ((Number) value).longValue());
			} else if (value instanceof Boolean) {
				values.put(column, (Boolean) value ? 1L : 0L);
			} else {
				values.put(column, String.valueOf(value));
			}
		}
		return values;
	}

	/**
	 * A new object of clazz filled from the cursor's current row; columns the cursor lacks or
	 * holds NULL in keep the field's default. Null when the cursor is not on a row.
	 */
	public static DomainObject dbCursorToDaoObject(Cursor cursor, Class<?> clazz) {
		// The cursor is not moved here. The caller positions it, for example with moveToFirst, so
		// one cursor can be read row by row.
		if (cursor.isBeforeFirst() || cursor.isAfterLast()) {
			return null;
		}
		try {
			// Needs an accessible no-argument constructor. Its failures are wrapped in
			// RuntimeException below.
			DomainObject object = (DomainObject) clazz.newInstance();
			for (Field field : getStoreFields(clazz)) {
				int index = cursor.getColumnIndex(getColumnName(field));
				if (index < 0 || cursor.isNull(index)) {
					continue;
				}
				Class<?> type = field.getType();
				Object value;
				if (type == String.class) {
					value = cursor.getString(index);
				} else if (type == int.class || type == Integer.class) {
					// The boxed value matches the field's own type, because setValue looks the
					// setter up by that exact type.
					value = cursor.getInt(index);
				} else if (type == long.class || type == Long.class) {
					value = cursor.getLong(index);
				} else if (type == float.class || type == Float.class) {
					value = cursor.getFloat(index);
				} else if (type == double.class || type == Double.class) {
					value = cursor.getDouble(index);
				} else if (type == boolean.class || type == Boolean.class) {
					// Reads back the 1 or 0 that getStoreContentValues writes for booleans.
					value = cursor.getInt(index) != 0;
				} else if (type == short.class || type == Short.class) {
					value = cursor.getShort(index);
				} else if (type == byte.class || type == Byte.class) {
					// Cursor has no byte getter, so the int is narrowed. 300 would become 44.
					value = (byte) cursor.getInt(index);
				} else if ((type == char.class || type == Character.class) && !cursor.getString(index).isEmpty()) {
					value = cursor.getString(index).charAt(0);
				} else {
					// Any other type, such as a nested object, is written as text by
					// getStoreContentValues but is not read back here and keeps its default.
					continue;
				}
				setValue(object, field, value);
			}
			return object;
		} catch (InstantiationException e) {
			// Reflection failures are wrapped so that callers need not declare them. A setter that
			// throws arrives as the cause of an InvocationTargetException.
			throw new RuntimeException(e);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		} catch (InvocationTargetException e) {
			throw new RuntimeException(e);
		}
	}

	private static Object getValue(Object object, Field field) throws IllegalAccessException,
			InvocationTargetException {
		try {
			// getMethod finds only public methods, inherited ones included. A private or missing
			// getter falls back to reading the field directly.
			return object.getClass().getMethod(generateGetMethod(field)).invoke(object);
		} catch (NoSuchMethodException e) {
			field.setAccessible(true);
			return field.get(object);
		}
	}

	private static void setValue(Object object, Field field, Object value) throws IllegalAccessException,
			InvocationTargetException {
		Method setter;
		try {
			// The setter must take exactly the field's type. A setX(Object) or a setter with a
			// wider parameter is not found, and the field is written directly.
			setter = object.getClass().getMethod(generateSetMethod(field), field.getType());
		} catch (NoSuchMethodException e) {
			field.setAccessible(true);
			field.set(object, value);
			return;
		}
		setter.invoke(object, value);
	}
}
