/*
 * A plain holder that adapters such as GridAdapter fill through setters and then read. Nothing is
 * checked or converted, so a string that was never set stays null.
 */
package com.xq.c;

/**
 * One user in a grid or a PK round: uid, avatar URL, age text, area text, gender (0 man, 1
 * woman), nickname and the images_ischeck flag of the answer.
 */
public class HomeItem {
    private String uid;
    private String avatar;
    private String age;
    private String area;
    /**
     * An int, so an unset gender is 0 and getSexText gives "帅哥".
     */
    private int gender;
    private String nickname;
    private String imagesChecked;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    /**
     * Returns the area field; this getter and setArea use the same field despite their different
     * names.
     */
    public String getLocation() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    /**
     * The gender in words, as the search settings show it: 1 "美女", otherwise "帅哥".
     */
    public String getSexText() {
        return gender == 1 ? "美女" : "帅哥";
    }

    /**
     * Returns the value set by setNickname.
     */
    public String getName() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setImagesChecked(String imagesChecked) {
        this.imagesChecked = imagesChecked;
    }
}
