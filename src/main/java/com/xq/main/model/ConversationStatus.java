/*
 * Stores one chat status per target chat id under the conversation_status name. Both fields carry
 * NeedStore without an explicit name, unlike City, and chatStatus is an int whose values are not
 * defined here.
 */
package com.xq.main.model;

import com.dortetor.mainsupport.core.dao.annotation.NeedStore;
import com.dortetor.mainsupport.core.dao.domain.DomainObject;

@NeedStore(name = "conversation_status")
public class ConversationStatus extends DomainObject {
	@NeedStore
	private String targetChatId;

	@NeedStore
	private int chatStatus;

	public String getTargetChatId() {
		return targetChatId;
	}

	public void setTargetChatId(String targetChatId) {
		this.targetChatId = targetChatId;
	}

	public int getChatStatus() {
		return chatStatus;
	}

	public void setChatStatus(int chatStatus) {
		this.chatStatus = chatStatus;
	}
}
