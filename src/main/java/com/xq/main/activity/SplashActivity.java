/*
 * Entry screen that either sends a first-run user to the guide or shows a splash for about four
 * seconds, then picks the next screen. A worker thread sleeps for the remaining time and posts
 * SPLASH_END to mHandler. Its handleMessage runs on the thread that created the handler and
 * chooses between FitUserInfo and MainActivity.
 */
package com.xq.main.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;

import com.dortetor.mainsupport.core.utils.VersionControler;
import com.xq.main.Global;
import com.xq.main.R;
import com.xq.main.presenter.CommonPresenter;
import com.xq.main.presenter.IBaseView;
import com.xq.main.presenter.IPresenter;

public class SplashActivity extends Base implements IBaseView {

    private CommonPresenter mPresenter;

    private Context mContext;
    /**
     * Minimum splash duration in milliseconds.
     */
    private long splashTime = 4000;
    private long mStartTime;
    private final static int SPLASH_END = 1;
    /**
     * Created without a Looper argument, so it binds to the looper of the thread that constructs
     * the activity. Navigation therefore happens there even though the message is sent from a
     * background thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case SPLASH_END:
                    // A logged-in user whose hasFitUserInfo flag is still unset is sent to
                    // complete the profile with the stored token; everyone else, logged in or not,
                    // goes to MainActivity.
                    if (Global.isLogin() && !Global.getSpBoolean("hasFitUserInfo", false)) {// 已经登录但还未完善资料
                        showToast(R.string.please_fit_user_info);
                        Bundle bundle = new Bundle();
                        bundle.putString("token", Global.getToken());
                        toActivity(FitUserInfo.class, bundle);
                    }else {
                        toActivity(MainActivity.class, null);
                    }
                    finishActivity();
                    break;

                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setSwipeBackEnable(false);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // isFirst defaults to true, so with no stored value the guide opens and this activity
        // closes before any splash layout is set.
        if (Global.getSpBoolean("isFirst", true)) {// 打开引导页
            toActivity(GuideActivity.class, null);
            finishActivity();
        } else {
            setContentView(R.layout.activity_splash);
            String channel = VersionControler.getMetaData(this, "UMENG_CHANNEL");
            // The bottom view is shown only for the baidu channel; INVISIBLE keeps its space in
            // the layout for the other channels.
            if ("baidu".equals(channel)) {
                findViewById(R.id.splash_bottom).setVisibility(View.VISIBLE);
            } else {
                findViewById(R.id.splash_bottom).setVisibility(View.INVISIBLE);
            }
            mStartTime = System.currentTimeMillis();
            splashEnd();
        }
    }

    @Override
    protected IPresenter createPresenter() {
        mPresenter = new CommonPresenter(this);
        return mPresenter;
    }

    @Override
    public void initView() {

    }

    /**
     * 闪屏结束
     */
    private void splashEnd() {
        long endTime = System.currentTimeMillis();
        // Elapsed time since mStartTime. Because onCreate sets mStartTime just before calling
        // here, dTime is near zero and the wait is close to the full 4000 ms, e.g. 15 ms elapsed
        // gives a 3985 ms wait.
        int dTime = (int) (endTime - mStartTime);

        if (dTime > splashTime) {
            mHandler.sendEmptyMessage(SPLASH_END);
        } else {
            final long waitTime = splashTime - dTime;
            waitSplash(waitTime);
        }
    }

    /**
     * 出现时间
     *
     * @param time
     */
    public void waitSplash(final long time) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.currentThread();
                    Thread.sleep(time);
                    mHandler.sendEmptyMessage(SPLASH_END);
                } catch (InterruptedException e) {
                }
            }
        }).start();
    }
}
