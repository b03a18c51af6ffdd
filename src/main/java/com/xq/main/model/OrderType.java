/*
 * Lists purchasable order kinds, each pairing a fixed order number with a permission type that
 * says how often it may be bought. Enum constants are single shared instances. So the permission
 * type, activityId and other_userid set on one constant are seen by every caller of that constant
 * until changed again.
 */
package com.xq.main.model;

public enum OrderType {
    /**
     * Each constant starts with ORDER_TYPE_PERMISSION_MONTH, and its order number equals the
     * matching ORDER_TYPE_NUM_ value, for example 3 for sign-up and 2 for watching attenders.
     */
    ORDER_TYPE_SIGN_UP_ACTIVITY(3, OrderType.ORDER_TYPE_PERMISSION_MONTH), // 报名免费活动
    ORDER_TYPE_LOCK_LATEST_VISITOR(1, OrderType.ORDER_TYPE_PERMISSION_MONTH), // 锁定最新访客
    ORDER_TYPE_MEMBER_ACTIVITY(4, OrderType.ORDER_TYPE_PERMISSION_MONTH), // 会员活动
    ORDER_TYPE_WATCH_ALL_ATTENDER(2, OrderType.ORDER_TYPE_PERMISSION_MONTH); // 查看用户关注的所有人

    public static final int ORDER_TYPE_NUM_VISITOR = 1; // 锁定最新访客
    public static final int ORDER_TYPE_NUM_ATTENDER = 2; // 查看用户关注的所有人
    public static final int ORDER_TYPE_NUM_SIGN_UP_ACTIVITY = 3; // 报名免费活动
    public static final int ORDER_TYPE_NUM_LOOK_ACTIVITY = 4; // 看会员活动

    public static final int ORDER_TYPE_PERMISSION_MONTH = 1; // 月限购
    public static final int ORDER_TYPE_PERMISSION_SEASON = 2; // 季限购
    public static final int ORDER_TYPE_PERMISSION_YEAR = 3; // 年限购
    public static final int ORDER_TYPE_PERMISSION_FOREVER = 0; // 永久

    private final int mOrderType;
    private int mPermissionType;// 限购类型

    private OrderType(int orderType, int permissionType) {
        mOrderType = orderType;
        mPermissionType = permissionType;
    }

    public int getPermissionType() {
        return mPermissionType;
    }

    /**
     * Changes the permission on the shared enum constant itself, so it affects every later reader.
     */
    public void setPermissionType(int permissionType) {
        mPermissionType = permissionType;
    }

    private String activityId;// 活动编号
    private String other_userid;// 查看用户关注的人

    public String getActivityId() {
        return activityId;
    }

    public void setActivityId(String activityId) {
        this.activityId = activityId;
    }

    public String getOther_userid() {
        return other_userid;
    }

    public void setOther_userid(String other_userid) {
        this.other_userid = other_userid;
    }

    public int getOrderTypeNum() {
        return mOrderType;
    }
}
