/*
 * Reflection-based JSON binder. toObject walks the class chain and passes each matching key's
 * value to convert, which picks a conversion by target type. convert recurses through toObject for
 * nested objects and through itself for list elements, and toList uses it once per element. A
 * value that does not convert becomes null and leaves the field unchanged, while failing to
 * construct or set throws IllegalArgumentException.
 */
package com.dortetor.mainsupport.core.net.json;

import org.json.JSONArray;
import org.json.JSONObject;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * Fills models from JSON by field name: each non-static, non-final field of the class and its
 * superclasses takes the value of the key with its name, converted to the field's type. Strings,
 * numbers and booleans convert into each other ("1", 1 and true are true); objects become models
 * of the field's class, arrays become lists of the field's element type. Keys that are missing or
 * null, and values that do not convert, leave the field as it is.
 */
public class JSONParser {

	/**
	 * A new clazz filled from json, or null when json is null. For String.class the JSON text.
	 */
	@SuppressWarnings("unchecked")
	public static <T> T toObject(JSONObject json, Class<T> clazz) {
		if (json == null) {
			return null;
		}
		if (clazz == String.class) {
			// A String target gets the object's JSON text, so no String constructor is needed.
			return (T) json.toString();
		}
		try {
			// setAccessible allows a private no-argument constructor. A class without one throws
			// here, and the exception is wrapped below.
			Constructor<T> constructor = clazz.getDeclaredConstructor();
			constructor.setAccessible(true);
			T object = constructor.newInstance();
			// Subclass fields are filled first. A superclass field with the same name is filled
			// from the same key as well.
			for (Class<?> c = clazz; c != null && c != Object.class; c = c.getSuperclass()) {
				for (Field field : c.getDeclaredFields()) {
					int modifiers = field.getModifiers();
					// has() is false for missing keys. An explicit JSON null is present, reaches
					// convert and comes back as null.
					if (Modifier.isStatic(modifiers) || Modifier.isFinal(modifiers) || !json.has(field.getName())) {
						continue;
					}
					Object value = convert(json.opt(field.getName()), field.getType(), field.getGenericType());
					// A null keeps the field's initial value. Example: a primitive int stays 0
					// when the key holds text such as abc.
					if (value != null) {
						field.setAccessible(true);
						field.set(object, value);
					}
				}
			}
			return object;
		} catch (Exception e) {
			// A nested object that fails to build throws inside convert, so the outer object fails
			// too and its exception wraps the inner one.
			throw new IllegalArgumentException("cannot fill " + clazz.getName() + " from JSON", e);
		}
	}

	/**
	 * Each element of the array converted to clazz; an empty list when array is null.
	 */
	@SuppressWarnings("unchecked")
	public static <T> List<T> toList(JSONArray array, Class<T> clazz) {
		List<T> list = new ArrayList<T>();
		if (array != null) {
			for (int i = 0; i < array.length(); i++) {
				// A null element, or one that does not convert, is added as null, so the list
				// always has as many items as the array.
				list.add((T) convert(array.opt(i), clazz, clazz));
			}
		}
		return list;
	}

	private static Object convert(Object value, Class<?> type, Type genericType) {
		// JSON null arrives as JSONObject.NULL, not as Java null.
		if (value == null || value == JSONObject.NULL) {
			return null;
		}
		if (type == String.class) {
			// Any value becomes text. The number 12 gives "12", and a nested object gives its JSON
			// text.
			return value.toString();
		}
		if (type == int.class || type == Integer.class) {
			Number n = toNumber(value);
			// Numbers are truncated, not rounded, and wrap on overflow. Example: 3.9 or "3.9"
			// gives 3, and 5000000000 gives 705032704.
			return n == null ? null : n.intValue();
		}
		if (type == long.class || type == Long.class) {
			Number n = toNumber(value);
			return n == null ? null : n.longValue();
		}
		if (type == double.class || type == Double.class) {
			Number n = toNumber(value);
			return n == null ? null : n.doubleValue();
		}
		if (type == float.class || type == Float.class) {
			Number n = toNumber(value);
			return n == null ? null : n.floatValue();
		}
		if (type == boolean.class || type == Boolean.class) {
			if (value instanceof Boolean) {
				return value;
			}
			Number n = toNumber(value);
			// Example: 0, "0" and "0.0" give false and 2 gives true. "yes" gives false because it
			// is neither a number nor true.
			return n != null ? n.doubleValue() != 0 : "true".equalsIgnoreCase(value.toString());
		}
		// isAssignableFrom(ArrayList) admits fields of type ArrayList, List, Collection, Iterable
		// and Object, but not LinkedList.
		if (type.isAssignableFrom(ArrayList.class) && value instanceof JSONArray) {
			Class<?> elementType = Object.class;
			// Only List<Foo> with a plain class argument converts elements to Foo. A raw list or a
			// wildcard converts them as Object, which leaves JSONObject elements as they are.
			if (genericType instanceof ParameterizedType) {
				Type arg = ((ParameterizedType) genericType).getActualTypeArguments()[0];
				if (arg instanceof Class) {
					elementType = (Class<?>) arg;
				}
			}
			JSONArray array = (JSONArray) value;
			List<Object> list = new ArrayList<Object>();
			for (int i = 0; i < array.length(); i++) {
				list.add(convert(array.opt(i), elementType, elementType));
			}
			return list;
		}
		// Reached for other types when the value already fits, such as a JSONObject or Object
		// field.
		if (type.isInstance(value)) {
			return value;
		}
		if (value instanceof JSONObject) {
			// A nested object becomes a new model of the field's class through toObject.
			return toObject((JSONObject) value, type);
		}
		// Anything else, such as a string for a model field, gives null.
		return null;
	}

	private static Number toNumber(Object value) {
		if (value instanceof Number) {
			return (Number) value;
		}
		// Long is tried before Double, so whole numbers keep full precision. Example: "12" gives
		// 12L, " 1.5 " gives 1.5 after trim, and "abc" gives null.
		String text = value.toString().trim();
		try {
			return Long.valueOf(text);
		} catch (NumberFormatException e) {
			try {
				return Double.valueOf(text);
			} catch (NumberFormatException e1) {
				return null;
			}
		}
	}
}
