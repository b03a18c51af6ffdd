/*
 * Each operation takes either a whole DomainObject or an id together with the class whose table
 * holds the row. insert returns a long id and update returns a boolean.
 */
package com.dortetor.mainsupport.core.dao;

import com.dortetor.mainsupport.core.dao.domain.DomainObject;

/**
 * 本地数据库的基本操作，行号为 DomainObject 的 local_id（列 _id）
 */
public interface Dao {

	long insert(DomainObject object);

	void delete(DomainObject object);

	void delete(int id, Class<? extends DomainObject> clazz);

	boolean update(DomainObject object);

	DomainObject query(int id, Class<? extends DomainObject> clazz);
}
