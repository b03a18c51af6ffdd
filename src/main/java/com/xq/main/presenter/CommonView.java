/*
 * Callbacks for a view that receives a first page or an appended one.
 */
package com.xq.main.presenter;

public interface CommonView extends IBaseView {
	void loadDataFinished(Object... values);

	void addDataFinished(Object... values);
}
