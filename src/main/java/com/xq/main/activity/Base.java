/*
 * Shared base activity that locks screens to portrait, caches the screen size and, on every
 * resume, reports to the analytics and push SDKs and recolours the system bars. Its setContentView
 * runs initGlobal and then createPresenter, so a subclass that overrides initGlobal has its fields
 * ready before its presenter is built. It also offers top-bar helpers, toasts, logging, dialogs,
 * and activity navigation with slide animations. A Handler turns payment result messages into the
 * paySuccess and payCancel hooks. Dialogs are dismissed on pause and destroy, and both the back
 * key and a swipe-finish call the back() hook.
 */
package com.xq.main.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.alipay.android.Result;
import com.dortetor.mainsupport.core.Callback;
import com.dortetor.mainsupport.core.SystemBarTintManager;
import com.dortetor.mainsupport.core.utils.GlobalActivityUtil;
import com.dortetor.mainsupport.core.utils.ImageUtil;
import com.dortetor.mainsupport.core.utils.InternetUtil;
import com.dortetor.mainsupport.core.utils.StringUtils;
import com.dortetor.mainsupport.core.utils.VersionControler;
import com.dortetor.mainsupport.core.utils.ViewUtil;
import com.squareup.picasso.Picasso;
import com.umeng.analytics.MobclickAgent;
import com.xq.main.Config;
import com.xq.main.Container;
import com.xq.main.R;
import com.xq.main.activity.swip.app.SwipeBackActivity;
import com.xq.main.presenter.IPresenter;
import com.xq.main.utils.CommonUtils;

public abstract class Base extends SwipeBackActivity {
    /**
     * Filled once in onCreate, and only when either value is still 0; getScreenWidth and
     * getScreenHeight return these cached values.
     */
    protected int screenWidth, screenHeight;
    /**
     * Only ever dismissed here, by hideLoadingDialog, which clearDialog calls on pause and on
     * destroy.
     */
    private Dialog mDialog;
    protected Picasso mPicasso;
    protected ProgressDialog progressDialog;
    protected boolean mShouldReload = false;
    protected Toast toast;
    protected static final int REQUEST_CODE_RELOAD = 888;
    /**
     * Message.what value for a payment result whose obj is the raw result string that mPayHandler
     * parses with Result.
     */
    protected static final int RQF_PAY = 1;
    public static final String TITLE = "title";
    /**
     * Message.what value for a WeChat payment result; arg1 carries the result code (0, -1 or -2)
     * that mPayHandler switches on.
     */
    public static final int PAY_BY_WECHAT = 2;
    /**
     * Bundle key under which a failed WeChat payment puts its error text; it is appended to the
     * pay_error toast.
     */
    public static final String EXTRA_PAY_MSG = "exta_pay_msg";
    /**
     * When false, handleNavTranslent does nothing at all, so the subclass keeps the default system
     * bar colours and padding.
     */
    private boolean handleKitKat = true;
    /**
     * Chooses the KitKat strategy: false pads top_view down by the status bar height, true paints
     * a tinted view behind the status bar instead.
     */
    private boolean useTintManager = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Forced on every screen before the size is read, so the cached width and height stay the
        // portrait values.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        if (screenHeight == 0 || screenWidth == 0) {
            getScreenSize();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        JPushInterface.onResume(this);
        // Runs on each resume, not just once, so the bar colours are reapplied whenever the screen
        // returns to the foreground.
        handleNavTranslent();
    }


    public void handleNavTranslent() {
        View view = findViewById(R.id.top_view);
        handleNavTranslent(view);
    }

    /**
     * Runs only when Config.enableTruslucent and handleKitKat are both true. From Lollipop on, the
     * window API paints the status and navigation bars with a darkened toolbar colour. Below
     * Lollipop it falls back to the KitKat helper, which acts only on API 19.
     */
    public void handleNavTranslent(View view) {
        if (Config.enableTruslucent && handleKitKat) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                getWindow().setStatusBarColor(ImageUtil.colorBurn(getResources().getColor(R.color.toolbar_bg)));
                getWindow().setNavigationBarColor(ImageUtil.colorBurn(getResources().getColor(R.color.toolbar_bg)));
            } else {
                handleKitKatNavigationBarHeight(view, useTintManager, R.color.toolbar_bg);
            }
        }
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        initGlobal();
        createPresenter();
    }

    /**
     * Each subclass builds and keeps its own presenter here; the return value is not stored by
     * this class.
     */
    abstract protected IPresenter createPresenter();

    protected void initGlobal() {
        initPicasso();
    }

    protected Bundle getIntentExtra() {
        Bundle bundle = getIntent().getExtras();
        return bundle;
    }

    protected void initPicasso() {
        if (mPicasso == null) {
            mPicasso = Picasso.with(this);
        }
    }

    protected void setHandleKitKatEnable(boolean enable) {
        handleKitKat = enable;
    }

    protected void setUseTintManager(boolean useTintManager) {
        this.useTintManager = useTintManager;
    }

    /**
     * Does nothing unless VersionControler reports API 19. It makes the status bar translucent so
     * content draws under it, then either shifts the given view down by the status bar height
     * (skipped if the view is null) or lets SystemBarTintManager draw navBarColor behind the bar.
     */
    protected void handleKitKatNavigationBarHeight(View view, boolean useTintManager, int navBarColor) {
        if (VersionControler.isAPI19()) {
            Window window = this.getWindow();
            window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            int status = ViewUtil.getStatusBarHeight(this);
            if (!useTintManager) {
                if (view != null) {
                    // Replaces all four paddings, so any left, right or bottom padding set on the
                    // view in XML is lost.
                    view.setPadding(0, status, 0, 0);
                }
            } else {
                SystemBarTintManager tintManager = new SystemBarTintManager(this);
                tintManager.setStatusBarTintEnabled(true);
                tintManager.setStatusBarTintResource(navBarColor);
            }
        }
    }

    protected void handleKitKatNavigationBarHeight(boolean useTintManager, int navBarColor) {
        View view = findViewById(R.id.top_view);
        handleKitKatNavigationBarHeight(view, useTintManager, navBarColor);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        JPushInterface.onPause(this);
        // Dismissed on pause so no dialog stays attached to a window that is going away; onDestroy
        // repeats this for finishes that skip it.
        clearDialog();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        clearDialog();
    }

    private void clearDialog() {
        hideLoadingDialog();
        hideProgressDialog();
    }

    /**
     * Lazily creates the Picasso instance, so callers such as adapters built before initGlobal
     * still get one.
     */
    public Picasso getPicasso() {
        if (mPicasso == null) {
            initPicasso();
        }
        return mPicasso;
    }


    protected void getScreenSize() {
        screenWidth = ViewUtil.getScreenWidth();
        screenHeight = ViewUtil.getScreenHeight();
    }


    public int getScreenWidth() {
        return screenWidth;
    }

    public int getScreenHeight() {
        return screenHeight;
    }

    /**
     * Returns true for any value except -1, which callers use as the failed-parse marker.
     */
    protected boolean errorParseInt(int i) {
        return -1 != i;
    }

    protected void setViewText(TextView view) {
        view.setText("");
        view.setTag(null);
    }

    protected String textSpacing(String str) {
        // Prepends one ideographic space (U+3000), a full-width space as wide as one CJK
        // character, to indent the text.
        return "\u3000" + str;
    }

    /**
     * Only a button click whose which value is 1 runs the callback; any other button simply closes
     * the dialog.
     */
    protected void showTimeOutDialog(final Callback callback) {
        CommonUtils.showMaterialDialog(this, getString(R.string.tips), getString(R.string.net_time_out), R.string.cancel, R.string.confirm, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                switch (which) {
                    case 1:
                        callback.call();
                        break;

                    default:
                        break;
                }
            }
        });
    }


    /**
     * hide the loading dialog
     */
    protected void hideLoadingDialog() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }

    protected void finishActivity() {
        finish();
        // Called after finish so the exit uses the stay and side_out animations instead of the
        // default.
        overridePendingTransition(R.anim.stay, R.anim.side_out);
    }

    protected void setTopTitle(int Rid) {
        ((TextView) findViewById(R.id.top_title)).setText(Rid);
    }

    protected void setTopTitle(String title) {
        ((TextView) findViewById(R.id.top_title)).setText(title);
    }

    protected void setTopBackRes(int resId) {
        ((ImageView) findViewById(R.id.top_back)).setImageResource(resId);
    }

    /**
     * Shows both the back container and the back icon, but the listener goes on the icon only, so
     * click handlers should switch on R.id.top_back.
     */
    protected void setTopBack(View.OnClickListener onClick) {
        findViewById(R.id.top_back_view).setVisibility(View.VISIBLE);
        findViewById(R.id.top_back).setVisibility(View.VISIBLE);
        findViewById(R.id.top_back).setOnClickListener(onClick);
    }

    protected void setTopRightText(int resId) {
        ((TextView) findViewById(R.id.top_right_text)).setText(resId);
    }

    protected void setTopRightTextListener(View.OnClickListener onClickListener) {
        // The listener is attached to the whole right-text layout, so click handlers see
        // R.id.top_right_text_layout, not the text view's id.
        findViewById(R.id.top_right_text_layout).setOnClickListener(onClickListener);
        findViewById(R.id.top_right_text_layout).setVisibility(View.VISIBLE);
    }

    protected void setTopRight(View.OnClickListener onClick) {
        findViewById(R.id.top_right).setVisibility(View.VISIBLE);
        findViewById(R.id.top_right).setOnClickListener(onClick);
    }

    protected void setTopRightRes(int resId) {
        ((ImageView) findViewById(R.id.top_right_img)).setImageResource(resId);
    }

    protected void setBackVisibility(boolean v) {
        findViewById(R.id.top_back_view).setVisibility(v ? View.VISIBLE : View.GONE);
        findViewById(R.id.top_back).setVisibility(v ? View.VISIBLE : View.GONE);
    }

    public void showToast(int sourceId) {
        showToast(getString(sourceId));
    }

    public void alert(int sourceId) {
        alert(getString(sourceId));
    }

    protected void alert(String message) {
        GlobalActivityUtil.alert(this, message, false, null);
    }


    protected void cursorPosition(EditText editText) {
        CharSequence text = editText.getText();
        if (text instanceof Spannable) {
            Spannable spanText = (Spannable) text;
            Selection.setSelection(spanText, text.length());
        }
    }


    public void debug(String s) {
        Log.d("debug", s);
    }

    public void info(String s) {
        // Unlike debug and error, prefixes the concrete subclass name, so logs show which screen
        // wrote them.
        Log.i("debug", getClass().getSimpleName() + "\n" + s);
    }

    public void error(String s) {
        Log.e("debug", s);
    }

    public void debug(int id) {
        debug(getString(id));
    }

    /**
     * Any progress dialog already shown is dismissed and replaced, so at most one is tracked at a
     * time. A failure to create it, for example while the activity is finishing, is logged and not
     * rethrown. canBack and listener control whether back cancels it and what runs on cancel.
     */
    public void showProgressDialog(int message, boolean canBack, DialogInterface.OnCancelListener listener) {
        try {
            if (progressDialog != null) {
                hideProgressDialog();
            }
            progressDialog = ProgressDialog.show(this, null, getString(message), true, canBack, listener);
            progressDialog.show();
        } catch (Exception e) {
            error("progress dialog error");
            error(e.toString());
        }
    }

    /**
     * Nulls the field after dismissing, so repeated calls from onPause and onDestroy do nothing.
     */
    public void hideProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    public void toActivityForResult(Class target, Bundle bundle, int requestCode, int in, int out) {
        Intent intent = new Intent(this, target);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivityForResult(intent, requestCode);
        overridePendingTransition(in, out);
    }

    public void toActivityForResult(Class target, Bundle bundle, int requestCode) {
        toActivityForResult(target, bundle, requestCode, R.anim.side_in, R.anim.stay);
    }

    public void toActivity(Class target, Bundle bundle) {
        toActivity(target, bundle, R.anim.side_in, R.anim.stay);
    }

    /**
     * Wraps a Container in the bundle under the key "container" (creating the bundle if null) and
     * always opens MainActivity, which hosts it.
     */
    public void toActivity(Container container, Bundle bundle) {
        if (bundle == null) {
            bundle = new Bundle();
        }
        bundle.putSerializable("container", container);
        toActivity(MainActivity.class, bundle);
    }

    public void toActivity(Class target, Bundle bundle, int in, int out) {
        toActivity(target, bundle, 0, in, out);
    }

    public void toActivity(Class target, Bundle bundle, int flag) {
        toActivity(target, bundle, flag, R.anim.side_in, R.anim.stay);
    }

    /**
     * A flag of 0 leaves the intent flags untouched; the overloads without a flag pass 0. The in
     * and out animations are applied right after startActivity.
     */
    public void toActivity(Class target, Bundle bundle, int flag, int in, int out) {
        Intent intent = new Intent(this, target);
        if (flag != 0) {
            intent.setFlags(flag);
        }
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
        overridePendingTransition(in, out);
    }

    public void goTo(Class target, Bundle bundle) {
        toActivity(target, bundle);
    }

    public void showToast(String msg) {
        Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
    }

    public <P, T extends AsyncTask<P, ?, ?>> void startTask(T task, P... params) {
        InternetUtil.startMyTask(task, params);
    }

    public void sendCustomBroadcast(String action, Bundle bundle) {
        Intent intent = new Intent(action);
        if (bundle != null)
            intent.putExtras(bundle);
        sendBroadcast(intent);
    }

    /**
     * Created with the no-argument Handler constructor, so it uses the looper of the thread that
     * builds the activity, and the hooks run there. A WeChat result maps arg1 0 to success, and
     * both -1 (error with text) and -2 (user cancel) to payCancel.
     */
    protected Handler mPayHandler = new Handler() {
        public void handleMessage(Message message) {
            switch (message.what) {
                case PAY_BY_WECHAT:
                    int erroCode = message.arg1;
                    switch (erroCode) {
                        case 0:
                            paySuccess();
                            showToast(R.string.pay_success);
                            break;
                        case -1:
                            payCancel();
                            Bundle bundle = message.getData();
                            showToast(getString(R.string.pay_error) + bundle.getString(EXTRA_PAY_MSG));
                            break;
                        case -2:
                            payCancel();
                            showToast(R.string.pay_cancel);
                            break;
                        default:
                            break;
                    }
                    break;
                case RQF_PAY:
                    if (message.obj == null) {
                        debug("ali pay failure");
                    }
                    // Parsed into Result; its memo, message and status are logged before the
                    // status is checked.
                    String strResult = (String) message.obj;
                    Result result = new Result(strResult);
                    String resultInfo = result.getMemo();
                    String m = result.getResultMessage();
                    if (StringUtils.isEmpty(resultInfo)) {
                    }
                    info("ali pay message:\n");
                    info(strResult);
                    info("ali pay memo: " + resultInfo);
                    info("ali pay result message: " + m);

                    String resultStatus = result.getResultStatus();
                    // resultStatus 为“9000”代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        paySuccess();
                        showToast(R.string.pay_success);
                    } else {
                        // “8000”代表支付结果还在等待确认
                        if (TextUtils.equals(resultStatus, "8000")) {
                            showToast(R.string.pay_confirm);
                        } else if (TextUtils.equals(resultStatus, "6001")) {
                            payCancel();
                            showToast(R.string.pay_cancel);
                        } else {
                            // 其他值都按支付失败处理
                            payCancel();
                            showToast(R.string.pay_cancel);
                        }
                    }
                // The case above has no break, so it falls into default, which just breaks out.
                default:
                    break;
            }
        }
    };

    /**
     * Empty hooks for subclasses to override; the base handler calls payCancel for both failures
     * and cancels.
     */
    protected void payCancel() {
    }

    protected void payFailed() {
    }

    protected void paySuccess() {

    }

    public void systemSetNetwork() {
        GlobalActivityUtil.alert(this, getString(R.string.network_setting), true, new GlobalActivityUtil.AlertCallback() {
            @Override
            public void do_something() {
                // On API levels above 10 opens the general settings screen, otherwise the security
                // settings screen.
                if (Build.VERSION.SDK_INT > 10) {
                    startActivity(new Intent(Settings.ACTION_SETTINGS));
                } else {
                    startActivity(new Intent(Settings.ACTION_SECURITY_SETTINGS));
                }
            }

            @Override
            public void onCancel() {

            }
        });

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                back();
                break;
            default:
                break;
        }
        // After back() runs, the event still goes to super, so the default back handling
        // (finishing the activity) still happens.
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onActivityFinished() {
        super.onActivityFinished();
        back();
    }


    /**
     * Empty hook that subclasses override to run code on every back navigation.
     */
    protected void back() {

    }


}
