/*
 * Holds the order fields the server returns for a payment order: subject, body, the trade number,
 * the total fee, a notify address and a partner value. Everything is a String passed on unchanged,
 * so total_fee keeps whatever decimal format the server sent, and any absent field stays null.
 */
package com.xq.main.model;

import com.dortetor.mainsupport.core.dao.domain.DomainObject;

public class OrderInfoDetailModel extends DomainObject {
    private String subject;
    private String body;
    private String out_trade_no;
    private String total_fee;
    private String notify_url;
    private String partner;

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public String getOut_trade_no() {
        return out_trade_no;
    }

    public void setOut_trade_no(String out_trade_no) {
        this.out_trade_no = out_trade_no;
    }

    public String getTotal_fee() {
        return total_fee;
    }

    public void setTotal_fee(String total_fee) {
        this.total_fee = total_fee;
    }

    public String getNotify_url() {
        return notify_url;
    }

    public void setNotify_url(String notify_url) {
        this.notify_url = notify_url;
    }

    public String getPartner() {
        return partner;
    }

    public void setPartner(String partner) {
        this.partner = partner;
    }
}
