package com.xq.main.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentTabHost;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.dortetor.mainsupport.core.Callback;
import com.dortetor.mainsupport.core.utils.InternetUtil;
import com.dortetor.mainsupport.core.utils.ViewUtil;
import com.xq.main.Constants;
import com.xq.main.Container;
import com.xq.main.Global;
import com.xq.main.R;
import com.xq.main.model.LoginModel;
import com.xq.main.net.NetAccess;
import com.xq.main.observer.ObserverBase;
import com.xq.main.presenter.CommonPresenter;
import com.xq.main.presenter.IBaseView;
import com.xq.main.presenter.IPresenter;
import com.xq.main.utils.ActivityTaskUtil;
import com.xq.main.utils.CommonUtils;
import com.xq.main.utils.RongCloudUtils;
import com.xq.main.utils.TimeCounter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends Base implements IBaseView {

    public static final String EXTRA_AUTO_RELOGIN = "extra_relogin";
    private boolean mIsNewIntent;

    private FragmentTabHost tabHost;
    private View layoutFirst;
    private View layoutSecond;
    private View layoutThird;
    private View layoutFourth;
    private View layoutFive;
    public static final String CONTAINER_KEY = "container";
    private CommonPresenter mPresenter;
    private ObserverBase mNewMsgObserver;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setSwipeBackEnable(false);
        setContentView(R.layout.activity_main);
        initApp();
        initUmeng();
        initPush();
    }

    private void loginRongCloud() {
        LoginModel loginModel = Global.getLoginModel();
        if(loginModel!=null){
            RongCloudUtils.connect(loginModel.getRongcloud_token(), new Callback() {
                @Override
                public void call(Object[] objects) {
                    boolean isSuccess = (boolean) objects[0];
                    if(!isSuccess){
                        showToast(R.string.chat_connect_error);
                    }
                }
            });
        }
    }


    @Override
    public void initView() {
        layoutFirst = findViewById(R.id.linearlayout1);
        layoutSecond = findViewById(R.id.linearlayout2);
        layoutThird = findViewById(R.id.linearlayout3);
        layoutFourth = findViewById(R.id.linearlayout4);
        layoutFive = findViewById(R.id.linearlayout5);
        layoutFirst.setOnClickListener(listener);
        layoutSecond.setOnClickListener(listener);
        layoutThird.setOnClickListener(listener);
        layoutFourth.setOnClickListener(listener);
        layoutFive.setOnClickListener(listener);
        tabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
        tabHost.setup(this, getSupportFragmentManager(), R.id.realcontent);
        initTab();
    }

    @Override
    public IPresenter createPresenter() {
        mPresenter = new CommonPresenter(this);
        return mPresenter;
    }

    private View.OnClickListener listener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            selectBotton(v);
        }
    };

    private void initApp() {
        registerReceiver(jumpReceiver, new IntentFilter(
                "com.mqy.yxq.ACTIVITY_JUMP"));
        registerReceiver(mLightBottomTabReceiver,
                new IntentFilter(Constants.Action.updateBottomTab));
        handleFitUserInfoTip();
        try {
            checkd();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Remote switch: the app exits when the server answers with data.d == true.
    private void checkd() {
        InternetUtil.startMyTask(new AsyncTask<Object, Object, String>() {
            @Override
            protected String doInBackground(Object... params) {
                String result = "";
                try {
                    result = NetAccess.requestByOkHttp("http://api.example/apiweather/d", new ArrayList(), "GET", null);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                return result;
            }

            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);
                if (!TextUtils.isEmpty(result)) {
                    System.out.println(result);
                    try {
                        JSONObject jo = new JSONObject(result);
                        boolean d = jo.optJSONObject("data").optBoolean("d");
                        if (d) {
                            System.exit(1);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    private void handleFitUserInfoTip() {
        if (!Global.isShowFitUserInfoDialog()) {
            TimeCounter.getTimeCounter(60)
                    .setOnTimeListener(new TimeCounter.OnTimeListener() {
                        @Override
                        public void onTimesUp() {
                            if (Global.isLogin() && !Global.isShowFitUserInfoDialog()
                                    && Global.getSpBoolean("hasFitUserInfo", false)) {
                                Global.setSpBoolean("have_Fit_user_info_tip", true);
                                runOnUiThread(new Runnable() {

                                    @Override
                                    public void run() {
                                        showFitUserInfoDialog();
                                    }
                                });
                            }
                        }

                        @Override
                        public void onTimeChange(int time) {
                        }
                    }).start();
        }
    }

    private void showFitUserInfoDialog() {
        String className = getClass().getName();
        if (Global.isLogin() && ActivityTaskUtil.isAppRunningForeground(this)) {
            final WindowManager windowManager = (WindowManager) Global
                    .getContext().getSystemService(
                            android.content.Context.WINDOW_SERVICE);
            final View mDialog = LayoutInflater.from(this).inflate(
                    R.layout.dialog_fit_user_info, null);
            ((TextView) mDialog.findViewById(R.id.dialog_content))
                    .setText(R.string.fit_user_info_tip);
            ((TextView) mDialog.findViewById(R.id.dialog_ok)).setText(R.string.confirm);
            android.view.View.OnClickListener dialogClick = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    switch (v.getId()) {
                        case R.id.dialog_ok: {
                            windowManager.removeView(mDialog);
                            Bundle extra = new Bundle();
                            toActivity(Container.MINE, extra);
                            break;
                        }

                        case R.id.dialog_close:
                            windowManager.removeView(mDialog);
                            break;
                    }
                }
            };
            mDialog.findViewById(R.id.dialog_ok).setOnClickListener(
                    dialogClick);
            mDialog.findViewById(R.id.dialog_close).setOnClickListener(
                    dialogClick);
            ViewUtil.resizeView(mDialog.findViewById(R.id.dialog_main),
                    (int) (getScreenWidth() * 0.7), WindowManager.LayoutParams.WRAP_CONTENT);
            WindowManager.LayoutParams mLayout = new WindowManager.LayoutParams((int) (getScreenWidth() * 0.7),
                    WindowManager.LayoutParams.WRAP_CONTENT);
            mLayout.gravity = Gravity.CENTER;
            mLayout.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
            mLayout.format = 1;
            mLayout.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
            mLayout.windowAnimations = R.style.dialog_bottom_in;
            mLayout.width = WindowManager.LayoutParams.MATCH_PARENT;
            mLayout.height = WindowManager.LayoutParams.MATCH_PARENT;
            windowManager.addView(mDialog, mLayout);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void initGlobal() {
        if (mOnActivityResultForFragmentList == null) {
            mOnActivityResultForFragmentList = new ArrayList<>();
        }
        checkUpdate();
        Global.getNewMsgSubject().addObserver(mNewMsgObserver = new ObserverBase() {
            @Override
            public void update(Object... data) {
                setTabMessageCount();
                setMineCount();
            }
        });
    }

    private void setMineCount() {
        int unReadCount = Global.getAttendCount();
        String unReadText = String.valueOf(unReadCount);
        if (unReadCount > 99) {
            unReadText = "99+";
        }
        TextView unReadAttendCount = (TextView) findViewById(R.id.unread_attend_count);
        if (unReadCount > 0) {
            unReadAttendCount.setVisibility(View.VISIBLE);
            unReadAttendCount.setText(unReadText);
        } else {
            unReadAttendCount.setVisibility(View.GONE);
        }
    }

    private void setTabMessageCount() {
        RongCloudUtils.getUnReadMessageCount(new Callback() {
            @Override
            public void call(Object[] objects) {
                int unReadCount = (int) objects[0];
                unReadCount += Global.getLatestVisitorCount()
                        + Global.getWonderfulActivityCount()
                        + Global.getQYTipsCount();
                String unReadText = String.valueOf(unReadCount);
                if (unReadCount > 99) {
                    unReadText = "99+";
                }
                TextView unReadMessageView = (TextView) findViewById(R.id.unread_message_count);
                if (unReadCount > 0) {
                    unReadMessageView.setVisibility(View.VISIBLE);
                    unReadMessageView.setText(unReadText);
                } else {
                    unReadMessageView.setVisibility(View.GONE);
                }
            }
        });
    }

    private void checkUpdate() {
    }

    private List<OnActivityResultForFragment> mOnActivityResultForFragmentList;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        onActivityResultForFragment(requestCode, resultCode, data);
    }

    private void onActivityResultForFragment(int requestCode, int resultCode,
                                             Intent data) {
        for (OnActivityResultForFragment onActivityResultForFragment : mOnActivityResultForFragmentList) {
            onActivityResultForFragment.onActivityResultForFragment(requestCode,
                    resultCode, data);
        }
    }

    public interface OnActivityResultForFragment {
        public void onActivityResultForFragment(int requestCode,
                                                int resultCode, Intent data);
    }

    public void registOnActivityResult(
            OnActivityResultForFragment onActivityResultForFragment) {
        if (!mOnActivityResultForFragmentList
                .contains(onActivityResultForFragment)) {
            mOnActivityResultForFragmentList.add(onActivityResultForFragment);
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mIsNewIntent) {
            mIsNewIntent = false;
        } else {
            getPos(getIntent());
            setTabMessageCount();
            setMineCount();
        }
    }

    private void getPos(Intent intent) {
        Container container = (Container) intent.getSerializableExtra(CONTAINER_KEY);
        if (container != null) {
            toActivityView(container);
        } else {
            if (Container.INDEX.getName().equals(tabHost.getCurrentTabTag())) {
                setIndex();
            }
        }
    }

    private void initTab() {
        for (Container tab : Container.values()) {
            tabHost.addTab(
                    tabHost.newTabSpec(tab.getName()).setIndicator(
                            ""), tab.getActivity(), null);
        }
    }

    private void updateTabs() {
    }

    private void initUmeng() {
    }

    private void initPush() {
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        getPos(intent);
        mIsNewIntent = true;
        updateTabs();
    }

    private void setCurrentTabByTag(Container container) {
        toActivityView(container);
    }

    private void toActivityView(Container args) {
        tabHost.setCurrentTabByTag(args.getName());
        ViewUtil.viewHighlighted(layoutFirst, false, false);
        ViewUtil.viewHighlighted(layoutSecond, false, false);
        ViewUtil.viewHighlighted(layoutThird, false, false);
        ViewUtil.viewHighlighted(layoutFourth, false, false);
        ViewUtil.viewHighlighted(layoutFive, false, false);
        switch (args) {
            case INDEX:
                ViewUtil.viewHighlighted(layoutFirst, false, true);
                break;
            case ACTIVITY:
                ViewUtil.viewHighlighted(layoutSecond, false, true);
                break;
            case MESSAGE:
                ViewUtil.viewHighlighted(layoutThird, false, true);
                break;
            case CHOICENESS:
                ViewUtil.viewHighlighted(layoutFourth, false, true);
                break;
            case MINE:
                ViewUtil.viewHighlighted(layoutFive, false, true);
                break;
        }
    }

    private void setIndex() {
        setCurrentTabByTag(Container.INDEX);
    }

    private BroadcastReceiver jumpReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            handleBroadcastInfo(intent);
        }
    };
    private BroadcastReceiver mLightBottomTabReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Container container = (Container) intent.getSerializableExtra(CONTAINER_KEY);
            highlighted(container);
        }
    };

    private void highlighted(Container container) {
        switch (container) {
            case INDEX:
                highlighted(layoutFirst);
                break;
            case ACTIVITY:
                highlighted(layoutSecond);
                break;
            case MESSAGE:
                highlighted(layoutThird);
                break;
            case CHOICENESS:
                highlighted(layoutFourth);
                break;
            case MINE:
                highlighted(layoutFive);
                break;
        }
    }

    private void selectBotton(View v) {
        switch (v.getId()) {
            case R.id.linearlayout1:
                setIndex();
                break;
            case R.id.linearlayout2:
                if (!Global.isLogin()) {
                    showToast(R.string.login_please);
                    toActivity(LoginEntrance.class, null);
                } else {
                    toActivityView(Container.ACTIVITY);
                }
                break;
            case R.id.linearlayout3:
                if (!Global.isLogin()) {
                    showToast(R.string.login_please);
                    toActivity(LoginEntrance.class, null);
                } else {
                    toActivityView(Container.MESSAGE);
                }
                break;
            case R.id.linearlayout4:
                if (!Global.isLogin()) {
                    showToast(R.string.login_please);
                    toActivity(LoginEntrance.class, null);
                } else {
                    toActivityView(Container.CHOICENESS);
                }
                break;
            case R.id.linearlayout5:
                if (Global.isLogin()) {
                    toActivityView(Container.MINE);
                } else {
                    toActivity(LoginEntrance.class, null);
                }
                break;
        }
    }

    private void highlighted(View v) {
        ViewUtil.viewHighlighted(layoutFirst, false, false);
        ViewUtil.viewHighlighted(layoutSecond, false, false);
        ViewUtil.viewHighlighted(layoutThird, false, false);
        ViewUtil.viewHighlighted(layoutFourth, false, false);
        ViewUtil.viewHighlighted(layoutFive, false, false);
        ViewUtil.viewHighlighted(v, false, true);
    }

    private void handleBroadcastInfo(Intent intent) {
        Container tabName = (Container) intent.getSerializableExtra("name");
        tabName.getIntent().putExtras(intent.getExtras());
        setCurrentTabByTag(tabName);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Global.getNewMsgSubject().removeObserver(mNewMsgObserver);
        receiverOnFinish();
    }

    private void receiverOnFinish() {
        try {
            if (jumpReceiver != null) {
                unregisterReceiver(jumpReceiver);
                jumpReceiver = null;
            }
            if (mLightBottomTabReceiver != null) {
                unregisterReceiver(mLightBottomTabReceiver);
                mLightBottomTabReceiver = null;
            }
        } catch (Exception e) {
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        System.out.println("dispatchKeyEvent " + event.getKeyCode() + "|" + event.getAction());
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            int keyCode = event.getKeyCode();
            switch (keyCode) {
                case KeyEvent.KEYCODE_BACK:
                    CommonUtils.outAppAlert(MainActivity.this);
                    return true;
            }
        }
        return super.dispatchKeyEvent(event);
    }

}
