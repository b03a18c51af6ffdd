/*
 * Carries the profile fields of an edit request on top of TokenEntry. toBasicNameValuePair starts
 * from TokenEntry's own pairs and hands them, with the runtime class, to autoHandleParams. The
 * getters and setters only store and return values.
 */
package com.xq.main.entry;

import java.util.List;

import org.apache.http.message.BasicNameValuePair;

/**
 * 修改资料参数
 */
public class EditUserInfoEntry extends TokenEntry {
	private String nick_name;
	/**
	 * Numeric values such as age, height and weight are kept as strings, so this class does no
	 * range or format check.
	 */
	private String age;
	private String height;
	private String weight;
	private String income;
	private String education;
	private String zodiac;
	private String home_province;
	private String user_province;
	private String user_city;
	private String maritalstatus;
	private String car_status;
	private String house_status;
	/**
	 * Every field stays null until its setter is called.
	 */
	private String spouse_standard;
	private String desc;

	public List<BasicNameValuePair> toBasicNameValuePair() {
		// getClass() is the runtime class, so a subclass would pass itself rather than this class.
		return this.autoHandleParams(getClass(), super.toBasicNameValuePair());
	}

	public String getNick_name() {
		return nick_name;
	}

	public void setNick_name(String nick_name) {
		this.nick_name = nick_name;
	}

	public String getAge() {
		return age;
	}

	public void setAge(String age) {
		this.age = age;
	}

	public String getHeight() {
		return height;
	}

	public void setHeight(String height) {
		this.height = height;
	}

	public String getWeight() {
		return weight;
	}

	public void setWeight(String weight) {
		this.weight = weight;
	}

	public String getIncome() {
		return income;
	}

	public void setIncome(String income) {
		this.income = income;
	}

	public String getEducation() {
		return education;
	}

	public void setEducation(String education) {
		this.education = education;
	}

	public String getZodiac() {
		return zodiac;
	}

	public void setZodiac(String zodiac) {
		this.zodiac = zodiac;
	}

	public String getHome_province() {
		return home_province;
	}

	public void setHome_province(String home_province) {
		this.home_province = home_province;
	}

	public String getUser_province() {
		return user_province;
	}

	public void setUser_province(String user_province) {
		this.user_province = user_province;
	}

	public String getUser_city() {
		return user_city;
	}

	public void setUser_city(String user_city) {
		this.user_city = user_city;
	}

	public String getMaritalstatus() {
		return maritalstatus;
	}

	public void setMaritalstatus(String maritalstatus) {
		this.maritalstatus = maritalstatus;
	}

	public String getCar_status() {
		return car_status;
	}

	public void setCar_status(String car_status) {
		this.car_status = car_status;
	}

	public String getHouse_status() {
		return house_status;
	}

	public void setHouse_status(String house_status) {
		this.house_status = house_status;
	}

	public String getSpouse_standard() {
		return spouse_standard;
	}

	public void setSpouse_standard(String spouse_standard) {
		this.spouse_standard = spouse_standard;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}
}
