/*
 * Reuses WeiTuoListAdapter's row and replaces only the state text with the review result of the
 * entrustment's text.
 */
package com.xq.adapter;

import android.content.Context;

import java.util.List;
import java.util.Map;

/** The records of entrustments (WeiTuoActivity), as WeiTuoListAdapter shows them, with the review of their text. */
public class WeiTuoRecordAdapter extends WeiTuoListAdapter {

    public WeiTuoRecordAdapter(List list, Context context) {
        super(list, context);
    }

    @Override
    protected String state(Map item) {
        // Only syscheck "1" shows as approved. Anything else, null included, shows as waiting.
        return "1".equals(item.get("syscheck")) ? "审核通过" : "等待审核";
    }
}
