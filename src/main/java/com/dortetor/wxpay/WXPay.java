/*
 * Builds WeChat Pay app requests. getNewSign computes a sign over an order's fields. pay copies
 * the order, including the sign already stored on it, into a PayReq and sends it through the
 * WeChat SDK. pay does not check whether WeChat is installed; isWXPaySupport does.
 */
package com.dortetor.wxpay;

import java.security.MessageDigest;
import java.util.Map;
import java.util.TreeMap;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.dortetor.wxpay.model.WXOrderModel;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * WeChat app payment: signs the order and hands it to WeChat, whose answer comes back through
 * com.xq.main.wxapi.WXPayEntryActivity.
 */
public class WXPay {
	// Merchant API key (a setting of the WeChat Pay merchant account); it is not in the tree.
	private static final String API_KEY = "";

	/**
	 * MD5 over the non-empty params sorted by name, "k=v&...&key=API_KEY", as upper-case hex.
	 */
	public static String getNewSign(WXOrderModel order) {
		// A TreeMap yields the keys in ascending order, which the sign string depends on: appid,
		// noncestr, package, partnerid, prepayid, timestamp.
		Map<String, String> params = new TreeMap<String, String>();
		params.put("appid", order.getAppId());
		params.put("noncestr", order.getNonceStr());
		params.put("package", order.getPackageValue());
		params.put("partnerid", order.getPartnerId());
		params.put("prepayid", order.getPrepayId());
		params.put("timestamp", order.getTimeStamp());
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, String> e : params.entrySet()) {
			// Null and empty values are left out entirely rather than written as "k=".
			if (!TextUtils.isEmpty(e.getValue())) {
				sb.append(e.getKey()).append('=').append(e.getValue()).append('&');
			}
		}
		sb.append("key=").append(API_KEY);
		try {
			StringBuilder hex = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(sb.toString().getBytes("UTF-8"))) {
				// b & 0xff maps the signed byte to 0-255, so negative bytes also print as two hex
				// digits.
				hex.append(String.format("%02X", b & 0xff));
			}
			return hex.toString();
		} catch (Exception e) {
			// Java guarantees both MD5 and UTF-8, so a failure here is rethrown unchecked.
			throw new IllegalStateException(e);
		}
	}

	public static void pay(Activity activity, WXOrderModel order) {
		IWXAPI api = WXAPIFactory.createWXAPI(activity, null);
		// Binds the API object to the order's app id before the request is sent.
		api.registerApp(order.getAppId());
		PayReq req = new PayReq();
		req.appId = order.getAppId();
		req.partnerId = order.getPartnerId();
		req.prepayId = order.getPrepayId();
		req.packageValue = order.getPackageValue();
		req.nonceStr = order.getNonceStr();
		req.timeStamp = order.getTimeStamp();
		req.sign = order.getSign();
		api.sendReq(req);
	}

	public static boolean isWXPaySupport(Context context) {
		IWXAPI api = WXAPIFactory.createWXAPI(context, null);
		return api.isWXAppInstalled() && api.isWXAppSupportAPI();
	}
}
