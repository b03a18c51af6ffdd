/*
 * A CommonPresenter built from a view alone, with no activity and no behaviour of its own.
 */
package com.xq.main.presenter;

public class MainPresenter extends CommonPresenter
{
	public MainPresenter(IBaseView baseView)
	{
		super(baseView);
	}
}
