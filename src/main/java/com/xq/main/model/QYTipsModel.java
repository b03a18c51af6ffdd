/*
 * Holds a stored tip: content text and a long time value, both marked NeedStore and kept under the
 * qy_tips store. time is a plain long, and this class fixes no unit for it.
 */
package com.xq.main.model;

import com.dortetor.mainsupport.core.dao.annotation.NeedStore;
import com.dortetor.mainsupport.core.dao.domain.DomainObject;

@NeedStore(name = "qy_tips")
public class QYTipsModel extends DomainObject {
    @NeedStore
    private String content;
    @NeedStore
    private long time;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }
}
