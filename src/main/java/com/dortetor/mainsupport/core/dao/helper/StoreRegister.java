/*
 * A static, synchronized list of the classes DatabaseHelper builds tables for. It keeps
 * registration order and ignores duplicates.
 */
package com.dortetor.mainsupport.core.dao.helper;

import java.util.ArrayList;
import java.util.List;

/**
 * The classes whose tables DatabaseHelper creates. Register them before the database is first
 * opened.
 */
public class StoreRegister {

	private static final List<Class<?>> domains = new ArrayList<Class<?>>();

	public static synchronized void registerDomains(Class<?>... classes) {
		for (Class<?> clazz : classes) {
			if (!domains.contains(clazz)) {
				domains.add(clazz);
			}
		}
	}

	public static synchronized List<Class<?>> getDomains() {
		// Returns a copy, so the caller can iterate while other threads register.
		return new ArrayList<Class<?>>(domains);
	}
}
