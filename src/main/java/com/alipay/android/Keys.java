/*
 * Holds RSA key strings as constants: two private-key values and the public key, which other code
 * reads by name.
 */
package com.alipay.android;

public final class Keys
{
	public static final String PRIVATE = "YOUR_RSA_PRIVATE_KEY";
	/**
	 * 支付宝公钥
	 */
	public static final String PUBLIC = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDD+3WKM7aSiW5QnN1w+vNbrxMhl8ibnY/R+PnCJbn63b+7wbsN5sRo7Zd9AFIpkCAyEF6ACCYBgHBqpRqKE2jGlWfOhum4voLfcaCUqkUhs6ObArhANBL1gLKiYLZjmWs6T8XaLOhu/3HDsiGZkiDxkVNMl9S9yy+7KcNNLI8gDwIDAQAB";
	/**
	 * Unlike the other two keys this field is not final, so any code can reassign it at run time.
	 */
	public static String PRIVATE_NHW = "YOUR_RSA_PRIVATE_KEY_NHW";
}
