/*
 * Checks login and registration input, then talks to the server and stores the results. The
 * instance login checks account and password and returns a negative error code at once, or starts
 * the static login. Its AsyncTask posts a Result back on the main thread. On success the presenter
 * saves the user level, connects RongCloud, marks the user logged in and reports to the ILoginView
 * on the UI thread, while a user-info load runs alongside. Register uses the same chain of checks
 * and forwards the server reply to the CommonView. Credentials are kept in shared preferences with
 * the password encrypted.
 */
package com.xq.main.presenter;

import android.os.AsyncTask;
import android.text.TextUtils;
import android.widget.EditText;

import com.dortetor.mainsupport.core.Callback;
import com.dortetor.mainsupport.core.utils.InternetUtil;
import com.dortetor.mainsupport.core.utils.PhoneUtil;
import com.dortetor.mainsupport.core.utils.StringUtils;
import com.xq.main.Global;
import com.xq.main.activity.Base;
import com.xq.main.entry.RegisterEntry;
import com.xq.main.jni.IG;
import com.xq.main.model.LoginModel;
import com.xq.main.model.RegisterResult;
import com.xq.main.net.Method;
import com.xq.main.net.NetAccess;
import com.xq.main.net.Result;
import com.xq.main.utils.AESUtils;
import com.xq.main.utils.CommonUtils;
import com.xq.main.utils.DataDao;
import com.xq.main.utils.Printer;
import com.xq.main.utils.RongCloudUtils;

public class LoginRegisterPresenter extends ImageHandlePresenter
{
	/**
	 * Return codes of login and register: zero means the request was started, and each negative
	 * value names the first check that failed.
	 */
	public static final int	REGISTER_OK									= 0;
	public static final int	ERROR_REGISTER_ACCOUNT_NULL	= REGISTER_OK - 1;
	public static final int	ERROR_REGISTER_PW_NULL			= REGISTER_OK - 2;
	public static final int	ERROR_REGISTER_VERIFYCODE_NULL	= REGISTER_OK - 3;
	public static final int	ERROR_PHONE_NUMBER			= REGISTER_OK - 4;

	public LoginRegisterPresenter(Base activity, IBaseView baseView)
	{
		super(activity, baseView);
	}

	/**
	 * 登录
	 * 
	 * @return
	 */
	public int login(final String account, final String password)
	{
		// Checks run in order and only the first failure is reported, e.g. an empty account with
		// an empty password gives ERROR_REGISTER_ACCOUNT_NULL (-1).
		int result = REGISTER_OK;
		if (TextUtils.isEmpty(account))
		{
			result = ERROR_REGISTER_ACCOUNT_NULL;
		}
		else if (TextUtils.isEmpty(password))
		{
			result = ERROR_REGISTER_PW_NULL;
		}
		else if (!StringUtils.checkPhoneNo(account))
		{
			result = ERROR_PHONE_NUMBER;
		}
		else
		{
			// Closes the soft keyboard before the network request begins.
			PhoneUtil.hideInputMethod(mActivity);
			// The static login always returns REGISTER_OK, so result only says the request was
			// queued; the outcome comes through this callback.
			result = login(account, password, new Callback()
			{

				@Override
				public void call(Object[] values)
				{
					// values[0] is the Result that the static login hands on after its background
					// request.
					final Result result = (Result) values[0];
					Printer.println("=====login callback "+result.getstatus());
					if (result.isSuccess())
					{
						LoginModel modle = (LoginModel) result.getData();
						if (modle != null)
						{
							// Keeps the server-reported level in shared preferences for later
							// reads.
							Global.setSpString("user_level", modle.getLevel());
							RongCloudUtils.connect(modle.getRongcloud_token(), new Callback()
							{

								@Override
								public void call(Object[] values)
								{
									// isLogin is set whether or not RongCloud connected; success
									// is passed to the view on its own.
									boolean success = (Boolean) values[0];
									Global.setSpBoolean("isLogin", true);
									// View updates are posted with runOnUiThread so they run on
									// the main thread whatever thread delivers this callback.
									mActivity.runOnUiThread(new Runnable()
									{

										@Override
										public void run()
										{
											((ILoginView) mBaseView).loginCallback(result, success);
										}
									});
								}
							});

						}
					}
					else
					{
						mActivity.runOnUiThread(new Runnable()
						{

							@Override
							public void run()
							{
								((ILoginView) mBaseView).loginCallback(result, false);
							}
						});
					}
					// Runs after both branches, so the typed account and the encrypted password
					// are saved after failed logins too.
					saveUserAccount(account, password);
				}
			});
		}
		return result;
	}

	public int login(EditText accountInputView, EditText passwordInputView)
	{
		String account = accountInputView.getText().toString();
		String password = passwordInputView.getText().toString();
		return login(account, password);
	}

	/**
	 * Static, and does no input checks: it only queues the request and returns REGISTER_OK.
	 */
	public static int login(String account, String password, final Callback callback)
	{
		final RegisterEntry registerEntry = new RegisterEntry();
		registerEntry.setUser_name(account);
		registerEntry.setLogin_password(password);
		InternetUtil.startMyTask(new AsyncTask<Object, Object, Result>()
		{

			@Override
			protected Result doInBackground(Object... params)
			{
				// Runs off the main thread; account and password go to the server as name-value
				// pairs built by RegisterEntry.
				return NetAccess.netAccess(Method.login, registerEntry.toBasicNameValuePair(), LoginModel.class);
			}

			protected void onPostExecute(Result result)
			{
				super.onPostExecute(result);
				// callback gets the Result as values[0] before any follow-up work.
				callback.call(result);
				// A successful data result also starts a user-info fetch with the returned token;
				// its reply is ignored.
				if (result.isDataSuccess())
				{
					LoginModel modle = (LoginModel) result.getData();
					loadMineInfo(modle.getToken());
				}
			};

		});
		return REGISTER_OK;
	}
	
private static	void loadMineInfo(String userToken)
	{
		CommonUtils.Net.loadUserInfo(userToken, new Callback()
		{
			
			@Override
			public void call(Object[] values)
			{
				
			}
		});
	}

	private void saveUserAccount(String account, String password)
	{
		Global.setSpString("accountName", account);
		// Only the encrypted form of the password goes into preferences, produced through
		// AESUtils.
		Global.setSpString("accountPassword", AESUtils.AES_Encrypt(IG.getKey(), password));
	}

	/**
	 * Returns {account, password}; both are empty strings when nothing has been saved.
	 */
	public String[] getUserAccountInfo()
	{
		String account_name = Global.getSpString("accountName", "");
		String forPw = Global.getSpString("accountPassword", "");
		String password = "";
		// Skips decryption when nothing is stored, e.g. after logout has set accountPassword to an
		// empty string.
		if (!TextUtils.isEmpty(forPw))
		{
			password = AESUtils.AES_Dncrypt(IG.getKey(), forPw);
		}
		return new String[] { account_name, password };
	}

	/**
	 * 注册
	 * 
	 * @return 0表示正常
	 */
	public int register(EditText accountInputView, EditText passwordInputView, EditText verifycodeInputView)
	{
			// All three fields are read first; checks then run in the order account, password,
			// verification code, phone format, and the first failure is returned.
			final String account = accountInputView.getText().toString();
			final String password = passwordInputView.getText().toString();
			String verifycode = verifycodeInputView.getText().toString();
		int result = REGISTER_OK;
		if (TextUtils.isEmpty(account))
		{
			result = ERROR_REGISTER_ACCOUNT_NULL;
		}
		else if (TextUtils.isEmpty(password))
		{
			result = ERROR_REGISTER_PW_NULL;
		}
		else if (TextUtils.isEmpty(verifycode))
		{
			result = ERROR_REGISTER_VERIFYCODE_NULL;
		}
		else if (!StringUtils.checkPhoneNo(account))
		{
			result = ERROR_PHONE_NUMBER;
		}
		else
		{
			PhoneUtil.hideInputMethod(mActivity);

			// The account, password and code are sent; the method returns REGISTER_OK at once and
			// the reply reaches the view later.
			RegisterEntry registerEntry = new RegisterEntry();
			registerEntry.setUser_name(account);
			registerEntry.setLogin_password(password);
			registerEntry.setCode(verifycode);
			netAccess(Method.register, registerEntry.toBasicNameValuePair(), RegisterResult.class, new Callback()
			{

				@Override
				public void call(Object[] values)
				{
					((CommonView) mBaseView).loadDataFinished(values);
					// The view gets the raw callback values; credentials are saved whatever the
					// server replied.
					saveUserAccount(account, password);
				}
			});
		}
		return result;
	}

	/**
	 * 保存登陆信息
	 * 
	 * @param loginModel
	 */
	public static void saveLoginInfo(final LoginModel loginModel, final Callback callback)
	{
		// Replaces the stored login record: the table is emptied before the insert so only the new
		// LoginModel row remains, then the global copy is reloaded from it.
		InternetUtil.startMyTask(new AsyncTask()
		{
			@Override
			protected Void doInBackground(Object[] params)
			{
				DataDao.getInstance().truncateTable(LoginModel.class);
				DataDao.getInstance().insert(loginModel);
				Global.reloadLoginModel();
				Printer.println("loginModle:" + loginModel.toString());
				return null;
			}

			@Override
			protected void onPostExecute(Object o)
			{
				super.onPostExecute(o);
				// callback is optional; null skips the notification.
				if (callback != null)
				{
					callback.call();
				}
			};

		});
	}
}
