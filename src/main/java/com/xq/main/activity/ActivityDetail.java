/*
 * Shows one activity's details and lets the user contact its service account, leave a message and
 * sign up, paying first if required. initGlobal reads the activity and merchant ids from the
 * intent and connects to RongCloud if it is not connected yet, sending the user to Login if that
 * fails. initView puts the pull-to-refresh view into its refreshing state, and a pull-down asks
 * the presenter to load the detail. loadDataFinished keeps the model and passes it to updateView,
 * which fills the screen and derives the service id and guest ids that the click handler uses. A
 * successful sign-up, reported to signUpActivityCallback, notifies the merchant and reloads the
 * page; paySuccess sends a sign-up and a merchant message straight after payment.
 */
package com.xq.main.activity;

import android.app.Dialog;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dortetor.mainsupport.core.Callback;
import com.dortetor.mainsupport.core.ui.pulltorefresh.PullToRefreshBase;
import com.dortetor.mainsupport.core.ui.pulltorefresh.PullToRefreshScrollView;
import com.dortetor.mainsupport.core.utils.ViewUtil;
import com.xq.main.Global;
import com.xq.main.R;
import com.xq.main.entry.GetActivityDetailEntry;
import com.xq.main.model.ActivityDetailModel;
import com.xq.main.model.Guest;
import com.xq.main.model.OrderType;
import com.xq.main.net.Method;
import com.xq.main.net.Result;
import com.xq.main.presenter.ActivityDetailPresenter;
import com.xq.main.presenter.IActivityView;
import com.xq.main.presenter.IPresenter;
import com.xq.main.utils.CommonUtils;
import com.xq.main.utils.RongCloudUtils;

import java.util.ArrayList;
import java.util.List;

public class ActivityDetail extends Base implements IActivityView {

    /**
     * Intent extra keys. The activity id drives every load and sign-up; the merchant id only
     * changes where back() goes.
     */
    public static final String EXTRA_ACTIVITY_ID = "extra_activity_id";
    public static final String EXTRA_BUSSINESS_ID = "extra_bussiness_id";

    private ActivityDetailPresenter mPresenter;

    private String mActivityId;
    // 商家 id，不为空时返回到商家活动列表
    private String mBussinessId = null;
    /**
     * Last model that loaded successfully. It is passed to the presenter's merchant messages, so
     * it is null until the first load succeeds.
     */
    private ActivityDetailModel mActivityDetailModel;

    /**
     * Service account id passed to the customer service and message actions. It is replaced by the
     * first guest's id once a detail with guests is loaded.
     */
    private String mCustomerServerId = "13";
    /**
     * Ids of every guest after the first, rebuilt on each load that has more than one guest.
     */
    private List<String> mGuestList;

    private PullToRefreshScrollView pullToRefreshScrollView;

    /**
     * Each dialog is created lazily and reused. mLyDialog is the message dialog, mDialog is the
     * pay tip, and mPayDialog is whatever CommonUtils.showPayDialog returns.
     */
    private Dialog mLyDialog;
    private Dialog mDialog;
    private Dialog mPayDialog;

    /**
     * Passed to every signUp call. It is set true when the loaded model is free to join or after
     * payment succeeds, and nothing in this class sets it back to false.
     */
    private boolean mIsFreeToSignUp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail);
    }

    @Override
    protected void initGlobal() {
        super.initGlobal();
        mActivityId = getIntent().getStringExtra(EXTRA_ACTIVITY_ID);
        mBussinessId = getIntent().getStringExtra(EXTRA_BUSSINESS_ID);

        mGuestList = new ArrayList<String>();

        //本页面需要连接融云
        if (!RongCloudUtils.isConnected()) {
            // The progress dialog stays up until the connect callback reports. On failure the user
            // goes to Login and this screen closes.
            showProgressDialog(R.string.rongcloud_login, true, null);
            RongCloudUtils.connect(Global.getRongYunToken(), new Callback() {
                @Override
                public void call(Object[] values) {
                    // values[0] carries the connect result as a Boolean, and the unboxing cast
                    // throws if it is null.
                    boolean flag = (boolean) values[0];
                    if (!flag) {
                        showToast(R.string.rongcloud_connect_failed);
                        toActivity(Login.class, null);
                        finishActivity();
                    }
                    // The dialog is hidden in both cases, including after finishing on failure.
                    hideProgressDialog();
                }
            });
        }
    }


    @Override
    public void initView() {
        setTopTitle(R.string.activity_detail);
        setTopBack(mClickListener);

        pullToRefreshScrollView = (PullToRefreshScrollView) findViewById(R.id.pullto_refresh);
        // Only a pull-down does anything: each pull builds a fresh request for mActivityId. A
        // pull-up does nothing because the page shows a single record.
        pullToRefreshScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                GetActivityDetailEntry entry = new GetActivityDetailEntry();
                entry.setActivityId(mActivityId);

                // The response arrives in loadDataFinished, which ends the refresh animation.
                mPresenter.loadData(Method.activityDetail, entry, false, ActivityDetailModel.class);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {

            }
        });
        // Puts the view into its refreshing state when the screen opens. signUpActivityCallback
        // makes the same call to reload after a sign-up.
        pullToRefreshScrollView.setRefreshing();
    }

    /**
     * 留言 dialog
     */
    @Override
    public void showLyDialog() {
        // If the dialog is already on screen it is dismissed first, so the show() below restarts
        // it.
        if (mLyDialog != null && mLyDialog.isShowing()) {
            mLyDialog.dismiss();
        }
        // The first call builds the dialog at 80% of screen width with setCancelable(false) and
        // wires close, cancel and ok to mClickListener. Later calls only show the kept instance.
        if (mLyDialog == null) {
            mLyDialog = new Dialog(this);
            ViewUtil.Builder builder = new ViewUtil.Builder();
            builder.setLayout(R.layout.dialog_liuyan).setDialogWidth((int) (getScreenWidth() * 0.8)).setCancelable(false)
                    .setWindowAnimation(R.style.dialog_bottom_in);
            ViewUtil.showCustomDialog(mLyDialog, builder);

            mLyDialog.findViewById(R.id.dialog_close).setOnClickListener(mClickListener);
            mLyDialog.findViewById(R.id.dialog_cancel).setOnClickListener(mClickListener);
            mLyDialog.findViewById(R.id.dialog_ok).setOnClickListener(mClickListener);
        } else {
            mLyDialog.show();
        }
    }

    /**
     * 显示支付 dialog
     */
    @Override
    public void showPayDialog() {
        // Sets the current activity id on the sign-up order type. The dialog returned here is
        // stored so the next call can pass it back in.
        OrderType orderType = OrderType.ORDER_TYPE_SIGN_UP_ACTIVITY;
        orderType.setActivityId(mActivityId);
        mPayDialog = CommonUtils.showPayDialog(this, mPayDialog, mPresenter, orderType
                , getString(R.string.pay_sign_up));
    }

    @Override
    public void showPayTipDialog(float price) {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
        // The tip dialog is built like the message dialog but at 70% of screen width, with its own
        // listener.
        if (mDialog == null) {
            mDialog = new Dialog(this);
            ViewUtil.Builder builder = new ViewUtil.Builder();
            builder.setLayout(R.layout.dialog_take_part_in_activity).setDialogWidth((int) (getScreenWidth() * 0.7)).setCancelable(false)
                    .setWindowAnimation(R.style.dialog_bottom_in);
            ViewUtil.showCustomDialog(mDialog, builder);

            // buy_activity_tips is a format string, and the price fills it through String.format.
            String tips = getString(R.string.buy_activity_tips);
            ((TextView) mDialog.findViewById(R.id.dialog_content)).setText(String.format(tips, price));
            ((TextView) mDialog.findViewById(R.id.dialog_ok)).setText(R.string.confirm);

            // Confirm closes this tip and moves on to the payment dialog; close only dismisses it.
            View.OnClickListener dialogClick = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    switch (v.getId()) {
                        case R.id.dialog_close:
                            mDialog.dismiss();
                            break;
                        case R.id.dialog_ok:
                            mDialog.dismiss();
                            showPayDialog();
                            break;
                    }
                }
            };
            mDialog.findViewById(R.id.dialog_ok).setOnClickListener(dialogClick);
            mDialog.findViewById(R.id.dialog_close).setOnClickListener(dialogClick);
        } else {
            mDialog.show();
        }
    }

    @Override
    public void signUpActivityCallback(Result result) {
        // The merchant is notified and the page reloaded only on success. The server message is
        // shown either way.
        if (result.isSuccess()) {
            // 用户报名通知消息
            mPresenter.sendMessageToMerchantSignUp(mActivityDetailModel);
            pullToRefreshScrollView.setRefreshing();
        }
        showToast(result.getMsg());
    }

    @Override
    protected void paySuccess() {
        // A finished payment counts as permission to join. The flag is forced true and the sign-up
        // is sent at once, followed by a merchant message built from the loaded model.
        super.paySuccess();
        // 如果是支付购买参加活动需要发送留言消息通知
        mIsFreeToSignUp = true;
        // 付费成功之后直接自动点击一次报名
        mPresenter.signUp(mIsFreeToSignUp, mActivityId);
        mPresenter.sendMessageToMerchant(mActivityDetailModel);
    }

    /**
     * 更新 view 界面
     */
    private void updateView(ActivityDetailModel model) {
        // An ended activity disables all three actions here, before the sign-up state checks below
        // run.
        if (model.isEndActivity()) {        // 活动已经结束
            findViewById(R.id.activity_detail_custom_server).setEnabled(false);
            findViewById(R.id.activity_detail_ly).setEnabled(false);
            findViewById(R.id.activity_detail_sign_up).setEnabled(false);
        }

        List<Guest> guestList = model.getGuest();
        // Example: guests [A, B, C] give service id A and mGuestList [B, C]. A single guest [A]
        // sets only the service id and leaves mGuestList unchanged.
        if (guestList != null && guestList.size() > 0) {
            // 第一个就是此活动对应的客服信息
            mCustomerServerId = guestList.get(0).getK_id();
            // 去掉第一个客服信息，其余的就是其他用户的信息
            if (guestList.size() > 1) {
                guestList.remove(0);
                // 刷新时重新填充，避免重复
                mGuestList.clear();
                for (Guest guest : guestList) {
                    mGuestList.add(guest.getK_id());
                }
            }

        }

        String imageUrl = model.getImg();
        // The header image is loaded only when a URL is present. It is sized to 30% of screen
        // height, and the path is made absolute before loading.
        if (!TextUtils.isEmpty(imageUrl)) {
            ImageView bgImageView = (ImageView) findViewById(R.id.activity_detail_image);
            ViewUtil.resizeView(bgImageView, -1, (int) (ViewUtil.getScreenHeight() * 0.3));
            getPicasso().load(CommonUtils.getAbsolutelyUrl(imageUrl)).placeholder(R.drawable.bg_default).into((ImageView) findViewById(R.id.activity_detail_image));
        }

        ((TextView) findViewById(R.id.activity_detail_title)).setText(model.getName());
        ((TextView) findViewById(R.id.activity_detail_time)).setText(model.getPeriod());
        ((TextView) findViewById(R.id.activity_detail_location)).setText(model.getAddress());

        //活动描述
        WebView webView = (WebView) findViewById(R.id.activity_detail_desc);
        //update data with webview
        webView.setFocusable(false);
        // The description is an HTML fragment rendered in the WebView, not plain text.
        initWebView(webView, model.getDesc());

        ((TextView) findViewById(R.id.activity_detail_fee)).setText(model.getFee() + getString(R.string.rmb));
        ((TextView) findViewById(R.id.activity_detail_people)).setText(model.getPeople() + getString(R.string.ren));

        // These checks run in order, so the last match sets the button. An activity that is free
        // to join but already applied for ends up showing have_taked and disabled.
        if (model.isFreeToTakePartIn()) {
            mIsFreeToSignUp = true;
            ((TextView) findViewById(R.id.activity_detail_sign_up)).setText(R.string.take_part_in);
            ((TextView) findViewById(R.id.activity_detail_sign_up)).setEnabled(true);
        }
        if (model.isSignupEnd()) {
            ((TextView) findViewById(R.id.activity_detail_sign_up)).setText(R.string.signup_end);
            ((TextView) findViewById(R.id.activity_detail_sign_up)).setEnabled(false);
        }
        if (model.haveApplyedActivity()) {
            ((TextView) findViewById(R.id.activity_detail_sign_up)).setText(R.string.have_taked);
            ((TextView) findViewById(R.id.activity_detail_sign_up)).setEnabled(false);
        }

        // The listeners are attached again on every load, and each call replaces the previous
        // listener.
        findViewById(R.id.activity_detail_custom_server).setOnClickListener(mClickListener);
        findViewById(R.id.activity_detail_ly).setOnClickListener(mClickListener);
        findViewById(R.id.activity_detail_sign_up).setOnClickListener(mClickListener);
    }

    /**
     * Wraps the HTML fragment in a page with a device-width viewport and images capped at 100%
     * width, then loads it as UTF-8 with no base URL.
     */
    private void initWebView(WebView innerWordView, String cont) {
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // another app.
        innerWordView.setWebViewClient(new WebViewClient());
        innerWordView.getSettings().setDefaultTextEncodingName("utf-8");
        // TEXT_AUTOSIZING exists from KitKat onward, so older versions fall back to NORMAL.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            innerWordView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING);
        } else {
            innerWordView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        }

        String head = "<head><meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, user-scalable=no\"> <style>img{max-width: 100%; width:auto; height:auto;}</style></head>";
        cont = "<html>" + head + "<body>" + cont + "</body></html>";
        innerWordView.loadDataWithBaseURL(null, cont, "text/html", "UTF-8", null);
    }

    @Override
    protected IPresenter createPresenter() {
        // mPresenter is kept here as well as returned, so the listeners and callbacks in this
        // class can call it directly.
        mPresenter = new ActivityDetailPresenter(this, this, mPayHandler, 1);
        return mPresenter;
    }

    @Override
    public void loadDataFinished(Object... obj) {
        // obj[0] must be a Result. A successful load replaces the model and redraws the screen.
        Result result = (Result) obj[0];
        if (result.isDataSuccess()) {
            mActivityDetailModel = (ActivityDetailModel) result.getData();
            updateView(mActivityDetailModel);
        } else if ("101".equals(result.getstatus())) {
            showToast(R.string.relogin_please);
            toActivity(LoginEntrance.class, null);
        } else {
            showToast(result.getMsg());
        }
        // The refresh animation ends in every branch, including failures.
        pullToRefreshScrollView.onRefreshComplete();
    }

    @Override
    public void addDataFinished(Object... obj) {

    }

    private View.OnClickListener mClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // One listener serves both the screen and the message dialog. The dialog's cancel acts
            // like the message button, and its ok acts like sign-up.
            switch (v.getId()) {
                case R.id.top_back:
                    back();
                    break;
                case R.id.activity_detail_custom_server:
                    mPresenter.customServer(ActivityDetail.this, mCustomerServerId, mGuestList);
                    break;
                case R.id.activity_detail_ly:
                case R.id.dialog_cancel:
                    mPresenter.liuyan(ActivityDetail.this, mCustomerServerId, mGuestList);
                    break;
                case R.id.activity_detail_sign_up:
                case R.id.dialog_ok:
                    // A sign-up from either place closes the message dialog first if it is open.
                    if (mLyDialog != null && mLyDialog.isShowing()) {
                        mLyDialog.dismiss();
                    }
                    mPresenter.signUp(mIsFreeToSignUp, mActivityId);
                    break;
                case R.id.dialog_close:
                    if (mLyDialog != null && mLyDialog.isShowing()) {
                        mLyDialog.dismiss();
                    }
                    break;
            }
        }
    };

    /**
     * 点击返回
     */
    @Override
    protected void back() {
        super.back();

        // Without a merchant id the screen just closes. With one, it first opens that merchant's
        // activity list, passing the id under "extra_business_id", a key spelled differently from
        // this screen's own extra.
        if (TextUtils.isEmpty(mBussinessId)) {
            this.finishActivity();
        } else {
            Bundle extra = new Bundle();
            extra.putString("extra_business_id", mBussinessId);
            toActivity(MerchantActivityList.class, extra);
            this.finishActivity();
        }
    }
}
