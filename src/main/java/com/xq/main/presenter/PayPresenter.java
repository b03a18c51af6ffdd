/*
 * Runs a two-step order flow and starts Alipay or WeChat Pay. getOrderInfo picks the server method
 * and fields from the OrderType and creates an order, keeping its order_sn. It then requests
 * payment details shaped for the chosen method and passes that Result to the caller's callback.
 * pay takes a detail model, with payMethod 0 for Alipay and 1 for WeChat. Both SDK calls receive
 * the Handler and request code given at construction.
 */
package com.xq.main.presenter;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Handler;
import android.text.TextUtils;

import com.alipay.android.AliPayUtil;
import com.alipay.android.Product;
import com.dortetor.mainsupport.core.Callback;
import com.dortetor.mainsupport.core.utils.InternetUtil;
import com.dortetor.wxpay.WXPay;
import com.dortetor.wxpay.model.WXOrderModel;
import com.xq.main.R;
import com.xq.main.entry.OrderDetailInfoEntry;
import com.xq.main.entry.OrderEntry;
import com.xq.main.model.OrderInfoDetailModel;
import com.xq.main.model.OrderInfoDetailWXPayModel;
import com.xq.main.model.OrderInfoModel;
import com.xq.main.model.OrderType;
import com.xq.main.net.Method;
import com.xq.main.net.NetAccess;
import com.xq.main.net.Result;
import com.xq.main.wxapi.WXPayEntryActivity;

public class PayPresenter extends CommonPresenter
{
	/**
	 * Handler and request code handed to the payment SDKs; the two-argument constructor leaves
	 * them null and 0.
	 */
	protected final Handler	mPayHander;
	protected final int		mReqPay;

	/**
	 * Set when an order is created and by pay, and read back through the two getters.
	 */
	private String					orderSn;
	private Object					mOrderInfo;

	public PayPresenter(Activity activity, IBaseView baseView)
	{
		this(activity, baseView, null, 0);
	}

	public PayPresenter(Activity activity, IBaseView baseView, Handler paymentHandler, int reqPayCode)
	{
		super(activity, baseView);
		mPayHander = paymentHandler;
		mReqPay = reqPayCode;
	}

	/**
	 * 支付购买
	 */
	public void pay(int payMethod, Object mOrderInfo)
	{
		// 保存信息
		this.mOrderInfo = mOrderInfo;
		// 0 means Alipay and 1 WeChat; the model must be the matching detail class or the cast
		// throws, and other values do nothing.
		switch (payMethod)
		{
			case 0:
				payByAli((OrderInfoDetailModel) mOrderInfo);
				break;
			case 1:
				payByWechat((OrderInfoDetailWXPayModel) mOrderInfo);
				break;
			default:
				break;
		}

	}

	/**
	 * 支付宝支付
	 */
	public void payByAli(OrderInfoDetailModel orderInfo)
	{
		Product product = new Product();
		String subject = orderInfo.getSubject();
		String body = orderInfo.getBody();
		// An empty subject or body falls back to the app's order subject text followed by the
		// trade number.
		if (TextUtils.isEmpty(subject))
		{
			subject = mActivity.getString(R.string.app_order_subject) + orderInfo.getOut_trade_no();
		}
		if (TextUtils.isEmpty(body))
		{
			body = mActivity.getString(R.string.app_order_subject) + orderInfo.getOut_trade_no();
		}
		product.setSubject(subject);
		product.setBody(body);
		// The price is the string form of getTotal_fee().
		product.setPrice(String.valueOf(orderInfo.getTotal_fee()));
		product.setNotify_url(orderInfo.getNotify_url());
		product.setTradeNo(orderInfo.getOut_trade_no());
		AliPayUtil.payByApi(mActivity, product, mPayHander, mReqPay, orderInfo.getPartner());
	}

	/**
	 * 微信支付
	 */
	public void payByWechat(OrderInfoDetailWXPayModel orderInfo)
	{
		// Hands the handler to WXPayEntryActivity through a static setter before the payment call.
		WXPayEntryActivity.setHandler(mPayHander);
		WXOrderModel order = new WXOrderModel();
		order.setAppId(orderInfo.getAppid());
		order.setPartnerId(orderInfo.getMch_id());
		order.setPrepayId(orderInfo.getPrepay_id());
		// The package value is fixed and the timestamp is in whole seconds, e.g. 1700000000123 ms
		// becomes 1700000000; the order is signed only after these fields are set, since
		// getNewSign reads the finished order.
		order.setPackageValue("Sign=WXPay");
		order.setNonceStr(orderInfo.getNonce_str());
		order.setTimeStamp(String.valueOf(System.currentTimeMillis() / 1000));
		String sign = WXPay.getNewSign(order);
		order.setSign(sign);
		WXPay.pay(mActivity, order);
	}

	/**
	 * 获取订单详情
	 */
	public void getOrderInfo(OrderType orderType, int payMethod, Callback callback)
	{
		// Each order type sets its own request fields and server method; a type not listed leaves
		// method null.
		Method method = null;
		final OrderEntry orderEntry = new OrderEntry();
		switch (orderType)
		{
			case ORDER_TYPE_SIGN_UP_ACTIVITY:
				orderEntry.setActivity_id(orderType.getActivityId());
				method = Method.buyActivityOrder;
				break;
			case ORDER_TYPE_WATCH_ALL_ATTENDER:
				orderEntry.setPeriod_type(orderType.getPermissionType());
				method = Method.buyAttendOrder;
				break;
			case ORDER_TYPE_LOCK_LATEST_VISITOR:
				orderEntry.setPeriod_type(orderType.getPermissionType());
				method = Method.buyVisitOrder;
				break;
			case ORDER_TYPE_MEMBER_ACTIVITY:
				method = Method.buyLookActivityOrder;
				orderEntry.setOther_userid(orderType.getOther_userid());
				orderEntry.setPeriod_type(orderType.getPermissionType());
				break;
			default:
				break;
		}

		final Method finalMethod = method;
		InternetUtil.startMyTask(new AsyncTask<Object, Object, Result>()
		{

			@Override
			protected Result doInBackground(Object... params)
			{
				return NetAccess.netAccess(finalMethod, orderEntry.toBasicNameValuePair(), false, OrderInfoModel.class);

			}

			@Override
			protected void onPostExecute(Result result)
			{
				super.onPostExecute(result);
				// On success the order_sn is kept and a second request fetches the payment
				// details; on failure the caller gets the error Result directly, so each path ends
				// in one callback call.
				if (result.isDataSuccess())
				{
					OrderInfoModel orderInfo = (OrderInfoModel) result.getData();
					orderSn = orderInfo.getOrder_sn();
					getOrderDetailInfo(payMethod, orderSn, callback);
				}
				else
				{
					// 错误处理
					callback.call(result);
				}
			}

		});

	}

	/**
	 * 获取订单详情
	 */
	private void getOrderDetailInfo(final int payMethod, final String order_sn, final Callback callback)
	{
		InternetUtil.startMyTask(new AsyncTask<Object, Object, Result>()
		{

			@Override
			protected Result doInBackground(Object... params)
			{
				final OrderDetailInfoEntry orderDetailEntry = new OrderDetailInfoEntry();
				orderDetailEntry.setOut_trade_no(order_sn);
				// payMethod 0 asks for Alipay details parsed as OrderInfoDetailModel; any other
				// value asks for WeChat details parsed as OrderInfoDetailWXPayModel.
				orderDetailEntry.setType(payMethod == 0 ? "alipay" : "weixinpay");
				Class clazz = payMethod == 0 ? OrderInfoDetailModel.class : OrderInfoDetailWXPayModel.class;
				return NetAccess.netAccess(Method.getOrderInfo, orderDetailEntry.toBasicNameValuePair(), false, clazz);
			}

			@Override
			protected void onPostExecute(Result result)
			{
				super.onPostExecute(result);
				// The detail Result, success or not, goes to the callback on the main thread.
				callback.call(result);
			}

		});

	}
	
	/**
	 * Returns the model last passed to pay, or null before any payment.
	 */
	public Object getOrderInfo()
	{
		return mOrderInfo;
	}

	public String getOrderSn()
	{
		return orderSn;
	}
}
