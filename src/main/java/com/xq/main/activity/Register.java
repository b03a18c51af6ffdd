/*
 * Drives phone-number sign-up. The user first requests an SMS code for the typed number, then
 * submits account, password and code through LoginRegisterPresenter, and the result comes back in
 * loadDataFinished. One click listener routes the back, get-code, register and user-agreement
 * taps. The get-code button is re-enabled by the countdown timer, and the register button by
 * handleAfterRegister or by a failed local check. A successful registration passes the returned
 * token to FitUserInfo and closes this screen.
 */
package com.xq.main.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dortetor.mainsupport.core.Callback;
import com.dortetor.mainsupport.core.utils.PhoneUtil;
import com.dortetor.mainsupport.core.utils.StringUtils;
import com.xq.main.R;
import com.xq.main.model.RegisterModel;
import com.xq.main.model.RegisterResult;
import com.xq.main.net.Result;
import com.xq.main.presenter.CommonView;
import com.xq.main.presenter.IPresenter;
import com.xq.main.presenter.LoginRegisterPresenter;
import com.xq.main.utils.CommonUtils;
import com.xq.main.utils.TimeCounter;

public class Register extends Base implements CommonView {
    private EditText mAccountInputView, mPasswordInputView, mVerifycodeInputView;
    private TextView getVerifyCode;

    /**
     * Number read from the account field at the moment the get-code button is tapped; later edits
     * to the field do not update it.
     */
    private String mPhone;

    /**
     * Assigned in createPresenter; register() calls it directly.
     */
    private LoginRegisterPresenter mPresenter;

    private View.OnClickListener mClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            int id = v.getId();
            switch (id) {
                case R.id.top_back:
                    finishActivity();
                    break;
                case R.id.get_verifycode:// 获取验证码
                    mPhone = mAccountInputView.getText().toString();
                    getVerifyCode(mPhone);
                    break;
                case R.id.register_register:// 注册
                    register();
                    break;
                case R.id.register_protocol:// 用户协议
                    Bundle bundle = new Bundle();
                    bundle.putString("url", "http://www.app-site.example/register.html");
                    toActivity(Web.class, bundle);
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
    }

    @Override
    public void initView() {
        setTopTitle(R.string.register);
        setTopBack(mClickListener);
        findViewById(R.id.register_register).setOnClickListener(mClickListener);
        findViewById(R.id.register_protocol).setOnClickListener(mClickListener);
        getVerifyCode = (TextView) findViewById(R.id.get_verifycode);
        getVerifyCode.setOnClickListener(mClickListener);
        mAccountInputView = (EditText) findViewById(R.id.register_account);
        mPasswordInputView = (EditText) findViewById(R.id.register_password);
        mVerifycodeInputView = (EditText) findViewById(R.id.register_verifycode);
    }

    @Override
    protected void initGlobal() {
        super.initGlobal();
    }

    @Override
    public IPresenter createPresenter() {
        mPresenter = new LoginRegisterPresenter(this, this);
        return mPresenter;
    }

    private void checkSMS() {
        if (TextUtils.isEmpty(mAccountInputView.getText().toString())) {
            showToast(R.string.hint_login_account);
            return;
        }
        if (!StringUtils.checkPhoneNo(mAccountInputView.getText().toString())) {
            showToast(R.string.error_phone_number);
            return;
        }
        if (TextUtils.isEmpty(mVerifycodeInputView.getText().toString())) {
            showToast(R.string.hint_verifycode);
            return;
        }
        showProgressDialog(R.string.registing, true, null);
        CommonUtils.Net.checkSms(mPhone, mVerifycodeInputView.getText().toString(), "register",
                new Callback() {
                    @Override
                    public void call(Object... obj) {
                        Result r = (Result) obj[0];
                        if (r.isSuccess()) {
                            register();
                        } else {
                            showToast(r.getMsg());
                        }
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                hideProgressDialog();
                            }
                        });
                    }
                });
    }

    /**
     * The presenter returns a status code, and -1 to -4 each map to a hint toast. For any nonzero
     * code the dialog and button are restored here: -2, for example, shows the password hint,
     * hides the dialog and re-enables the button. For 0 both stay busy until loadDataFinished
     * calls handleAfterRegister.
     */
    private void register() {
        // Enters the busy state before calling the presenter, so a second tap cannot submit again
        // while the request is pending.
        showProgressDialog(R.string.registing, false, null);
        findViewById(R.id.register_register).setEnabled(false);
        int code = mPresenter.register(mAccountInputView, mPasswordInputView, mVerifycodeInputView);
        switch (code) {
            case -4:
                showToast(R.string.error_phone_number);
                break;
            case -3:
                showToast(R.string.hint_verifycode);
                break;
            case -2:
                showToast(R.string.hint_register_password);
                break;
            case -1:
                showToast(R.string.hint_login_account);
                break;
            // Nonzero codes outside -1 to -4 get no toast but are still restored below.
            default:
                break;
        }
        if (code != 0) {
            hideProgressDialog();
            findViewById(R.id.register_register).setEnabled(true);
        }
    }

    @Override
    public void loadDataFinished(Object... obj) {
        // obj[0] must be a Result; any other type makes the cast throw ClassCastException.
        final Result result = (Result) obj[0];

        // Both branches run handleAfterRegister first, so the server message shows and the button
        // is re-enabled even on success, just before this screen is replaced.
        if (result.isDataSuccess()) {
            handleAfterRegister(result);

            RegisterResult registerResult = (RegisterResult) result.getData();
            RegisterModel model = registerResult.getUser_info();
            Bundle bundle = new Bundle();
            // The token from the returned user info is the only data handed on to FitUserInfo.
            bundle.putString("token", model.getToken());
            toActivity(FitUserInfo.class, bundle);
            finishActivity();
        } else {
            handleAfterRegister(result);
        }
    }

    @Override
    public void addDataFinished(Object... obj) {

    }

    /**
     * Ends the busy state that register() began: hides the dialog, shows the server message and
     * re-enables the register button.
     */
    private void handleAfterRegister(Result result) {
        hideProgressDialog();

        showToast(result.getMsg());
        findViewById(R.id.register_register).setEnabled(true);
    }

    /**
     * Checks the number for emptiness first, then format, and returns after the first failing
     * toast without touching the button or the timer.
     */
    private void getVerifyCode(String phoneNo) {
        if (TextUtils.isEmpty(phoneNo)) {
            showToast(R.string.hint_login_account);
            return;
        }
        if (!StringUtils.checkPhoneNo(phoneNo)) {
            showToast(R.string.error_phone_number);
            return;
        }
        // From here the button stays disabled for the full countdown, whether the SMS request
        // succeeds or fails, because the timer below starts regardless of the callback.
        getVerifyCode.setEnabled(false);
        PhoneUtil.hideInputMethod(this);
        showProgressDialog(R.string.loading, true, null);
        mVerifycodeInputView.requestFocus();
        // The callback hides the dialog through runOnUiThread, so this works even if the network
        // layer calls back on a worker thread.
        CommonUtils.Net.sendSMS(phoneNo, "register", new Callback<Result>() {
            @Override
            public void call(Result... objs) {
                Result r = objs[0];
                if (r.isSuccess()) {
                    showToast(R.string.get_verifycode_success);
                } else {
                    showToast(r.getMsg());
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideProgressDialog();
                    }
                });
            }
        });
        // Starts a 60-step countdown that relabels the button on each tick, e.g. the get-code text
        // followed by 42s. When time is up it restores the original label and enables the button.
        // Each UI change is posted with runOnUiThread because the listener may fire off the UI
        // thread.
        TimeCounter.getTimeCounter(60).setOnTimeListener(new TimeCounter.OnTimeListener() {
            @Override
            public void onTimesUp() {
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
                        getVerifyCode.setText(getString(R.string.get_verifycode) + countRemain
                                + "s");
                    }
                });
            }
        }).start();
    }

}
