/*
 * Carries an order's trade number and payment type for an order-detail request, added to
 * TokenEntry's pairs through autoHandleParams.
 */
package com.xq.main.entry;

import java.util.List;

import org.apache.http.message.BasicNameValuePair;

/**
 * 订单详情参数，type 为 alipay 或 weixinpay
 */
public class OrderDetailInfoEntry extends TokenEntry {
	private String out_trade_no;
	/**
	 * Any string is accepted; nothing here limits it to the two values the class comment names.
	 */
	private String type;

	public List<BasicNameValuePair> toBasicNameValuePair() {
		return this.autoHandleParams(getClass(), super.toBasicNameValuePair());
	}

	public String getOut_trade_no() {
		return out_trade_no;
	}

	public void setOut_trade_no(String out_trade_no) {
		this.out_trade_no = out_trade_no;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}
}
