/*
 * A plain holder of a chat user's id, name, portrait and status; only the id has a getter, which
 * DemoContext uses as its map key.
 */
package io.rong.app.database;

/**
 * A chat user's details as kept by DemoContext.
 */
public class UserInfos {
    private String userid;
    private String username;
    private String portrait;
    private String status;

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setPortrait(String portrait) {
        this.portrait = portrait;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
