/*
 * Holds one entry of a user list: head image, nickname and attend_id, all strings passed through
 * unchanged. There is no logic here, so empty or absent values reach the screen exactly as given.
 */
package com.xq.main.model;

import com.dortetor.mainsupport.core.dao.domain.DomainObject;

public class UserAttention extends DomainObject {
    private String head_img;
    private String nick_name;
    private String attend_id;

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

    public String getAttend_id() {
        return attend_id;
    }

    public void setAttend_id(String attend_id) {
        this.attend_id = attend_id;
    }
}
