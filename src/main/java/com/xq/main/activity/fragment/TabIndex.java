/*
 * Shows a pull-to-refresh list of recommended users, narrowed by city and by criteria returned
 * from a filter screen. A pull-down builds a fresh GetRecommandEntry and locates the device if no
 * city is known yet. loadData then copies the filter fields into that entry and asks
 * IndexPresenter for the first page, while a pull-up asks for the next page with the same entry.
 * The presenter answers through loadDataFinished and addDataFinished, which fill or extend the
 * adapter or show an empty overlay. A load that fails with status "101" starts a silent re-login
 * through LoginRegisterPresenter, and a successful login triggers another refresh.
 */
package com.xq.main.activity.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.baidu.location.BDLocation;
import com.dortetor.mainsupport.core.Callback;
import com.dortetor.mainsupport.core.ui.pulltorefresh.PullToRefreshBase;
import com.dortetor.mainsupport.core.ui.pulltorefresh.PullToRefreshScrollView;
import com.dortetor.mainsupport.core.utils.InternetUtil;
import com.dortetor.mainsupport.core.utils.ViewUtil;
import com.xq.main.Container;
import com.xq.main.Global;
import com.xq.main.R;
import com.xq.main.activity.IndexFilterActivity;
import com.xq.main.activity.LoginEntrance;
import com.xq.main.activity.MainActivity;
import com.xq.main.adapter.CommonAdapter;
import com.xq.main.entry.GetRecommandEntry;
import com.xq.main.jni.IG;
import com.xq.main.model.LoginModel;
import com.xq.main.model.UserModel;
import com.xq.main.net.Method;
import com.xq.main.net.Result;
import com.xq.main.presenter.CommonView;
import com.xq.main.presenter.ILoginView;
import com.xq.main.presenter.IPresenter;
import com.xq.main.presenter.IndexPresenter;
import com.xq.main.presenter.LoginRegisterPresenter;
import com.xq.main.utils.AESUtils;
import com.xq.main.utils.CommonUtils;
import com.xq.main.utils.Printer;
import com.xq.main.utils.ui.ExpandListView;

import java.io.Serializable;
import java.util.List;

public class TabIndex extends FragmentBase implements CommonView ,MainActivity.OnActivityResultForFragment,ILoginView{

    /**
     * Created once in createPresenter together with mLoginPresenter; both report back to this
     * fragment.
     */
    private IndexPresenter mPresenter;
    private CommonAdapter IndexUserListAdapter;
    private PullToRefreshScrollView pullToRefreshScrollView;
    /**
     * Request entry shared by both pull directions: a pull-down replaces it, so paging starts
     * over, and a pull-up reuses it to fetch the next page.
     */
    private GetRecommandEntry getRecommandEntry;
    /**
     * City taken from device location; once it is non-empty, later pull-downs skip the location
     * lookup.
     */
    private String mLocateCity;
    private static final int REQUEST_CODE_FILTER = 222;
    private BDLocation mBDLocation;
    /**
     * Becomes true only when the filter screen returns OK; from then on an empty mCity is sent as
     * is instead of falling back to the located city.
     */
    private boolean mFilted;
    /**
     * City picked in the filter screen; it starts empty, so the located city is used until a
     * filter is applied.
     */
    private String mCity = "";
    /**
     * 筛选参数
     */
    private String mFilterId;
    private String mFilterZodiac;
    private String mFilterHeight;
    /**
     * Height bounds from the filter, where 0 means no bound; loadData sends 0 as an empty string.
     */
    private int mFilterHeightStart;
    private int mFilterHeightEnd;
    private String mFilterIsMember;
    /**
     * Take-part dialog, built on the first tap and reused on later taps.
     */
    private Dialog mDialog;

    private Serializable mChooseCityTag;

    private PullToRefreshBase.OnRefreshListener2<ScrollView> mPullListener = new PullToRefreshBase.OnRefreshListener2<ScrollView>(){

        @Override
        public void onPullDownToRefresh(PullToRefreshBase refreshView) {
            // A new entry per pull-down makes the request start again from the first page.
            getRecommandEntry = new GetRecommandEntry();
            // The lookup's callback receives a BDLocation as its first value; its city is
            // normalised by handleCity before loading.
            if (TextUtils.isEmpty(mLocateCity)) {
                CommonUtils.locate(new Callback() {
                    @Override
                    public void call(Object... values) {
                        mLocateCity = CommonUtils.handleCity(((BDLocation) values[0]).getCity());
                        loadData();
                    }
                });
            } else {
                loadData();
            }
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase refreshView) {
           // The next page is appended in addDataFinished.
           mPresenter.addData(Method.recommandList,getRecommandEntry,UserModel.class);
        }
    };
    private LoginRegisterPresenter mLoginPresenter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Inflated only once and cached in mView, so a fragment whose view is recreated returns
        // the same hierarchy.
        if (mView == null) {
            mView = inflater.inflate(R.layout.activity_index, null);
            handleKitkat();
        }
        return mView;
    }

    @Override
    protected void initGlobal() {
        super.initGlobal();
        ((MainActivity) getBase()).registOnActivityResult(this);
        String registrationId = JPushInterface.getRegistrationID(getBase());
        Printer.println("=====>registrationId:" + registrationId);
    }

    @Override
    public void onResume() {
        super.onResume();
        CommonUtils.lightBottomTab(getBase(), Container.INDEX);
        // mToken holds the token sent with the last recommend request. If the logged-in user's
        // token has changed since then, the list is reloaded. Nothing happens before the first
        // load, because mToken is still empty.
        LoginModel loginModel = Global.getLoginModel();
        if (loginModel != null && !TextUtils.isEmpty(mToken) && !mToken.equals(loginModel.getToken()))
            pullToRefreshScrollView.setRefreshing();
    }

    @Override
    public void initView() {
        setTopTitle(R.string.recommand);
        setTopRightTextListener(mClickListener);
        pullToRefreshScrollView = (PullToRefreshScrollView) findViewById(R.id.pullto_refresh);
        pullToRefreshScrollView.setOnRefreshListener(mPullListener);
        ExpandListView listView = (ExpandListView) findViewById(R.id.index_list);
        // Each row is bound by mIAdapter.
        IndexUserListAdapter = new CommonAdapter<UserModel>(getBase(), R.layout.list_item_index_user,getPicasso(), mIAdapter);
        listView.setAdapter(IndexUserListAdapter);
        // The automatic refresh runs onPullDownToRefresh only when a network is available;
        // otherwise the list stays empty until the user pulls.
        if (InternetUtil.hasInternet()){
            pullToRefreshScrollView.setRefreshing();
        }
    }

    private CommonAdapter.ICommonAdapter<UserModel> mIAdapter = new CommonAdapter.ICommonAdapter<UserModel>() {
        @Override
        public void getView(CommonAdapter.ViewHolder viewHolder, UserModel obj) {
            UserModel userModel = obj;
            viewHolder.setImageResResizeDimen(CommonUtils.getAbsolutelyUrl(userModel.getHead_img()),R.dimen.avatar_size,R.dimen.avatar_size, R.id.list_item_image);
            viewHolder.setText(userModel.getNick_name(), R.id.list_item_title);
            viewHolder.setText(userModel.getLevelText(), R.id.list_item_content);
            String age = userModel.getAge();
            String height = userModel.getHeight();
            String zodiac = userModel.getZodiac();
            // Age, height and zodiac are each hidden when empty, or shown (age and height with
            // their unit strings). Visibility is set both ways because a reused row may still hold
            // the previous user's state.
            if (TextUtils.isEmpty(age)) viewHolder.getView(R.id.list_item_age).setVisibility(View.GONE);
            else { viewHolder.getView(R.id.list_item_age).setVisibility(View.VISIBLE); viewHolder.setText(age+getString(R.string.age_ch), R.id.list_item_age); }
            if (TextUtils.isEmpty(height)) viewHolder.getView(R.id.list_item_height).setVisibility(View.GONE);
            else { viewHolder.getView(R.id.list_item_height).setVisibility(View.VISIBLE); viewHolder.setText(height+getString(R.string.height_cm), R.id.list_item_height); }
            if (TextUtils.isEmpty(zodiac)) viewHolder.getView(R.id.list_item_zodiac).setVisibility(View.GONE);
            else { viewHolder.getView(R.id.list_item_zodiac).setVisibility(View.VISIBLE); viewHolder.setText(userModel.getZodiac(), R.id.list_item_zodiac); }

            View contactView = viewHolder.getView(R.id.list_item_contact);
            View avatarView = viewHolder.getView(R.id.list_item_image);
            View takePartIn = viewHolder.getView(R.id.list_item_take_part_in_activity);
            // The take-part button appears only for users whose level is "1".
            if ("1".equals(userModel.getLevel())){
                takePartIn.setVisibility(View.VISIBLE);
            }else{
                takePartIn.setVisibility(View.GONE);
            }
            // Each clickable view carries the row's UserModel as its tag, so mClickListener can
            // read back which user was tapped.
            takePartIn.setTag(obj);
            contactView.setTag(obj);
            avatarView.setTag(obj);
            contactView.setOnClickListener(mClickListener);
            takePartIn.setOnClickListener(mClickListener);
            avatarView.setOnClickListener(mClickListener);
        }
    };

    private View.OnClickListener mClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // One listener serves the title bar's right text and the three row views, dispatching
            // on the view id.
            int id = v.getId();
            switch (id) {
                case R.id.top_right_text_layout:
                    Bundle extra = new Bundle();
                    // Opens the filter screen; its result comes back under REQUEST_CODE_FILTER.
                    toActivityForResult(IndexFilterActivity.class, null, REQUEST_CODE_FILTER);
                    break;
                case R.id.list_item_image: {
                    UserModel userModel = (UserModel) v.getTag();
                    mPresenter.lookTa(userModel.getId());
                    break;
                }
                case R.id.list_item_take_part_in_activity: {
                    UserModel userModel = (UserModel) v.getTag();
                    showTakePartInDialog(userModel.getActivity_id(),userModel.getBusiness_id());
                    break;
                }
                case R.id.list_item_contact: {
                    // Contacting needs a login first. After that, the "user_avatar" preference,
                    // which defaults to true when missing, shows the upload-avatar prompt instead
                    // of contacting.
                    if (!Global.isLogin()) {
                        getBase().showToast(R.string.login_please);
                        getBase().toActivity(LoginEntrance.class, null);
                        break;
                    }
                    if (Global.getSpBoolean("user_avatar",true)){
                        showUploadAvatarDialog();
                        break;
                    }
                    UserModel userModel = (UserModel) v.getTag();
                    // Passes the target's id, paid-member flag, nickname and absolute avatar URL
                    // to the presenter.
                    mPresenter.contact(getBase(),userModel.getId(),userModel.isPayMember(),userModel.getNick_name(),CommonUtils.getAbsolutelyUrl(userModel.getHead_img()));
                    break;
                }
            }
        }
    };

    /**
     * 参加活动对话框，未登录时跳转登录
     * @param activity_id
     * @param business_id
     */
    private void showTakePartInDialog(String activity_id, String business_id) {
        if (!Global.isLogin()){
            getBase().showToast(R.string.login_please);
            toActivity(LoginEntrance.class, null);
        }else {
            // A dialog that is already showing is dismissed before being shown again. On the first
            // call the dialog is built and shown by showCustomDialog; later calls just call
            // show().
            if (mDialog != null && mDialog.isShowing()) mDialog.dismiss();
            if (mDialog == null){
                mDialog = new Dialog(getBase());
                ViewUtil.Builder builder = new ViewUtil.Builder();
                // 70% of screen width and not cancelable, so only the close and OK buttons dismiss
                // it.
                builder.setLayout(R.layout.dialog_take_part_in_activity)
                        .setDialogWidth((int) (getBase().getScreenWidth() * 0.7))
                        .setCancelable(false)
                        .setWindowAnimation(R.style.dialog_bottom_in);
                ViewUtil.showCustomDialog(mDialog, builder);
                View.OnClickListener dialogClick = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int id = v.getId();
                        switch (id) {
                            case R.id.dialog_close:
                                mDialog.dismiss();
                                break;
                            case R.id.dialog_ok:
                                mDialog.dismiss();
                                Bundle extra = new Bundle();
                                // OK leaves for the Container.ACTIVITY page.
                                getBase().toActivity(Container.ACTIVITY, extra);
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
    }

    @Override
    public void loadDataFinished(Object... params) {
        Result result = (Result) params[0];
        // The refresh indicator is stopped before the result is examined, so it stops on both
        // success and failure.
        pullToRefreshScrollView.onRefreshComplete();
        if (result.isSuccess()) {
            List<UserModel> list = (List<UserModel>) result.getData();
            // A null or empty list shows the overlay, which also clears the adapter.
            if (list == null || list.size() == 0) {
                showOverlayout(true);
            } else {
                showOverlayout(false);
                IndexUserListAdapter.setList(list);
            }
        } else {
            // Status "101" starts an automatic re-login; any other failure shows the empty overlay
            // and the server message.
            if ("101".equals(result.getstatus())){
                relogin();
            }else {
                showOverlayout(true);
                getBase().showToast(result.getMsg());
            }

        }
    }

    private void showOverlayout(boolean showLayout) {
        LinearLayout overlayout = (LinearLayout) findViewById(R.id.overlay_layout);
        if (showLayout) {
            IndexUserListAdapter.clear();
            overlayout.setVisibility(View.VISIBLE);
            // Height is the screen height minus 100dp in pixels; for example, a 1920 px screen at
            // density 3 gives 1920 - 300 = 1620 px.
            ViewUtil.resizeView(overlayout, -1,getBase().getScreenHeight() - ViewUtil.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 100));
        } else {
            overlayout.setVisibility(View.GONE);
        }

    }

    @Override
    public void loginCallback(Result result, boolean success) {
        // The login info is saved before refreshing, so the next request is built after the new
        // login is stored. A failed login sends the user to the login screen.
        if (success && result.isDataSuccess()){
            LoginRegisterPresenter.saveLoginInfo((LoginModel) result.getData(), new Callback() {
                @Override
                public void call(Object[] values) {
                    pullToRefreshScrollView.setRefreshing();
                }
            });
        }else{
            getBase().showToast(R.string.relogin_please);
            toActivity(LoginEntrance.class,null);
        }
    }

    private void relogin() {
        // Credentials come from shared preferences; the stored password is decrypted with AESUtils
        // before use. If either value is empty, no login is attempted and the list keeps its
        // overlay.
        String account = Global.getSpString("accountName", "");
        String password = Global.getSpString("accountPassword", "");
        if (!TextUtils.isEmpty(password)) {
            password = AESUtils.AES_Dncrypt(IG.getKey(), password);
        }
        if (!TextUtils.isEmpty(account) && !TextUtils.isEmpty(password)) {
            mLoginPresenter.login(account, password);
        }
    }

    @Override
    public void addDataFinished(Object... params) {
        Result result = (Result) params[0];
        // A failure only shows a toast; the data is still read, and null data falls through to the
        // "no more" message.
        if (!result.isSuccess()){
            getBase().showToast(result.getMsg());
        }
        List<UserModel> list = (List<UserModel>) result.getData();
        if (list == null || list.size() == 0){
            getBase().showToast(R.string.have_no_more);
        }else{
            IndexUserListAdapter.addList(list);
        }
        // Stopped after the adapter is updated, whatever the outcome.
        pullToRefreshScrollView.onRefreshComplete();
    }

    @Override
    public IPresenter createPresenter() {
        // Both presenters are created only once; only mPresenter is handed back to the base class.
        if (mPresenter == null) mPresenter = new IndexPresenter(getBase(),this);
        if (mLoginPresenter == null) mLoginPresenter =new LoginRegisterPresenter(getBase(), this);
        return mPresenter;
    }

    private void loadData() {
        // The filter city wins when set; the located city is used only while no filter has been
        // applied. For example, before filtering mCity is "" and the located city is sent, but
        // after a filter that returned no city, "" is sent.
        String city = mCity;
        if (!mFilted && TextUtils.isEmpty(mCity))
            city = mLocateCity;
        getRecommandEntry.setUser_city(city);
        getRecommandEntry.setQy_id(mFilterId);
        getRecommandEntry.setZodiac(mFilterZodiac);
        getRecommandEntry.setHeight_begin(mFilterHeightStart != 0 ?  String.valueOf(mFilterHeightStart) : "");
        getRecommandEntry.setHeight_end(mFilterHeightEnd != 0 ? String.valueOf(mFilterHeightEnd) : "");
        getRecommandEntry.setLevel(mFilterIsMember);
        // Saved so onResume can tell whether the login token has changed since this request.
        mToken = getRecommandEntry.getToken();
        mPresenter.loadData(Method.recommandList, getRecommandEntry, true,UserModel.class);
    }

    private String mToken;

    /**
     * 上传头像提示dialog
     */
    private void showUploadAvatarDialog() {
        // A new dialog is built on every call, reusing the take-part layout with its text and OK
        // label replaced.
        final Dialog avatarUploadDialog = new Dialog(getBase());
        ViewUtil.Builder builder = new ViewUtil.Builder();
        builder.setLayout(R.layout.dialog_take_part_in_activity)
                .setDialogWidth((int) (getBase().getScreenWidth() * 0.7))
                .setCancelable(false)
                .setWindowAnimation(R.style.dialog_bottom_in);
        ViewUtil.showCustomDialog(avatarUploadDialog,builder);
        ((TextView)avatarUploadDialog.findViewById(R.id.dialog_content)).setText(R.string.upload_avatar_tips);
        ((TextView)avatarUploadDialog.findViewById(R.id.dialog_ok)).setText(R.string.confirm);
        View.OnClickListener dialogClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int id = v.getId();
                switch (id){
                    case R.id.dialog_close:
                        avatarUploadDialog.dismiss();
                        break;
                    case R.id.dialog_ok:
                        avatarUploadDialog.dismiss();
                        // OK leaves for the Container.MINE page.
                        getBase().toActivity(Container.MINE,null);
                        break;
                }
            }
        };
        avatarUploadDialog.findViewById(R.id.dialog_ok).setOnClickListener(dialogClick);
        avatarUploadDialog.findViewById(R.id.dialog_close).setOnClickListener(dialogClick);
    }

    @Override
    public void onActivityResultForFragment(int requestCode, int resultCode, Intent data) {
        // Only the filter request is handled, and cancelling keeps the previous filter. On OK
        // every filter field is overwritten, with missing extras becoming null or 0, and the
        // refresh rebuilds the request from them.
        switch (requestCode){
            case REQUEST_CODE_FILTER:
                if (Activity.RESULT_OK == resultCode){
                    mFilted = true;
                    mCity = data.getStringExtra("extra_city");
                    mFilterId = data.getStringExtra("extra_id");
                    mFilterHeight = data.getStringExtra("extra_height");
                    mFilterHeightStart = data.getIntExtra("extra_height_start",0);
                    mFilterHeightEnd = data.getIntExtra("extra_height_end",0);
                    mFilterZodiac = data.getStringExtra("extra_zodiac");
                    mFilterIsMember = data.getStringExtra("extra_is_member");
                    pullToRefreshScrollView.setRefreshing();
                }
                break;
        }
    }
}
