/*
 * Holds one message for display: the avatar, the text and the time as plain strings, plus an int
 * direction. No logic lives here, so what each direction value means is decided by the code that
 * sets and reads it.
 */
package com.xq.main.model;

import com.dortetor.mainsupport.core.dao.domain.DomainObject;

public class CommonMessageModel extends DomainObject {
    private String avatar;
    private String content;
    private String time;
    private int direction;

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public int getDirection() {
        return direction;
    }

    public void setDirection(int direction) {
        this.direction = direction;
    }
}
