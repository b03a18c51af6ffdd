/*
 * Lists the priced services the server offers the user and opens a detail screen for the one
 * tapped. loadServices asks for the list. handleJsonEvent parses it into serviceItems, and
 * handleEvent attaches the adapter on the first success or tells it the data changed. Pull-down
 * runs loadServices again through ServiceRefreshTask; load-more is turned off.
 */
package com.xq.main;

import android.content.Intent;
import android.os.Handler;
import android.text.format.Time;
import android.view.View;
import android.widget.AdapterView;

import com.analytics.agent.EventAgent;
import com.xq.adapter.ServiceListAdapter;
import com.xq.model.ApiResponse;
import com.xq.util.AppConfig;
import com.xq.util.RequestParams;
import com.xq.view.MyListView;
import com.xq.view.OnRefreshListener;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 服务列表
 */
public class ServiceActivity extends BaseActivity implements View.OnClickListener, //
        AdapterView.OnItemClickListener, OnRefreshListener {

    private MyListView serviceList;
    private ServiceListAdapter serviceAdapter;

    private Handler listHandler;
    /**
     * The same list object backs the adapter for the screen's life. handleJsonEvent replaces its
     * content rather than the list, so notifyDataSetChanged is enough.
     */
    private List serviceItems = new ArrayList<Map<String, String>>();

    final void loadServices() {
        String[] values = RequestParams.toArray(AppConfig.uid);
        String[] keys = RequestParams.toArray("uid");
        requestUrl(AppConfig.URL_SERVICE_LIST, keys, values);
    }

    /**
     * Ends both pull animations and shows the time as hour:minute with a padded minute, as in
     * "14:07".
     */
    final void updateRefreshTime() {
        Time t = new Time();
        t.setToNow();
        serviceList.stopRefresh();
        serviceList.stopLoadMore();
        serviceList.setRefreshTime(t.hour + ":"
                + (t.minute < 10 ? ("0" + t.minute) : t.minute));
    }

    @Override
    public void initView() {
        setContentView(R.layout.service_layout);

        // The visit is counted only when statistics are enabled in AppConfig.
        if(AppConfig.statEnabled){
            EventAgent.onEvent(this, AppConfig.EVENT_SERVICE);
        }

        serviceList = (MyListView) findViewById(R.id.datalistview);

        // There is no paging here, so onLoadMore has nothing to do.
        serviceList.setPullLoadEnable(false);

        serviceList.setRefreshListener(this);// 刷新更多

        listHandler = new Handler();
        serviceList.setOnItemClickListener(this);

        loadServices();
    }

    // Implemented for interface "OnRefreshListener"
    @Override
    public void onRefresh() {
        listHandler.postDelayed(new ServiceRefreshTask(this), 200);
    }

    // Implemented for interface "OnRefreshListener"
    @Override
    public void onLoadMore() {
    }

    @Override
    public void handleJsonEvent(ApiResponse response) throws JSONException {
        // Each response that parses replaces the whole list. It is parsed before isSuccess is
        // checked; content that is no JSON array leaves the list as it was.
        List parsed = new ArrayList<Map<String, String>>();
        JSONArray j = new JSONArray(response.getContent());
        for (int i = 0; i < j.length(); ++i) {
            JSONObject result = j.getJSONObject(i);

            Map<String, String> serviceInfo = new LinkedHashMap<String, String>();
            // getString throws JSONException when a key is missing, so a single incomplete item
            // also leaves the list unchanged.
            serviceInfo.put("title", result.getString("subname"));
            serviceInfo.put("content", result.getString("content"));
            // Price and period are joined with a slash; "30" and "3" give "30/3".
            serviceInfo.put("price", result.getString("price") + "/"
                    + result.getString("time"));
            serviceInfo.put("channel", result.getString("channel"));
            serviceInfo.put("img", result.getString("img"));
            serviceInfo.put("payname", result.getString("payname"));
            parsed.add(serviceInfo);
        }
        serviceItems.clear();
        serviceItems.addAll(parsed);
    }

    @Override
    public void handleEvent(ApiResponse response) {
        if (response.isSuccess()) {
            if (serviceAdapter == null) {
                serviceAdapter = new ServiceListAdapter(serviceItems, this);
                serviceList.setAdapter(serviceAdapter);
            } else {
                serviceAdapter.notifyDataSetChanged();
            }
        } else {
            showToast(response.getContent());
        }
    }

    @Override
    public void onClick(final View v) {
        switch (v.getId()) {
        case R.id.title_back:
            finish();
            break;
        default:
            break;
        }
    }

    // Implemented for interface "OnItemClickListener"
    @Override
    public void onItemClick(final AdapterView parent, final View view,
            final int position, final long id) {
        // Position 0 is the refresh header, so list rows start at position 1.
        Map<String, String> serviceInfo = (Map<String, String>) serviceItems
                .get(position - 1);
        Intent intent = new Intent(this, MoneyServiceActivity.class);
        intent.putExtra("title", serviceInfo.get("title"));
        intent.putExtra("content", serviceInfo.get("content"));
        intent.putExtra("price", serviceInfo.get("price"));
        intent.putExtra("channel", serviceInfo.get("channel"));
        intent.putExtra("img", serviceInfo.get("img"));
        intent.putExtra("payname", serviceInfo.get("payname"));
        // The index passed on points into serviceItems, with the header already taken off.
        intent.putExtra("position", (position - 1));
        startActivity(intent);
    }

    /** Pull to refresh: the list is asked for again. */
    static class ServiceRefreshTask implements Runnable {
        private final ServiceActivity activity;

        ServiceRefreshTask(ServiceActivity activity) {
            this.activity = activity;
        }

        @Override
        public void run() {
            activity.loadServices();
            // The animations end right after the request is sent, not when the answer arrives.
            activity.updateRefreshTime();
        }
    }
}
