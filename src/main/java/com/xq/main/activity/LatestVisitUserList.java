/*
 * Lists the people who recently visited the user, with pull-to-refresh paging through
 * LatestVisitUserPresenter. Opening a visitor's profile requires either a bought unlock (buy_visit
 * in the load result) or paid membership. Each successful load sets mBuyVsitorStatus, which the
 * row binder reads to blur avatars and show a cover image, and which the item click reads to
 * choose between opening UserInfoDetail and showing a pay prompt. The prompt leads to a payment
 * dialog built by CommonUtils with the presenter, and paySuccess triggers a refresh so the unlock
 * status is loaded again.
 */
package com.xq.main.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dortetor.mainsupport.core.ui.AutoLoadListView;
import com.dortetor.mainsupport.core.ui.pulltorefresh.PullToRefreshBase;
import com.dortetor.mainsupport.core.ui.pulltorefresh.PullToRefreshScrollView;
import com.dortetor.mainsupport.core.utils.ViewUtil;
import com.squareup.picasso.RequestCreator;
import com.xq.main.Global;
import com.xq.main.R;
import com.xq.main.adapter.CommonAdapter;
import com.xq.main.entry.TokenPageEntry;
import com.xq.main.model.LatestVisitModel;
import com.xq.main.model.OrderType;
import com.xq.main.model.UserModel;
import com.xq.main.net.Method;
import com.xq.main.net.Result;
import com.xq.main.presenter.CommonView;
import com.xq.main.presenter.IPresenter;
import com.xq.main.presenter.LatestVisitUserPresenter;
import com.xq.main.utils.CommonUtils;
import com.xq.main.utils.PicassoBlurTransformation;

import java.util.List;

/**
 * DES:最近访客
 */
public class LatestVisitUserList extends Base implements CommonView{

    private PullToRefreshScrollView pullToRefreshScrollView;
    private CommonAdapter mUserListAdapter;

    private AutoLoadListView mUserListView;
    private Dialog mDialog;
    /**
     * Stays false until the first successful load, so rows bound before then are treated as not
     * bought.
     */
    private boolean mBuyVsitorStatus;
    private LatestVisitUserPresenter mPresenter;
    /**
     * Passed into CommonUtils.showPayDialog and replaced by its return value each time the payment
     * dialog is shown.
     */
    private Dialog mPayDialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_latest_visited);
    }

    /**
     * 初始化页面
     */
    @Override
    public void initView() {
        setTopTitle(R.string.visite_latest);
        setTopBack(mClickListener);
        findViewById(R.id.latest_visited_pay_lock).setOnClickListener(mClickListener);
        pullToRefreshScrollView = (PullToRefreshScrollView) findViewById(R.id.pullto_refresh);
        pullToRefreshScrollView.setOnRefreshListener(mPullListener);
        mUserListView=(AutoLoadListView)findViewById(R.id.list);
        mUserListView.setExpand(true);
        // Each row inflates list_item_index_user and is filled by mIAdapter.
        mUserListAdapter=new CommonAdapter<UserModel>(this, R.layout.list_item_index_user,getPicasso(),mIAdapter);
        mUserListView.setAdapter(mUserListAdapter);
        pullToRefreshScrollView.setRefreshing();
        mUserListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The profile opens only if the visitors were bought or the user is a paid member;
                // otherwise the pay prompt appears.
                if (mBuyVsitorStatus||Global.isPayMember()){
                    // The list position indexes the adapter directly.
                    UserModel userModel = (UserModel) mUserListAdapter.getItem(position);
                    Bundle bundle = new Bundle();
                    bundle.putString("extra_id", userModel.getId());
                    toActivity(UserInfoDetail.class, bundle);
                }else {
                    showPayTipsDialog();
                }
            }
        });
    }


    private View.OnClickListener mClickListener=new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.top_back:
                    finishActivity();
                    break;
                case R.id.latest_visited_pay_lock:
                    showPayTipsDialog();
                    break;
                case R.id.list_item_image://头像
                    //跳转到用户信息详细页面
                    UserModel userModel= (UserModel) v.getTag();
                    // The avatar's tag holds the row's UserModel, which getView sets at its end.
                    Bundle bundle = new Bundle();
                    bundle.putString("extra_id", userModel.getId());
                    toActivity(UserInfoDetail.class, bundle);
                    break;
            }
        }
    };

    private PullToRefreshBase.OnRefreshListener2<ScrollView> mPullListener = new PullToRefreshBase.OnRefreshListener2<ScrollView>()
    {

        // One entry object is shared by reload and append, so any paging state it holds is common
        // to both.
        TokenPageEntry getLatestVisitedEntry=new TokenPageEntry();
        @Override
        public void onPullDownToRefresh(PullToRefreshBase refreshView)
        {
            // Requests Method.getLatestVisited, and the reply is parsed as a single
            // LatestVisitModel that wraps the user list.
            mPresenter.loadData(Method.getLatestVisited,getLatestVisitedEntry,false,LatestVisitModel.class);
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase refreshView)
        {
            mPresenter.addData(Method.getLatestVisited,getLatestVisitedEntry,LatestVisitModel.class);

        }
    };

    private CommonAdapter.ICommonAdapter mIAdapter = new CommonAdapter.ICommonAdapter() {

        // One blur transformation instance is reused for every row.
        PicassoBlurTransformation blurTransformation=new PicassoBlurTransformation();
        @Override
        public void getView(CommonAdapter.ViewHolder viewHolder, Object object) {
            UserModel userModel = (UserModel) object;
            ImageView userHeadImage = (ImageView) viewHolder.getView(R.id.list_item_image);
            ImageView coverImage = (ImageView) viewHolder.getView(R.id.list_item_image_cover_image);
            RequestCreator requestCreator = getPicasso().load(CommonUtils.getAbsolutelyUrl(userModel.getHead_img()));
            // Blur is applied only when the visitors are not bought and Global.isNormalMember is
            // true. The cover uses Global.isPayMember instead, so the two checks can disagree for
            // a user who matches neither.
            if (!mBuyVsitorStatus&&Global.isNormalMember()){
                requestCreator.transform(blurTransformation);
            }
            coverImage.setVisibility(mBuyVsitorStatus||Global.isPayMember()?View.GONE:View.VISIBLE);
            // Every avatar is resized to avatar_size in both dimensions and shows the app icon
            // while it loads.
            requestCreator.resizeDimen(R.dimen.avatar_size, R.dimen.avatar_size)
                    .placeholder(R.mipmap.icon)
                    .into(userHeadImage);

            viewHolder.setText(userModel.getNick_name(), R.id.list_item_title);
            viewHolder.setText(userModel.getLevelText(), R.id.list_item_content);

            String age = userModel.getAge();
            String height = userModel.getHeight();
            String zodiac = userModel.getZodiac();
            // Visibility is set in both branches because views are recycled. Without the VISIBLE
            // branch, a field hidden for one user would stay hidden for the next. For example, age
            // "25" is shown as "25" followed by the age_ch string.
            if (TextUtils.isEmpty(age)){
                viewHolder.getView(R.id.list_item_age).setVisibility(View.GONE);
            }else {
                viewHolder.getView(R.id.list_item_age).setVisibility(View.VISIBLE);
                viewHolder.setText(age + getString(R.string.age_ch), R.id.list_item_age);
            }

            if (TextUtils.isEmpty(height)){
                viewHolder.getView(R.id.list_item_height).setVisibility(View.GONE);
            }else {
                viewHolder.getView(R.id.list_item_height).setVisibility(View.VISIBLE);
                viewHolder.setText(height + getString(R.string.height_cm), R.id.list_item_height);
            }

            if (TextUtils.isEmpty(zodiac)){
                viewHolder.getView(R.id.list_item_zodiac).setVisibility(View.GONE);
            }else {
                viewHolder.getView(R.id.list_item_zodiac).setVisibility(View.VISIBLE);
                viewHolder.setText(userModel.getZodiac(), R.id.list_item_zodiac);
            }

            View contact = viewHolder.getView(R.id.list_item_contact);
            View take_part_in_activity = viewHolder.getView(R.id.list_item_take_part_in_activity);
            // The contact and take-part views are always hidden in this list.
            take_part_in_activity.setVisibility(View.GONE);
            contact.setVisibility(View.GONE);
            // Stores the row's model on the avatar so the avatar click handler can read it back.
            userHeadImage.setTag(object);
        }
    };

    /**
     * Writes the lock button label: the pay_to_lock_latest_visited string, then 2.9 formatted by
     * String.valueOf as "2.9", then the rmb string.
     */
    private void setPriceText(double visitor_price){
        TextView payText=(TextView)findViewById(R.id.latest_visited_pay_lock);
        payText.setText(getString(R.string.pay_to_lock_latest_visited)+String.valueOf(2.9F)+getString(R.string.rmb));
    }
    /**
     * 返回一个P层的实例，若无则返回null
     */
    @Override
    protected IPresenter createPresenter() {
        // The presenter receives mPayHandler so payment results can reach this screen.
        mPresenter=new LatestVisitUserPresenter(this,this,mPayHandler, 1);
        return mPresenter;
    }

    @Override
    public void loadDataFinished(Object... obj) {
        Result result = (Result) obj[0];
        LinearLayout overlayout = (LinearLayout)findViewById(R.id.overlay_layout);
        if (result.isDataSuccess()){
            LatestVisitModel latestVisitModel = (LatestVisitModel) result.getData();
            List<UserModel> data = latestVisitModel.getList();
            // The unlock status is updated before setList, so rows bound from the new data already
            // see the current status.
            mBuyVsitorStatus =latestVisitModel.isBuy_visit();
            setPriceText(latestVisitModel.getVisitor_price());
            // An empty list shows the overlay, and the previous rows remain in the adapter.
            if (data == null || data.size() == 0) {
                overlayout.setVisibility(View.VISIBLE);
                ViewUtil.resizeView(overlayout, -1, getScreenHeight() - ViewUtil.applyDimension(1, 100));
            }else {
                overlayout.setVisibility(View.GONE);
                mUserListAdapter.setList(data);
            }

            if (!mBuyVsitorStatus&&!Global.isPayMember()){
                findViewById(R.id.latest_visited_pay_lock).setVisibility(View.GONE);
            }else {
                findViewById(R.id.latest_visited_pay_lock).setVisibility(View.GONE);
            }
            // The visitor counter is cleared only after a successful load.
            Global.clearLatestVisitorCount();
        }else {
            showToast(result.getMsg());
        }
        pullToRefreshScrollView.onRefreshComplete();
    }

    @Override
    public void addDataFinished(Object... obj) {
        Result result = (Result) obj[0];
        if (!result.isSuccess()) {
            showToast(result.getMsg());
        }

        LatestVisitModel list = (LatestVisitModel) result.getData();
        // A null model is skipped. An empty page sets the footer text and shows a "no more" toast,
        // and a non-empty page is appended to the adapter.
        if (list != null) {
            List<UserModel> list1 = list.getList();
            if (list1==null||list1.size()==0){
                mUserListView.setFootText(R.string.have_no_more);
                showToast(R.string.have_no_more);
            }else {
                mUserListAdapter.addList(list1);
            }
        }
        pullToRefreshScrollView.onRefreshComplete();
    }

    /**
     * The first call builds the dialog and shows it with showCustomDialog. Later calls reuse the
     * same dialog, closing it first if it is open and then showing it again. The button listeners
     * are attached only once, when the dialog is built.
     */
    private void showPayTipsDialog(){
        if (mDialog!=null&&mDialog.isShowing()){
            mDialog.dismiss();
        }
        if (mDialog==null){
            mDialog=new Dialog(this);
            ViewUtil.Builder builder = new ViewUtil.Builder();
            // Width is 70% of the screen, and it cannot be cancelled, so only its OK and close
            // buttons dismiss it.
            builder.setLayout(R.layout.dialog_take_part_in_activity)
                    .setDialogWidth((int) (getScreenWidth() * 0.7))
                    .setCancelable(false)
                    .setWindowAnimation(R.style.dialog_bottom_in);
            ViewUtil.showCustomDialog(mDialog,builder);
            TextView contentTest = (TextView)mDialog.findViewById(R.id.dialog_content);
            contentTest.setText(R.string.buy_latest_visitor_tips);
            TextView okButton=(TextView)mDialog.findViewById(R.id.dialog_ok);
            okButton.setText(R.string.confirm);
            View.OnClickListener dialogClick=new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    switch (v.getId()){
                        case R.id.dialog_ok:
                            // Closes the tip, then opens the payment dialog for
                            // ORDER_TYPE_LOCK_LATEST_VISITOR, handing it the presenter.
                            mDialog.dismiss();
                            mPayDialog= CommonUtils.showPayDialog(LatestVisitUserList.this,mPayDialog,mPresenter, OrderType.ORDER_TYPE_LOCK_LATEST_VISITOR,getString(R.string.confirm_pay));
                            break;
                        case R.id.dialog_close:
                            mDialog.dismiss();
                            break;
                    }
                }
            };
            mDialog.findViewById(R.id.dialog_ok).setOnClickListener(dialogClick);
            mDialog.findViewById(R.id.dialog_close).setOnClickListener(dialogClick);
        }else {
            mDialog.show();
        }
    }

    @Override
    protected void paySuccess() {
        super.paySuccess();
        // Reloads the list after payment so mBuyVsitorStatus and the row blur and covers reflect
        // the new unlock.
        pullToRefreshScrollView.setRefreshing();
    }
}
