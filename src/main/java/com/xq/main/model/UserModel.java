/*
 * Holds a user summary for lists, mostly strings filled from server data, plus a selected flag
 * toggled through its own accessors. level drives two derived values: isPayMember tests it against
 * "1", and getLevelText turns it into display text through CommonUtils and the app-wide context.
 */
package com.xq.main.model;

import com.xq.main.Global;
import com.xq.main.utils.CommonUtils;
import com.dortetor.mainsupport.core.dao.domain.DomainObject;

public class UserModel extends DomainObject {
    private String id;
    private String head_img;
    private String nick_name;
    private String user_name;
    private String level;
    private String age;
    private String height;
    private String zodiac;
    private String activity_id;
    private String business_id;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getHead_img() {
        return head_img;
    }

    public void setHead_img(String head_img) {
        this.head_img = head_img;
    }

    public String getNick_name() {
        return nick_name;
    }

    public void setNick_name(String nick_name) {
        this.nick_name = nick_name;
    }

    public String getUser_name() {
        return user_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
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

    public String getZodiac() {
        return zodiac;
    }

    public void setZodiac(String zodiac) {
        this.zodiac = zodiac;
    }

    public String getActivity_id() {
        return activity_id;
    }

    public void setActivity_id(String activity_id) {
        this.activity_id = activity_id;
    }

    public String getBusiness_id() {
        return business_id;
    }

    public void setBusiness_id(String business_id) {
        this.business_id = business_id;
    }

    /**
     * Starts false on every new object, so a freshly filled list has nothing selected until
     * setSelected is called.
     */
    private boolean selected;

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    /**
     * level "1" is a paid member
     */
    public boolean isPayMember() {
        // equals is called on the literal, so a null level gives false instead of throwing.
        return "1".equals(level);
    }

    public String getLevelText() {
        // The value from getUserType is used as a string resource id. Global.getContext() must
        // already hold a context, or this call fails, and every call looks the resource up again.
        return Global.getContext().getString(CommonUtils.getUserType(level));
    }
}
