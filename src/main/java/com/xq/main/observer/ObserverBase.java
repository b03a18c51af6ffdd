/*
 * Base type for observers: a subject calls update with any number of values, and the optional
 * subject passed in is only stored.
 */
package com.xq.main.observer;

import com.xq.main.observer.subject.SubjectBase;

public abstract class ObserverBase {

	private SubjectBase mSubject;

	public ObserverBase(SubjectBase subject) {
		this.mSubject = subject;
	}

	public ObserverBase() {
	}

	public abstract void update(Object... values);
}
