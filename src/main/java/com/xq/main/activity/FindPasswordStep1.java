/*
 * Resets a forgotten password on a single screen that holds phone, SMS code, new password and
 * repeated password fields. The get-code button validates the phone, requests an SMS with the
 * "findPw" purpose and starts a 60-second countdown on the button. The submit button validates
 * every field and passes them to FindPasswordPresenter.findPassWordStep2. resetPasswordCallback,
 * part of the IFindPasswordView this activity hands to the presenter, opens Login on success. Both
 * click cases refresh mPhone from the account field before acting. The deprecated step1 and
 * loadDataFinished lead to FindPasswordStep2 instead, passing the phone as "extra_phone".
 */
package com.xq.main.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dortetor.mainsupport.core.utils.PhoneUtil;
import com.dortetor.mainsupport.core.utils.StringUtils;
import com.xq.main.R;
import com.xq.main.net.Result;
import com.xq.main.presenter.FindPasswordPresenter;
import com.xq.main.presenter.IBaseView;
import com.xq.main.presenter.IFindPasswordView;
import com.xq.main.presenter.IPresenter;
import com.xq.main.utils.CommonUtils;
import com.xq.main.utils.TimeCounter;

public class FindPasswordStep1 extends Base implements IBaseView, IFindPasswordView {

    //账号, 密码输入框
    private EditText mAccountInputView, mVerifycodeInputView, mPasswordInputView, mRePasswordInputView;

    /**
     * Serves as both the get-code button and the countdown display.
     */
    private TextView getVerifyCode;

    private FindPasswordPresenter mPresenter;

    private View.OnClickListener mClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.top_back: //返回按钮事件
                    finishActivity();
                    break;

                case R.id.find_password_step1: //下一步
                    // mPhone is re-read on every click, so a number edited after requesting a code
                    // is the one that gets submitted.
                    mPhone = mAccountInputView.getText().toString();
                    findPassword();
                    break;

                case R.id.get_verifycode://获取验证码
                    mPhone = mAccountInputView.getText().toString();
                    getVerifyCode(mPhone);
                    break;
            }
        }
    };

    /**
     * Shared state written by both click cases and read by findPassword.
     */
    public String mPhone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_find_password_step1);
    }

    @Override
    public void initView() {
        setTopTitle(R.string.find_password);
        setTopBack(mClickListener);
        findViewById(R.id.find_password_step1).setOnClickListener(mClickListener);

        getVerifyCode = (TextView) findViewById(R.id.get_verifycode);
        getVerifyCode.setOnClickListener(mClickListener);
        mAccountInputView = (EditText) findViewById(R.id.find_password_account);
        mVerifycodeInputView = (EditText) findViewById(R.id.find_password_verifycode);
        mPasswordInputView = (EditText) findViewById(R.id.find_password_password);
        mRePasswordInputView = (EditText) findViewById(R.id.find_password_password_re);
    }

    @Override
    public IPresenter createPresenter() {
        mPresenter = new FindPasswordPresenter(this, this);
        return mPresenter;
    }

    @Override
    protected void initGlobal() {
        super.initGlobal();
    }

    /**
     * 这个已经丢弃. 由FindPasswordPresenter代替了
     *
     * @see #findPassword()
     */
    @Deprecated
    private void step1() {
        // Checks run in order: empty phone, malformed phone, empty code. The first failure shows a
        // toast and stops.
        mPhone = mAccountInputView.getText().toString();
        String verifyCode = mVerifycodeInputView.getText().toString();
        if (TextUtils.isEmpty(mPhone)) {
            showToast(R.string.hint_login_account);
        } else if (!StringUtils.checkPhoneNo(mPhone)) {
            showToast(R.string.error_phone_number);
        } else if (TextUtils.isEmpty(verifyCode)) {
            showToast(R.string.hint_verifycode);
        } else {
            showProgressDialog(R.string.loading, true, null);
            CommonUtils.Net.checkSms(mPhone, verifyCode, "findPw", new com.dortetor.mainsupport.core.Callback() {
                @Override
                public void call(Object[] obj) {
                    Result result = (Result) obj[0];
                    if (result.isSuccess()) {
                        showToast(R.string.reset_success);
                        //跳转到步骤2
                        Bundle extra = new Bundle();
                        extra.putString("extra_phone", mAccountInputView.getText().toString());
                        toActivity(FindPasswordStep2.class, extra);
                        finishActivity();
                    } else {
                        showToast(result.getMsg());
                    }
                    // hideProgressDialog is posted through runOnUiThread so the dialog is touched
                    // on the main thread, whatever thread delivers the callback.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            hideProgressDialog();
                        }
                    });
                }
            });
        }
    }

    /**
     * 由于修改成了FindPasswordPresenter, 不需继续调用此方法.
     */
    @Deprecated
    public void loadDataFinished(Object... obj) {
        Result result = (Result) obj[0];
        if (result.isSuccess()) {
            //跳转到步骤2
            Bundle extra = new Bundle();
            // Takes the phone from the input field rather than from mPhone.
            extra.putString("extra_phone", mAccountInputView.getText().toString());
            toActivity(FindPasswordStep2.class, extra);
            finishActivity();
        } else {
            showToast(result.getMsg());
        }
        hideProgressDialog();
    }


    @Override
    public void resetPasswordCallback(Result result) {
        // Success leaves this screen for Login; failure stays here and shows the server's message.
        if (result.isSuccess()) {
            toActivity(Login.class, null);
            finishActivity();
        } else {
            showToast(result.getMsg());
        }
        // Re-enables the submit button that findPassword disabled, on both outcomes, so a failed
        // attempt can be retried.
        findViewById(R.id.find_password_step1).setEnabled(true);
        hideProgressDialog();
    }

    /**
     * Validates in a fixed order, shows a toast and stops at the first failure. For example, with
     * a valid phone, an empty code and empty passwords, only hint_verifycode appears. This method
     * does not compare the two passwords; both are passed on to the presenter.
     */
    private void findPassword() {
        String passwrod = mPasswordInputView.getText().toString();
        String passwrodRe = mRePasswordInputView.getText().toString();
        String verifyCode = mVerifycodeInputView.getText().toString();

        if (TextUtils.isEmpty(mPhone)) {
            showToast(R.string.hint_login_account);
        } else if (!StringUtils.checkPhoneNo(mPhone)) {
            showToast(R.string.error_phone_number);
        } else if (TextUtils.isEmpty(verifyCode)) {
            showToast(R.string.hint_verifycode);
        } else if (TextUtils.isEmpty(passwrod)) {
            showToast(R.string.hint_login_password);
        } else if (TextUtils.isEmpty(passwrodRe)) {
            showToast(R.string.hint_password_repeat);
        } else {
            PhoneUtil.hideInputMethod(this);
            showProgressDialog(R.string.loading, false, null);
            // Disabled until resetPasswordCallback runs, so repeated taps cannot start several
            // resets at once.
            findViewById(R.id.find_password_step1).setEnabled(false);
            mPresenter.findPassWordStep2(mPhone, verifyCode, passwrod, passwrodRe);
        }
    }

    private void getVerifyCode(String phone) {
        if (TextUtils.isEmpty(phone)) {
            showToast(R.string.hint_login_account);
        } else if (!StringUtils.checkPhoneNo(phone)) {
            showToast(R.string.error_phone_number);
        } else {
            // The button is re-enabled only by the countdown's onTimesUp, not by a failed SMS
            // request.
            getVerifyCode.setEnabled(false);
            showProgressDialog(R.string.loading, true, null);
            PhoneUtil.hideInputMethod(this);//隐藏键盘
            // Moves the cursor to the code field so the user can type the code as soon as it
            // arrives.
            mVerifycodeInputView.requestFocus();
            CommonUtils.Net.sendSMS(phone, "findPw", new com.dortetor.mainsupport.core.Callback<Result>() {
                @Override
                public void call(Result... obj) {
                    Result result = obj[0];
                    if (result.isSuccess()) {
                        showToast(R.string.get_verifycode_success);
                    } else {
                        showToast(result.getMsg());
                    }
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            hideProgressDialog();
                        }
                    });
                }
            });

            // The countdown starts right after the request is made, not after it succeeds. Each
            // tick rewrites the label with the remaining seconds, such as the get-code text
            // followed by "45s", and onTimesUp restores the plain label.
            TimeCounter.getTimeCounter(60).setOnTimeListener(new TimeCounter.OnTimeListener() {
                @Override
                public void onTimesUp() {
                    // Both listener methods post their view changes through runOnUiThread so the
                    // button is updated on the main thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            getVerifyCode.setEnabled(true);
                            getVerifyCode.setText(getString(R.string.get_verifycode));
                        }
                    });
                }

                @Override
                public void onTimeChange(final int countRemain) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            getVerifyCode.setText(getString(R.string.get_verifycode) + countRemain + "s");
                        }
                    });
                }
            }).start();
        }
    }
}
