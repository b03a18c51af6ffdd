/*
 * Builds the message list and keeps it in step with RongCloud chat. loadInitialData puts three
 * fixed system entries and one entry per conversation together in a background task and hands the
 * list to the MessageView. loadData runs a server request and a conversation load side by side.
 * Two flags record which of them has finished, and the view gets both results once the second
 * arrives. A new-message observer registered in the constructor reloads conversations until
 * release() removes it.
 */
package com.xq.main.presenter;

import android.os.AsyncTask;

import com.dortetor.mainsupport.core.Callback;
import com.dortetor.mainsupport.core.dao.domain.DomainObject;
import com.dortetor.mainsupport.core.utils.InternetUtil;
import com.dortetor.mainsupport.core.utils.TimeUtil;
import com.xq.main.Global;
import com.xq.main.R;
import com.xq.main.entry.Entry;
import com.xq.main.model.LoginModel;
import com.xq.main.model.MessageModel;
import com.xq.main.net.Method;
import com.xq.main.net.Result;
import com.xq.main.observer.ObserverBase;
import com.xq.main.utils.Printer;
import com.xq.main.utils.RongCloudUtils;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.UserInfo;

import java.util.ArrayList;
import java.util.List;

public class MessagePresenter extends CommonPresenter
{
	/**
	 * Set when the server request returns data; with mConversationLoaded it decides which of the
	 * two callbacks reports to the view.
	 */
	public boolean mNetDataLoaded;
	public boolean mConversationLoaded;
	/**
	 * Latest conversation list, shared by the loadData callbacks and the new-message callback.
	 */
	private List mConversations;
	private Result mResult;
	private ObserverBase mNewMsgObserver;

	public MessagePresenter(IBaseView baseView)
	{
		super(baseView);
		// Each new-message event reloads conversations and pushes them with the last server
		// Result, which is still null until loadData has succeeded. release() ends this.
		Global.getNewMsgSubject().addObserver(mNewMsgObserver = new ObserverBase() {

			@Override
			public void update(Object... arg)
			{
				RongCloudUtils.loadConversationData(new Callback()
				{

					@Override
					public void call(Object[] values)
					{
						mConversations = (List) values[0];
						mConversationLoaded = true;
						((CommonView) mBaseView).loadDataFinished(mResult, mConversations);
					}
				});
			}
		});
	}

	/**
	 * times gives the time text of the fixed entries by position; missing positions get an empty
	 * string.
	 */
	public void loadInitialData(final List<Conversation> conversations, final String... times)
	{
		// Reconnects RongCloud if needed; this runs on the caller's thread before the list task
		// starts.
		reloginRongCloud();
		final int[] messageListIcon = new int[] { R.drawable.icon_message_visite, R.drawable.icon_message_activity, 
				R.drawable.icon_message_tip };
		final String[] conents = new String[] { Global.getContext().getString(R.string.visite_latest), Global.getContext().getString(R.string.wonderful_activity),
				Global.getContext().getString(R.string.qy_tip) };
		// Unread counts are read before the task starts, so each fixed entry shows the values
		// current at call time.
		final int[] countOfMessage = new int[] { Global.getLatestVisitorCount(), Global.getWonderfulActivityCount(), Global.getQYTipsCount() };
		final ArrayList list = new ArrayList();
		InternetUtil.startMyTask(new AsyncTask<Object, Object, List>()
		{

			@Override
			protected List doInBackground(Object... params)
			{
				// index links the icon, title and count arrays, which each hold three entries in
				// the same order.
				int index = 0;
				for (int icon : messageListIcon)
				{
					String time = "";
					if (index < times.length)
					{
						time = times[index];
					}
					MessageModel model = new MessageModel();
					model.setLogoRes(icon);
					model.setName(conents[index]);
					model.setTime(time);
					if (icon == R.drawable.icon_message_server)
					{
						boolean hasTalk = Global.getSpBoolean("have_rong_cloud_server_talk", false);
						if (!hasTalk)
						{
							continue;
						}
						model.setType(2);
					}

					model.setUnReadCount(countOfMessage[index]);
					list.add(model);
					index++;
				}

				// Conversation entries follow the fixed entries; a null list leaves just the fixed
				// ones.
				if (conversations != null)
				{
					for (Conversation conv : conversations)
					{
						MessageModel model = new MessageModel();
						model.setChatToUserId(conv.getTargetId());
						// Shows the later of sent and received time, as a date only.
						model.setTime(getLatestTime(conv.getSentTime(), conv.getReceivedTime()));
						model.setType(1);
						model.setUnReadCount(conv.getUnreadMessageCount());
						// Name and avatar are set only when RongCloud has user info for the
						// target; otherwise the entry has no name or logo.
						UserInfo userInfo = RongCloudUtils.getUserInfoById(conv.getTargetId());
						if (userInfo != null)
						{
							String userName = userInfo.getName();
							String avatar = userInfo.getPortraitUri().toString();
							model.setName(userName);
							model.setLogo(avatar);
							Printer.println("MessagePresenter  conversation:id=" + conv.getTargetId() + ",userName=" + userInfo.getName()
									+ "avatar:" + userInfo.getPortraitUri());
						}

						list.add(model);
					}
				}

				return list;
			}

			@Override
			protected void onPostExecute(List mlist)
			{
				// onPostExecute runs on the main thread, so the view is updated directly.
				super.onPostExecute(mlist);
				((MessageView) mBaseView).initialDataLoaded((ArrayList) mlist);
			}
		});

	}

	private void reloginRongCloud()
	{
		// Does nothing when already connected or when no login record is stored.
		if (RongCloudUtils.isConnected())
		{
			return;
		}
		LoginModel loginModel = Global.getLoginModel();
		if (loginModel != null)
		{
			RongCloudUtils.connect(loginModel.getRongcloud_token(), new Callback()
			{

				@Override
				public void call(Object[] values)
				{
					boolean success = (Boolean) values[0];
					if (success)
					{
						((MessageView) mBaseView).rongCloudConnected();
					}
				}
			});
		}
	}

	/**
	 * Example: sent 1000 ms and received 2000 ms give 2000, formatted as yyyy-MM-dd.
	 */
	private String getLatestTime(long sentTime, long receivedTime)
	{
		long latestTime = sentTime;
		if (latestTime < receivedTime)
		{
			latestTime = receivedTime;
		}
		return TimeUtil.getFormatDate(latestTime, "yyyy-MM-dd");
	}

	@Override
	public void loadData(Method method, Entry queryEntry, boolean spliteUrl, final Class<? extends DomainObject> clazz)
	{
		// The server request and the conversation load start together; whichever finishes second
		// reports both, so the view gets one combined call.
		netAccess(method, queryEntry.toBasicNameValuePair(), spliteUrl, clazz, new Callback()
		{

			@Override
			public void call(Object[] values)
			{
				Result result = (Result) values[0];
				// A success is stored, and reported only if conversations are already in, else the
				// conversation callback reports it; a failure goes to the view at once with the
				// conversations so far, which may be null.
				if (result.isDataSuccess())
				{
					mNetDataLoaded = true;
					mResult = result;
					if (mConversationLoaded)
					{
						((CommonView) mBaseView).loadDataFinished(mResult, mConversations);
					}
				}
				else
				{
					((CommonView) mBaseView).loadDataFinished(result, mConversations);
				}

			}
		});

		RongCloudUtils.loadConversationData(new Callback()
		{

			@Override
			public void call(Object[] values)
			{
				mConversations = (List) values[0];
				mConversationLoaded = true;
				// Reports only once server data has arrived; after a failed request mNetDataLoaded
				// stays false and this path does not report.
				if (mNetDataLoaded)
				{
					((CommonView) mBaseView).loadDataFinished(mResult, mConversations);
				}
			}
		});
	}

	/**
	 * Clears the unread status of all RongCloud conversations through RongCloudUtils.
	 */
	public void clearAllUnReadMessage()
	{
		RongCloudUtils.clearAllMessageUnReadStatus();
	}

	/** For the view's destruction: new-message events no longer reach it. */
	public void release()
	{
		Global.getNewMsgSubject().removeObserver(mNewMsgObserver);
	}
}
