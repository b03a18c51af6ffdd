package com.xq.main;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.umeng.a.a_2;
import com.xq.listener.EventListener;
import com.xq.model.ApiResponse;
import com.xq.util.AppConfig;
import com.xq.util.HttpTask;
import com.xq.util.RequestParams;
import com.xq.util.StringUtil;
import com.xq.util.UrlTask;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseActivity extends Activity implements EventListener {

    protected ProgressDialog progressDialog;

    private Toast toast;

    public static boolean sFlag = false;
    protected MessageReceiver messageReceiver;
    private static BaseActivity instance;

    private SharedPreferences searchConfig;
    protected SharedPreferences userPrefs;

    private LayoutInflater inflater;

    /**
     * 裁剪图像成圆形。
     *
     * @param bitmap 源图像。
     * @return 裁剪后的图像。
     */
    public static Bitmap toRoundBitmap(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        float roundPx;
        float left, top, right, bottom, dst_left, dst_top, dst_right, dst_bottom;
        if (width <= height) {
            // Integer division happens before widening to float, so an odd width of 101 gives a
            // radius of 50.
            roundPx = width / 2;

            left = 0;
            top = 0;
            right = width;
            bottom = width;

            height = width;

            dst_left = 0;
            dst_top = 0;
            dst_right = width;
            dst_bottom = width;
        } else {
            roundPx = height / 2;

            float clip = (width - height) / 2;

            left = clip;
            right = width - clip;
            top = 0;
            bottom = height;
            width = height;

            dst_left = 0;
            dst_top = 0;
            dst_right = height;
            dst_bottom = height;
        }

        // The output is square, with its side equal to the shorter edge. For 300x200 the clip is
        // 50, the source rect is (50,0,250,200) and the result is 200x200 with radius 100. A
        // taller image keeps its top square.
        Bitmap output = Bitmap.createBitmap(width,
                height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);

        final Paint paint = new Paint();
        final Rect src = new Rect((int) left, (int) top, (int) right, (int) bottom);
        final Rect dst = new Rect((int) dst_left, (int) dst_top, (int) dst_right, (int) dst_bottom);
        final RectF rectF = new RectF(dst);

        paint.setAntiAlias(true);

        canvas.drawARGB(0, 0, 0, 0);
        // The rounded rect must be drawn first. SRC_IN then keeps bitmap pixels only where this
        // mask is opaque, so setting the xfermode earlier would also apply it to the mask.
        canvas.drawRoundRect(rectF, roundPx, roundPx, paint);

        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));

        canvas.drawBitmap(bitmap, src, dst, paint);

        return output;
    }

    /**
     * 设置信号强度图标。
     */
    public static void setSignalIcon(ImageView image, String j) {
        // A null or empty value falls back to 40, which hides the icon. A non-numeric string
        // throws NumberFormatException.
        int level = 40;
        if (j != null && !"".equals(j)) {
            level = Integer.valueOf(j);
        }
        // Only 5, 10, 20 and 33 show an icon, and a lower value picks a higher-numbered drawable.
        // Any other value hides the view.
        switch (level) {
            case 5:
                image.setImageResource(R.drawable.car_signal_6);
                image.setVisibility(View.VISIBLE);
                break;
            case 10:
                image.setImageResource(R.drawable.car_signal_5);
                image.setVisibility(View.VISIBLE);
                break;
            case 20:
                image.setImageResource(R.drawable.car_signal_4);
                image.setVisibility(View.VISIBLE);
                break;
            case 33:
                image.setImageResource(R.drawable.car_signal_3);
                image.setVisibility(View.VISIBLE);
                break;
            default:
                image.setVisibility(View.GONE);
        }
    }

    public abstract void initView();

    private void initProgressDialog() {
        progressDialog = new ProgressDialog(this);
    }

    /**
     * 登录无效或登录出错而被服务器提示需要重新登录
     */
    private void showLoginExpiredDialog() {
        LoginExpiredListener listener = new LoginExpiredListener(this);
        new AlertDialog.Builder(this).setIcon(android.R.drawable.ic_dialog_alert).setTitle("提示")
                .setMessage("登录失效重新激活").setPositiveButton("确定", listener).create().show();
    }

    public void onRefreshed() {
    }

    public static BaseActivity getInstance() {
        return instance;
    }

    public BaseActivity() {
        // Each constructed activity overwrites this, so getInstance returns the most recently
        // created one, not necessarily the visible one.
        instance = this;
    }

    protected View inflate2(int resource) {
        // With a null parent, the layout's root layout params are not applied until the view is
        // added somewhere.
        return inflater.inflate(resource, null);
    }

    final TagAliasCallback aliasCallback = new AliasCallback(this);
    final Handler handler = new MainHandler(this);

    protected boolean firstStart = true;

    public UrlTask newUrlTask(BaseActivity activity) {
        return UrlTask.create(this, activity);
    }

    /**
     * With hasMore true and uid 7, uuid ab, this gives "?uid=7&uuid=ab". Missing prefs give empty
     * values, not missing keys.
     */
    public String buildQuery(boolean hasMore) {
        StringBuilder queryBuilder = new StringBuilder();
        queryBuilder.append(hasMore ? "?" : "");
        queryBuilder.append("uid=").append(userPrefs.getString("uid", ""));
        queryBuilder.append("&uuid=").append(userPrefs.getString("uuid", ""));
        return queryBuilder.toString();
    }

    public Map parseJsonToMap(JSONObject json, String... properties)
            throws JSONException {
        Map map = new HashMap();
        for (int i = 0; i < properties.length; i++) {
            String property = properties[i];
            // getString throws JSONException for an absent key. The literal text "null" in any
            // case is stored as an empty string.
            String field = json.getString(property);
            if (field == null || "null".equalsIgnoreCase(field)) {
                field = "";
            }
            map.put(property, field);
        }
        return map;
    }

    @Override
    public void refresh() {
        onRefreshed();
    }

    public void focusAndShowKeyboard(EditText text) {
        InputMethodManager systemService = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        text.requestFocus();
        text.setFocusable(true);
        text.setFocusableInTouchMode(true);
        // Focus is requested before showSoftInput, because the input method attaches to the
        // focused view.
        systemService.showSoftInput(text, 0);
    }

    public abstract void handleJsonEvent(ApiResponse event) throws JSONException;

    @Override
    public void onJsonEvent(ApiResponse response) throws JSONException {
        handleJsonEvent(response);
    }

    public abstract void handleEvent(ApiResponse event);

    @Override
    public void onEvent(ApiResponse response) {
        handleEvent(response);
    }

    protected void onFirstStart() {
    }

    public void openActivity(Class c) {
        Intent intent = new Intent(this, c);
        startActivity(intent);
    }

    public void showToast(String msg) {
        if (msg == null || "".equals(msg)) {
            return;
        }
        Log.i("BaseActivity", "showToast=" + msg);
        // This server message opens the re-login dialog instead of a toast.
        if ("uuid_error".equals(msg)) {
            showLoginExpiredDialog();
        } else {
            Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 显示进度框。
     *
     * @param title   标题。
     * @param message 信息。
     */
    public void showProgress(String title, String message) {
        // Requires onCreate to have run, since the dialog is created there. The guard keeps a
        // showing dialog's title and message unchanged.
        if (!progressDialog.isShowing()) {
            progressDialog.setTitle(title);
            progressDialog.setMessage(message);
            progressDialog.show();
        }
    }

    public void dismissProgress() {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    protected void requestUrl(String requestUrl, String[] keySet, String[] values) {
        String mUrl = RequestParams.build(requestUrl, keySet, values);
        Log.i("BaseActivity", "mUrl=" + mUrl);
        // This path shows the shared progress dialog. requestUrlIfConnected uses UrlTask and
        // checks connectivity first.
        HttpTask task = newLoadTask(this);
        if (task != null) {
            task.execute(AppConfig.baseUrl, mUrl);
        }
    }

    protected void requestUrlIfConnected(String requestUrl, String[] keySet, String[] values) {
        if (!RequestParams.isNetworkAvailable(this)) {
            showToast("网络不可用,请检查网络");
        } else {
            String mUrl = RequestParams.build(requestUrl, keySet, values);
            Log.i("mUrl", mUrl);
            UrlTask task = newUrlTask(this);
            if (task != null) {
                task.execute(AppConfig.baseUrl, mUrl);
            }
        }
    }

    protected int parseIntSafe(String s) {
        // An empty string and the placeholder "未填" both map to 0. Null or other non-numeric text
        // throws NumberFormatException.
        return ("".equals(s) || "未填".equals(s)) ? 0 : Integer.valueOf(s);
    }

    public HttpTask newLoadTask(BaseActivity activity) {
        return HttpTask.create(this, activity, progressDialog);
    }

    public SharedPreferences getUserPrefs() {
        return userPrefs;
    }

    public SharedPreferences getSearchPrefs() {
        return searchConfig;
    }

    public static boolean isAppInForeground() {
        try {
            packName = getInstance().getPackageName();
            Log.i("BaseActivity", "packName=" + packName);
            ActivityManager activityManager = (ActivityManager) getInstance().getSystemService(ACTIVITY_SERVICE);
            List<ActivityManager.RunningTaskInfo> tasksInfo = activityManager.getRunningTasks(1);
            // Any exception, including a null instance before any activity exists, reports the app
            // as not in the foreground.
            return tasksInfo.size() > 0 && packName.equals(tasksInfo.get(0).topActivity.getPackageName());
        } catch (Exception e) {
            return false;
        }
    }

    private static String packName;

    public static class MessageReceiver extends BroadcastReceiver {
        BaseActivity activity;

        @Override
        public void onReceive(Context context, Intent intent) {
            if ("com.achieve.main.MESSAGE_RECEIVED_ACTION".equals(intent.getAction())) {
                String messge = intent.getStringExtra("message");
                String extras = intent.getStringExtra("extras");
                StringBuilder showMsg = new StringBuilder();
                showMsg.append("message" + " : " + messge + "\n");
                if (!StringUtil.isEmpty(extras)) {
                    showMsg.append("extras" + " : " + extras + "\n");
                }
            }
            // This runs for every broadcast, whatever its action, so the receiver handles at most
            // one per registration. The activity field must be set before registering.
            activity.unregisterReceiver(activity.messageReceiver);
        }
    }

    public void initPhoneNumberBt(View parent) {
        Intent intent = new Intent(Intent.ACTION_DIAL);
        Uri data = Uri.parse("tel:" + "4000000000");
        intent.setData(data);
        startActivity(intent);
    }

    protected void setAlias() {
        final String alias = AppConfig.alias;
        if (TextUtils.isEmpty(alias)) {
            Log.e("BaseActivity", "别名为空");
            return;
        }
        if (!StringUtil.isValidAlias(alias)) {
            Log.e("BaseActivity", "设置别名失败");
            return;
        }
        // The alias is checked for emptiness and format first, so only a valid alias reaches the
        // handler as message 1001.
        handler.sendMessage(handler.obtainMessage(1001, alias));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initProgressDialog();
        toast = new Toast(this);
        inflater = LayoutInflater.from(this);
        // Prefs and the inflater are set up before initView, because subclasses may read them
        // there.
        userPrefs = getApplicationContext().getSharedPreferences("userinfo", MODE_PRIVATE);
        searchConfig = getApplicationContext().getSharedPreferences("search_config", MODE_PRIVATE);
        initView();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPause() {
        super.onPause();
        a_2.a(this);
        JPushInterface.onPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        a_2.b(this);
        JPushInterface.onResume(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (firstStart) {
            firstStart = false;
            // Runs once per activity instance, on the first onStart only, not on later restarts.
            onFirstStart();
        }
    }

    /** The re-login dialog's button: the session is no longer valid, so the screen closes and the login opens. */
    static class LoginExpiredListener implements DialogInterface.OnClickListener {
        private final BaseActivity activity;

        LoginExpiredListener(BaseActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            AppConfig.isLogin = false;
            activity.startActivity(new Intent(activity, LoginActivity.class));
            activity.finish();
        }
    }

    /** Logs the push service's answer to setAlias. */
    static class AliasCallback implements TagAliasCallback {
        private final BaseActivity activity;

        AliasCallback(BaseActivity activity) {
            this.activity = activity;
        }

        @Override
        public void gotResult(int code, String alias, Set<String> tags) {
            Log.i("BaseActivity", activity.getClass().getSimpleName() + " alias " + alias + ": " + code);
        }
    }

    /** Message 1001 (from setAlias): registers the alias with the push service. */
    static class MainHandler extends Handler {
        private final BaseActivity activity;

        MainHandler(BaseActivity activity) {
            this.activity = activity;
        }

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1001) {
                JPushInterface.setAlias(activity.getApplicationContext(), (String) msg.obj, activity.aliasCallback);
            }
        }
    }
}
