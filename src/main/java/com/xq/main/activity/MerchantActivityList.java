/*
 * Shows a pull-to-refresh, paged list of activities for one business, or of company introductions
 * when the company extra is set. initGlobal reads the business id and the company flag from the
 * intent, and every later step depends on them: the title, the request method, how rows are drawn
 * and which detail screen a tap opens. Pulling down resets the shared request entry and reloads
 * page one through CommonPresenter. Pulling up asks for the next page. The presenter reports back
 * through loadDataFinished and addDataFinished, which fill the adapter and stop the refresh
 * spinner.
 */
package com.xq.main.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.dortetor.mainsupport.core.ui.AutoLoadListView;
import com.dortetor.mainsupport.core.ui.pulltorefresh.PullToRefreshBase;
import com.dortetor.mainsupport.core.ui.pulltorefresh.PullToRefreshScrollView;
import com.dortetor.mainsupport.core.utils.TimeUtil;
import com.dortetor.mainsupport.core.utils.ViewUtil;
import com.xq.main.R;
import com.xq.main.adapter.CommonAdapter;
import com.xq.main.entry.GetMerchantActivityEntry;
import com.xq.main.model.ActivityModel;
import com.xq.main.net.Method;
import com.xq.main.net.Result;
import com.xq.main.presenter.CommonPresenter;
import com.xq.main.presenter.CommonView;
import com.xq.main.presenter.IPresenter;
import com.xq.main.utils.CommonUtils;
import com.xq.main.utils.ui.RoundTextView;

import java.util.ArrayList;
import java.util.List;

public class MerchantActivityList extends Base implements CommonView {

    /**
     * Intent key for the business id. initGlobal reads it and puts it on the request each time the
     * user pulls down.
     */
    public static final String EXTRA_BUSINESS_ID = "extra_business_id";
    /**
     * 如果是公司介绍，需要把这个参数带过来
     */
    public static final String EXTRA_IS_COMPANY = "extra_is_company";

    /**
     * Item list, expanded to full height inside the scroll view so that only the outer
     * pull-to-refresh view scrolls.
     */
    private AutoLoadListView mActivityListView;
    private CommonPresenter mPresenter;
    private CommonAdapter mListAdapter;
    private String mBusinessId;
    private boolean mIsComany;
    /**
     * Image height for each row, cached by getItemHeight. Zero means it has not been worked out
     * yet.
     */
    private int mItemHeight;
    private PullToRefreshScrollView pullToRefreshScrollView;
    /**
     * Only the top back button is handled here. Any other view id falls through the switch and
     * nothing happens.
     */
    private View.OnClickListener mClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            switch (id) {
                case R.id.top_back: {
                    finishActivity();
                }
                break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_merchant_activity);
    }

    @Override
    protected void initGlobal() {
        super.initGlobal();
        // Both extras are read here rather than in initView, because initView and getMethod rely
        // on mIsComany already being set.
        mBusinessId = getIntent().getStringExtra(EXTRA_BUSINESS_ID);
        mIsComany = getIntent().getBooleanExtra(EXTRA_IS_COMPANY, false);
    }

    @Override
    public void initView() {
        setTopTitle(mIsComany ? R.string.merchant_intro : R.string.merchant_activity);
        setTopBack(mClickListener);
        mActivityListView = (AutoLoadListView) findViewById(R.id.autoload_listview);
        pullToRefreshScrollView = (PullToRefreshScrollView) findViewById(R.id.pullto_refresh);
        // One request entry is shared by both pull directions. Pull-down resets it and sets the
        // business id, and pull-up reuses it to ask for the next page. So the business id is only
        // on the request once a pull-down has run.
        final GetMerchantActivityEntry getMerchantActivityEntry = new GetMerchantActivityEntry();
        pullToRefreshScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // Hides the list footer (such as a "no more" notice left by an earlier pull-up)
                // before page one is fetched again.
                mActivityListView.hideFooter();
                getMerchantActivityEntry.setBusiness_id(mBusinessId);
                // reset() comes after setting the business id and before loadData, so the reload
                // starts again from page one. The final true argument is passed through to
                // CommonPresenter.loadData.
                getMerchantActivityEntry.reset();
                mPresenter.loadData(getMethod(), getMerchantActivityEntry, true, ActivityModel.class);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                mPresenter.addData(getMethod(), getMerchantActivityEntry, ActivityModel.class);
            }
        });

        mListAdapter = new CommonAdapter(this, R.layout.list_item_activity, getPicasso(), new CommonAdapter.ICommonAdapter() {

            // Both colours are read once, when the adapter callback is created, and reused for
            // every row.
            private int mainThemeColor = getResources().getColor(R.color.main_theme_color);
            private int grayColor = getResources().getColor(R.color.fill_color);

            @Override
            public void getView(CommonAdapter.ViewHolder viewHolder, Object item) {
                ActivityModel model = (ActivityModel) item;
                // The image paths are turned into absolute URLs with CommonUtils.getAbsolutelyUrl
                // before they are passed to the view holder.
                viewHolder.setImageRes(CommonUtils.getAbsolutelyUrl(model.getImg()), R.id.list_item_image);
                viewHolder.setImageRes(CommonUtils.getAbsolutelyUrl(model.getHead_img()), R.id.list_item_avatar);
                viewHolder.setText(model.getActivity_name(), R.id.list_item_title);
                viewHolder.setText(model.getTips(), R.id.list_item_content);
                viewHolder.setText(model.getAddress(), R.id.list_item_address);
                viewHolder.setText(model.getStatusText(), R.id.list_item_status);
                RoundTextView statusTextView = (RoundTextView) viewHolder.getView(R.id.list_item_status);
                // Finished activities get the grey fill colour behind the status label. All others
                // get the main theme colour.
                if (model.isActivityFinished()) {
                    statusTextView.getDelegate().setBackgroundColor(grayColor);
                } else {
                    statusTextView.getDelegate().setBackgroundColor(mainThemeColor);
                }

                // Company mode hides the status and title, shows the creation date instead of the
                // period, and replaces the tips and address written above with the name and city.
                if (mIsComany) {
                    viewHolder.getView(R.id.list_item_status).setVisibility(View.GONE);
                    // The timestamp is multiplied by 1000L, which forces long arithmetic before
                    // formatting. For example, 1500000000 becomes 1500000000000 and is shown as a
                    // yyyy-MM-dd date.
                    viewHolder.setText(TimeUtil.getFormatDate(model.getCreate_time_stamp() * 1000L, "yyyy-MM-dd"), R.id.list_item_time);
                    viewHolder.setText(model.getName(), R.id.list_item_content);
                    viewHolder.setText(model.getCity(), R.id.list_item_address);
                    viewHolder.getView(R.id.list_item_title).setVisibility(View.GONE);
                } else {
                    viewHolder.setText(model.getTips(), R.id.list_item_content);
                    viewHolder.getView(R.id.list_item_status).setVisibility(View.VISIBLE);
                    viewHolder.setText(model.getPeriod(), R.id.list_item_time);
                    viewHolder.setText(model.getAddress(), R.id.list_item_address);
                    viewHolder.getView(R.id.list_item_title).setVisibility(View.VISIBLE);

                }

                // Every row image is resized to full width and to the cached height, for example
                // 576 px on a screen 1920 px high.
                ViewUtil.resizeView(viewHolder.getView(R.id.list_item_image), ViewGroup.LayoutParams.MATCH_PARENT, getItemHeight());
            }
        });
        mActivityListView.setAdapter(mListAdapter);
        mActivityListView.setExpand(true);
        mActivityListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tapped model's activity id goes into the "extra_activity_id" extra. The
                // detail screen is CompanyDetail in company mode and ActivityDetail otherwise.
                ActivityModel activityModel = (ActivityModel) mListAdapter.getItem(position);
                Bundle extra = new Bundle();
                extra.putString("extra_activity_id", activityModel.getActivity_id());
                if (mIsComany) {
                    toActivity(CompanyDetail.class, extra);
                } else {
                    toActivity(ActivityDetail.class, extra);
                }

            }
        });
        // Puts the pull-to-refresh view into its refreshing state as soon as the screen is built,
        // so that the first page is requested without the user pulling.
        pullToRefreshScrollView.setRefreshing();
    }


    private Method getMethod() {
        // Chooses the server method by mode. The same entry and model class are used with either
        // method.
        return mIsComany ? Method.companyActivityList : Method.merchantActivityList;
    }

    private int getItemHeight() {
        // Worked out once, on first use, as 30% of the screen height, truncated to an int. For
        // example, 1920 × 0.3 gives 576.
        if (mItemHeight == 0) {
            mItemHeight = (int) (getScreenHeight() * 0.3);
        }
        return mItemHeight;
    }

    @Override
    protected IPresenter createPresenter() {
        // The presenter is kept in a field as well as returned, because the refresh listeners call
        // it directly.
        mPresenter = new CommonPresenter(this, this);
        return mPresenter;
    }

    @Override
    public void loadDataFinished(Object... obj) {
        // obj[0] is expected to be a Result.
        Result result = ((Result) obj[0]);
        if (!result.isSuccess()) {
            // A status of "101" shows the re-login message and opens LoginEntrance. Any other
            // failure shows the server's message.
            if ("101".equals(result.getstatus())) {
                showToast(R.string.relogin_please);
                toActivity(LoginEntrance.class, null);
            } else {
                showToast(result.getMsg());
            }

        } else {
            List list = (List) result.getData();
            // A null data list is treated as empty, so the adapter is cleared and the empty
            // overlay is shown.
            if (list == null) {
                list = new ArrayList();
            }
            LinearLayout overlayout = (LinearLayout) findViewById(R.id.overlay_layout);
            updateListView(list);
            if (list.size() == 0) {
                overlayout.setVisibility(View.VISIBLE);
                // The empty-state overlay is sized to the screen height minus a 150-unit offset
                // converted by ViewUtil.applyDimension.
                ViewUtil.resizeView(overlayout, ViewGroup.LayoutParams.MATCH_PARENT, getScreenHeight() - ViewUtil.applyDimension(1, 150));
            } else {
                overlayout.setVisibility(View.GONE);
            }
        }
        // Runs on success and on failure alike, so the spinner always stops.
        pullToRefreshScrollView.onRefreshComplete();
    }

    private void updateListView(List list) {
        mListAdapter.setList(list);
    }

    @Override
    public void addDataFinished(Object... obj) {
        Result result = ((Result) obj[0]);
        if (!result.isSuccess()) {
            showToast(result.getMsg());
        }

        List list = (List) result.getData();
        // A null or empty page means there is no more data: the footer text is set and a toast is
        // shown. Otherwise the rows are appended after those already loaded.
        if (list == null || list.size() == 0) {
            mActivityListView.setFootText(R.string.have_no_more);
            showToast(R.string.have_no_more);

        } else {
            mListAdapter.addList(list);
        }
        pullToRefreshScrollView.onRefreshComplete();
    }
}
