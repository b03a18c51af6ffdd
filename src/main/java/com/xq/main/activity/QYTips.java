/*
 * Shows a pull-to-refresh list of reminder messages that lets the user open or delete an entry.
 * Pulling down or up calls CommonPresenter's loadQYData or addQYData. Results come back to
 * loadDataFinished and addDataFinished as a plain List rather than a Result. A tap passes the
 * whole model to QYTipsDetail. A long press asks for confirmation, then deletes the entry from
 * DataDao and from the adapter. Each finished load also clears the global reminder count.
 */
package com.xq.main.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.dortetor.mainsupport.core.ui.AutoLoadListView;
import com.dortetor.mainsupport.core.ui.pulltorefresh.PullToRefreshBase;
import com.dortetor.mainsupport.core.ui.pulltorefresh.PullToRefreshScrollView;
import com.dortetor.mainsupport.core.utils.ViewUtil;
import com.xq.main.Global;
import com.xq.main.R;
import com.xq.main.adapter.CommonAdapter;
import com.xq.main.entry.TokenPageEntry;
import com.xq.main.model.QYTipsModel;
import com.xq.main.presenter.CommonPresenter;
import com.xq.main.presenter.CommonView;
import com.xq.main.presenter.IPresenter;
import com.xq.main.utils.CommonUtils;
import com.xq.main.utils.DataDao;

import java.util.List;

@Deprecated
public class QYTips extends Base implements CommonView {

    private CommonAdapter mTipListAdapter;
    private CommonPresenter mPresenter;
    private AutoLoadListView mTipListView;
    private Dialog mPayDialog;
    private PullToRefreshScrollView pullToRefreshScrollView;
    /**
     * Both directions call the presenter without arguments, so the presenter alone decides which
     * page comes next.
     */
    private PullToRefreshBase.OnRefreshListener2<ScrollView> mPullListener = new PullToRefreshBase.OnRefreshListener2<ScrollView>() {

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
    /**
     * Each row shows only the model's content, in the title field.
     */
    private CommonAdapter.ICommonAdapter mIAdapter = new CommonAdapter.ICommonAdapter() {
        @Override
        public void getView(CommonAdapter.ViewHolder viewHolder, Object item) {
            QYTipsModel model = (QYTipsModel) item;
            viewHolder.setText(model.getContent(), R.id.list_item_title);
        }
    };
    /**
     * Only the top back button is handled here, and other ids do nothing.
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
        setContentView(R.layout.activity_qy_tips);
    }

    @Override
    public void initView() {
        setTopTitle(R.string.qy_tip);
        setTopBack(mClickListener);
        pullToRefreshScrollView = (PullToRefreshScrollView) findViewById(R.id.pullto_refresh);
        pullToRefreshScrollView.setOnRefreshListener(mPullListener);

        mTipListView = (AutoLoadListView) findViewById(R.id.list);
        mTipListAdapter = new CommonAdapter(this, R.layout.list_item_qy_tip, getPicasso(), mIAdapter);
        mTipListView.setAdapter(mTipListAdapter);
        // Refreshing starts before the click listeners are attached. The list stays empty until
        // loadDataFinished delivers data.
        pullToRefreshScrollView.setRefreshing();
        mTipListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The model is put into the bundle with putSerializable under
                // QYTipsDetail.EXTRA_ITEM, so the model must be Serializable.
                final QYTipsModel qyTipsModel = (QYTipsModel) mTipListAdapter.getItem(position);
                Bundle extra = new Bundle();
                extra.putSerializable(QYTipsDetail.EXTRA_ITEM, qyTipsModel);
                toActivity(QYTipsDetail.class, extra);

            }
        });
        // Returning true consumes the long press, so the normal item click does not also open the
        // detail screen.
        mTipListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                final QYTipsModel qyTipsModel = (QYTipsModel) mTipListAdapter.getItem(position);
                CommonUtils.showMaterialDialog(QYTips.this, getString(R.string.delete_tips), getString(R.string.delete_tips_detail), false, R.string.cancel, R.string.confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Nothing changes unless the positive button is pressed. The entry is
                        // removed from DataDao first and then from the adapter, so the list and
                        // storage stay in step.
                        if (DialogInterface.BUTTON_POSITIVE == which) {
                            DataDao.getInstance().delete(qyTipsModel);
                            mTipListAdapter.remove(qyTipsModel);
                        }
                    }
                });
                return true;
            }
        });


    }

    @Override
    protected IPresenter createPresenter() {
        // The presenter is kept in a field because the pull listener calls it directly.
        mPresenter = new CommonPresenter(this, this);
        return mPresenter;
    }

    @Override
    public void loadDataFinished(Object... obj) {
        LinearLayout overlayout = (LinearLayout) findViewById(R.id.overlay_layout);
        // obj[0] is expected to be a List of QYTipsModel. A null or empty list only shows the
        // overlay and leaves the adapter untouched.
        List data = (List) obj[0];
        if (data == null || data.size() == 0) {
            overlayout.setVisibility(View.VISIBLE);
            // The overlay is sized to the screen height minus a 100-unit offset converted by
            // ViewUtil.applyDimension.
            ViewUtil.resizeView(overlayout, ViewGroup.LayoutParams.MATCH_PARENT, getScreenHeight() - ViewUtil.applyDimension(1, 100));
        } else {
            overlayout.setVisibility(View.GONE);
            mTipListAdapter.setList(data);
        }
        // Clears the global reminder count after every finished reload, whether or not any rows
        // came back.
        Global.clearQYTipsCount();
        pullToRefreshScrollView.onRefreshComplete();
    }

    @Override
    public void addDataFinished(Object... obj) {
        List list = (List) obj[0];
        // A null or empty page sets the footer to the "no more" text and shows a toast. Otherwise
        // the rows are appended.
        if (list == null || list.size() == 0) {
            mTipListView.setFootText(R.string.have_no_more);
            showToast(R.string.have_no_more);
        } else {
            mTipListAdapter.addList(list);
        }
        pullToRefreshScrollView.onRefreshComplete();
    }
}
