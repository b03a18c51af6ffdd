/*
 * Takes any number of T values in one call. A call with no arguments receives an empty array.
 */
package com.dortetor.mainsupport.core;

/**
 * 通用回调：调用方约定参数的个数和类型
 */
public interface Callback<T> {
	void call(T... args);
}
