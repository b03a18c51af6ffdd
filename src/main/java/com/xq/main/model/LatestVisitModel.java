/*
 * Result of a recent-visitor query: a list of UserModel visitors, a purchase flag and a price held
 * as a double.
 */
package com.xq.main.model;

import com.dortetor.mainsupport.core.dao.domain.DomainObject;
import com.dortetor.mainsupport.core.net.json.Json;

import java.util.List;

public class LatestVisitModel extends DomainObject implements Json {
	private int is_buy_visit;
	private List<UserModel> list;
	private double visitor_price;

	public int getIs_buy_visit() {
		return is_buy_visit;
	}

	public void setIs_buy_visit(int is_buy_visit) {
		this.is_buy_visit = is_buy_visit;
	}

	public List<UserModel> getList() {
		return list;
	}

	public void setList(List<UserModel> list) {
		this.list = list;
	}

	public double getVisitor_price() {
		return visitor_price;
	}

	public void setVisitor_price(double visitor_price) {
		this.visitor_price = visitor_price;
	}

	/**
	 * True only when is_buy_visit is 1; the default 0 and any other value read as not bought.
	 */
	public boolean isBuy_visit() {
		return 1 == this.is_buy_visit;
	}
}
