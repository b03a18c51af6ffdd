/*
 * Shows the same reminder messages as a pull-to-refresh list of message bubbles, built from the
 * interesting-activity layout and ActivityListAdapter. Loads come from CommonPresenter's
 * loadQYData and addQYData. Each QYTipsModel page is kept raw in mQYTipsData and also turned into
 * CommonMessageModel rows by wrapMessageData for the adapter. Both lists grow in the same order,
 * so a long-pressed row position finds its raw model, which can then be deleted from DataDao.
 */
package com.xq.main.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.dortetor.mainsupport.core.ui.pulltorefresh.PullToRefreshBase;
import com.dortetor.mainsupport.core.ui.pulltorefresh.PullToRefreshScrollView;
import com.dortetor.mainsupport.core.utils.TimeUtil;
import com.dortetor.mainsupport.core.utils.ViewUtil;
import com.xq.main.Global;
import com.xq.main.R;
import com.xq.main.adapter.ActivityListAdapter;
import com.xq.main.entry.TokenPageEntry;
import com.xq.main.model.CommonMessageModel;
import com.xq.main.model.QYTipsModel;
import com.xq.main.presenter.CommonPresenter;
import com.xq.main.presenter.IInterestingActivityView;
import com.xq.main.presenter.IPresenter;
import com.xq.main.utils.CommonUtils;
import com.xq.main.utils.DataDao;
import com.xq.main.utils.ui.ExpandListView;

import java.util.ArrayList;
import java.util.List;

/**
 * @功能描述 奇缘提醒详情
 */
public class QYTipsDetail extends Base implements IInterestingActivityView {

    /**
     * Bundle key under which QYTips passes the tapped model. Nothing in this class reads it.
     */
    public static final String EXTRA_ITEM = "extra_item";
    private CommonPresenter mPresenter;
    private ActivityListAdapter mActivityListAdapter;
    private ExpandListView mActivityList;
    private PullToRefreshScrollView pullToRefreshScrollView;
    /**
     * Raw QYTipsModel list of the pages loaded. The adapter holds wrapped copies in the same order,
     * so one row position indexes both.
     */
    private List mQYTipsData;
    private PullToRefreshBase.OnRefreshListener2<ScrollView> mPullListener = new PullToRefreshBase.OnRefreshListener2<ScrollView>() {

        // Both directions call the presenter without arguments, so the presenter alone decides
        // which page comes next.
        TokenPageEntry qyTipsEntry = new TokenPageEntry();

        @Override
        public void onPullDownToRefresh(PullToRefreshBase refreshView) {
            mPresenter.loadQYData();
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase refreshView) {
            mPresenter.addQYData();

        }
    };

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
        setContentView(R.layout.activity_interesting_activity);

    }

    @Override
    protected IPresenter createPresenter() {
        mPresenter = new CommonPresenter(this, this);
        return mPresenter;
    }

    @Override
    public void initView() {
        setTopTitle(R.string.qy_tip);
        setTopBack(mClickListener);
        pullToRefreshScrollView = (PullToRefreshScrollView) findViewById(R.id.pullto_refresh);
        pullToRefreshScrollView.setOnRefreshListener(mPullListener);

        mActivityList = (ExpandListView) findViewById(R.id.list);
        mActivityListAdapter = new ActivityListAdapter(this, getPicasso());
        mActivityList.setAdapter(mActivityListAdapter);
        // Called with false and the back-button listener.
        mActivityListAdapter.setLatestForthClickable(false, mClickListener);
        pullToRefreshScrollView.setRefreshing();
        mActivityList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
              // The row position is used to index the raw list. This depends on mQYTipsData and
              // the adapter holding the same items in the same order.
              final QYTipsModel qyTipsModel = (QYTipsModel) mQYTipsData.get(position);
                CommonUtils.showMaterialDialog(QYTipsDetail.this, getString(R.string.delete_tips), getString(R.string.delete_tips_detail), false, R.string.cancel, R.string.confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (DialogInterface.BUTTON_POSITIVE == which) {
                            // If confirmed, the model is deleted from DataDao and removed from the
                            // raw list. Then every row is wrapped again, so positions stay aligned
                            // after the removal.
                            DataDao.getInstance().delete(qyTipsModel);
                            mQYTipsData.remove(qyTipsModel);
                            mActivityListAdapter.setList(wrapMessageData(mQYTipsData));
                        }
                    }
                });
                return true;
            }
        });

    }

    /**
     * Turns each QYTipsModel into a CommonMessageModel with the same content, the time formatted
     * as yyyy-MM-dd HH:mm, and direction 0. The order is kept, so three models become three rows
     * in the same order. A null input gives a new empty list, which clears the adapter.
     */
    private List wrapMessageData(List<QYTipsModel> data) {
        List list;
        if (data == null) {
            list = new ArrayList();
        } else {
            list = new ArrayList();
            for (QYTipsModel item : data) {
                CommonMessageModel messageItem = new CommonMessageModel();
                messageItem.setContent(item.getContent());
                messageItem.setTime(TimeUtil.getFormatDate(item.getTime(), "yyyy-MM-dd HH:mm"));
                messageItem.setDirection(0);
                list.add(messageItem);
            }
        }

        return list;
    }

    @Override
    public void loadDataFinished(Object... obj) {
        LinearLayout overlayout = (LinearLayout) findViewById(R.id.overlay_layout);
        // Stored even when empty (null becomes an empty list), because the long-press handler reads it.
        mQYTipsData = obj[0] == null ? new ArrayList() : (List) obj[0];
        // Both branches give the adapter the wrapped list. The empty branch also shows the
        // overlay, sized to the screen height minus a 100-unit offset.
        if (mQYTipsData == null || mQYTipsData.size() == 0) {
            mActivityListAdapter.setList(wrapMessageData(mQYTipsData));
            overlayout.setVisibility(View.VISIBLE);
            ViewUtil.resizeView(overlayout, ViewGroup.LayoutParams.MATCH_PARENT, getScreenHeight() - ViewUtil.applyDimension(1, 100));
        } else {
            overlayout.setVisibility(View.GONE);
            mActivityListAdapter.setList(wrapMessageData(mQYTipsData));
        }
        // Clears the global reminder count after every finished reload.
        Global.clearQYTipsCount();
        pullToRefreshScrollView.onRefreshComplete();
    }

    @Override
    public void addDataFinished(Object... obj) {
        // An empty page only shows a toast. Otherwise the raw models and their wrapped rows are
        // appended together, so a position still matches in both lists.
        List list = (List) obj[0];
        if (list == null || list.size() == 0) {
            showToast(R.string.have_no_more);
        } else {
            mQYTipsData.addAll(list);
            mActivityListAdapter.addList(wrapMessageData(list));
        }
        // Runs on every path, so the pull-up spinner always stops.
        pullToRefreshScrollView.onRefreshComplete();
    }


}
