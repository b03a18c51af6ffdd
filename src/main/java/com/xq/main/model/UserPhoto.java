/*
 * Holds one uploaded photo: its address, its id and a review state read through three boolean
 * methods. Those methods test is_check against 0, 1 and 2, so any other value makes all three
 * false, and an absent field defaults to 0 and reads as passed.
 */
package com.xq.main.model;

import com.dortetor.mainsupport.core.dao.domain.DomainObject;

/**
 * 用户照片，is_check：0 通过，1 审核中，2 未通过
 */
public class UserPhoto extends DomainObject {
    private String img;
    private String img_id;
    private int is_check;

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getImg_id() {
        return img_id;
    }

    public void setImg_id(String img_id) {
        this.img_id = img_id;
    }

    /**
     * 审核通过
     */
    public boolean isCheckOk() {
        return 0 == is_check;
    }

    /**
     * 审核中
     */
    public boolean isChecking() {
        return 1 == is_check;
    }

    /**
     * 审核未通过
     */
    public boolean isCheckingNotOk() {
        return 2 == is_check;
    }
}
