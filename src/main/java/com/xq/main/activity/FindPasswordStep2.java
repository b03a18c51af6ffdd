/*
 * Second step of password recovery: the phone number comes in through the starting intent, and the
 * user types a new password and its repeat, which go to the presenter. While the request runs, the
 * submit button is disabled and a progress dialog is shown. The presenter reports back through
 * loadDataFinished, which re-enables the button and hides the dialog; on success it opens Login
 * and closes this screen.
 */
package com.xq.main.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.dortetor.mainsupport.core.utils.PhoneUtil;
import com.xq.main.R;
import com.xq.main.net.Result;
import com.xq.main.presenter.CommonView;
import com.xq.main.presenter.FindPasswordPresenter;
import com.xq.main.presenter.IPresenter;

@Deprecated
public class FindPasswordStep2 extends Base implements CommonView {
    /**
     * Intent extra key under which the caller puts the phone number; initGlobal reads it into
     * mPhone.
     */
    public static final String EXTA_PHONE = "extra_phone";
    private FindPasswordPresenter mPresenter;
    private String mPhone;
    private EditText mPasswordInputView;
    private EditText mRePasswordInputView;
    /**
     * One listener serves both the submit button and the title bar's back button, dispatching on
     * the view id.
     */
    private View.OnClickListener mClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            int id = view.getId();
            switch (id) {
                case R.id.find_password_step2:
                    step2();
                    break;
                case R.id.top_back:
                    finishActivity();
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_find_password_step2);
    }

    @Override
    public void initView() {
        setTopTitle(R.string.find_password);
        setTopBack(mClickListener);
        findViewById(R.id.find_password_step2).setOnClickListener(mClickListener);
        mPasswordInputView=(EditText) findViewById(R.id.find_password_password);
        mRePasswordInputView=(EditText) findViewById(R.id.find_password_password_re);

    }

    @Override
    protected void initGlobal() {
        super.initGlobal();
        mPhone = getIntent().getStringExtra(EXTA_PHONE);
    }

    @Override
    public IPresenter createPresenter() {
        mPresenter = new FindPasswordPresenter(this, this);
        return mPresenter;
    }

    /**
     * Checks the two fields in order, so an empty password is reported before an empty repeat;
     * only when both hold text does the request start. Disabling the button here stops a second
     * tap from sending a duplicate request before loadDataFinished re-enables it.
     */
    private void step2() {
        String passwrod = mPasswordInputView.getText().toString();
        String passwrodRe = mRePasswordInputView.getText().toString();

        if (TextUtils.isEmpty(passwrod)) {
            showToast(R.string.hint_login_password);
        } else if (TextUtils.isEmpty(passwrodRe)) {
            showToast(R.string.hint_password_repeat);
        } else {
            PhoneUtil.hideInputMethod(this);
            showProgressDialog(R.string.loading, false, null);
            findViewById(R.id.find_password_step2).setEnabled(false);
            mPresenter.findPassWordStep2(mPhone,"",passwrod,passwrodRe);
        }
    }

    @Override
    public void loadDataFinished(Object... obj) {
        // The first argument must be a Result; any other type fails the cast.
        Result result = (Result) obj[0];
        if (result.isSuccess()) {
            toActivity(Login.class, null);
            finishActivity();
        } else {
            showToast(result.getMsg());
        }
        // Runs on success and on failure alike, so the button and dialog are always restored after
        // a reply.
        findViewById(R.id.find_password_step2).setEnabled(true);
        hideProgressDialog();
    }

    @Override
    public void addDataFinished(Object... obj) {

    }
}
