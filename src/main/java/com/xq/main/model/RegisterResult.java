/*
 * Outer wrapper that holds a RegisterModel under the user_info name and adds no fields or logic of
 * its own.
 */
package com.xq.main.model;

import com.dortetor.mainsupport.core.dao.domain.DomainObject;
import com.dortetor.mainsupport.core.net.json.Json;

public class RegisterResult extends DomainObject implements Json {
	private RegisterModel user_info;

	public RegisterModel getUser_info() {
		return user_info;
	}

	public void setUser_info(RegisterModel user_info) {
		this.user_info = user_info;
	}
}
