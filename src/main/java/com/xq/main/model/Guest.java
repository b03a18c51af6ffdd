/*
 * Holds a single k_id string and implements Json so it can be used wherever that type is expected.
 */
package com.xq.main.model;

import com.dortetor.mainsupport.core.dao.domain.DomainObject;
import com.dortetor.mainsupport.core.net.json.Json;

public class Guest extends DomainObject implements Json {
    private String k_id;

    public String getK_id() {
        return k_id;
    }

    public void setK_id(String k_id) {
        this.k_id = k_id;
    }
}
