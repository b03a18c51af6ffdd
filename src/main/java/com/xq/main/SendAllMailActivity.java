/*
 * Lets the user mail a batch of suggested users at once. loadMailUsers fetches candidates.
 * handleJsonEvent turns them into display maps in pendingUsers and adds every uid to selectedUids,
 * and handleEvent moves the maps into the grid. Taps on grid items take users out of the
 * recipients or put them back, and the check box sets whether the mail is limited to users online
 * in the last 7 days. The sending flag decides whether both callbacks read a response as the user
 * list or as the send result, which closes the screen on success.
 */
package com.xq.main;

import android.content.SharedPreferences;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.xq.adapter.MailListAdapter;
import com.xq.db.AreaDatabase;
import com.xq.model.ApiResponse;
import com.xq.util.AppConfig;
import com.xq.util.RequestParams;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 全部发送活动界面
 */
public class SendAllMailActivity extends BaseActivity implements //
        View.OnClickListener, AdapterView.OnItemClickListener {
    private final String logTag = SendAllMailActivity.class.getSimpleName();
    private String[] titles;// 封面列表
    private GridView mailGrid;// 封面网格页面
    TextView sendButton, refreshButton, changeTitleButton;// 发送 刷新 更改标题
    ImageView backImage;// 返回
    private TextView titleText;// 封面标题
    private MailListAdapter mailAdapter;// 群发邮件适配器
    RelativeLayout bottomLayout;// 底部栏
    /**
     * Parsed users wait in pendingUsers until handleEvent sees success. They then move to
     * shownUsers, which backs the grid adapter.
     */
    private List pendingUsers = new ArrayList<Map<String, String>>(),// 待定用户
            shownUsers = new ArrayList<Map<String, String>>();// 展示的用户
    private List mailUsers = new ArrayList();// 邮件用户
    private String selectedTitle;// 选中标题
    private CheckBox stateCheckBox;// 状态
    private String mailContent;// 邮件内容
    String is7day = "0";// 是否7日内在线
    private RelativeLayout loadingView;// 加载进度
    /**
     * Uids that will receive the mail. Every loaded user is added, so all start selected.
     */
    List selectedUids = new ArrayList<String>();//
    private long lastSendClick;// 最后点击发送时间
    private long lastSendTime;// 最后刷新时间
    /**
     * Set when a send request starts. handleJsonEvent then skips parsing, and handleEvent treats
     * the response as the send result. A failed response sets it back to false.
     */
    private boolean sending = false;//

    private void loadMailUsers() {
        loadingView.setVisibility(View.VISIBLE);
        // Loads the list of candidate recipients. The loading view stays up until handleEvent
        // succeeds.
        String[] values = RequestParams.toArray(AppConfig.uid, AppConfig.uuid);
        String[] keys = RequestParams.toArray("uid", "uuid");
        requestUrlIfConnected(AppConfig.URL_MAIL_USERS, keys, values);
    }

    /**
     * Picks a title from the title_array resource and stores its index as text in mailContent,
     * which is what sendMail sends; index 3 sends "3".
     */
    private String pickRandomTitle() {
        titles = getResources().getStringArray(R.array.title_array);
        int position = (int) (Math.random() * (titles.length - 1));
        mailContent = new StringBuilder().append(position).toString();
        return titles[position];
    }

    /**
     * Clears the grid and the selection and drops the adapter, so the reloaded users get a new
     * adapter in handleEvent.
     */
    private void refreshMailList() {
        shownUsers.clear();
        selectedUids.clear();
        if (mailAdapter != null) {
            mailAdapter.notifyDataSetChanged();
            mailAdapter = null;
        }
        loadMailUsers();
    }

    @Override
    public void initView() {
        setContentView(R.layout.mail2);
        // The 7-day flag is stored as false on each open, and is7day starts at "0" to match. The
        // same editor is later handed to CheckChangeListener.
        SharedPreferences settingInfo = getUserPrefs();
        SharedPreferences.Editor e = settingInfo.edit();
        e.putBoolean("addMailState", false);
        e.commit();

        // view binding
        titleText = (TextView) findViewById(R.id.mail_title);
        stateCheckBox = (CheckBox) findViewById(R.id.check_state);

        mailGrid = (GridView) findViewById(R.id.gridview);


        loadingView = (RelativeLayout) findViewById(R.id.loading_view);

        String title = pickRandomTitle();
        titleText.setText("   " + title);
        mailGrid.setOnTouchListener(new GridTouchListener(this));
        stateCheckBox
                .setOnCheckedChangeListener(new CheckChangeListener(this, e, settingInfo));
        mailGrid.setOnItemClickListener(new GridItemClickListener(this));

        loadMailUsers();
    }

    /**
     * Joins selectedUids with commas, so "12" and "34" give "12,34". They are posted with
     * mailContent and the 7-day flag.
     */
    public void sendMail() {
        StringBuffer selectedUidsStr = new StringBuffer();
        for (int i = 0; i < selectedUids.size(); ++i) {
            if (i == selectedUids.size() - 1) {
                selectedUidsStr.append((String) selectedUids.get(i));
            } else {
                selectedUidsStr.append((String) selectedUids.get(i) + ",");
            }
        }
        String ids = selectedUidsStr.toString();
        String[] keys = {//
        "uid", "uuid", "obj_uids", "mailcontent", "is7day" };
        String[] values = {//
        AppConfig.uid, AppConfig.uuid, //
                ids, mailContent, is7day };
        // 标记为发送请求，回调时按发送结果处理
        sending = true;
        requestUrlIfConnected(AppConfig.URL_SEND_MAIL, keys, values);
    }

    /**
     * <p>
     * 解析邮件用户信息，
     * 
     * @param json
     *        接口返回的对象
     * @throws JSONException
     *         json解析异常
     */
    @Override
    public void handleJsonEvent(ApiResponse json) throws JSONException {
        // While a send is pending, the response holds no user list, so nothing is parsed.
        if (sending) {
            return;
        }
            if (json.isSuccess()) {
                JSONArray jsonArray = new JSONArray(json.getContent());
                for (int i = 0; i < jsonArray.length(); ++i) {
                    JSONObject obj = jsonArray.getJSONObject(i);
                    Map<String, String> map = new LinkedHashMap<String, String>();
                    map = parseJsonToMap(obj, "uid", "nickname", "s_cid",
                            "city_star", "usertype", "images_ischeck",
                            "gender", "birth", "province", "city", "education",
                            "marriage", "salary", "height", "weight",
                            "children", "drinking", "smoking", "certification",
                            "mainimg", "introduce", "age1", "age2",
                            "activedegree", "body", "birthyear", "age", "sms");
                    // 省为不限而市不是不限时，省显示为空
                    String province = map.get("province");
                    String city = map.get("city");
                    AreaDatabase areaDatabase = AreaDatabase.getInstance(this);
                    province = areaDatabase.findByCode(province).getName();
                    city = areaDatabase.findByCode(city).getName();
                    // 省市
                    String temp = province + city;
                    // When both are 不限 they are kept. When only the province is 不限, it is shown
                    // empty so the city stands alone.
                    if (!"不限".equals(province) || !"不限".equals(city)) {
                        if ("不限".equals(province)) {
                            province = "";
                        }
                        if ("不限".equals(city)) {
                        }
                    }

                    map.put("province", province);
                    map.put("city", city);

                    // Each loaded user starts as a recipient. refreshMailList clears the selection
                    // first, so uids are not added twice.
                    selectedUids.add(map.get("uid"));
                    pendingUsers.add(map);
                }
            }
    }

    /**
     * <p>
     * 刷新待定用户，或处理发送结果
     * 
     * @param response
     *        接口返回的对象
     */
    @Override
    public void handleEvent(ApiResponse response) {
        // On success while not sending, the loading view hides and the users are appended. On a
        // send success, the screen closes with a toast.
        if (response.isSuccess()) {
            if (!sending) {
                loadingView.setVisibility(View.GONE);

                shownUsers.addAll(pendingUsers);

                if (mailAdapter == null) {
                    mailAdapter = new MailListAdapter(shownUsers, this);
                    mailGrid.setAdapter(mailAdapter);
                } else {
                    mailAdapter.notifyDataSetChanged();
                }
                pendingUsers.clear();
            } else {
                finish();
                overridePendingTransition(0, R.anim.zoom_exit);
                Toast.makeText(this, "恭喜你，离缘分中的ta更近一步！", Toast.LENGTH_LONG).show();
            }
        } else {
            // Any failure clears sending, so the next response is read as a user list again. The
            // server reply "not in time" closes the screen with a reminder to come back tomorrow.
            sending = false;
            if ("not in time".equals(response.getContent())) {
                showToast("记得明天来群发邮件哦");
                finish();
            } else {
                showToast(response.getContent());
            }
        }
    }

    @Override
    public boolean onKeyDown(final int keyCode, final KeyEvent event) {
        // Every key is reported as handled, Back included, so the Back key does not close the
        // screen; mail_back does.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK: {
                return true;
            }
        }
        return true;
    }

    @Override
    public void onClick(final View v) {
        switch (v.getId()) {
        case R.id.mail_back:
            finish();
            overridePendingTransition(0, R.anim.zoom_exit);
            break;
        case R.id.mail_refresh:
                // A refresh is allowed once per 5 seconds. A faster tap shows a toast and keeps
                // the old timestamp.
                long time = System.currentTimeMillis();
                if (time - lastSendTime > 5000) {
                    refreshMailList();
                    lastSendTime = time;
                } else {
                    Toast.makeText(this, "刷新速度过快！", Toast.LENGTH_LONG).show();
                }
            break;

        case R.id.mail_send:
                // A send needs at least one recipient and more than 20 seconds since the last
                // send, and either failure shows the same prompt. A second tap 10 s after a send
                // is refused.
                long now = System.currentTimeMillis();
                if (!(selectedUids.size() > 0) || !(now - lastSendClick > 20000)) {
                    Toast.makeText(this, "快去选择你心仪的对象吧", Toast.LENGTH_LONG).show();
                } else {
                    sendMail();
                    lastSendClick = now;
                }

            break;
        case R.id.change_title:
            // Only the label changes here; pickRandomTitle has already set mailContent to the new
            // index.
            selectedTitle = pickRandomTitle();
            titleText.setText("   " + selectedTitle);
            break;
        }
    }

    @Override
    public void onItemClick(final AdapterView parent, final View view,
            final int position, final long id) {
    }

    /** The grid shows one page of users and doesn't scroll. */
    static class GridTouchListener implements View.OnTouchListener {
        GridTouchListener(SendAllMailActivity activity) {
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Only move events are consumed, which stops scrolling while taps still reach the item
            // click listener.
            return event.getAction() == MotionEvent.ACTION_MOVE;
        }
    }

    /** A click takes a user out of the recipients, or back in; the mark shows it. */
    static class GridItemClickListener implements AdapterView.OnItemClickListener {
        private final SendAllMailActivity activity;

        GridItemClickListener(SendAllMailActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            String uid = (String) ((Map) activity.shownUsers.get(position)).get("uid");
            // List.remove(Object) returns true if the uid was present, so the tap deselects;
            // otherwise the uid is added back.
            boolean selected = !activity.selectedUids.remove(uid);
            if (selected) {
                activity.selectedUids.add(uid);
            }
            view.findViewById(R.id.mail_check).setVisibility(selected ? View.VISIBLE : View.INVISIBLE);
        }
    }

    /** "Only users online in the last 7 days": sent with the mail and kept in the preferences. */
    static class CheckChangeListener implements CompoundButton.OnCheckedChangeListener {
        private final SendAllMailActivity activity;
        private final SharedPreferences.Editor editor;

        CheckChangeListener(SendAllMailActivity activity, SharedPreferences.Editor editor, SharedPreferences prefs) {
            this.activity = activity;
            this.editor = editor;
        }

        @Override
        public void onCheckedChanged(CompoundButton button, boolean checked) {
            // Stored as "1" or "0", the form sendMail sends. The choice is also committed under
            // addMailState.
            activity.is7day = checked ? "1" : "0";
            editor.putBoolean("addMailState", checked);
            editor.commit();
        }
    }
}
