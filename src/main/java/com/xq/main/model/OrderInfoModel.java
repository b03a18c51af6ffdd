/*
 * Holds a single order number, order_sn, as returned text; it stays null when the data has no such
 * field.
 */
package com.xq.main.model;

import com.dortetor.mainsupport.core.dao.domain.DomainObject;

public class OrderInfoModel extends DomainObject {
    private String order_sn;

    public String getOrder_sn() {
        return order_sn;
    }

    public void setOrder_sn(String order_sn) {
        this.order_sn = order_sn;
    }
}
