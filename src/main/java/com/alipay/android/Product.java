/*
 * Holds the five order values as package-private strings that AliPayUtil reads directly; the
 * setters are the only way to fill them from outside the package. Price is text and goes verbatim
 * into total_fee.
 */
package com.alipay.android;

/**
 * The goods of one Alipay order, filled by PayPresenter and turned into the order info by AliPayUtil.
 */
public class Product
{
	String	subject;
	String	body;
	String	price;
	String	notify_url;
	String	tradeNo;

	public void setSubject(String subject)
	{
		this.subject = subject;
	}

	public void setBody(String body)
	{
		this.body = body;
	}

	public void setPrice(String price)
	{
		this.price = price;
	}

	public void setNotify_url(String notify_url)
	{
		this.notify_url = notify_url;
	}

	public void setTradeNo(String tradeNo)
	{
		this.tradeNo = tradeNo;
	}
}
