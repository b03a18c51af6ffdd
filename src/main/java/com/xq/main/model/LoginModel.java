/*
 * Login session record. id, token, level and rongcloud_token carry NeedStore under the login_info
 * name, while is_life_photo and is_complete carry no annotation. Flags are turned into booleans by
 * comparing against 1 or "1".
 */
package com.xq.main.model;

import com.dortetor.mainsupport.core.dao.annotation.NeedStore;
import com.dortetor.mainsupport.core.dao.domain.DomainObject;

@com.dortetor.mainsupport.core.dao.annotation.NeedStore(name = "login_info")
public class LoginModel extends DomainObject {
	@NeedStore
	private String id;
	@NeedStore
	private String token;
	@NeedStore
	private String level;
	@NeedStore
	private String rongcloud_token;
	private int is_life_photo; //1-生活照已上传，0-生活照未上传

	private int is_complete; //是否已完善资料，1-已完善，0-未完善

	public String getId() {
		return id;
	}

	public String getLevel() {
		return level;
	}

	public String getRongcloud_token() {
		return rongcloud_token;
	}

	public String getToken() {
		return token;
	}

	/**
	 * level is a string here, so the check is "1".equals; a null level gives false.
	 */
	public boolean isPayMember() {
		return "1".equals(level);
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setLevel(String level) {
		this.level = level;
	}

	public void setRongcloud_token(String rongcloud_token) {
		this.rongcloud_token = rongcloud_token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public int getIs_complete() {
		return is_complete;
	}

	public void setIs_complete(int is_complete) {
		this.is_complete = is_complete;
	}

	/**
	 * Only is_complete 1 counts as complete; the default 0 reads as not complete.
	 */
	public boolean isCompleteFitUserInfo(){
		return 1 == this.is_complete;
	}

	public boolean isLifePhotoUploaded(){
		return 1 == this.is_life_photo;
	}

	public int getIs_life_photo() {
		return is_life_photo;
	}

	public void setIs_life_photo(int is_life_photo) {
		this.is_life_photo = is_life_photo;
	}

	/**
	 * Prints only the token in brackets, for example "[abc]", or "[null]" when it is unset; no
	 * other field appears.
	 */
	@Override
	public String toString() {
		return "[" + token + "]";
	}

}
