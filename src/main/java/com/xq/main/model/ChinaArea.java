/*
 * Holds one area record of the kind the class note describes. The fields marked NeedStore are the
 * ones given to the storage annotation. cityList carries no such mark and holds a nested list of
 * the same type, set and read only through its accessors.
 */
package com.xq.main.model;

import com.dortetor.mainsupport.core.dao.annotation.NeedStore;
import com.dortetor.mainsupport.core.dao.domain.DomainObject;
import com.dortetor.mainsupport.core.net.json.Json;
import java.util.List;

/**
 * 省、市（type 1 省，2 市）；id 存为 _areaId，与行号 _id 分开
 */
@NeedStore(name = "china_area")
public class ChinaArea extends DomainObject implements Json {
    @NeedStore(name = "_areaId")
    private String id;
    @NeedStore
    private String names;
    @NeedStore
    private int type;
    @NeedStore
    private String parentId;
    @NeedStore
    private String pinyin;
    /**
     * Unlike the fields above it has no NeedStore mark, and it starts null until setCityList is
     * called.
     */
    private List<ChinaArea> cityList;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getNames() {
        return names;
    }

    public void setNames(String names) {
        this.names = names;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public String getPinyin() {
        return pinyin;
    }

    public void setPinyin(String pinyin) {
        this.pinyin = pinyin;
    }

    public List<ChinaArea> getCityList() {
        return cityList;
    }

    public void setCityList(List<ChinaArea> cityList) {
        this.cityList = cityList;
    }

    /**
     * Returns names, so widgets that show an object through toString, such as an ArrayAdapter,
     * list the area's name; the result is null if names was never set.
     */
    @Override
    public String toString() {
        return names;
    }
}
