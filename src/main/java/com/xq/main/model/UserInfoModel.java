/*
 * Full profile of one user, with lists of attentions, attended activities and photos, and boolean
 * helpers derived from its codes. Three review states share the CODE_ constants (0 pass, 1
 * checking, 2 not pass): head image, profile and spouse standard. Each of them has three checks.
 * String flags such as level are compared by calling equals on a constant, so a null field reads
 * as false.
 */
package com.xq.main.model;

import com.dortetor.mainsupport.core.dao.domain.DomainObject;
import com.dortetor.mainsupport.core.net.json.Json;
import com.dortetor.mainsupport.core.utils.StringUtils;
import com.xq.main.Constants;

import java.util.List;

public class UserInfoModel extends DomainObject implements Json {
    private String qy_id;
    private String head_img;
    private String user_name;
    private String desc;
    private String nick_name;
    /**
     * age, height, weight, income and education are strings, so no numeric range is checked here;
     * the marital, house and car statuses are ints.
     */
    private String age;
    private String height;
    private String weight;
    private String income;
    private String education;
    private int maritalstatus;// 0 表示未婚,1表示已婚,2表示离异
    /**
     * Under this encoding both 0 and 1 mean none and only 2 and 3 mean owned, so a nonzero test
     * would count 1 as owned; car_status has the same encoding.
     */
    private int house_status; // 有无住房 0-无 1-无 2-有(贷款) 3-有(无贷款)
    private int car_status; // 有无车 0-无 1-无 2-有(贷款) 3-有(无贷款)
    private String zodiac;

    /**
     * The three review ints default to 0, which equals CODE_PASS, so an instance never given these
     * values reports pass.
     */
    private int is_approve_headimg;
    private int is_approve_profile;
    private int is_approve_spouse_standard;
    private int is_life_photo; //:1-生活照已上传，0-生活照未上传

    private String spouse_standard;

    /**
     * Compared with Constants.YES in isBuyLookActivity; any other value reads as not bought.
     */
    private String is_buyLookActivity;
    private String home;

    private String head_img_s;
    /**
     * is_user_attention and is_attention are two separate string flags, and neither is turned into
     * a boolean here.
     */
    private String is_user_attention;
    private String level;
    private String user_region;

    /**
     * The three lists are stored as given and stay null until set. Getters return the same list
     * object, so changes made through it reach this instance.
     */
    private List<UserAttention> user_attention;
    private List<UserAttendActivity> user_attend_activity_list;
    private List<UserPhoto> user_photos;
    private String is_attention;// 1是关注，0是未关注

    /**
     * Shared review codes. For example, is_approve_profile 1 makes isApproveProfile true and its
     * pass and not-pass checks false, while a value outside 0 to 2 makes all three false.
     */
    private static final int CODE_PASS = 0;
    private static final int CODE_CHECKING = 1;
    private static final int CODE_NOT_PASS = 2;

    /**
     * Example: when StringUtils.isEmpty reports head_img_s empty and head_img is "a.jpg", the
     * result is "a.jpg". Otherwise head_img_s is returned unchanged, so the value read back can
     * differ from the one set.
     */
    public String getHead_img_s() {
        return StringUtils.isEmpty(head_img_s) ? head_img : head_img_s;
    }

    public void setHead_img_s(String head_img_s) {
        this.head_img_s = head_img_s;
    }

    public String getIs_user_attention() {
        return is_user_attention;
    }

    public void setIs_user_attention(String is_user_attention) {
        this.is_user_attention = is_user_attention;
    }

    public String getUser_region() {
        return user_region;
    }

    public void setUser_region(String user_region) {
        this.user_region = user_region;
    }

    public String getHead_img() {
        return head_img;
    }

    public void setHead_img(String head_img) {
        this.head_img = head_img;
    }

    public String getUser_name() {
        return user_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public String getQy_id() {
        return qy_id;
    }

    public void setQy_id(String qy_id) {
        this.qy_id = qy_id;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    /**
     * level is a string here, unlike HotUserModel's int level; only "1" counts, and null gives
     * false.
     */
    public boolean isPayMember() {
        return "1".equals(level);
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getNick_name() {
        return nick_name;
    }

    public void setNick_name(String nick_name) {
        this.nick_name = nick_name;
    }

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public String getHeight() {
        return height;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    public String getWeight() {
        return weight;
    }

    public void setWeight(String weight) {
        this.weight = weight;
    }

    public String getIncome() {
        return income;
    }

    public void setIncome(String income) {
        this.income = income;
    }

    public String getEducation() {
        return education;
    }

    public void setEducation(String education) {
        this.education = education;
    }

    public int getMaritalstatus() {
        return maritalstatus;
    }

    public void setMaritalstatus(int maritalstatus) {
        this.maritalstatus = maritalstatus;
    }

    public int getHouse_status() {
        return house_status;
    }

    public void setHouse_status(int house_status) {
        this.house_status = house_status;
    }

    public int getCar_status() {
        return car_status;
    }

    public void setCar_status(int car_status) {
        this.car_status = car_status;
    }

    public String getZodiac() {
        return zodiac;
    }

    public void setZodiac(String zodiac) {
        this.zodiac = zodiac;
    }

    public String getSpouse_standard() {
        return spouse_standard;
    }

    public void setSpouse_standard(String spouse_standard) {
        this.spouse_standard = spouse_standard;
    }

    public String getIs_buyLookActivity() {
        return is_buyLookActivity;
    }

    public void setIs_buyLookActivity(String is_buyLookActivity) {
        this.is_buyLookActivity = is_buyLookActivity;
    }

    public String getHome() {
        return home;
    }

    public void setHome(String home) {
        this.home = home;
    }

    public List<UserAttention> getUser_attention() {
        return user_attention;
    }

    public void setUser_attention(List<UserAttention> user_attention) {
        this.user_attention = user_attention;
    }

    public List<UserPhoto> getUser_photos() {
        return user_photos;
    }

    public void setUser_photos(List<UserPhoto> user_photos) {
        this.user_photos = user_photos;
    }

    public List<UserAttendActivity> getUser_attend_activity_list() {
        return user_attend_activity_list;
    }

    public void setUser_attend_activity_list(
            List<UserAttendActivity> user_attend_activity_list) {
        this.user_attend_activity_list = user_attend_activity_list;
    }

    public String getIs_attention() {
        return is_attention;
    }

    public void setIs_attention(String is_attention) {
        this.is_attention = is_attention;
    }

    /**
     * Compares the stored string with Constants.YES by equals, so it must match that constant
     * exactly, including case.
     */
    public boolean isBuyLookActivity() {
        return Constants.YES.equals(is_buyLookActivity);
    }

    public int getIs_approve_headimg() {
        return is_approve_headimg;
    }

    public void setIs_approve_headimg(int is_approve_headimg) {
        this.is_approve_headimg = is_approve_headimg;
    }

    /**
     * Each check compares is_approve_headimg with one code, so at most one of the three head-image
     * checks is true at a time.
     */
    public boolean isApproveHeadImgIng() {
        return CODE_CHECKING == this.is_approve_headimg;
    }

    public boolean isApproveHeadImgPass() {
        return CODE_PASS == this.is_approve_headimg;
    }

    public boolean isApproveHeadImgNotPass() {
        return CODE_NOT_PASS == this.is_approve_headimg;
    }

    /**
     * Without a suffix, isApproveProfile and isApproveSpouseStandard mean the value is still being
     * checked (code 1), not that it passed.
     */
    public boolean isApproveProfile() {
        return CODE_CHECKING == this.is_approve_profile;
    }

    public boolean isApproveProfilePass() {
        return CODE_PASS == this.is_approve_profile;
    }

    public boolean isApproveProfileNotPass() {
        return CODE_NOT_PASS == this.is_approve_profile;
    }

    public boolean isApproveSpouseStandard() {
        return CODE_CHECKING == this.is_approve_spouse_standard;
    }

    public boolean isApproveSpouseStandardPass() {
        return CODE_PASS == this.is_approve_spouse_standard;
    }

    public boolean isApproveSpouseStandardNotPass() {
        return CODE_NOT_PASS == this.is_approve_spouse_standard;
    }

    public int getIs_approve_profile() {
        return is_approve_profile;
    }

    public void setIs_approve_profile(int is_approve_profile) {
        this.is_approve_profile = is_approve_profile;
    }

    public int getIs_approve_spouse_standard() {
        return is_approve_spouse_standard;
    }

    public void setIs_approve_spouse_standard(int is_approve_spouse_standard) {
        this.is_approve_spouse_standard = is_approve_spouse_standard;
    }

    /**
     * True only for 1; the default 0 and any other value read as not uploaded.
     */
    public boolean isLifePhotoUploaded() {
        return 1 == this.is_life_photo;
    }

    public int getIs_life_photo() {
        return is_life_photo;
    }

    public void setIs_life_photo(int is_life_photo) {
        this.is_life_photo = is_life_photo;
    }
}
