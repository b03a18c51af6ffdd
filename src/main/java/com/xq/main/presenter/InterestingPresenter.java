/*
 * Presenter that opens the ActivityDetail screen for a chosen id, sent along as a Bundle string
 * extra.
 */
package com.xq.main.presenter;

import android.app.Activity;
import android.os.Bundle;

import com.xq.main.activity.ActivityDetail;
import com.xq.main.activity.Base;

public class InterestingPresenter extends CommonPresenter
{
	public InterestingPresenter(Activity activity, IBaseView baseView)
	{
		super(activity, baseView);
	}
	
	/**
	 * Casts mActivity to Base, so this presenter must be built with a Base activity or the cast
	 * throws.
	 */
	public void toActivityDetail(String activity_id)
	{
		Bundle extra = new Bundle();
		extra.putString("extra_activity_id", activity_id);
		((Base) mActivity).toActivity(ActivityDetail.class, extra);
	}

}
