/*
 * Pairs an activity id with its name as two strings and contains no logic; both stay null when the
 * source data omits them.
 */
package com.xq.main.model;

import com.dortetor.mainsupport.core.dao.domain.DomainObject;

public class UserAttendActivity extends DomainObject {
    private String activity_id;
    private String activity_name;

    public String getActivity_id() {
        return activity_id;
    }

    public void setActivity_id(String activity_id) {
        this.activity_id = activity_id;
    }

    public String getActivity_name() {
        return activity_name;
    }

    public void setActivity_name(String activity_name) {
        this.activity_name = activity_name;
    }
}
