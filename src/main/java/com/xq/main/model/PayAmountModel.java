/*
 * Wraps one payment amount whose getter reports 0 instead of any value NumberUtil.isNaN flags.
 */
package com.xq.main.model;

import com.dortetor.mainsupport.core.dao.domain.DomainObject;
import com.dortetor.mainsupport.core.utils.NumberUtil;

public class PayAmountModel extends DomainObject {
	private double amount;

	public double getAmount() {
		return NumberUtil.isNaN(amount) ? 0f : amount;
	}

	public void setAmount(double amount) {
		this.amount = amount;
	}
}
