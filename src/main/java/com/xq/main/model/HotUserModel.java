/*
 * One entry in a list of featured users, with two derived flags. level is an int where 1 means a
 * paid member through isPayMember, while attend_status is a string code read and written through
 * isAttend and setAttend.
 */
package com.xq.main.model;

import com.dortetor.mainsupport.core.dao.domain.DomainObject;

public class HotUserModel extends DomainObject {
    private String id;
    private String attend_status;
    private String back_img;
    private String desc;
    private String head_img;
    private String qy_id;
    private String user_name;
    private int level;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getAttend_status() {
        return attend_status;
    }

    public String getBack_img() {
        return back_img;
    }

    public String getDesc() {
        return desc;
    }

    public String getHead_img() {
        return head_img;
    }

    public String getQy_id() {
        return qy_id;
    }

    public String getUser_name() {
        return user_name;
    }

    public void setAttend_status(String attend_status) {
        this.attend_status = attend_status;
    }

    public void setBack_img(String back_img) {
        this.back_img = back_img;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setHead_img(String head_img) {
        this.head_img = head_img;
    }

    public void setQy_id(String qy_id) {
        this.qy_id = qy_id;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    /**
     * Only level 1 counts; 0 or any other level gives false.
     */
    public boolean isPayMember() {
        return 1 == level;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    /**
     * True only for "1"; a null status or "0" gives false.
     */
    public boolean isAttend() {
        return "1".equals(attend_status);
    }

    /**
     * Writes the same "1"/"0" codes that isAttend reads, so setAttend(true) followed by isAttend()
     * returns true.
     */
    public void setAttend(boolean isAttend) {
        this.attend_status = isAttend ? "1" : "0";
    }
}
