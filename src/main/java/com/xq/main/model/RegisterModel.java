/*
 * Profile data returned on registration, reached through RegisterResult's user_info, plus the
 * session token. Every field is a string, including numeric-looking ones such as height and
 * income. It has no logic: each field is stored and returned as given.
 */
package com.xq.main.model;

import com.dortetor.mainsupport.core.dao.domain.DomainObject;
import com.dortetor.mainsupport.core.net.json.Json;

public class RegisterModel extends DomainObject implements Json {
	/**
	 * birthday, height and income are raw strings; nothing here parses them or checks a range, so
	 * callers must convert them.
	 */
	private String birthday;
	private String education;
	private String head_img;
	private String height;
	private String income;
	private String maritalstatus;
	private String token;
	/**
	 * user_city and user_province are strings, unlike City, which keys cities by int ids.
	 */
	private String user_city;
	private String user_province;

	public String getBirthday() {
		return birthday;
	}

	public String getEducation() {
		return education;
	}

	public String getHead_img() {
		return head_img;
	}

	public String getHeight() {
		return height;
	}

	public String getIncome() {
		return income;
	}

	public String getMaritalstatus() {
		return maritalstatus;
	}

	public String getToken() {
		return token;
	}

	public String getUser_city() {
		return user_city;
	}

	public String getUser_province() {
		return user_province;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public void setEducation(String education) {
		this.education = education;
	}

	public void setHead_img(String head_img) {
		this.head_img = head_img;
	}

	public void setHeight(String height) {
		this.height = height;
	}

	public void setIncome(String income) {
		this.income = income;
	}

	public void setMaritalstatus(String maritalstatus) {
		this.maritalstatus = maritalstatus;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public void setUser_city(String user_city) {
		this.user_city = user_city;
	}

	public void setUser_province(String user_province) {
		this.user_province = user_province;
	}

}
