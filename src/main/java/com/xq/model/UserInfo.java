/*
 * Mutable holder for a login's session fields. Setters fill it while the answer is parsed, and
 * getters read it back when the answer is handled. roseNumber has only a setter. Every field
 * starts at 0 or null until it is set.
 */
package com.xq.model;

/**
 * The session that a login answer gives (uid, uuid, gender, s_cid, rosenumber), handed from the
 * response's parsing to its handling and saved in the "userinfo" preferences.
 */
public class UserInfo {
    private int gender;
    private int roseNumber;
    private int sCid;
    /**
     * uid and uuid together identify the session.
     */
    private String uid;
    private String uuid;

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public void setRoseNumber(int roseNumber) {
        this.roseNumber = roseNumber;
    }

    public int getSCid() {
        return sCid;
    }

    public void setSCid(int sCid) {
        this.sCid = sCid;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }
}
