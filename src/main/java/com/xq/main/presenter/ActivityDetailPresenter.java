/*
 * Presenter for an activity detail screen that puts signing up, customer-service chat and leaving
 * messages behind login, and sends chat notices to the activity's merchant. Sign-up either calls
 * the server directly or asks for a price and hands it to the view's pay tip dialog. The merchant
 * notices are built from the stored user name and the activity's period and address, and are sent
 * as private RongIM text messages.
 */
package com.xq.main.presenter;

import android.app.Activity;
import android.os.Handler;

import com.dortetor.mainsupport.core.Callback;
import com.dortetor.mainsupport.core.utils.TimeUtil;
import com.xq.main.Global;
import com.xq.main.R;
import com.xq.main.activity.ActivityDetail;
import com.xq.main.activity.Base;
import com.xq.main.activity.LoginEntrance;
import com.xq.main.entry.GetActivityDetailEntry;
import com.xq.main.model.ActivityDetailModel;
import com.xq.main.model.OrderType;
import com.xq.main.model.PayAmountModel;
import com.xq.main.net.Method;
import com.xq.main.utils.CommonUtils;
import com.xq.main.utils.RongCloudUtils;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;

import java.util.Calendar;
import java.util.List;

public class ActivityDetailPresenter extends PayPresenter {

	public ActivityDetailPresenter(Activity base, CommonView v, Handler hander, int reqPay) {
		super(base, v, hander, reqPay);
	}

	/**
	 * Logged-out users are sent to the login screen; otherwise isPayMember picks a direct sign-up
	 * request or a price lookup for paying.
	 */
	public void signUp(boolean isPayMember, String activityId) {
		if (!Global.isLogin()) {
			((Base) mActivity).showToast(R.string.login_please);
			((Base) mActivity).toActivity(LoginEntrance.class, null);
			return;
		}
		if (isPayMember) {
			((Base) mActivity).showProgressDialog(R.string.signing, true, null);
			GetActivityDetailEntry entry = new GetActivityDetailEntry();
			entry.setActivityId(activityId);
			// The view gets the raw Result first, and then the progress dialog is hidden, whatever
			// the outcome.
			netAccess(Method.signUpActivity, entry.toBasicNameValuePair(), false, null, new Callback() {
				@Override
				public void call(Object[] values) {
					((IActivityView) mBaseView).signUpActivityCallback((com.xq.main.net.Result) values[0]);
					((Base) mActivity).hideProgressDialog();
				}
			});
		} else {
			// Non-members are not signed up here: the fetched order amount only feeds the pay tip
			// dialog.
			CommonUtils.getPayMoneyOnline((Base) mActivity, OrderType.ORDER_TYPE_SIGN_UP_ACTIVITY, new Callback() {
				@Override
				public void call(Object[] values) {
					com.xq.main.net.Result result = (com.xq.main.net.Result) values[0];
					if (result.isDataSuccess()) {
						PayAmountModel priceModel = (PayAmountModel) result.getData();
						// The amount is narrowed to float for the dialog; when the data call
						// fails, a fixed 9.9 is shown instead.
						float price = (float) priceModel.getAmount();
						((IActivityView) mBaseView).showPayTipDialog(price);
					} else {
						((IActivityView) mBaseView).showPayTipDialog(9.9f);
					}
				}
			});
		}
	}

	/**
	 * 联系客服
	 */
	public void customServer(Base base, String serverId, List<String> guests) {
		if (!Global.isLogin()) {
			((Base) mActivity).showToast(R.string.login_please);
			((Base) mActivity).toActivity(LoginEntrance.class, null);
			return;
		}

		// HOUR_OF_DAY runs from 0 to 23, so the range 9..18 covers 09:00 through 18:59: at 18:40
		// the hour is 18 and the chat opens, at 19:05 it is 19 and the leave-message dialog
		// appears.
		Calendar calendar = Calendar.getInstance();
		int mHour = calendar.get(Calendar.HOUR_OF_DAY);
		if (mHour >= 9 && mHour <= 18) {
			RongCloudUtils.startPrivateChatByUri(base, serverId, base.getString(R.string.customer_server), guests);
		} else {
			((IActivityView) mBaseView).showLyDialog();
		}
	}

	/**
	 * 留言
	 */
	public void liuyan(ActivityDetail base, String serverId, List<String> guestList) {
		if (!Global.isLogin()) {
			((Base) mActivity).showToast(R.string.login_please);
			((Base) mActivity).toActivity(LoginEntrance.class, null);
			return;
		}

		// Same chat entry as customServer, but with the extra "leaveMessage" argument and no
		// time-of-day check.
		RongCloudUtils.startPrivateChatByUri(base, serverId, base.getString(R.string.customer_server), "leaveMessage", guestList);
	}

	/**
	 * 支付成功后发送提醒信息
	 */
	public void sendMessageToMerchant(ActivityDetailModel activityDetailModel) {
		String targetId = activityDetailModel.getB_id();// 目标ID
		// Attached below as the message extra, which ties the notice to the order number from
		// getOrderSn.
		String extraOrderSn = getOrderSn();// 扩展信息（订单关联信息）
		String userName = Global.getSpString("user_name", "");// 发送用户名称

		String content = userName + mActivity.getString(R.string.payed) + activityDetailModel.getPeriod() + activityDetailModel.getAddress() + "的活动，请尽快与用户联系";// 一堆文字（提醒信息）

		TextMessage textMessage = TextMessage.obtain(content);
		textMessage.setExtra(extraOrderSn);
		// The same content is passed again after the message, along with the current time
		// formatted yyyy-MM-dd HH:mm; both callbacks are empty, so the result of the send changes
		// nothing here.
		RongIMClient.getInstance().sendMessage(Conversation.ConversationType.PRIVATE, targetId, textMessage, content, TimeUtil.getFormatDate("yyyy-MM-dd HH:mm"), new RongIMClient.SendMessageCallback() {

			@Override
			public void onError(Integer integer, RongIMClient.ErrorCode errorCode) {
			}

			@Override
			public void onSuccess(Integer integer) {
			}

		}, new RongIMClient.ResultCallback<Message>() {

			@Override
			public void onError(RongIMClient.ErrorCode errorCode) {
			}

			@Override
			public void onSuccess(Message message) {
			}

		});
	}

	/**
	 * Same notice as sendMessageToMerchant, but with the sign-up wording and no order number
	 * extra.
	 */
	public void sendMessageToMerchantSignUp(ActivityDetailModel activityDetailModel) {

		String targetId = activityDetailModel.getB_id();// 目标ID
		String userName = Global.getSpString("user_name", "");// 发送用户名称

		String content = userName + mActivity.getString(R.string.user_sign_up_t) + activityDetailModel.getPeriod() + activityDetailModel.getAddress() + "的活动，请尽快与用户联系";// 一堆文字（提醒信息）

		TextMessage textMessage = TextMessage.obtain(content);
		RongIMClient.getInstance().sendMessage(Conversation.ConversationType.PRIVATE, targetId, textMessage, content, TimeUtil.getFormatDate("yyyy-MM-dd HH:mm"), new RongIMClient.SendMessageCallback() {

			@Override
			public void onError(Integer integer, RongIMClient.ErrorCode errorCode) {
			}

			@Override
			public void onSuccess(Integer integer) {
			}

		}, new RongIMClient.ResultCallback<Message>() {

			@Override
			public void onError(RongIMClient.ErrorCode errorCode) {
			}

			@Override
			public void onSuccess(Message message) {
			}

		});

	}

}
