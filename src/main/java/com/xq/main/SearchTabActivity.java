/*
 * Shows users found by the server in a pull-to-refresh list and pages through them, with age and
 * work-region pickers that write the search preferences. Each request goes through requestUrl with
 * a key array and a parallel value array. The answer reaches handleJsonEvent first, which turns
 * rows into display maps in pendingResults, and then handleEvent, which appends them to results
 * and advances pageNumber. loadStep remembers which of three requests was made last, so pull-down
 * and load-more repeat that kind of request with the current page. The picker dialog saves choices
 * and sets changeState, which searchByFilters checks before it reads the preferences.
 */
package com.xq.main;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Handler;
import android.text.format.Time;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import com.analytics.agent.EventAgent;
import com.xq.adapter.UserAdapter;
import com.xq.adapter.WheelAdapter;
import com.xq.db.AreaDatabase;
import com.xq.main.utils.ui.pickerview.lib.WheelView;
import com.xq.main.utils.ui.pickerview.listener.OnItemSelectedListener;
import com.xq.model.ApiResponse;
import com.xq.model.RegionItem;
import com.xq.util.AppConfig;
import com.xq.util.RequestParams;
import com.xq.view.MyListView;
import com.xq.view.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 搜索
 */
public class SearchTabActivity extends BaseActivity implements View.OnClickListener, //
        AdapterView.OnItemClickListener, OnRefreshListener {

    private static final String logTag = SearchTabActivity.class.getSimpleName();

    public Button searchButton;
    private MyListView resultList;

    String ageStart = "18";// 搜索条件
    String ageEnd = "25";
    String workProvince = "10102000";
    String workCity = "10102000";

    TextView ageStartText, ageEndText, provinceText, cityText;

    private Handler listHandler;

    /**
     * 83 entries: index 0 is the no-limit label and index i is age 17 + i, so index 1 is "18" and
     * index 8 is "25", matching ageStartIndex and ageEndIndex below.
     */
    public static String[] ageOptions = buildAgeOptions();
    private String[] provinceNames;
    /**
     * RegionItem lists for the region picker. onClick fills both, WheelChangeListener replaces
     * cities, and PickerConfirmListener reads them by the wheels' indexes, so all three must see
     * the same lists.
     */
    ArrayList cities, provinces;
    String[] cityNames;

    // 以下三个用来标识访问搜索接口的不同情形
    final static int SEARCH_MODE_INITIAL = 0;
    /**
     * MORE pages through the values held in searchParams, DEFAULT through the fields that
     * searchByFilters fills.
     */
    final static int SEARCH_MODE_MORE = 2;
    final static int SEARCH_MODE_DEFAULT = 1;
    /**
     * Set by each of the three request methods and read by loadMore to repeat the same kind of
     * request for the next page.
     */
    int loadStep = SEARCH_MODE_INITIAL;

    public static int defaultFilter = AppConfig.searchFilter;
    // 过滤条件
    private String gender = new StringBuilder(String.valueOf(AppConfig.searchGender))
            .toString();
    private String marriage = "0", education = "null", salary = "null",
            height = "null", weight = "null", children = "null";
    private UserAdapter resultAdapter;
    /**
     * Rows parsed from the latest response wait here until handleEvent confirms success.
     */
    private List pendingResults;
    /** 纪录页码 **/
    private int pageNumber = 1;
    /**
     * Laid out like filterKeys; searchWithParams overwrites the last slot with the page number.
     */
    String[] searchParams;
    List results = new ArrayList();// 服务器返回的搜索用户列表

    /**
     * Indexes into provinceNames and cityNames that the region picker opens on; 2 and 0 are the
     * start values before any pick.
     */
    int provinceIndex = 2;
    int cityIndex = 0;

    int ageStartIndex = 1;
    int ageEndIndex = 8;
    // 顺序与 searchByFilters 中的取值一一对应，最后一项为页码
    private String[] filterKeys = RequestParams.toArray("gender", //
            AppConfig.KEY_AGE_START, AppConfig.KEY_AGE_END, //
            AppConfig.KEY_WORK_PROVINCE, AppConfig.KEY_WORK_CITY, //
            "hasphoto", AppConfig.KEY_MARRIAGE, //
            AppConfig.KEY_SALARY, AppConfig.KEY_EDUCATION, //
            "height1", "height2", //
            "workcityprovince1", "workcitycity1", //
            "stock", "animals", "constellation", //
            "bty", "house", "vehicle", "occupation", "corptp", "family", //
            "page");

    /**
     * A one-element array so the picker listener can set it. 1 means the preferences changed and
     * searchByFilters must reload age and region from them; the start value 2 leaves the fields as
     * they are. Nothing sets it back, so once it is 1 every later call reloads.
     */
    final int[] changeState = { 2 };

    final static int MINAGE_DEFAULT = 18;

    /**
     * 把 keys 中 indexes 所指字段的编码转换成对应的文字
     */
    private void translateCodes(Map map, String[] keys, int... indexes) {
        // Indexes point into keys, and only 4, 5 and 6 have an option table; with the keys of
        // handleJsonEvent these are marriage, education and salary. A marriage code "2" becomes
        // AppConfig.marriageOptions[2]. Any other index writes null under its key.
        for (int index : indexes) {
            String key = keys[index];
            int value = parseIntSafe((String) map.get(key));

            String str = null;
            switch (index) {
            case 4:
                str = AppConfig.marriageOptions[value];
                break;
            case 5:
                str = AppConfig.educationOptions[value];
                break;
            case 6:
                str = AppConfig.salaryOptions[value];
                break;
            default:
                break;
            }
            map.put(key, str);

        }
    }

    private void searchWithParams(String[] values) {
        // Marks the mode so later load-more calls page through these same values.
        loadStep = SEARCH_MODE_MORE;

        // Writes into the caller's array, so searchParams itself carries the latest page number.
        values[values.length - 1] = new StringBuilder(String.valueOf(pageNumber))
                .toString();

        requestUrl(AppConfig.URL_SEARCH, filterKeys, values);
    }

    public static String[] buildAgeOptions() {
        // Builds "不限,18,19,...,99," as one string, drops the trailing comma and splits it. The
        // loop stops before 18 + 82 = 100, so there are 83 options.
        StringBuilder sb = new StringBuilder();
        sb.append("不限,");
        // hard code the range of age
        for (int i = MINAGE_DEFAULT; i < MINAGE_DEFAULT + 82; i++) {
            sb.append(i + ",");
        }
        sb.deleteCharAt(sb.lastIndexOf(","));
        return sb.toString().split(",");
    }

    public SearchTabActivity() {
        pendingResults = new ArrayList<Map<String, String>>();
    }

    /**
     * Asks the user list endpoint for pageNumber with only the uid. The screen opens in this mode,
     * and pull-down repeats it until another kind of search is made.
     */
    final void loadFirstPage() {
        loadStep = SEARCH_MODE_INITIAL;
        String[] values = RequestParams.toArray(AppConfig.uid, pageNumber + "");
        String[] keys = RequestParams.toArray("uid", "page");
        requestUrl(AppConfig.URL_USER_LIST, keys, values);
    }

    final void searchByFilters() {

        loadStep = SEARCH_MODE_DEFAULT;
        // Region and age come from the preferences only after a picker confirm (changeState 1).
        // Otherwise the fields keep their values, which start as 18 to 25 and the initial region
        // codes.
        switch (changeState[0]) {
        case 1:
            SharedPreferences userInfo = getSearchPrefs();
            workProvince = userInfo.getString("workprovince", AppConfig.defaultWorkProvince);
            workCity = userInfo.getString("workcity", AppConfig.defaultWorkCity);
            ageStart = userInfo.getString("age_start", ageStart);
            ageEnd = userInfo.getString("age_end", ageEnd);
            break;
        default:
            break;
        }

        Log.i(logTag, "isChange=" + changeState[0]);
        // The text "null" is sent for each filter that is not set, the same value that education,
        // salary and height start with.
        final String EMPTY_FILTER = "null";
        // Age "0" means no limit and becomes the full 18 to 99 range. The 12 "null" entries fill
        // the remaining filter keys so the page number lands on the "page" key.
        String[] values = RequestParams.toArray(gender, //
                "0".equals(ageStart) ? "18" : ageStart, //
                "0".equals(ageEnd) ? "99" : ageEnd, //
                workProvince, workCity,//
                "0", marriage, salary, education, height, //
                EMPTY_FILTER, EMPTY_FILTER, EMPTY_FILTER, //
                EMPTY_FILTER, EMPTY_FILTER, EMPTY_FILTER, //
                EMPTY_FILTER, EMPTY_FILTER, EMPTY_FILTER, EMPTY_FILTER, //
                EMPTY_FILTER, EMPTY_FILTER, //
                pageNumber + ""//
                );
        requestUrl(AppConfig.URL_SEARCH, filterKeys, values);
    }

    /**
     * Ends both pull animations and stamps the time as hour:minute with the minute padded; 9 h 5
     * min gives "9:05". The hour is not padded.
     */
    private void updateRefreshTime() {
        Time t = new Time();
        t.setToNow();
        resultList.stopRefresh();
        resultList.stopLoadMore();
        resultList.setRefreshTime(t.hour + ":" + (t.minute < 10 ? "0" + t.minute : t.minute));
    }

    /**
     * Repeats the last kind of request with the current pageNumber. RefreshTask resets the page to
     * 1 before calling this. LoadMoreTask does not, so it gets the next page.
     */
    final void loadMore() {
        switch (loadStep) {
        case SEARCH_MODE_INITIAL:
            loadFirstPage();
            break;
        case SEARCH_MODE_DEFAULT:
            searchByFilters();
            break;
        case SEARCH_MODE_MORE:
            searchWithParams(searchParams);
            break;
        default:
            break;
        }
    }

    /**
     * Converts with COMPLEX_UNIT_SP, so the result follows the font scale as well as screen
     * density.
     */
    public float dpToPx(final float dpValue) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, dpValue,
                (this == null ? Resources.getSystem() : this.getResources()).getDisplayMetrics());

    }

    /**
     * 显示两列滚轮选择框，isLinked 为 true 时第二列随第一列联动
     */
    public void showPickerDialog(final String[] values1, final String[] values2,
            int defaultIndex1, int defaultIndex2, String label1, String label2,
            final boolean isLinked) {
        // The layout holds two wheels and two buttons. Each wheel shows five rows and opens on its
        // default index.
        View pickerContentView = inflate2(R.layout.picker_dialog);

        // wheel view
        WheelView wheelView1 = (WheelView) pickerContentView.findViewById(R.id.wheel1);
        wheelView1.setAdapter(new WheelAdapter(values1));
        wheelView1.setLabel(label1);
        wheelView1.setVisibleItems(5);
        wheelView1.setCurrentItem(defaultIndex1);
        wheelView1.textSize = (int) dpToPx(16);

        WheelView wheelView2 = (WheelView) pickerContentView.findViewById(R.id.wheel2);
        wheelView2.setAdapter(new WheelAdapter(values2));
        wheelView2.setLabel(label2);
        wheelView2.setVisibleItems(5);
        wheelView2.setCurrentItem(defaultIndex2);
        wheelView2.textSize = (int) dpToPx(16);
        // In the region picker, turning the province wheel refills the city wheel. The age wheels
        // are independent of each other.
        if (isLinked) {
            wheelView1.addChangingListener(new WheelChangeListener(this, wheelView1, wheelView2));
        }

        final Dialog dialog = new Dialog(this, R.style.MyDialogTheme);

        // 确定 取消 按钮
        final PickerConfirmListener dfListener = new PickerConfirmListener(this,
                dialog, wheelView1, wheelView2, isLinked);
        // Both buttons get the same listener. It tells them apart by id, and isLinked tells it
        // whether to save a region or an age range.
        Button btn1 = (Button) pickerContentView.findViewById(R.id.btn1);
        Button btn2 = (Button) pickerContentView.findViewById(R.id.btn2);
        btn1.setOnClickListener(dfListener);
        btn2.setOnClickListener(dfListener);

        dialog.setContentView(pickerContentView);
        dialog.show();
    }

    @Override
    public void initView() {
        setContentView(R.layout.searchlayout);
        // Re-read each time the view is built, as the static field is shared by every instance.
        defaultFilter = AppConfig.searchFilter;

        searchButton = (Button) inflate2(R.layout.filter);

        provinceText = (TextView) findViewById(R.id.search_workprovince);
        cityText = (TextView) findViewById(R.id.search_workcity);

        // view binding
        ageStartText = (TextView) findViewById(R.id.age_start);
        ageEndText = (TextView) findViewById(R.id.age_end);
        // The default range is the user's age ±5 with a floor of 18: age 30 gives 25 to 35, age 20
        // gives 18 to 25. These values are used only for the labels, when the preferences hold
        // none.
        int age1 = AppConfig.age - 5 > 18 ? AppConfig.age - 5 : 18;
        int age2 = AppConfig.age + 5;

        // 设置默认年龄范围
        SharedPreferences userInfo = getSearchPrefs();
        String minAgeText = userInfo.getString("age_start", age1 + "");
        // "0" in the preferences means no limit and is shown as 不限.
        ageStartText.setText("0".equals(minAgeText) ? "不限" : minAgeText + "岁");
        String maxAgeText = userInfo.getString("age_end", age2 + "");
        ageEndText.setText("0".equals(maxAgeText) ? "不限" : maxAgeText + "岁");

        // The preferences store region codes; the area table turns them into names for the labels.
        AreaDatabase db = AreaDatabase.getInstance(this);
        // 地区
        String workProvince = db
                .findByCode(userInfo.getString("workprovince", AppConfig.defaultWorkProvince)).getName();
        String workCity = db.findByCode(userInfo.getString("workcity", AppConfig.defaultWorkCity)).getName();

        // 省市
        provinceText.setText(workProvince);
        cityText.setText(workCity);

        // listview binding
        resultList = (MyListView) findViewById(R.id.maindlistView);
        resultList.setPullLoadEnable(true);
        resultList.setRefreshListener(this);
        // The first page loads before listHandler exists. listHandler is needed only by the pull
        // callbacks that come later.
        loadFirstPage();

        listHandler = new Handler();
    }

    // Implemented for interface "OnRefreshListener"
    @Override
    public void onRefresh() {
        // Runs RefreshTask on the main thread after 200 ms. listHandler is created at the end of
        // initView, so this relies on initView having run.
        listHandler.postDelayed(new RefreshTask(this), 200);
    }

    // Implemented for interface "OnRefreshListener"
    @Override
    public void onLoadMore() {
        listHandler.postDelayed(new LoadMoreTask(this), 200);
    }

    @Override
    public void handleJsonEvent(ApiResponse response) throws JSONException {
        // A null response only stops the pull animations; nothing is parsed.
        if (response == null) {
            updateRefreshTime();
            return;
        }
        if (response.isSuccess()) {
            // Order matters: translateCodes uses indexes 4, 5 and 6, which are marriage, education
            // and salary here.
            String[] keys = RequestParams.toArray("uid", "nickname", "age",//
                    "height", "marriage", "education",// 
                    "salary", "province", "city", //
                    "mainimg", "s_cid", "images_ischeck");
            String j = response.getContent();
            JSONArray jsonArray = new JSONArray(j);
            int count = jsonArray.length();
            // Rows go into pendingResults first. handleEvent moves them into the shown list
            // only if the request succeeded.
            pendingResults.clear();
            for (int i = 0; i < count; ++i) {
                Map map = parseJsonToMap(jsonArray.getJSONObject(i),
                        keys);
                // 婚姻、学历、月薪编码转换成文字
                int index = 4;
                int index2 = 5;

                int index3 = 6;
                translateCodes(map, keys, index, index2, index3);

                String imgurl = (String) map
                        .get("mainimg");
                // Relative image paths get imageBaseUrl prepended. Full ones are kept, so the host
                // is never added twice.
                if (imgurl != null && !imgurl.startsWith(AppConfig.imageBaseUrl)) {
                    imgurl = AppConfig.imageBaseUrl + imgurl;
                }
                map.put("mainimg", imgurl);
                if ("0".equalsIgnoreCase((String) map.get("height"))) {
                    map.put("height", "无");
                }
                // "26" becomes "26岁".
                map.put("age", map.get("age") + "岁");
                // 省市都存在就显示省加市，只有一个就只显示那一个
                String province = (String) map.get("province");
                String city = (String) map.get("city");

                AreaDatabase areaDatabase = AreaDatabase.getInstance(this);
                // Codes become names, and the checks below compare those names with "无".
                province = areaDatabase.findByCode(province).getName();
                city = areaDatabase.findByCode(city).getName();

                // Traces with province P and city C: P + C gives "PC"; 无 + C gives "C"; P + 无
                // keeps "P"; 无 + 无 gives "无". The result ends up in province.
                String region = province + city;
                if ("无".equals(province) && "无".equals(city)) {
                    province = "无";
                } else {
                    if ("无".equals(province)) {
                        province = "";
                        region = city;
                    }
                    if (!"无".equals(city)) {
                        province = region;
                    }
                }

                // A name that is the text "null" is also shown as 无.
                if ("null".equalsIgnoreCase(province)) {
                    province = "无";
                }
                // Only the combined value is kept, under "region".
                map.remove("province");
                map.remove("city");
                map.put("region", province);

                pendingResults.add(map);
            }
        }
    }

    @Override
    public void handleEvent(ApiResponse response) {
        // The pull animations end for any response, null included.
        updateRefreshTime();
        if (response != null) {
            if (response.isSuccess()) {
                EventAgent.onEvent(this, AppConfig.EVENT_SEARCH);
                // Pages are appended, not replaced. A new adapter is built only after a reset has
                // set resultAdapter to null.
                results.addAll(pendingResults);
                if (resultAdapter == null) {
                    resultAdapter = new UserAdapter(results, this);
                    resultList.setAdapter(resultAdapter);
                    resultList.setOnItemClickListener(this);
                } else {
                    resultAdapter.notifyDataSetChanged();
                }
                // 防止数据重复
                pendingResults.clear();
                // Only a successful page advances the counter, so after a failure the same page is
                // asked for again.
                ++pageNumber;
            } else {
                showToast(response.getContent());
            }
        }

    }

    // 属性改变后 更新列表中的数据
    @Override
    protected void onActivityResult(int requestCode, final int resultCode,
            final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 1 carries new search values under "paramsValues". The list is reset, the
        // labels are reread from the preferences, and page 1 of those values is requested.
        switch (resultCode) {
        case 1:
            results.clear();
            if (resultAdapter != null) {
                resultAdapter.notifyDataSetChanged();
                // Dropping the adapter makes handleEvent build a fresh one for the new results.
                resultAdapter = null;
            }
            pageNumber = 1;
            searchParams = data.getStringArrayExtra("paramsValues");
            SharedPreferences userInfo = getSearchPrefs();
            ageStartText.setText("0".equals(userInfo.getString("age_start", "")) ? "不限"
                    : userInfo.getString("age_start", "") + "岁");
            ageEndText.setText("0".equals(userInfo.getString("age_end", "")) ? "不限"
                    : userInfo.getString("age_end", "") + "岁");

            AreaDatabase db = AreaDatabase.getInstance(this);
            // 地区
            String workProvince = db.findByCode(
                    userInfo.getString("workprovince", AppConfig.defaultWorkProvince)).getName();
            String workCity = db.findByCode(
                    userInfo.getString("workcity", AppConfig.defaultWorkCity)).getName();
            // 省市
            provinceText.setText(workProvince);
            cityText.setText(workCity);

            // 按新条件查询用户
            loadStep = SEARCH_MODE_MORE;
            searchWithParams(searchParams);
            break;
        default:
            break;
        }
    }

    @Override
    public void onClick(final View v) {
        switch (v.getId()) {
        case R.id.setting_btn:
            startActivityForResult(
                    new Intent(this, SearchSettingActivity.class), 0);
            break;
        // Both age rows open the same two-wheel picker, with start on the left and end on the
        // right.
        case R.id.age_start_layout:
        case R.id.age_end_layout:
            showPickerDialog(ageOptions, ageOptions, ageStartIndex, ageEndIndex, "岁",
                    "岁", false);
            break;
        case R.id.province_layout:
        case R.id.city_layout:
            String value2 = null;
            // Provinces are the areas whose parent is "CN". The city wheel is filled from the
            // province at provinceIndex, so it matches what the first wheel opens on.
            AreaDatabase db = AreaDatabase.getInstance(this);
            // 省
            provinces = (ArrayList) db.getAreasByParent("CN");

            provinceNames = new String[provinces.size()];
            for (int i = 0; provinceNames.length > i; i++) {
                value2 = ((RegionItem) provinces.get(i)).getName();
                provinceNames[i] = value2;
            }
            // 市
            cities = (ArrayList) db
                    .getAreasByParent(((RegionItem) provinces.get(provinceIndex)).getCode());
            cityNames = new String[cities.size()];
            // An empty city list leaves cityNames empty, and PickerConfirmListener then saves no
            // city.
            if (cities.size() != 0) {
                for (int i = 0; cityNames.length > i; i++) {
                    value2 = ((RegionItem) cities.get(i)).getName();
                    cityNames[i] = value2;
                }
            }
            showPickerDialog(provinceNames, cityNames, provinceIndex, cityIndex, "", "",
                    true);
            break;
        case R.id.normal_search_btn: // 重新初始化
            results.clear();
            if (resultAdapter != null) {
                resultAdapter.notifyDataSetChanged();
                resultAdapter = null;
            }
            // A plain search starts over at page 1 with the configured gender and switches later
            // pages to the filter mode.
            pageNumber = 1;

            // 全部搜索
            gender = new StringBuilder(String.valueOf(AppConfig.searchGender)).toString();
            defaultFilter = AppConfig.searchFilter;
            searchByFilters();
            break;
        // Does the same as a load-more pull.
        case R.id.more:
            loadMore();
            break;
        default:
            break;
        }
    }

    // 列表项点击事件
    @Override
    public void onItemClick(final AdapterView parent, final View view,
            final int position, final long id) {
        Intent intent = new Intent(this, UserInfoActivity.class);
        int index = position - 1;// 因为有刷新控件
        intent.putExtra("uid", (String) ((Map) results.get(index)).get("uid"));
        startActivity(intent);
    }

    /** Pull down: the list again from its first page, by the last kind of request. */
    static class RefreshTask implements Runnable {
        private final SearchTabActivity activity;

        RefreshTask(SearchTabActivity activity) {
            this.activity = activity;
        }

        @Override
        public void run() {
            // Clearing results and nulling the adapter make handleEvent start a new list with a
            // new adapter. loadMore then repeats the last mode from page 1.
            activity.results.clear();
            if (activity.resultAdapter != null) {
                activity.resultAdapter.notifyDataSetChanged();
                activity.resultAdapter = null;
            }
            activity.pageNumber = 1;
            activity.loadMore();
        }
    }

    /** Load more: the next page of the last kind of request. */
    static class LoadMoreTask implements Runnable {
        private final SearchTabActivity activity;

        LoadMoreTask(SearchTabActivity activity) {
            this.activity = activity;
        }

        @Override
        public void run() {
            activity.loadMore();
        }
    }

    /** The region picker: a province turned to shows its cities in the second wheel. */
    static class WheelChangeListener implements OnItemSelectedListener {
        private final SearchTabActivity activity;
        private final WheelView cityWheel;

        WheelChangeListener(SearchTabActivity activity, WheelView provinceWheel, WheelView cityWheel) {
            this.activity = activity;
            this.cityWheel = cityWheel;
        }

        @Override
        public void onItemSelected(int index) {
            // Writes the activity's cities and cityNames, so PickerConfirmListener resolves the
            // city wheel's index against this new list. The city wheel goes back to its first
            // entry.
            activity.cities = (ArrayList) AreaDatabase.getInstance(activity)
                    .getAreasByParent(((RegionItem) activity.provinces.get(index)).getCode());
            activity.cityNames = new String[activity.cities.size()];
            for (int i = 0; i < activity.cityNames.length; i++) {
                activity.cityNames[i] = ((RegionItem) activity.cities.get(i)).getName();
            }
            cityWheel.setAdapter(new WheelAdapter(activity.cityNames));
            cityWheel.setCurrentItem(0);
        }
    }

    /**
     * The picker's buttons: btn1 takes the region (isLinked) or the age range into the search preferences and
     * the labels, for the next search by the filters; both close the picker.
     */
    static class PickerConfirmListener implements View.OnClickListener {
        private final SearchTabActivity activity;
        private final Dialog dialog;
        private final WheelView wheel1, wheel2;
        private final boolean isLinked;

        PickerConfirmListener(SearchTabActivity activity, Dialog dialog, WheelView wheel1, WheelView wheel2,
                boolean isLinked) {
            this.activity = activity;
            this.dialog = dialog;
            this.wheel1 = wheel1;
            this.wheel2 = wheel2;
            this.isLinked = isLinked;
        }

        @Override
        public void onClick(View v) {
            // The dialog closes for either button; only btn1 goes on to save.
            dialog.dismiss();
            if (v.getId() != R.id.btn1) {
                return;
            }
            SharedPreferences.Editor editor = activity.getSearchPrefs().edit();
            if (isLinked) {
                activity.provinceIndex = wheel1.getCurrentItem();
                activity.cityIndex = wheel2.getCurrentItem();
                RegionItem province = (RegionItem) activity.provinces.get(activity.provinceIndex);
                editor.putString("workprovince", province.getCode());
                activity.provinceText.setText(province.getName());
                // The size check covers an empty city list; the province is saved in any case.
                if (activity.cities.size() > activity.cityIndex) {
                    RegionItem city = (RegionItem) activity.cities.get(activity.cityIndex);
                    editor.putString("workcity", city.getCode());
                    activity.cityText.setText(city.getName());
                }
            } else {
                activity.ageStartIndex = wheel1.getCurrentItem();
                activity.ageEndIndex = wheel2.getCurrentItem();
                // Index 0 is 不限 and is stored as "0", which searchByFilters sends as 18 or 99. Any
                // other index stores the option text; index 8 gives "25".
                String start = activity.ageStartIndex == 0 ? "0" : ageOptions[activity.ageStartIndex];
                String end = activity.ageEndIndex == 0 ? "0" : ageOptions[activity.ageEndIndex];
                editor.putString("age_start", start).putString("age_end", end);
                activity.ageStartText.setText("0".equals(start) ? "不限" : start + "岁");
                activity.ageEndText.setText("0".equals(end) ? "不限" : end + "岁");
            }
            // commit writes synchronously, so the preferences hold the choice before changeState
            // tells searchByFilters to read them.
            editor.commit();
            // No search starts here; the choice applies to the next searchByFilters.
            activity.changeState[0] = 1;
        }
    }
}
