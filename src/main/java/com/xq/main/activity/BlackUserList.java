/*
 * Screen that lists blocked users with pull-down reload and pull-up paging, and lets the user
 * select several of them and unblock them together. BlackUserListPresenter fetches the pages and
 * reports back through loadDataFinished and addDataFinished. Each selection is stored both as a
 * flag on the UserModel and in mShouldReliveList. The top-right button sends that list to the
 * presenter's relive, and blackUserReliveCallback then reloads the list.
 */
package com.xq.main.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.dortetor.mainsupport.core.ui.AutoLoadListView;
import com.dortetor.mainsupport.core.ui.pulltorefresh.PullToRefreshBase;
import com.dortetor.mainsupport.core.ui.pulltorefresh.PullToRefreshScrollView;
import com.dortetor.mainsupport.core.utils.ViewUtil;
import com.xq.main.R;
import com.xq.main.adapter.CommonAdapter;
import com.xq.main.entry.TokenPageEntry;
import com.xq.main.model.UserModel;
import com.xq.main.net.Method;
import com.xq.main.net.Result;
import com.xq.main.presenter.BlackUserListPresenter;
import com.xq.main.presenter.CommonView;
import com.xq.main.presenter.IPresenter;
import com.xq.main.presenter.IblackUserListView;
import com.xq.main.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;

public class BlackUserList extends Base implements CommonView, IblackUserListView {
    private PullToRefreshScrollView pullToRefreshScrollView;
    private AutoLoadListView mUserListView;
    private BlackUserListPresenter mPresenter;
    private CommonAdapter mUserListAdapter;
    /**
     * Users currently ticked for unblocking; created in initGlobal, so it exists before the
     * presenter and the views are built.
     */
    private List<UserModel> mShouldReliveList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_black_user_list);
    }

    @Override
    protected void initGlobal() {
        super.initGlobal();
        // Done in initGlobal, which Base runs from setContentView before createPresenter, so the
        // list exists before any presenter callback.
        mShouldReliveList = new ArrayList<>();
    }

    @Override
    public void initView() {
        setTopTitle(R.string.black_list_man);
        setTopBack(mClickListener);
        setTopRightText(R.string.relieve);
        setTopRightTextListener(mClickListener);
        pullToRefreshScrollView = (PullToRefreshScrollView) findViewById(R.id.pullto_refresh);
        pullToRefreshScrollView.setOnRefreshListener(mPullListener);
        mUserListView = (AutoLoadListView) findViewById(R.id.list);
        mUserListAdapter = new CommonAdapter<UserModel>(this, R.layout.list_item_black_list_user, getPicasso(),
                mIAdapter);
        mUserListView.setAdapter(mUserListAdapter);
        // Triggers the pull-down listener, so the first page loads as soon as the view is set up.
        pullToRefreshScrollView.setRefreshing();

        mUserListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                UserModel m = (UserModel) mUserListAdapter.getItem(position);
                selectReliveItem(m);
            }
        });
    }

    @Override
    protected IPresenter createPresenter() {
        mPresenter = new BlackUserListPresenter(this, this);
        return mPresenter;
    }

    @Override
    public void loadDataFinished(Object... obj) {
        // obj[0] is expected to be the network Result. On success with no rows, the adapter is
        // cleared and the empty overlay is shown, sized to the screen height minus 100 dip. For
        // example, if 100 dip comes to 300 px, a 1920 px screen gets a 1620 px overlay.
        Result r = (Result) obj[0];
        LinearLayout layout = (LinearLayout) findViewById(R.id.overlay_layout);
        if (r.isSuccess()) {
            List list = (List) r.getData();
            if (list == null || list.size() == 0) {
                mUserListAdapter.clear();
                layout.setVisibility(View.VISIBLE);
                ViewUtil.resizeView(layout, ViewGroup.LayoutParams.MATCH_PARENT, getScreenHeight() - ViewUtil.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 100));
            } else {
                layout.setVisibility(View.GONE);
                mUserListAdapter.setList(list);
            }
        } else {
            showToast(r.getMsg());
        }
        // Runs on both success and failure, so the refresh spinner always stops.
        pullToRefreshScrollView.onRefreshComplete();
    }

    @Override
    public void addDataFinished(Object... obj) {
        // An error only shows a toast; the data is still read after it. A null or empty page marks
        // the footer "no more" and toasts it, and a non-empty page is appended.
        Result r = (Result) obj[0];
        if (!r.isSuccess()) {
            showToast(r.getMsg());
        }
        List list = (List) r.getData();
        if (list == null || list.size() == 0) {
            mUserListView.setFootText(R.string.have_no_more);
            showToast(R.string.have_no_more);
        } else {
            mUserListAdapter.addList(list);
        }
        pullToRefreshScrollView.onRefreshComplete();
    }

    private PullToRefreshBase.OnRefreshListener2<ScrollView> mPullListener = new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
        // One entry object is shared by the pull-down and pull-up calls; the presenter receives it
        // each time, so the paging state lives there.
        TokenPageEntry getLatestVisitedEntry = new TokenPageEntry();

        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
            mPresenter.loadData(Method.blackUserList, getLatestVisitedEntry, true, UserModel.class);
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
            mPresenter.addData(Method.blackUserList, getLatestVisitedEntry, UserModel.class);
        }
    };

    private CommonAdapter.ICommonAdapter mIAdapter = new CommonAdapter.ICommonAdapter() {

        @Override
        public void getView(CommonAdapter.ViewHolder viewHolder, Object item) {
            UserModel userModel = (UserModel) item;
            viewHolder.setImageResResizeDimen(CommonUtils.getAbsolutelyUrl(userModel.getHead_img()), R.dimen.avatar_size,
                    R.dimen.avatar_size, R.id.list_item_image);
            viewHolder.setText(userModel.getUser_name(), R.id.list_item_title);
            viewHolder.setText(userModel.getLevelText(), R.id.list_item_content);
            String age = userModel.getAge();
            String height = userModel.getHeight();
            String zodiac = userModel.getZodiac();
            if (TextUtils.isEmpty(age)) {
                viewHolder.getView(R.id.list_item_age).setVisibility(View.GONE);
            } else {
                viewHolder.getView(R.id.list_item_age).setVisibility(View.VISIBLE);
                viewHolder.setText(age + getString(R.string.age_ch), R.id.list_item_age);
            }
            if (TextUtils.isEmpty(height)) {
                viewHolder.getView(R.id.list_item_height).setVisibility(View.GONE);
            } else {
                viewHolder.getView(R.id.list_item_height).setVisibility(View.VISIBLE);
                viewHolder.setText(height + getString(R.string.height_cm), R.id.list_item_height);
            }
            if (TextUtils.isEmpty(zodiac)) {
                viewHolder.getView(R.id.list_item_zodiac).setVisibility(View.GONE);
            } else {
                viewHolder.getView(R.id.list_item_zodiac).setVisibility(View.VISIBLE);
                viewHolder.setText(userModel.getZodiac(), R.id.list_item_zodiac);
            }

            View headView = viewHolder.getView(R.id.list_item_image);
            View radioView = viewHolder.getView(R.id.list_item_radio);
            radioView.setTag(item);
            headView.setTag(item);
            // The radio mirrors the model's flag, so toggling a model and calling adapter update
            // redraws its tick.
            if (((UserModel) item).isSelected()) {
                radioView.setSelected(true);
            } else {
                radioView.setSelected(false);
            }
            radioView.setOnClickListener(mClickListener);
        }
    };

    private View.OnClickListener mClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            switch (id) {
                case R.id.top_back:
                    finishActivity();
                    break;
                case R.id.top_right_text_layout:
                    // Unblocking needs at least one ticked user; with none, a toast is shown and
                    // the presenter is not called.
                    if (mShouldReliveList.size() == 0) {
                        showToast(R.string.at_least_one_user);
                        return;
                    }
                    mPresenter.relive(mShouldReliveList);
                    break;
                case R.id.list_item_image:
                    UserModel userModel = (UserModel) v.getTag();
                    Bundle bundle = new Bundle();
                    bundle.putString("extra_id", userModel.getId());
                    toActivity(UserInfoDetail.class, bundle);
                    break;
                case R.id.list_item_radio:
                    userModel = (UserModel) v.getTag();
                    selectReliveItem(userModel);
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void blackUserReliveCallback(com.xq.main.net.Result result) {
        // Hides any progress dialog, toasts the outcome, then starts a refresh so the unblocked
        // users leave the list.
        hideProgressDialog();
        if (result.isSuccess()) {
            showToast(R.string.reliving_success);
        } else {
            showToast(getString(R.string.relive_failed));
        }
        pullToRefreshScrollView.setRefreshing();
    }

    @Override
    protected void paySuccess() {
        super.paySuccess();
        // After a successful payment the list is reloaded through the same pull-down path.
        pullToRefreshScrollView.setRefreshing();
    }

    /**
     * Toggles a user. An unticked user is added and flagged (false to true), and a ticked user in
     * the list is removed and unflagged. A model flagged as selected but not in the list is added
     * and its flag cleared. Calling update makes every visible radio show the new flag.
     */
    private void selectReliveItem(UserModel userModel) {
        if (userModel.isSelected() && mShouldReliveList.contains(userModel)) {
            mShouldReliveList.remove(userModel);
        } else {
            mShouldReliveList.add(userModel);
        }
        userModel.setSelected(!userModel.isSelected());
        mUserListAdapter.update();
    }
}
