/*
 * Removes users from the black list: one server request carries all their ids, and on success each
 * user is also taken off the RongCloud black list, with each removal reporting back to the view.
 */
package com.xq.main.presenter;

import android.app.Activity;

import com.dortetor.mainsupport.core.Callback;
import com.xq.main.R;
import com.xq.main.activity.Base;
import com.xq.main.entry.ReliveEntry;
import com.xq.main.model.UserModel;
import com.xq.main.net.Method;
import com.xq.main.utils.RongCloudUtils;

import java.util.ArrayList;
import java.util.List;

public class BlackUserListPresenter extends CommonPresenter {

	public BlackUserListPresenter(Activity activity, IBaseView baseView) {
		super(activity, baseView);
	}

	public void relive(final List<UserModel> mShouldReliveList) {
		List<UserModel> l = new ArrayList<UserModel>();
		((Base) mBaseView).showProgressDialog(R.string.reliving, true, null);
		// Ids are joined with commas, so users 3 and 7 give "3,7," before trimming to "3,7"; an
		// empty list keeps "" and skips the trim, which would otherwise cut at -1.
		String userIds = "";
		for (UserModel userModel : mShouldReliveList) {
			userIds += userModel.getId() + ",";
		}
		// drop the trailing comma
		if (mShouldReliveList.size() > 0) {
			userIds = userIds.substring(0, userIds.length() - 1);
		}
		ReliveEntry reliveEntry = new ReliveEntry();
		reliveEntry.setOtherUserId(userIds);
		reliveEntry.setStatus(1);
		netAccess(Method.relive, reliveEntry.toBasicNameValuePair(), false, null, new Callback() {
			@Override
			public void call(final Object[] values) {
				final com.xq.main.net.Result result = (com.xq.main.net.Result) values[0];
				if (result.isSuccess()) {
					for (UserModel userModel : mShouldReliveList) {
						// The view callback fires once per user, and all of them share one Result,
						// so a failed removal writes its status into it and later callbacks carry
						// that status too.
						RongCloudUtils.removeBlackList(userModel.getId(), new Callback() {
							@Override
							public void call(Object[] values) {
								boolean removeStatus = (Boolean) values[0];
								if (!removeStatus) {
									result.setstatus(String.valueOf(values[1]));
								}
								((IblackUserListView) mBaseView).blackUserReliveCallback(result);
							}
						});
					}
				} else {
					((IblackUserListView) mBaseView).blackUserReliveCallback(result);
				}
			}
		});
	}

}
