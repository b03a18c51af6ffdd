package com.xq.util;

import com.xq.main.Config;
import com.xq.main.R;

/**
 * Settings and session state of the older screens. Every address of the older API is built from the app's
 * server setting (Config.Server.url, system property xq.server) with the prefix "old/".
 */
public class AppConfig {

    /** Root of the older API; HttpTask resolves each request address against it. */
    public static String baseUrl = Config.Server.url + "old/";

    public static final String logoutUrl = baseUrl + "logout";
    public static final String versionUrl = baseUrl + "version";
    public static final String apkUrl = baseUrl + "apk";
    public static final String urlGetIntroduce = baseUrl + "introduce/get";
    public static final String urlSetIntroduce = baseUrl + "introduce/set";
    public static final String certInfoUrl = baseUrl + "cert/info";
    public static final String certSubmitUrl = baseUrl + "cert/submit";
    public static final String checkInUrl = baseUrl + "checkin";
    public static final String coinApi = baseUrl + "coins";
    public static final String xiangQinBiBalanceUrl = baseUrl + "xqb/balance";
    public static final String xiangQinBiChargeUrl = baseUrl + "xqb/charge";
    public static final String xqbRecordUrl = baseUrl + "xqb/records";
    public static final String xiangQinListUrl = baseUrl + "event/list";
    public static final String xiangQinContentUrl = baseUrl + "event/info";
    public static final String METHOD_STORY_LIST = baseUrl + "story/list";
    public static final String METHOD_STORY_INFO = baseUrl + "story/info";
    public static final String askListUrl = baseUrl + "ask/list";
    public static final String askDetailUrl = baseUrl + "ask/detail";
    public static final String submitAnswerUrl = baseUrl + "ask/answer";
    public static final String URL_MAIL_USERS = baseUrl + "mail/users";
    public static final String URL_SEND_MAIL = baseUrl + "mail/group";

    /** Images: imageBaseUrl + name (+ imageSuffix where the name has none). */
    public static final String imageBaseUrl = baseUrl + "img/";
    public static final String imageSuffix = ".jpg";
    /** File name of a downloaded installation package: apkPrefix + version + ".apk". */
    public static final String apkPrefix = "xiangqin_";

    public static final String inviteSmsText = "我在相亲网找到了不少靠谱的朋友，你也来试试吧！下载地址：" + apkUrl;

    /** Keys of the ad SDK (a stand-in here, which shows no ad). */
    public static final String adId = "";
    public static final String adKey = "";

    /** The session: set at login. */
    public static String uid = "";
    public static String uuid = "";
    public static boolean isLogin;
    /** 1 while today's check-in is still open. */
    public static int signState;
    public static int coins;
    public static String alias;
    public static String checkInTime;

    /** Love questions: the tab showing, a request to open the sent tab, the detail's mode and its submit. */
    public static boolean isReceiveTab;
    public static boolean openSendTab;
    public static int askMode;
    public static boolean isSubmitting;

    /* Start, login, registration, the day's PK and the services (LoadingActivity, LoginActivity, RegistActivity,
       CertPhoneNumberActivity, ForGetPassWordActivity, ModifyPasswordActivity, PkActivity, ReadUserInfo,
       ServiceActivity, MoneyServiceActivity, MainTabActivity). */
    public static final String urlLogin = baseUrl + "login";
    public static final String urlBindTelephone = baseUrl + "phone/bind";
    public static final String registerAction = baseUrl + "register";
    public static final String METHOD_SEND_CODE = baseUrl + "sms/send";
    public static final String METHOD_VERIFY_CODE = baseUrl + "sms/verify";
    public static final String modifyPasswordUrl = baseUrl + "password";
    public static final String pkListUrl = baseUrl + "pk/list";
    public static final String pkChooseUrl = baseUrl + "pk/choose";
    public static final String userInfoUrl = baseUrl + "user/info";
    public static final String URL_SERVICE_LIST = baseUrl + "service/list";
    public static final String paymentUrl = baseUrl + "service/pay";

    /** The login's keys of the account (uid or phone) and the password. */
    public static final String paramKeyA = "username";
    public static final String paramKeyB = "password";
    /** The key of a user's main photo in a list of users. */
    public static final String avatarKey = "mainimg";
    /** The PK's picture until the users are loaded. */
    public static final int pkDefaultHead = R.drawable.image_loading;

    /** Key of the user-binding SDK (a stand-in here); analytics events, off. */
    public static final String appKey = "";
    public static boolean statEnabled;
    public static final String EVENT_SERVICE = "service";

    /** What a login gives: the account (gender 1 woman, 0 man), its coins and place; 0 logged in, 1 registered. */
    public static int sCid;
    public static int gender;
    public static int age;
    public static int globalGold;
    public static int checkInCount;
    public static int loginType;
    public static String birthYear;
    public static String nickname;
    public static String province;
    public static String city;
    public static String mainImageUrl;
    public static String imageCheck;
    public static Object loginData;
    /** The phone just registered, and the phone shown after registering. */
    public static String phoneNumber;
    public static String tel;
    public static boolean pkEntered;
    /** Unread notices; the main tabs' badge shows their sum. */
    public static int unreadMessages;
    public static int unreadOrders;
    public static int unreadFriends;
    public static int unreadGifts;
    public static int unreadRequests;

    // ContactsList, EmailList, EmailContent, MyFriendRecord, FriendRecord, QiuBoList, WeiTuo, BiaoQianSearch
    public static final String contactsUrl = baseUrl + "chat/contacts";
    public static final String limitKey = "limit";
    public static final String emailListUrl = baseUrl + "mail/list";
    /** One mail, of the inbox or the outbox (the request's style tells them apart). */
    public static final String receivedEmailUrl = baseUrl + "mail/info";
    public static final String sentEmailUrl = baseUrl + "mail/info";
    public static final String replyEmailUrl = baseUrl + "mail/reply";
    public static final String tagSearchUrl = baseUrl + "tag/users";
    public static final String listUrl = baseUrl + "qiubo/list";
    public static final String weiTuoListUrl = baseUrl + "entrust/list";
    public static final String weiTuoRecordUrl = baseUrl + "entrust/records";
    public static final String METHOD_LIKED_LIST = baseUrl + "like/list";
    public static final String METHOD_DELETE_LIKED = baseUrl + "like/delete";
    public static final String METHOD_MY_FOLLOWS = baseUrl + "follow/mine";
    public static final String METHOD_FOLLOWERS = baseUrl + "follow/fans";
    public static final String METHOD_CANCEL_FOLLOW = baseUrl + "follow/cancel";
    public static final String METHOD_MY_VISITS = baseUrl + "visit/mine";
    public static final String METHOD_VISITORS = baseUrl + "visit/visitors";

    /** Texts of the options the API gives as numbers (0: not given). */
    public static final String[] marriageOptions = {"未填", "未婚", "离异", "丧偶"};
    public static final String[] educationOptions = {"未填", "高中及以下", "中专", "大专", "本科", "硕士", "博士"};
    public static final String[] salaryOptions = {"未填", "2000元以下", "2000-5000元", "5000-8000元", "8000-12000元",
            "12000-20000元", "20000元以上"};

    /** The own avatar's address, and the picture shown until it loads (a drawable's number). */
    public static String avatarUrl;
    public static String avatarSize = String.valueOf(R.drawable.image_loading);
    public static int imageSize = R.drawable.image_loading;
    /** Unread winks or entrustments, and mails, as the badges show them. */
    public static int unreadCount, unreadMailCount;
    /** The sender line of a mail from the system, and of one from the site's matchmakers. */
    public static final String systemMailInfo = "系统消息";
    public static final String userMailInfo = "相亲网红娘";
    /** The menu of a mail's screens: the text written so far is cleared, or nothing happens. */
    public static final String[] mailMenuItems = {"清空内容", "取消"};
    /** Tags to search users by, of the category chosen (0: character, 1: interests). */
    public static int tagCategory;
    public static final String[] firstTagIds = {"1", "2", "3", "4", "5", "6", "7", "8"};
    public static final String[] firstTagNames = {"温柔体贴", "阳光开朗", "成熟稳重", "幽默风趣", "顾家", "上进", "孝顺", "文艺"};
    public static final String[] secondTagIds = {"11", "12", "13", "14", "15", "16", "17", "18"};
    public static final String[] secondTagNames = {"旅行", "摄影", "读书", "运动", "美食", "音乐", "电影", "宠物"};
}
