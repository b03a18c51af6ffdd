/*
 * Callbacks that MessagePresenter uses: the built message list, and notice that RongCloud
 * reconnected.
 */
package com.xq.main.presenter;

import java.util.ArrayList;

public interface MessageView extends CommonView
{
	public void initialDataLoaded(ArrayList list);
	public void rongCloudConnected();
}
