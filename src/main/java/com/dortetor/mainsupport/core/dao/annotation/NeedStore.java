/*
 * Runtime-retained marker that Store reads by reflection to choose which classes become tables and
 * which fields become columns. An optional name replaces the default.
 */
package com.dortetor.mainsupport.core.dao.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * On a class: the class is stored in the table {@link #name()} (default: the simple class name).
 * On a field: the field is a column named {@link #name()} (default: "_" + field name).
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ ElementType.TYPE, ElementType.FIELD })
public @interface NeedStore {
	// The empty default means the default naming applies.
	String name() default "";
}
