/*
 * Holds the older screens' global state as public static fields. These are final request addresses
 * built from baseUrl, tables that turn the API's numeric option codes into display text, and
 * mutable session and UI values. Screens read and assign the mutable values directly. Nothing
 * guards or resets those values, so every screen and thread of the process shares them until
 * something reassigns them. The final addresses copy baseUrl once, when the class initializes, so
 * a later assignment to baseUrl changes none of them.
 */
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

    /**
     * Static fields initialize in declaration order. baseUrl is declared above every address, so
     * none of them sees it null; if it were moved below them, they would all begin with "null".
     */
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
    /**
     * URL_SEND_MAIL uses mail/group, a different path from sendEmailUrl's mail/send further down.
     */
    public static final String URL_MAIL_USERS = baseUrl + "mail/users";
    public static final String URL_SEND_MAIL = baseUrl + "mail/group";

    /** Images: imageBaseUrl + name (+ imageSuffix where the name has none). */
    public static final String imageBaseUrl = baseUrl + "img/";
    /**
     * For example, imageBaseUrl + "42" + imageSuffix gives baseUrl followed by "img/42.jpg".
     */
    public static final String imageSuffix = ".jpg";
    /** File name of a downloaded installation package: apkPrefix + version + ".apk". */
    public static final String apkPrefix = "xiangqin_";

    /**
     * The invite text is fixed at class load, so it carries apkUrl as baseUrl was then.
     */
    public static final String inviteSmsText = "我在相亲网找到了不少靠谱的朋友，你也来试试吧！下载地址：" + apkUrl;

    /** Keys of the ad SDK (a stand-in here, which shows no ad). */
    public static final String adId = "";
    public static final String adKey = "";

    /** The session: set at login. */
    public static String uid = "";
    /**
     * AppUtils.saveUserPrefs writes uid and uuid to the preferences, so both must be set before it
     * is called.
     */
    public static String uuid = "";
    /**
     * false until a login sets it.
     */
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
    public static final String usernameKey = "username";
    public static final String passwordKey = "password";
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
    /**
     * AppUtils.saveUserPrefs overwrites gender with the value saved in the preferences, keeping
     * the current value when none was saved. It then sets searchGender to 1 - gender, so gender 1
     * searches for 0.
     */
    public static int gender;
    public static int age;
    public static int globalGold;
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

    /* The More tab and one's own account (MoreTabActivity, MyHnActivity, BasicMaterialActivity, EffectsActivity,
       MyPhoto). */
    public static final String avatarApi = baseUrl + "avatar";
    public static final String saveBasicInfoUrl = baseUrl + "info/basic";
    public static final String saveLifeInfoUrl = baseUrl + "info/life";
    public static final String saveAllInfoUrl = baseUrl + "info/all";
    public static final String photoListApi = baseUrl + "photo/list";
    /** Where MoreTabActivity.uploadImage sends the avatar or a photo (field mainimg), the session in the query. */
    public static final String avatarUploadUrl = baseUrl + "avatar/upload";
    public static final String photoUploadUrl = baseUrl + "photo/upload";
    /** What uploadImage takes off an address to leave the path it asks for: the scheme, host and port. */
    public static final String urlPrefixRegex = "^[a-z]+://[^/]+/";
    /** Pictures taken and cached (the app's cache folder, which the clear-cache empties), and the avatar's file. */
    public static final String imageDir = Config.File.cacheDir;
    public static final String photoDir = Config.File.savePath;
    /** Photos taken without a check by hand; the member's type (usertype); the picture of the photos' add tile. */
    public static boolean autoCheck;
    public static int userType;
    /**
     * Starts at 0, which is never a valid Android resource id, until a screen assigns a drawable.
     */
    public static int photoPlaceholderRes;

    /* Another user's profile and what it leads to: chat (ChatActivity, ReadChat), a mail (FayoujianActivity), an
       entrustment (Post_weituo), love questions (AskSheActivity), the photos (PhotoActivity). */
    public static final String chatHistoryUrl = baseUrl + "chat/history";
    public static final String sendMessageUrl = baseUrl + "chat/send";
    public static final String sendEmailUrl = baseUrl + "mail/send";
    public static final String entrustUrl = baseUrl + "entrust";
    public static final String askQuestionsUrl = baseUrl + "ask/questions";
    public static final String sendQuestionsUrl = baseUrl + "ask/send";
    public static final String greetUrl = baseUrl + "greet";
    public static final String appointUrl = baseUrl + "appoint";
    public static final String followUrl = baseUrl + "follow";

    /** The user the open chat is with: uid, main image and whether it has been checked. */
    public static String targetUid;
    public static String targetMainImg;
    public static String targetImgIsCheck;
    /** The tab of the love questions to ask: 1 basic, 2 deep (2 coins each), 3 private (5 coins each). */
    public static int askTab;
    /** The menu of a mail's screens: the text written so far is cleared, or nothing happens. */
    public static final String[] mailMenuItems = {"清空内容", "取消"};
    /** The greetings that can be sent, in the order of UserInfoActivity.greet's kinds. */
    public static final String[] sendItems = {"微笑", "送花", "握手", "眨眼", "拥抱", "飞吻", "送咖啡", "敬酒", "求关注"};

    /* Another user's profile (UserInfoActivity): photo addresses, the placeholder pictures, the menus, the texts of
       the options that the API gives as numbers. */
    public static final String photoLargeSuffix = "_b.jpg";
    public static final String photoSmallSuffix = "_s.jpg";
    /**
     * Both point at the same drawable, so the same-gender and opposite-gender placeholders look
     * alike.
     */
    public static final int avatarSameGender = R.drawable.nopic;
    public static final int avatarOppositeGender = R.drawable.nopic;
    public static final String eventUserInfo = "userinfo";
    /** Whether the profile viewed last is a man's. */
    public static boolean viewedGenderFlag;
    /** The profile's "more" menu: as its buttons, an appointment, an entrustment, love questions. */
    public static final String[] actionItems = {"约TA见面", "委托红娘", "向TA提问"};
    /** A partner standard's bound not set. */
    public static final String unsetValue = "-";

    /** Texts of the options that the API gives as numbers, the number being the index (0: not given). */
    public static final String[] nationOptions = {"未填", "汉族", "满族", "回族", "蒙古族", "壮族", "藏族", "维吾尔族", "苗族",
            "彝族", "土家族", "朝鲜族", "其他民族"};
    /**
     * Indexes 1 to 12 follow the zodiac order, so code 5 gives 龙.
     */
    public static final String[] animalYearOptions = {"未填", "鼠", "牛", "虎", "兔", "龙", "蛇", "马", "羊", "猴", "鸡", "狗", "猪"};
    /**
     * A code must be below the table's length (13 here); a larger or negative code throws
     * ArrayIndexOutOfBoundsException.
     */
    public static final String[] constellationOptions = {"未填", "白羊座", "金牛座", "双子座", "巨蟹座", "狮子座", "处女座",
            "天秤座", "天蝎座", "射手座", "摩羯座", "水瓶座", "双鱼座"};
    /**
     * Code 3 gives AB型 and code 5 gives 其他.
     */
    public static final String[] bloodTypeOptions = {"未填", "A型", "B型", "AB型", "O型", "其他"};
    public static final String[] houseOptions = {"未填", "已购房", "租房", "与父母同住", "单位宿舍"};
    public static final String[] vehicleOptions = {"未填", "已购车", "未购车"};
    public static final String[] occupationOptions = {"未填", "学生", "公务员", "教师", "医生", "工程师", "销售", "财务",
            "设计", "自由职业", "企业管理", "其他"};
    public static final String[] corpTypeOptions = {"未填", "政府机关", "事业单位", "国有企业", "外资企业", "民营企业",
            "自主创业", "其他"};
    public static final String[] familyOptions = {"未填", "独生子女", "老大", "老二", "老三", "老幺", "其他"};
    public static final String[] bodyOptions = {"未填", "偏瘦", "匀称", "运动型", "微胖", "丰满", "高大", "其他"};
    public static final String[] natureOptions = {"未填", "温柔", "开朗", "稳重", "幽默", "内向", "直爽", "细心"};
    public static final String[] smokingOptions = {"未填", "不吸烟", "偶尔吸", "经常吸"};
    public static final String[] drinkingOptions = {"未填", "不喝酒", "偶尔喝", "经常喝"};
    public static final String[] childrenOptions = {"未填", "没有孩子", "有孩子且住在一起", "有孩子偶尔在一起", "有孩子不在身边"};
    public static final String[] wantChildrenOptions = {"未填", "想要孩子", "不想要孩子", "视情况而定"};
    public static final String[] marriageOptions = {"未填", "未婚", "离异", "丧偶"};
    /**
     * Code 4 gives 本科.
     */
    public static final String[] educationOptions = {"未填", "高中及以下", "中专", "大专", "本科", "硕士", "博士"};
    /**
     * The tables differ in length; salary has 7 entries, so valid codes are 0 to 6.
     */
    public static final String[] salaryOptions = {"未填", "2000元以下", "2000-5000元", "5000-8000元", "8000-12000元",
            "12000-20000元", "20000元以上"};
    public static final String[] religionOptions = {"未填", "无宗教信仰", "佛教", "道教", "基督教", "伊斯兰教", "其他"};
    public static final String[] professTypeOptions = {"未填", "文学", "理学", "工学", "医学", "经济学", "管理学", "法学",
            "教育学", "艺术", "其他"};
    public static final String[] restLifeOptions = {"未填", "早睡早起", "经常熬夜", "作息不规律"};
    public static final String[] exerciseHabitOptions = {"未填", "每天锻炼", "每周几次", "偶尔锻炼", "不锻炼"};
    public static final String[] houseworkOptions = {"未填", "愿意承担全部家务", "愿意与对方分担", "希望对方多承担"};
    public static final String[] whenMarriedOptions = {"未填", "半年内", "一年内", "两年内", "时机成熟就结婚"};
    /** Options of which a profile holds several ("0,2": indexes from 0; "-1" none). */
    public static final String[] languageOptions = {"普通话", "粤语", "英语", "日语", "韩语", "法语", "其他"};
    /**
     * Unlike the tables above, these have no "not given" entry at index 0. In cookingOptions,
     * "0,2" means 家常菜 and 川菜.
     */
    public static final String[] cookingOptions = {"家常菜", "粤菜", "川菜", "西餐", "甜点", "煲汤"};
    public static final String[] fondWhyDateOptions = {"吃饭", "看电影", "逛街", "户外运动", "旅行"};
    public static final String[] fondFoodOptions = {"中餐", "西餐", "日料", "火锅", "甜点", "烧烤"};
    public static final String[] fondPlaceOptions = {"海边", "山区", "古镇", "大城市", "乡村"};
    public static final String[] fondSportOptions = {"跑步", "游泳", "羽毛球", "篮球", "瑜伽", "登山"};
    public static final String[] fondMusicOptions = {"流行", "古典", "摇滚", "民谣", "爵士"};
    public static final String[] fondActivityOptions = {"看书", "看电影", "旅行", "摄影", "逛街", "唱歌"};
    public static final String[] fondProgramOptions = {"新闻", "综艺", "电视剧", "纪录片", "体育"};

    /* The home, recommendation and search tabs, the search settings and the partner standard (HomeTabActivity,
       RecommentTabActivity, SearchTabActivity, SearchSettingActivity, ZeOuActivity). */
    public static final String METHOD_HOME_LIST = baseUrl + "home/list";
    public static final String recommendUrl = baseUrl + "recommend";
    public static final String zeOuUpdateUrl = baseUrl + "choice/set";
    public static final String URL_USER_LIST = baseUrl + "user/list";
    public static final String URL_SEARCH = baseUrl + "search";

    /** Keys of the search (SearchTabActivity's filterKeys). */
    public static final String KEY_AGE_START = "age1";
    public static final String KEY_AGE_END = "age2";
    public static final String KEY_WORK_PROVINCE = "workprovince";
    public static final String KEY_WORK_CITY = "workcity";
    public static final String KEY_MARRIAGE = "marriage";
    public static final String KEY_EDUCATION = "education";
    public static final String KEY_SALARY = "salary";
    public static final String EVENT_SEARCH = "search";
    /** The search's place until one is chosen: codes outside the city database, which stand for no choice. */
    public static final String defaultWorkProvince = "10102000";
    public static final String defaultWorkCity = "10000001";
    /**
     * The gender searched for (1 women, 0 men; the login sets the other one than its own), and the search's filter
     * picture (a drawable's number).
     */
    public static int searchGender;
    public static int searchFilter;
    /** Put before the ID search's hint. */
    public static final String greetingPrefix = "亲爱的会员，";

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

    /** The own avatar's address, and the picture shown until it loads (a drawable's number). */
    public static String avatarUrl;
    /**
     * Holds the same drawable number as imageSize, converted to text once at class load.
     */
    public static String avatarSize = String.valueOf(R.drawable.image_loading);
    public static int imageSize = R.drawable.image_loading;
    /** Unread winks or entrustments, and mails, as the badges show them. */
    public static int unreadCount, unreadMailCount;
    /** The sender line of a mail from the system, and of one from the site's matchmakers. */
    public static final String systemMailInfo = "系统消息";
    public static final String userMailInfo = "相亲网红娘";
    /** Tags to search users by, of the category chosen (0: character, 1: interests). */
    public static int tagCategory;
    /**
     * firstTagIds and firstTagNames are parallel: the id at index i belongs to the name at index
     * i, so both arrays must keep the same length and order.
     */
    public static final String[] firstTagIds = {"1", "2", "3", "4", "5", "6", "7", "8"};
    public static final String[] firstTagNames = {"温柔体贴", "阳光开朗", "成熟稳重", "幽默风趣", "顾家", "上进", "孝顺", "文艺"};
    /**
     * The second pair is the interest tags, with ids 11 to 18 in the same parallel order as their
     * names.
     */
    public static final String[] secondTagIds = {"11", "12", "13", "14", "15", "16", "17", "18"};
    public static final String[] secondTagNames = {"旅行", "摄影", "读书", "运动", "美食", "音乐", "电影", "宠物"};
    /** The search tab's filter picture while the tag search shows (a drawable's number, as searchFilter). */
    public static int tagSearchFilter;
}
