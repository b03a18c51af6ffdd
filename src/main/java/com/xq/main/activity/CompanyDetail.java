/*
 * Shows the details of a company activity fetched from the server and lets the user call its
 * listed phone number. initGlobal reads the activity and business ids and connects to RongCloud
 * when not yet connected. initView sets up the pull-to-refresh view; its pull-down handler is the
 * one place this class asks CommonPresenter to load Method.activityCompanyDetail. loadDataFinished
 * stores the model, fills the views through updateView and ends the refresh, and the phone button
 * only acts once that model exists. back either simply finishes or reopens the merchant's activity
 * list.
 */
package com.xq.main.activity;

import android.app.Dialog;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dortetor.mainsupport.core.ui.pulltorefresh.PullToRefreshBase;
import com.dortetor.mainsupport.core.ui.pulltorefresh.PullToRefreshScrollView;
import com.dortetor.mainsupport.core.utils.PhoneUtil;
import com.dortetor.mainsupport.core.utils.ViewUtil;
import com.xq.main.Global;
import com.xq.main.R;
import com.xq.main.entry.GetActivityDetailEntry;
import com.xq.main.model.CompanyDetailModel;
import com.xq.main.net.Method;
import com.xq.main.net.Result;
import com.xq.main.presenter.CommonPresenter;
import com.xq.main.presenter.CommonView;
import com.xq.main.presenter.IPresenter;
import com.xq.main.utils.CommonUtils;
import com.xq.main.utils.RongCloudUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 企业详情
 *
 */
public class CompanyDetail extends Base implements CommonView {

    /**
     * The activity id is sent with every load, and a non-empty business id changes where back
     * goes.
     */
    public static final String EXTRA_ACTIVITY_ID = "extra_activity_id";
    public static final String EXTRA_BUSSINESS_ID = "extra_bussiness_id";
    private String mCustomerServerId = "13"; //客服号

    private PullToRefreshScrollView pullToRefreshScrollView;

    private CommonPresenter mPresenter;
    private String mActivityId;
    /**
     * Null until the first successful load; the phone click checks it before opening the dialog.
     */
    private CompanyDetailModel mActivityDetailModel;
    private Dialog mLyDialog;
    private boolean mIsFreeToSignUp;
    private List<String> mGuestList;
    private Dialog mDialog;
    private Dialog mPayDialog;
    private String mBussinessId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_company_detail);

    }

    @Override
    protected void initGlobal() {
        super.initGlobal();
        mActivityId = getIntent().getStringExtra(EXTRA_ACTIVITY_ID);
        mBussinessId = getIntent().getStringExtra(EXTRA_BUSSINESS_ID);
        mGuestList = new ArrayList<>();
        //已经连接则不会重新链接
        if (!RongCloudUtils.isConnected()) {
            // The progress dialog covers the connect. The callback receives a boolean in
            // params[0], and on failure sends the user to Login and finishes this screen. The
            // dialog is hidden in both cases.
            showProgressDialog(R.string.rongcloud_login, true, null);
            RongCloudUtils.connect(Global.getRongYunToken(),
                    new com.dortetor.mainsupport.core.Callback() {

                        @Override
                        public void call(Object[] params) {
                            boolean ret = (boolean) params[0];
                            if (!ret) {
                                showToast(R.string.rongcloud_connect_failed);
                                toActivity(Login.class, null);//去登录
                                finishActivity();
                            }
                            hideProgressDialog();
                        }
                    });

        }
    }

    @Override
    public void initView() {
        setTopTitle(R.string.company_detail);
        setTopBack(mClickListener);
        pullToRefreshScrollView = (PullToRefreshScrollView) findViewById(R.id.pullto_refresh);
        pullToRefreshScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {

            @Override
            public void onPullDownToRefresh(
                    PullToRefreshBase<ScrollView> refreshView) {
                // A fresh request entry carrying the current activity id is built on each pull.
                GetActivityDetailEntry getActivityDetailEntry = new GetActivityDetailEntry();
                getActivityDetailEntry.setActivityId(mActivityId);
                mPresenter.loadData(Method.activityCompanyDetail, getActivityDetailEntry, false,
                        CompanyDetailModel.class);

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {

            }
        });
        // The view starts out refreshing; onRefreshComplete in loadDataFinished ends that state
        // whatever the outcome.
        pullToRefreshScrollView.setRefreshing();
    }


    @Override
    protected void paySuccess() {
        super.paySuccess();
    }

    /**
     * 用服务器返回的数据更新界面
     *
     * @param dataModel
     */
    private void updateView(CompanyDetailModel dataModel) {
        String filename = dataModel.getImg();
        // The header image loads only when the model names one. The view is first sized to 30% of
        // screen height, so 1920px gives 576px, and Picasso shows bg_default until the download
        // finishes.
        if (!TextUtils.isEmpty(filename)) {
            final ImageView bgImageView = (ImageView) findViewById(R.id.activity_detail_image);
            ViewUtil.resizeView(bgImageView, ViewGroup.LayoutParams.MATCH_PARENT, (int) (ViewUtil.getScreenHeight() * 0.3));//设置宽高
            getPicasso().load(CommonUtils.getAbsolutelyUrl(filename))
                    .placeholder(R.drawable.bg_default).into((ImageView) findViewById(R.id.activity_detail_image));
        }

        ((TextView) findViewById(R.id.activity_detail_title)).setText(dataModel.getName());
        ((TextView) findViewById(R.id.activity_detail_time)).setText(dataModel.getPeriod());
        ((TextView) findViewById(R.id.activity_detail_location)).setText(dataModel.getAddress());

        WebView webView = (WebView) findViewById(R.id.activity_detail_desc);
        //防止进来有焦点问题
        webView.setFocusable(false);
        initWebView(webView, dataModel.getProfile());


        ((TextView) findViewById(R.id.activity_detail_fee)).setText(dataModel.getFee()
                + (getString(R.string.rmb)));
        ((TextView) findViewById(R.id.activity_detail_people))
                .setText(dataModel.getPeople() + (getString(R.string.ren)));

        // The phone listener is attached only here, after data has loaded.
        findViewById(R.id.activity_detail_phone_server).setOnClickListener(mClickListener);
    }

    /**
     * 初始化WebView
     *
     * @param innerWordView
     * @param content
     */
    private void initWebView(WebView innerWordView, String content) {
        // Setting a WebViewClient keeps link navigation inside this WebView instead of handing it
        // to a browser.
        innerWordView.setWebViewClient(new WebViewClient());
        innerWordView.getSettings().setDefaultTextEncodingName("utf-8");
        // TEXT_AUTOSIZING exists from API 19; older versions fall back to NORMAL.
        if (Build.VERSION.SDK_INT >= 19) {
            innerWordView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING);
        } else {
            innerWordView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        }

        // WebView加载web资源
        String textJustify = "<head><meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, user-scalable=no\"> <style>img{max-width: 100%; width:auto; height:auto;}</style></head>";
        // The profile HTML is wrapped in a page whose viewport fixes the width to the device and
        // whose style caps images at the view width, so wide images do not force horizontal
        // scrolling.
        String key = "<html>" + textJustify + "<body>"
                + content + "</body></html>";

        // The page is loaded as UTF-8 text/html with no base URL and no history URL.
        innerWordView.loadDataWithBaseURL(null, key, "text/html", "UTF-8", null);
    }

    @Override
    protected IPresenter createPresenter() {
        mPresenter = new CommonPresenter(this, this);
        return mPresenter;
    }

    private View.OnClickListener mClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            int resid = v.getId();
            switch (resid) {
                case R.id.activity_detail_phone_server:
                    if (mActivityDetailModel != null) {
                        showCallDialog();
                    }
                    break;
                case R.id.top_back:
                    CompanyDetail.this.back();
                    break;
            }

        }
    };

    @Override
    public void loadDataFinished(Object... parms) {
        // parms[0] is expected to be the Result. Status "101" sends the user to LoginEntrance
        // without finishing this screen; other failures show the server message.
        Result ret = (Result) parms[0];
        if (ret.isDataSuccess()) {
            mActivityDetailModel = (CompanyDetailModel) ret.getData();
            updateView(mActivityDetailModel);
        } else if ("101".equals(ret.getstatus())) { // 用户信息过期,请重新登录
            showToast(R.string.relogin_please);
            toActivity(LoginEntrance.class, null);
        } else {
            showToast(ret.getMsg());
        }
        // Runs on every outcome, so the refresh indicator stops after errors too.
        pullToRefreshScrollView.onRefreshComplete();
    }

    @Override
    public void addDataFinished(Object... parms) {

    }

    private void showCallDialog() {

        // The dialog is built anew on each call with setCancelable(false) and a width of 70% of
        // the screen, so a 1080px screen gives 756px; its close and call buttons dismiss it.
        final String phone = mActivityDetailModel.getPhone();
        // 弹窗
        final Dialog mPhoneDialog = new Dialog(this);
        ViewUtil.Builder builder = new ViewUtil.Builder();
        builder.setLayout(R.layout.dialog_take_part_in_activity)
                .setDialogWidth((int) (this.getScreenWidth() * 0.7))
                .setCancelable(false).setWindowAnimation(R.style.dialog_bottom_in);
        ViewUtil.showCustomDialog(mPhoneDialog, builder);
        ((TextView) mPhoneDialog.findViewById(R.id.dialog_content)).setText(phone);
        ((TextView) mPhoneDialog.findViewById(R.id.dialog_ok)).setText(R.string.click_call);
        View.OnClickListener dialogClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int resId = v.getId();
                switch (resId) {
                    case R.id.dialog_close:
                        mPhoneDialog.dismiss();
                        break;
                    case R.id.dialog_ok:
                        mPhoneDialog.dismiss();
                        // The dialog is dismissed before dialling, using the number captured when
                        // the dialog opened.
                        PhoneUtil.tel(Uri.parse("tel:" + phone));
                        break;
                    default:
                        break;
                }
            }
        };
        mPhoneDialog.findViewById(R.id.dialog_ok).setOnClickListener(dialogClick);
        mPhoneDialog.findViewById(R.id.dialog_close).setOnClickListener(dialogClick);
    }

    @Override
    protected void back() {
        super.back();
        // super.back runs first, then the screen finishes. When a business id was given,
        // MerchantActivityList is started first with that id under "extra_business_id".
        if (TextUtils.isEmpty(mBussinessId)) {
            finishActivity();
        }else{
            Bundle bundle = new Bundle();
            bundle.putString("extra_business_id", mBussinessId);
            toActivity(MerchantActivityList.class, bundle);
            finishActivity();
        }

    }
}
