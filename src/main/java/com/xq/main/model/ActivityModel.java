/*
 * Holds one activity with helpers that turn its codes into booleans and a string resource. Two
 * separate codes are kept: status, a string compared against the STATUS_ constants, and
 * signup_status, an int where only 0 and 1 are tested. getStatusText combines both, so a change to
 * either encoding must be carried into it. info_type separates personal from company activities
 * through isCompanyType.
 */
package com.xq.main.model;

import com.dortetor.mainsupport.core.dao.domain.DomainObject;
import com.xq.main.R;

public class ActivityModel extends DomainObject {
    public static final int TYPE_COMPAY = 2;// 1-个人创建 2-企业发布

    /**
     * String codes compared against status. Only "1" and "2" are tested in getStatusText; "0"
     * falls through to its default.
     */
    public final static String STATUS_ING = "1";
    public final static String STATUS_COMPLETE = "2";
    public final static String STATUS_SIGN = "0";

    private String activity_id;
    private String status; // 0-报名中；1-进行中；2-已完成
    private int signup_status;  //0-报名中，1-报名结束
    private int info_type; // 1-个人创建 2-企业发布

    private String img;
    private String activity_name;

    private String name;
    private String city;

    private String tips;
    private String head_img;

    /**
     * create_time and create_time_stamp are separate longs, and nothing here links them; each is
     * set and read on its own.
     */
    private long create_time;
    private long create_time_stamp;
    private String phone;
    private String business_id;

    private String address;
    private String period;

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public static int getTypeCompay() {
        return TYPE_COMPAY;
    }

    public long getCreate_time_stamp() {
        return create_time_stamp;
    }

    public void setCreate_time_stamp(long create_time_stamp) {
        this.create_time_stamp = create_time_stamp;
    }

    public int getInfo_type() {
        return info_type;
    }

    public void setInfo_type(int info_type) {
        this.info_type = info_type;
    }

    public static String getStatusIng() {
        return STATUS_ING;
    }

    public static String getStatusComplete() {
        return STATUS_COMPLETE;
    }

    public static String getStatusSign() {
        return STATUS_SIGN;
    }

    public String getBusiness_id() {
        return business_id;
    }

    public void setBusiness_id(String business_id) {
        this.business_id = business_id;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getHead_img() {
        return head_img;
    }

    public void setHead_img(String head_img) {
        this.head_img = head_img;
    }

    public String getActivity_id() {
        return activity_id;
    }

    public void setActivity_id(String activity_id) {
        this.activity_id = activity_id;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getActivity_name() {
        return activity_name;
    }

    public String getTips() {
        return tips;
    }

    public void setTips(String tips) {
        this.tips = tips;
    }

    public long getCreate_time() {
        return create_time;
    }

    public void setCreate_time(long create_time) {
        this.create_time = create_time;
    }

    public String getPeriod() {
        return period;
    }

    public void setPeriod(String period) {
        this.period = period;
    }

    public void setActivity_name(String activity_name) {
        this.activity_name = activity_name;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * Only 1 and 0 are tested, so any other signup_status makes both isSignupEnd and isSignupIng
     * false.
     */
    public boolean isSignupEnd() {
        return 1 == this.signup_status;
    }

    public boolean isSignupIng() {
        return 0 == this.signup_status;
    }

    public int getSignup_status() {
        return signup_status;
    }

    public void setSignup_status(int signup_status) {
        this.signup_status = signup_status;
    }

    /**
     * Trace: status "1" with signup_status 1 gives signup_end, and status "1" with signup_status 0
     * stays at signing_up. Status "2" gives finished, while "0", null or any other value keeps the
     * signing_up default. equals is called on the constant, so a null status cannot throw here.
     */
    public int getStatusText() {
        int res = R.string.signing_up;
        if (STATUS_ING.equals(status)) {
            if (isSignupEnd()) {
                res = R.string.signup_end;
            }
        } else if (STATUS_COMPLETE.equals(status)) {
            res = R.string.finished;
        }

        return res;
    }

    /**
     * True only for status "2"; null or any other status gives false.
     */
    public boolean isActivityFinished() {
        return STATUS_COMPLETE.equals(status);
    }

    public boolean isCompanyType() {
        return TYPE_COMPAY == info_type;
    }
}
