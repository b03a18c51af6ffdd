/*
 * Holds one list entry that links an activity id to a user's name and head image, together with a
 * city and a creation time. All five are strings passed through as received, so callers show or
 * parse create_time in whatever format it arrives, and absent fields stay null.
 */
package com.xq.main.model;

import com.dortetor.mainsupport.core.dao.domain.DomainObject;

public class WonderfulActivityModel extends DomainObject {
    private String activity_id;
    private String head_img;
    private String city;
    private String user_name;
    private String create_time;

    public String getActivity_id() {
        return activity_id;
    }

    public void setActivity_id(String activity_id) {
        this.activity_id = activity_id;
    }

    public String getHead_img() {
        return head_img;
    }

    public void setHead_img(String head_img) {
        this.head_img = head_img;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getUser_name() {
        return user_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }
}
