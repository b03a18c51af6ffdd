/*
 * Holds a detail record shaped like the activity detail model, but with profile where that model
 * has desc, an added phone, and no guest list or status flags. All values are plain strings, so
 * the class does no parsing or checking, and any field the data leaves out stays null.
 */
package com.xq.main.model;

import com.dortetor.mainsupport.core.dao.domain.DomainObject;

public class CompanyDetailModel extends DomainObject {
    private String img;
    private String name;
    private String period;
    private String address;
    private String profile;
    private String fee;
    private String people;
    /**
     * Kept as the given text; the class neither checks nor formats the number.
     */
    private String phone;

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPeriod() {
        return period;
    }

    public void setPeriod(String period) {
        this.period = period;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getProfile() {
        return profile;
    }

    public void setProfile(String profile) {
        this.profile = profile;
    }

    public String getFee() {
        return fee;
    }

    public void setFee(String fee) {
        this.fee = fee;
    }

    public String getPeople() {
        return people;
    }

    public void setPeople(String people) {
        this.people = people;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }
}
