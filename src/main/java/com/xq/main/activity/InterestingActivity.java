/*
 * Shows a pull-to-refresh list of activity posts. Pulling down reloads the list and pulling up
 * appends more, both through InterestingPresenter, which answers through loadDataFinished or
 * addDataFinished with a Result. Each WonderfulActivityModel is converted into a
 * CommonMessageModel row for ActivityListAdapter. The raw models are kept in mActivityData in the
 * same order, so a tapped row position can be mapped back to its activity id.
 */
package com.xq.main.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.dortetor.mainsupport.core.ui.pulltorefresh.PullToRefreshBase;
import com.dortetor.mainsupport.core.ui.pulltorefresh.PullToRefreshScrollView;
import com.dortetor.mainsupport.core.utils.ViewUtil;
import com.xq.main.Global;
import com.xq.main.R;
import com.xq.main.adapter.ActivityListAdapter;
import com.xq.main.entry.TokenPageEntry;
import com.xq.main.model.CommonMessageModel;
import com.xq.main.model.WonderfulActivityModel;
import com.xq.main.net.Method;
import com.xq.main.net.Result;
import com.xq.main.presenter.IInterestingActivityView;
import com.xq.main.presenter.IPresenter;
import com.xq.main.presenter.InterestingPresenter;
import com.xq.main.utils.CommonUtils;
import com.xq.main.utils.ui.ExpandListView;

import java.util.ArrayList;
import java.util.List;

/**
 * DES:心动活动
 */
public class InterestingActivity extends Base implements IInterestingActivityView{
    private PullToRefreshScrollView pullToRefreshScrollView;
    /**
     * Raw models in the same order as the adapter rows, so a row position indexes here. Null until
     * the first non-empty load or append.
     */
    private ArrayList mActivityData;
    private ExpandListView mActivityList;
    private ActivityListAdapter mActivityListAdapter;
    private InterestingPresenter mPresenter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_interesting_activity);
    }

    /**
     * 返回一个P层的实例，若无则返回null
     */
    @Override
    protected IPresenter createPresenter() {
        mPresenter=new InterestingPresenter(this,this);
        return mPresenter;
    }

    /**
     * 初始化页面
     */
    @Override
    public void initView() {
        setTopTitle(R.string.wonderful_activity);
        setTopBack(mClickListener);
        pullToRefreshScrollView = (PullToRefreshScrollView) findViewById(R.id.pullto_refresh);
        pullToRefreshScrollView.setOnRefreshListener(mPullListener);
        mActivityList=(ExpandListView)findViewById(R.id.list);
        mActivityListAdapter=new ActivityListAdapter(this,getPicasso());
        mActivityList.setAdapter(mActivityListAdapter);
        // Row content taps are routed to mClickListener, with the row index stored under the
        // R.id.position tag.
        mActivityListAdapter.setLatestForthClickable(true, mClickListener);
        // Putting the view into the refreshing state fires the pull-down listener, which starts
        // the first load.
        pullToRefreshScrollView.setRefreshing();
    }

    private PullToRefreshBase.OnRefreshListener2<ScrollView> mPullListener = new PullToRefreshBase.OnRefreshListener2<ScrollView>()
    {
        // The same TokenPageEntry instance is passed to both reload and append, so any paging
        // state it carries is shared between them.
        TokenPageEntry getLatestVisitedEntry=new TokenPageEntry();
        @Override
        public void onPullDownToRefresh(PullToRefreshBase refreshView)
        {
            mPresenter.loadData(Method.getWonderfulActivity,getLatestVisitedEntry,true,WonderfulActivityModel.class);
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase refreshView)
        {
            mPresenter.addData(Method.getWonderfulActivity,getLatestVisitedEntry, WonderfulActivityModel.class);
        }
    };

    private View.OnClickListener mClickListener=new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.top_back:
                    finishActivity();
                    break;
                case R.id.list_item_message_from_content://点击内容跳转
                    // The index is checked against mActivityData's size, so a tag that points past
                    // the kept models does nothing.
                    int postion = (Integer) v.getTag(R.id.position);
                    if (postion < mActivityData.size()) {
                        WonderfulActivityModel item = (WonderfulActivityModel) mActivityData.get(postion);
                        mPresenter.toActivityDetail(item.getActivity_id());
                    }
                    break;

            }

        }
    };

    /**
     * 数据转化
     */
    private List wrapMessageData(List<WonderfulActivityModel> data){
        // A null input gives an empty list. Otherwise each model becomes one row, whose text is
        // the city, then the "de" string, then the user name, then the delivery_activity string.
        List<CommonMessageModel> messageList;
        if (data==null){
            messageList=new ArrayList<>();
        }else {
            messageList=new ArrayList<>();
            for (WonderfulActivityModel item:data){
                CommonMessageModel messageItem = new CommonMessageModel();
                // The stored head image path is turned into an absolute URL before it is given to
                // the adapter.
                messageItem.setAvatar(CommonUtils.getAbsolutelyUrl(item.getHead_img()));
                messageItem.setContent(item.getCity()+getString(R.string.de)+item.getUser_name()+getString(R.string.delivery_activity));
                messageItem.setTime(item.getCreate_time());
                // Every row gets direction 0.
                messageItem.setDirection(0);//设置消息的方向
                messageList.add(messageItem);
            }
        }
        return messageList;
    }

    /**
     * 数据加载完成的回调
     */
    @Override
    public void loadDataFinished(Object... obj) {
        Result result= (Result)obj[0];
        LinearLayout overlayout = (LinearLayout)findViewById(R.id.overlay_layout);
        if (result.isSuccess()){
            List<WonderfulActivityModel> data= (List<WonderfulActivityModel>)result.getData();
            // An empty successful page shows the overlay, sized from the screen height minus
            // applyDimension(1, 100). The previous rows and mActivityData are left as they were.
            if (data==null||data.size()==0){
                overlayout.setVisibility(View.VISIBLE);
                ViewUtil.resizeView(overlayout, -1, getScreenHeight() - ViewUtil.applyDimension(1, 100));
            }else {
                overlayout.setVisibility(View.GONE);
                // The raw list and the adapter rows are replaced together, which keeps row
                // positions aligned with mActivityData.
                mActivityData= (ArrayList) data;
                mActivityListAdapter.setList(wrapMessageData(data));
            }
            // The counter is cleared after any successful load, even an empty one.
            Global.clearWonderfulActivityCount();
        }else {
            showToast(result.getMsg());
        }
        // Reached on every path, so the refresh indicator stops on both success and failure.
        pullToRefreshScrollView.onRefreshComplete();
    }

    @Override
    public void addDataFinished(Object... obj) {
        Result result= (Result)obj[0];
        if (!result.isSuccess()){
            showToast(result.getMsg());
        }
        List<WonderfulActivityModel> list= (List<WonderfulActivityModel>)result.getData();
        // An empty page shows a "no more" toast and changes nothing else.
        if (list==null||list.size()==0){
            showToast(R.string.have_no_more);
        }else {
            // Created on demand when an append arrives before any non-empty load. Models are
            // appended in the same order as the adapter rows so positions stay aligned.
            if (mActivityData==null){
                mActivityData=new ArrayList();
            }
            mActivityData.addAll(list);
            mActivityListAdapter.addList(wrapMessageData(list));
        }
        pullToRefreshScrollView.onRefreshComplete();
    }
}
