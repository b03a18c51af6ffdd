/*
 * Base type for stored records: it carries the local row id mapped to the "_id" column and uses
 * that id to tell unsaved objects from stored ones. Cloning gives a copy that counts as unsaved.
 */
package com.dortetor.mainsupport.core.dao.domain;

import com.dortetor.mainsupport.core.dao.annotation.NeedStore;

import java.io.Serializable;

public class DomainObject implements Cloneable, Serializable
{

	@NeedStore(name = "_id")
	private Integer local_id; // 本地的id;

	
	public DomainObject(){
		
	}

	public boolean isNew() {
		// A null or zero id both mean the object has no stored row yet.
		return local_id == null || local_id == 0;
	}

	public void setLocal_id(Integer local_id) {
		this.local_id = local_id;
	}

	public Integer getLocal_id() {
		return local_id;
	}

	@Override
	public DomainObject clone() {
		DomainObject obj = null;
		try {
			obj = (DomainObject) super.clone();
			obj.setLocal_id(null);
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}

		return obj;
	}

}
