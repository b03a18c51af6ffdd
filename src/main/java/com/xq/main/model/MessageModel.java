/*
 * One row of a message list: name, logo, time and unread count, plus a type code taken from
 * TYPE_NORMAL, TYPE_CONVERSATION and TYPE_SERVER.
 */
package com.xq.main.model;

import com.dortetor.mainsupport.core.dao.domain.DomainObject;

public class MessageModel extends DomainObject {
	public static final int TYPE_NORMAL = 0;
	public static final int TYPE_CONVERSATION = 1;
	public static final int TYPE_SERVER = 2;

	private String name;
	private String logo;
	private String time;
	private String chatToUserId;
	private int unReadCount;
	/**
	 * logo is a string and logoRes an int. Both are kept side by side, and nothing here picks one
	 * or keeps them in step.
	 */
	private int logoRes;

	/**
	 * New instances start as TYPE_NORMAL, and setType accepts any int, not only the three
	 * constants.
	 */
	private int type = TYPE_NORMAL;

	public int getUnReadCount() {
		return unReadCount;
	}

	public void setUnReadCount(int unReadCount) {
		this.unReadCount = unReadCount;
	}

	public String getChatToUserId() {
		return chatToUserId;
	}

	public void setChatToUserId(String chatToUserId) {
		this.chatToUserId = chatToUserId;
	}

	public String getLogo() {
		return logo;
	}

	public int getLogoRes() {
		return logoRes;
	}

	public String getName() {
		return name;
	}

	public String getTime() {
		return time;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}

	public void setLogoRes(int logoRes) {
		this.logoRes = logoRes;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}
}
