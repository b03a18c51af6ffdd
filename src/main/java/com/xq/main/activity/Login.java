/*
 * Runs the sign-in screen: it pre-fills the account and decrypted password from shared
 * preferences, sends them through LoginRegisterPresenter and routes the reply. login() disables
 * the button and shows a progress dialog before asking the presenter to validate and send. A
 * nonzero validation code undoes that at once, while a zero code leaves it in place until
 * loginCallback arrives. On a good reply the login info is saved first, and only its callback
 * chooses the next screen from the profile flags. With the auto-login extra set and both stored
 * values present, onCreate runs the same login() without a tap.
 */
package com.xq.main.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dortetor.mainsupport.core.Callback;
import com.dortetor.mainsupport.core.utils.ViewUtil;
import com.xq.main.Global;
import com.xq.main.R;
import com.xq.main.jni.IG;
import com.xq.main.model.LoginModel;
import com.xq.main.net.Result;
import com.xq.main.presenter.CommonView;
import com.xq.main.presenter.ILoginView;
import com.xq.main.presenter.IPresenter;
import com.xq.main.presenter.LoginRegisterPresenter;
import com.xq.main.utils.AESUtils;

public class Login extends Base implements ILoginView, CommonView {

    /**
     * Intent key read in initGlobal; true makes the screen log in by itself when stored
     * credentials exist.
     */
    public static final String EXTRA_AUTO_LOGIN = "extra_auto_login";
    private EditText mAccountInputView, mPasswordInputView;
    private LoginRegisterPresenter mPresenter;
    private boolean mAutoLogin;
    /**
     * Values as read from preferences; password holds the stored encrypted form, and auto-login
     * only checks that both are non-empty.
     */
    private String account, password;
    private Dialog mDialog;
    public boolean mLoginFailed;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // Relies on initGlobal and initView having already filled mAutoLogin, account and
        // password.
        handleAutoLogin();
    }

    @Override
    protected void initGlobal() {
        super.initGlobal();
        mAutoLogin = getIntent().getBooleanExtra(EXTRA_AUTO_LOGIN, false);
    }

    public void initView() {
        setTopTitle(R.string.login);
        setTopBack(mClickListener);
        findViewById(R.id.login_login).setOnClickListener(mClickListener);
        findViewById(R.id.login_forget_password).setOnClickListener(
                mClickListener);
        mAccountInputView = (EditText) findViewById(R.id.login_account);
        mPasswordInputView = (EditText) findViewById(R.id.login_password);
        account = Global.getSpString("accountName", "");
        password = Global.getSpString("accountPassword", "");
        mAccountInputView.setText(account);
        // The stored password is decrypted with the key from IG.getKey before display; an empty
        // stored value leaves the field blank.
        if (!TextUtils.isEmpty(password)) {
            mPasswordInputView.setText(AESUtils.AES_Dncrypt(IG.getKey(),
                    password));
        }
    }

    /**
     * Shared end of every request: it always hides the progress dialog and re-enables the button,
     * but toasts the reply message only on success, since the failure path shows its own toasts.
     */
    private void handleDataFinishView(Result data, boolean loginSuccess) {
        hideProgressDialog();
        if (loginSuccess) {
            showToast(data.getMsg());
        }
        findViewById(R.id.login_login).setEnabled(true);
    }

    @Override
    public IPresenter createPresenter() {
        // Kept in a field because login() calls it directly.
        mPresenter = new LoginRegisterPresenter(this, this);
        return mPresenter;
    }

    @Override
    public void loadDataFinished(Object... results) {

    }

    private void handleAutoLogin() {
        if (mAutoLogin && !TextUtils.isEmpty(account)
                && !TextUtils.isEmpty(password)) {
            login();
        }
    }

    @Override
    public void addDataFinished(Object... results) {

    }

    @Override
    public void loginCallback(final Result data, boolean success) {
        // Both the transport flag and the reply's own data flag must hold; anything else falls to
        // the failure branch.
        if (success && data.isDataSuccess()) {
            handleDataFinishView(data, true);
            // Navigation waits for the save callback, so the next screen only opens once the login
            // info is stored.
            LoginRegisterPresenter.saveLoginInfo((LoginModel) data.getData(),
                    new Callback() {
                        @Override
                        public void call(Object[] objects) {
                            LoginModel loginModel = (LoginModel) data.getData();
                            // The completeness flag is stored whatever the branch, so other
                            // screens can read it later.
                            Global.setSpBoolean("hasFitUserInfo",
                                    loginModel.isCompleteFitUserInfo());
                            if (!loginModel.isCompleteFitUserInfo()) {
                                showFitUserInfoDialog(((LoginModel) data
                                        .getData()).getToken());
                            } else {
                                // Complete profile with a photo goes to MainActivity with
                                // auto-relogin off; without a photo the user must add one first.
                                // Either way this screen closes.
                                if (loginModel.isLifePhotoUploaded()) {
                                    Bundle extra = new Bundle();
                                    extra.putBoolean(MainActivity.EXTRA_AUTO_RELOGIN, false);
                                    toActivity(MainActivity.class, extra);
                                } else {
                                    toActivity(AddUserFirstPhoto.class, null);
                                }
                                finishActivity();
                            }
                        }
                    });
        } else {
            // Both toasts can appear, one for a failed request and one for the server message.
            if (!success) {
                showToast(R.string.login_failed);
            }
            if (!data.isSuccess()) {
                showToast(data.getMsg());
            }
            handleDataFinishView(data, false);
        }
    }

    private void showFitUserInfoDialog(final String token) {
        // A dialog already on screen is closed before it is reused or shown again.
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
        // Built only on the first call; later calls just show the same dialog again.
        if (mDialog == null) {
            mDialog = new Dialog(Login.this);
            ViewUtil.Builder builder = new ViewUtil.Builder();
            // Width is 70% of the screen, so a 1080-pixel screen gives 756; the dialog cannot be
            // cancelled with back.
            builder.setLayout(R.layout.dialog_take_part_in_activity)
                    .setDialogWidth((int) (getScreenWidth() * 0.7))
                    .setCancelable(false)
                    .setWindowAnimation(R.style.dialog_bottom_in);
            ViewUtil.showCustomDialog(mDialog, builder);
            ((TextView) mDialog.findViewById(R.id.dialog_content))
                    .setText(R.string.fit_user_info_first_tip);
            ((TextView) mDialog.findViewById(R.id.dialog_ok)).setText(R.string.confirm);
            android.view.View.OnClickListener dialogClick = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    switch (v.getId()) {
                        // Confirm closes this screen and opens FitUserInfo with the token; close
                        // only hides the dialog and leaves the user here.
                        case R.id.dialog_ok: {
                            mDialog.dismiss();
                            finishActivity();
                            Bundle extra = new Bundle();
                            extra.putString("token", token);
                            toActivity(FitUserInfo.class, extra);
                            break;
                        }

                        case R.id.dialog_close:
                            mDialog.dismiss();
                            break;
                    }
                }
            };
            mDialog.findViewById(R.id.dialog_ok).setOnClickListener(
                    dialogClick);
            mDialog.findViewById(R.id.dialog_close).setOnClickListener(
                    dialogClick);
        } else {
            mDialog.show();
        }
    }

    private void login() {
        showProgressDialog(R.string.logining, true, null);
        findViewById(R.id.login_login).setEnabled(false);
        // Zero lets the request go on; -1, -2 and -4 each show their own hint.
        int validate = mPresenter.login(mAccountInputView, mPasswordInputView);
        switch (validate) {
            case -1:
                showToast(R.string.hint_login_account);
                break;
            case -2:
                showToast(R.string.hint_login_password);
                break;
            case -4:
                showToast(R.string.error_phone_number);
        }
        // Any nonzero code, including one with no toast such as -3, drops the progress dialog and
        // re-enables the button, since no reply will come to do it.
        if (validate != 0) {
            hideProgressDialog();
            findViewById(R.id.login_login).setEnabled(true);
        }
    }

    private View.OnClickListener mClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.top_back:
                    finishActivity();
                    break;

                case R.id.login_forget_password:
                    toActivity(FindPasswordStep1.class, null);
                    break;

                case R.id.login_login:
                    login();
                    break;
            }
        }
    };
}
