/*
 * Keeps observers in an ArrayList and fans a single updateAll call out to every one of them, in
 * the order they were added, passing the same values array.
 */
package com.xq.main.observer.subject;

import com.xq.main.observer.ObserverBase;

import java.util.ArrayList;

/**
 * 负责所有Observer的统一执行
 */
public class SubjectBase {

	/**
	 * Duplicates are kept, so an observer added twice is updated twice and one remove drops only
	 * its first copy.
	 */
	private ArrayList<ObserverBase> mObservers = new ArrayList<ObserverBase>();

	private String tag = SubjectBase.class.getSimpleName();

	public void addObserver(ObserverBase observer) {
		mObservers.add(observer);
	}

	public void removeObserver(ObserverBase observer) {
		mObservers.remove(observer);
	}

	public void updateAll(Object... values) {
		for (ObserverBase observer : mObservers) {
			observer.update(values);
		}
	}
}
