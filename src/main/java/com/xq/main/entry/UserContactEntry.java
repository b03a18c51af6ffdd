/*
 * Request entry that adds two free-text fields, know_info and where_info, to what TokenEntry
 * supplies. Its toBasicNameValuePair takes the parent's list and hands it, with the runtime class,
 * to autoHandleParams.
 */
package com.xq.main.entry;

import java.util.List;

import org.apache.http.message.BasicNameValuePair;

public class UserContactEntry extends TokenEntry {
    private String know_info;
    private String where_info;

    @Override
    public List<BasicNameValuePair> toBasicNameValuePair() {
        List<BasicNameValuePair> params = super.toBasicNameValuePair();
        return autoHandleParams(getClass(), params);
    }

    public String getWhere_info() {
        return where_info;
    }

    public void setWhere_info(String where_info) {
        this.where_info = where_info;
    }

    public String getKnow_info() {
        return know_info;
    }

    public void setKnow_info(String know_info) {
        this.know_info = know_info;
    }
}
