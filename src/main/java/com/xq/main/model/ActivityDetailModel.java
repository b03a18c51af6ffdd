/*
 * Holds one activity's detail as filled from server data: display strings such as name, period,
 * address and fee, a guest list, and four int flags read by the boolean methods. Each flag method
 * tests for exactly 1, so 0, any other number, or a flag left at its default of 0 when the data
 * lacks it all read as false.
 */
package com.xq.main.model;

import com.dortetor.mainsupport.core.dao.domain.DomainObject;
import com.dortetor.mainsupport.core.net.json.Json;
import java.util.List;

public class ActivityDetailModel extends DomainObject implements Json {
    private String img;
    private String name;
    private String period;
    private String address;
    private String desc;
    /**
     * fee and people are kept as text, so this class parses no numbers and passes any server
     * format through unchanged.
     */
    private String fee;
    private String people;
    /**
     * b_id is only stored and returned; nothing in this class uses it.
     */
    private String b_id;
    /**
     * Stays null when it was never filled, so callers must check it before iterating.
     */
    private List<Guest> guest;
    private int is_end;
    private int is_free;
    private int is_signup_end;
    private int is_apply;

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

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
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

    public String getB_id() {
        return b_id;
    }

    public void setB_id(String b_id) {
        this.b_id = b_id;
    }

    public List<Guest> getGuest() {
        return guest;
    }

    public void setGuest(List<Guest> guest) {
        this.guest = guest;
    }

    /**
     * 活动已结束
     */
    public boolean isEndActivity() {
        return 1 == is_end;
    }

    /**
     * 免费报名
     */
    public boolean isFreeToTakePartIn() {
        return 1 == is_free;
    }

    /**
     * 报名已截止
     */
    public boolean isSignupEnd() {
        return 1 == is_signup_end;
    }

    /**
     * 已报名
     */
    public boolean haveApplyedActivity() {
        return 1 == is_apply;
    }
}
