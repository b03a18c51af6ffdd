/*
 * Plain city record for storage. The NeedStore annotation names the stored type CITY and gives
 * each field an explicit lowercase stored name that differs from its Java name. The province is
 * kept as a bare int id with no link to a province object.
 */
package com.xq.main.model;

import com.dortetor.mainsupport.core.dao.annotation.NeedStore;
import com.dortetor.mainsupport.core.dao.domain.DomainObject;

@NeedStore(name = "CITY")
public class City extends DomainObject {
	@NeedStore(name = "cityid")
	private int cityId;
	@NeedStore(name = "cityname")
	private String cityName;
	@NeedStore(name = "pycityname")
	private String pyCityName;
	@NeedStore(name = "pyshort")
	private String pyShort;
	/**
	 * provinceId is a bare int; nothing here checks it against any province record.
	 */
	@NeedStore(name = "provinceid")
	private int provinceId;
	@NeedStore(name = "alias")
	private String alias;

	public int getCityId() {
		return cityId;
	}

	public void setCityId(int cityId) {
		this.cityId = cityId;
	}

	public String getCityName() {
		return cityName;
	}

	public void setCityName(String cityName) {
		this.cityName = cityName;
	}

	public String getPyCityName() {
		return pyCityName;
	}

	public void setPyCityName(String pyCityName) {
		this.pyCityName = pyCityName;
	}

	public String getPyShort() {
		return pyShort;
	}

	public void setPyShort(String pyShort) {
		this.pyShort = pyShort;
	}

	public int getProvinceId() {
		return provinceId;
	}

	public void setProvinceId(int provinceId) {
		this.provinceId = provinceId;
	}

	public String getAlias() {
		return alias;
	}

	public void setAlias(String alias) {
		this.alias = alias;
	}
}
