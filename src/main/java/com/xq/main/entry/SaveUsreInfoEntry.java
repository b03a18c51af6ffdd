/*
 * Holds the profile fields a user fills in and turns them into form pairs for a request.
 * toBasicNameValuePair starts from the pairs its parent builds and passes them, with this object's
 * runtime class, to the inherited autoHandleParams, then returns that method's list. Every field
 * is a String, so values such as height and birthDay go out as text exactly as they were set.
 */
package com.xq.main.entry;

import java.util.List;

import org.apache.http.message.BasicNameValuePair;

/**
 * 完善资料参数（头像以文件 head_img 上传）
 */
public class SaveUsreInfoEntry extends TokenEntry {
	private String nickName;
	private String birthDay;
	private String height;
	private String user_province;
	private String user_city;
	private String maritalstatus;
	private String sex;
	private String zodiac;
	private String education;
	private String income;

	/**
	 * No field is checked or defaulted before the handoff, so any field that was never set reaches
	 * autoHandleParams as null; call this only after all setters are done.
	 */
	public List<BasicNameValuePair> toBasicNameValuePair() {
		return this.autoHandleParams(getClass(), super.toBasicNameValuePair());
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getBirthDay() {
		return birthDay;
	}

	public void setBirthDay(String birthDay) {
		this.birthDay = birthDay;
	}

	public String getHeight() {
		return height;
	}

	public void setHeight(String height) {
		this.height = height;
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

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getZodiac() {
		return zodiac;
	}

	public void setZodiac(String zodiac) {
		this.zodiac = zodiac;
	}

	public String getEducation() {
		return education;
	}

	public void setEducation(String education) {
		this.education = education;
	}

	public String getIncome() {
		return income;
	}

	public void setIncome(String income) {
		this.income = income;
	}
}
