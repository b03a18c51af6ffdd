/*
 * Handles settings actions: logging out, clearing the cache, and opening the feedback and contact
 * screens.
 */
package com.xq.main.presenter;

import android.app.Activity;

import com.dortetor.mainsupport.core.utils.Log;
import com.xq.main.Container;
import com.xq.main.Global;
import com.xq.main.R;
import com.xq.main.activity.Base;
import com.xq.main.activity.ContactCooperate;
import com.xq.main.activity.Feedback;
import com.xq.main.model.LoginModel;
import com.xq.main.utils.DataCleanManager;
import com.xq.main.utils.DataDao;
import com.xq.main.utils.RongCloudUtils;

public class SettingPresenter extends CommonPresenter
{
	public SettingPresenter(Activity activity, IBaseView baseView)
	{
		super(activity, baseView);
	}

	public void quite()
	{
		// Logout resets the login flag, the stored password and the profile flag, empties the
		// stored LoginModel and reloads the global copy, disconnects RongCloud, and clears the
		// cache without a toast before returning to the index screen.
		Global.setSpBoolean("isLogin", false);
		Global.setSpString("accountPassword", "");
		Global.setSpBoolean("hasFitUserInfo", false);
		DataDao.getInstance().truncateTable(LoginModel.class);
		Global.reloadLoginModel();
		RongCloudUtils.disConnect();
		clearCache(false);
		((Base) mActivity).toActivity(Container.INDEX, null);
	}
	
	public void clearCache(final boolean show)
	{
		// Deletes cache files; size changes are only logged, and the completion toast is posted to
		// the UI thread only when show is true.
		DataCleanManager.deleteAllCacheFile(mActivity, new DataCleanManager.OnClearCacheListener()
		{

			@Override
			public void onCacheClearSizeChange(long size)
			{
				Log.d("Appsetting", "===>size:"+size);
			}

			@Override
			public void onCacheClearComplete()
			{
				if (show)
				{
					((Base) mActivity).runOnUiThread(new Runnable()
					{
						
						@Override
						public void run()
						{
							((Base) mActivity).showToast(R.string.clear_complete);
							
						}
					});
				}
			}
		});
	}

	public void feedback()
	{
		((Base) mActivity).toActivity(Feedback.class, null);
	}

	public void contact()
	{
		((Base) mActivity).toActivity(ContactCooperate.class, null);
	}
}
