/*
 * Gathers the app's shared constants: build channel names, content type tags, trade, payment and
 * member-level codes, broadcast action names, shared-preference keys and prices. Most are
 * compile-time constants. The prices in PayPrice are instead loaded from shared preferences
 * through Global when that class is first used, and the Sp keys are the names that Global reads
 * and writes.
 */
package com.xq.main;

public class Constants {

	/** apk打包的渠道*/
	public static final String CHANNEL_BAIDU = "baidu";
	public static final String CHANNEL_XIAOMI = "";
	public static final String CHANNEL_MEIZU = "";
	
	/** 添加购物商品活动*/
	public static final String TYPE_GOOD = "goods";
	public static final String TYPE_NEWS = "news";



	public static final int TRADE_TYPE_MEMBER_RECHARGE = 1;	//会员充值
	/**
	 * Derived from the recharge code, so it equals 2; changing the recharge value shifts this one
	 * too.
	 */
	public // 用户消费
	static final int TRADE_TYPE_MEMBER_ORDER = TRADE_TYPE_MEMBER_RECHARGE + 1;
	/**
	 * 支付宝和微信的支付种类 区别 0 支付宝 1微信
	 */
	public static final int PAY_BY_ALI = 0;
	/**
	 * These are payment channel codes; PAY_TYPE_BALANCE below also equals 1 but is a separate
	 * code, so the two sets should not be compared with each other.
	 */
	public static final int PAY_BY_WECHAT = 1;

	public static final int PAY_TYPE_BALANCE = 1;//代表余额付款

	//会员和普通用户
	public static final String MEMBER_TYPE_PAY = "1";
	/**
	 * Also the default that Global uses when no level is stored, so a user without a saved level
	 * counts as normal.
	 */
	public static final String MEMBER_TYPE_NORMAL = "0";
	/**
	 * Unlike the codes around them, NO and YES are non-final statics and can be reassigned at run
	 * time.
	 */
	public static String NO = "0";// 免费参加
	public static String YES = "1";// 收费
	/**
	 * 所有的Action
	 */
	public static class Action {
		/**更新底部BottomBar的图标**/
		public static String updateBottomTab = "com.mqy.yxq.updateBottomTab";

		/**activity跳转标识符*/
		public static final String ACTIVITY_JUMP = "";
		public static final String packageName = "";
		//微信支付成功
		public static final String PAY_SUCCESS = "";
		//微信支付失败
		public static final String PAY_FAILED = "";
	}

	/**
	 * UserInfo, Sp and Key are inner classes, yet their fields are compile-time constants, so they
	 * are read as Constants.Sp.X without any enclosing instance.
	 */
	public class UserInfo {
		public static final String USER_NAME = "user_name";
	}

	/**
	 * 一些配置信息
	 */
	public static final float MONEY_NEED_PAY_TAKE_PART_IN_ACTIVITY = 2.9f;//缴纳2.9块钱参与活动

	/**
	 * Keys into shared preferences; renaming a value leaves data saved under the old key
	 * unreachable.
	 */
	public class Sp
	{
		public static final String EXPIRE_IN = "expire_in";
		public static final String citySavedIntoSql = "city_saved_into_sql";
		public static final String isLoadedArea = "isLoadedArea";
		public static final String isLogin = "isLogin";
		public static final String cookieString = "cookieString";
		public static final String sessionId = "sessionId";
		public static final String AccountPassword = "accountPassword";
		public static final String AccountName = "accountName";
		public static final String hasFitUserInfo = "hasFitUserInfo";
		public static final String haveRongCloudServerTalk = "have_rong_cloud_server_talk";
		public static final String haveFitUserInfoTip = "have_Fit_user_info_tip";
		public static final String PRICE_OF_LOOK_ACTIVITY = "price_of_look_activity";//查看最新活动的价格
		public static final String PRICE_OF_BUY_ACTIVITY = "price_of_buy_activity";//购买热门活动的价格
		public static final String PRICE_OF_LOOK_VISITOR_MONTH = "price_of_look_visitor_month";//查看30天最新访客记录的价格
		public static final String PRICE_OF_LOOK_ATTENDER_MONTH = "price_of_look_attender_month";//查看30天最新参与者记录的价格
		public static final String PRICE_OF_LOOK_VISITOR_SEASON = "price_of_look_visitor_season";//查看3个月最新访客记录的价格
		public static final String PRICE_OF_LOOK_ATTENDER_SEASON = "price_of_look_attender_season";//查看3个月最新参与者记录的价格
		public static final String PRICE_OF_LOOK_VISITOR_YEAR = "price_of_look_visitor_year";//查看1年最新访客记录的价格
		public static final String PRICE_OF_LOOK_ATTENDER_YEAR = "price_of_look_attender_year";//查看1年最新参与者记录的价格
		public static final String IS_FIRST = "isFirst";
		public static final String hasUpdate = "hasUpdate";
		public static final String COUNT_OF_WONDERFUL_ACTIVITY = "count_of_wonderful_activity";//关注的精彩活动列表数量
		public static final String COUNT_OF_LATEST_VISITOR = "count_of_latest_visitor";//最新访客列表数量
		public static final String COUNT_OF_QY_TIPS = "";//其后提示列表数量
		public static final String COUNT_OF_ATTENDER = "count_of_attender";//活动参与者列表数量
		public final static String USER_LEVEL = "user_level";
		public final static String USER_AVATAR = "user_avatar";
		public final static String SETTING_NOTIFY = "setting_notify";
	}

	public class Key 
	{
		public static final String LANGUAGE = "language";
	}

	/**
	 * Prices in yuan are read from shared preferences once, when this class is first initialized,
	 * with the literals as fallbacks; stored prices changed later are not seen unless the fields
	 * are reassigned. Each array is ordered 30 days, 3 months, 1 year, so with nothing stored
	 * PRICE_OF_BUY_LOOK_VISITOR[1] is 6.99.
	 */
	public static class PayPrice {
		/**查看活动的价格 以元为单位*/
		public static float PRICE_OF_BUY_LOOK_ACTIVITY = Global.getSpFloat(Sp.PRICE_OF_LOOK_ACTIVITY,0.99f);
		/**购买热门活动的价格 以元为单位*/
		public static float PRICE_OF_BUY_ACTIVITY = Global.getSpFloat(Sp.PRICE_OF_BUY_ACTIVITY,9.99f);
		/**查看最新访客记录的价格(30天、3个月、1年)*/
		public static float[] PRICE_OF_BUY_LOOK_VISITOR = new float[]{
				Global.getSpFloat(Sp.PRICE_OF_LOOK_VISITOR_MONTH,2.99f),
				Global.getSpFloat(Sp.PRICE_OF_LOOK_VISITOR_SEASON,6.99f),
				Global.getSpFloat(Sp.PRICE_OF_LOOK_VISITOR_YEAR,18.99f)
						};
		/**查看最新参与者记录的价格(30天、3个月、1年)*/
		public static float[] PRICE_OF_BUY_LOOK_ATTENDOR = new float[]{
				Global.getSpFloat(Sp.PRICE_OF_LOOK_ATTENDER_MONTH,9.99f),
				Global.getSpFloat(Sp.PRICE_OF_LOOK_ATTENDER_SEASON,19.99f),
				Global.getSpFloat(Sp.PRICE_OF_LOOK_ATTENDER_YEAR,39.99f)
		};
	}

	public static class Resources
	{

	}
}
