/*
 * Drives a two-step password reset. Step one validates the phone and code the user typed and sends
 * a verification request. Step two sends the new password pair. Step one reports input errors
 * synchronously through its return value, while step two reports asynchronously to an
 * IFindPasswordView.
 */
package com.xq.main.presenter;

import android.text.TextUtils;
import android.widget.EditText;

import com.dortetor.mainsupport.core.Callback;
import com.dortetor.mainsupport.core.utils.PhoneUtil;
import com.dortetor.mainsupport.core.utils.StringUtils;
import com.xq.main.activity.Base;
import com.xq.main.entry.ChangePasswordEntry;
import com.xq.main.entry.CheckVerifyCodeEntry;
import com.xq.main.net.Method;
import com.xq.main.net.Result;

public class FindPasswordPresenter extends CommonPresenter {
    public static final int OK = 0;
    public static final int ERROR_REGISTER_ACCOUNT_NULL = -1;
    public static final int ERROR_REGISTER_VERIFYCODE_NULL = -3;
    public static final int ERROR_PHONE_NUMBER = -4;
    public FindPasswordPresenter(Base activity, IBaseView baseView) {
        super(activity, baseView);
    }

    /**
     * Checks run in order and the first failure wins: an empty phone gives -1, then an empty code
     * gives -3, then a malformed phone gives -4. For example, an empty phone with an empty code
     * returns -1. OK means only that the check request was sent, not that the code matched.
     */
    public int findPassWordStep1(EditText editPhone, EditText editCode) {
        int status = OK;
        String phone = editPhone.getText().toString();
        String code = editCode.getText().toString();
        if (TextUtils.isEmpty(phone)) {
            status = ERROR_REGISTER_ACCOUNT_NULL;
        } else if (TextUtils.isEmpty(code)) {
            status = ERROR_REGISTER_VERIFYCODE_NULL;
        } else {
            if (!StringUtils.checkPhoneNo(phone)) {
                status = ERROR_PHONE_NUMBER;
            } else {
                PhoneUtil.hideInputMethod(mActivity);
                CheckVerifyCodeEntry entry = new CheckVerifyCodeEntry();
                entry.setPhone(phone);
                entry.setCode(code);
                loadData(Method.checkVerifyCode, entry, false, null);
            }
        }
        return status;
    }

    public void findPassWordStep2(String phone, String code, String pwd, String rePwd) {
        ChangePasswordEntry entry = new ChangePasswordEntry();
        entry.setPhone(phone);
        entry.setCode(code);
        entry.setNewpwd(pwd);
        entry.setNewpwd2(rePwd);
        // No local checks happen here; the two passwords are sent as given, and mBaseView must
        // implement IFindPasswordView or the cast throws ClassCastException.
        netAccess(Method.resetPassword, entry.toBasicNameValuePair(), null, new Callback() {
            @Override
            public void call(Object[] objects) {
                Result result = (Result) objects[0];
                ((IFindPasswordView)mBaseView).resetPasswordCallback(result);
            }
        });
    }
}
