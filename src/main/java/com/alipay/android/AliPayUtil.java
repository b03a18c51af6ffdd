/*
 * Builds an Alipay order string from a Product and a partner id, signs it with SHA1withRSA under a
 * Base64 PKCS#8 private key, and runs the payment on a new thread. The signature is
 * Base64-encoded, then URL-encoded and quoted in after the order. The handler then gets either the
 * raw pay answer or SIGN_FAILED, and Result can parse both.
 */
package com.alipay.android;

import java.net.URLEncoder;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;

import android.app.Activity;
import android.os.Handler;
import android.util.Base64;

import com.alipay.sdk.app.PayTask;

/**
 * Alipay mobile payment: builds the order info, signs it (RSA, SHA1withRSA) with Keys.PRIVATE_NHW and
 * asks the Alipay pay service on a background thread. The raw answer goes to the handler as
 * Message(what, obj).
 */
public class AliPayUtil
{
	/** Reported when the order can't be signed (e.g. no usable private key). */
	private static final String	SIGN_FAILED	= "resultStatus={4000};memo={订单签名失败};result={}";

	public static void payByApi(final Activity activity, Product product, final Handler handler, final int what,
			String partner)
	{
		// Every value is wrapped in double quotes and joined with &, and partner fills both
		// partner and seller_id. Product values are inserted as they are, without encoding.
		final String orderInfo = "partner=\"" + partner + "\"&seller_id=\"" + partner + "\"&out_trade_no=\""
				+ product.tradeNo + "\"&subject=\"" + product.subject + "\"&body=\"" + product.body
				+ "\"&total_fee=\"" + product.price + "\"&notify_url=\"" + product.notify_url
				+ "\"&service=\"mobile.securitypay.pay\"&payment_type=\"1\"&_input_charset=\"utf-8\"&it_b_pay=\"30m\"";
		// PayTask.pay blocks until the payment ends, so signing and paying run off the calling
		// thread. The handler delivers the answer on its own looper.
		new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				String result;
				try
				{
					// A Base64 signature can contain +, / and =, so it is URL-encoded before it is
					// quoted into the string.
					String sign = URLEncoder.encode(sign(orderInfo, Keys.PRIVATE_NHW), "UTF-8");
					// sign and sign_type are appended after the signed text, so the signature
					// covers orderInfo alone.
					result = new PayTask(activity).pay(orderInfo + "&sign=\"" + sign + "\"&sign_type=\"RSA\"", true);
				}
				catch (Exception e)
				{
					// Any exception from signing, encoding or the pay call ends here. The handler
					// then gets this fixed answer, which Result reads as status 4000.
					result = SIGN_FAILED;
				}
				// With a null handler the answer is dropped.
				if (handler != null)
				{
					handler.sendMessage(handler.obtainMessage(what, result));
				}
			}
		}).start();
	}

	/**
	 * privateKey is the Base64 text of a PKCS#8 key. The result is the unwrapped Base64 of the
	 * signature over the UTF-8 bytes of content.
	 */
	private static String sign(String content, String privateKey) throws Exception
	{
		PrivateKey key = KeyFactory.getInstance("RSA").generatePrivate(
				new PKCS8EncodedKeySpec(Base64.decode(privateKey, Base64.DEFAULT)));
		Signature signature = Signature.getInstance("SHA1withRSA");
		signature.initSign(key);
		signature.update(content.getBytes("UTF-8"));
		return Base64.encodeToString(signature.sign(), Base64.NO_WRAP);
	}
}
