/*
 * Shows a full-screen entry page with two buttons that open either the registration or the login
 * screen and then close this one. A bottom view is shown only when the app's UMENG_CHANNEL
 * meta-data equals "baidu".
 */
package com.xq.main.activity;

import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import com.dortetor.mainsupport.core.utils.VersionControler;
import com.xq.main.R;
import com.xq.main.presenter.CommonPresenter;
import com.xq.main.presenter.IBaseView;
import com.xq.main.presenter.IPresenter;

public class LoginEntrance extends Base implements IBaseView {

    private CommonPresenter mPresenter;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_login_entrance);
        // createPresenter also assigns a CommonPresenter, so the field holds whichever one was
        // built last.
        mPresenter = new CommonPresenter(this);
    }

    protected void initGlobal() {
        super.initGlobal();
    }

    public void initView() {
        findViewById(R.id.login_entrance_login).setOnClickListener(
                mClickListener);
        findViewById(R.id.login_entrance_register).setOnClickListener(
                mClickListener);
        String channel = VersionControler.getMetaData(this, "UMENG_CHANNEL");
        // A missing or different channel value hides the view, since the literal is compared
        // against it.
        if("baidu".equals(channel)){
            findViewById(R.id.splash_bottom).setVisibility(View.VISIBLE);
        }else{
            findViewById(R.id.splash_bottom).setVisibility(View.GONE);
        }
    }

    @Override
    public IPresenter createPresenter() {
        mPresenter = new CommonPresenter(this);
        return mPresenter;
    }

    private View.OnClickListener mClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.login_entrance_register: {
                    // Each choice closes this page, so going back from the next screen does not
                    // return here.
                    toActivity(Register.class, null);
                    finishActivity();
                    break;
                }

                case R.id.login_entrance_login: {
                    toActivity(Login.class, null);
                    finishActivity();
                    break;
                }

                default:
                    break;
            }
        }
    };
}
