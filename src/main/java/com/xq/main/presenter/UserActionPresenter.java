/*
 * Presenter actions a user can take toward another user: follow or unfollow, start a chat, open
 * their detail page, and report a chat click to the server. It builds on PayPresenter and reuses
 * its mActivity, mBaseView and netAccess. mActivity is cast to Base for dialogs, toasts and
 * navigation, so the host activity must extend Base. Network replies arrive through Callback
 * objects whose first parameter is the Result, and attend passes that Result to the view cast as
 * IUserActionView.
 */
package com.xq.main.presenter;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;

import com.dortetor.mainsupport.core.Callback;
import com.xq.main.Global;
import com.xq.main.R;
import com.xq.main.activity.Base;
import com.xq.main.activity.FakeConversationActivity;
import com.xq.main.activity.LoginEntrance;
import com.xq.main.activity.UserInfoDetail;
import com.xq.main.entry.AttendUserEntry;
import com.xq.main.net.Method;
import com.xq.main.net.Result;
import com.xq.main.utils.RongCloudUtils;

public class UserActionPresenter extends PayPresenter {
    public UserActionPresenter(Activity activity, IBaseView baseView) {
        super(activity, baseView);
    }
    /**
     * Passes the Handler and reqPay value unchanged to PayPresenter.
     */
    public UserActionPresenter(Activity activity, IBaseView baseView, Handler handler,int reqPay) {
        super(activity, baseView,handler,reqPay);
    }

    public void attend(final boolean attendStatus, final String attendId) {
        ((Base) mActivity).showProgressDialog(attendStatus ? R.string.attending : R.string.cancel_attend_ing, true, null);
        // The progress text depends on attendStatus: true shows the attending message and false
        // the cancelling one. The entry then sends the target id and the same flag to the server.
        AttendUserEntry entry = new AttendUserEntry();
        entry.setAttend_id(attendId);
        entry.setStatus(attendStatus);
        // The reply is cast to Result and handed to the view, so mBaseView must implement
        // IUserActionView.
        netAccess(Method.attend, entry.toBasicNameValuePair(), null, new Callback() {
            @Override
            public void call(Object[] params) {
                ((IUserActionView) mBaseView).attendCallback((Result) params[0]);
            }
        });
    }




    /**
     * Chat entry point. A logged-out user gets a toast and the login screen. A logged-in normal
     * member asking for a paid chat goes to FakeConversationActivity, with targetId, avatar and
     * title in the bundle. Everyone else opens the private chat directly through RongCloudUtils
     * with the passed Base.
     */
    public void contact(Base base, String userId, boolean needPayChat, String title, String targetAvatar) {
        if (!Global.isLogin()) {
            ((Base) mActivity).showToast(R.string.login_please);
            ((Base) mActivity).toActivity(LoginEntrance.class, null);
        } else {
            if (needPayChat && Global.isNormalMember()) {
                Bundle argument = new Bundle();
                argument.putString("targetId", userId);
                argument.putString("extra_target_avatar", targetAvatar);
                argument.putString("title", title);
                ((Base) mActivity).toActivity(FakeConversationActivity.class, argument);
            } else {
                RongCloudUtils.startPrivateChat(base, userId, title);
            }
        }
    }

    /**
     * Same login gate as contact. Once logged in, the user detail screen opens with the target id
     * under extra_id.
     */
    public void lookTa(String targetId) {
        if (!Global.isLogin()) {
            ((Base) mActivity).showToast(R.string.login_please);
            ((Base) mActivity).toActivity(LoginEntrance.class, null);
        } else {
            Bundle bundle = new Bundle();
            bundle.putString("extra_id", targetId);
            ((Base) mActivity).toActivity(UserInfoDetail.class, bundle);
        }
    }

    /**
     * Sends a chatNum request built from a new AttendUserEntry with no fields set. The callback
     * leaves the reply unused.
     */
    public void addCountClick() {
        AttendUserEntry entry = new AttendUserEntry();
        netAccess(Method.chatNum, entry.toBasicNameValuePair(), null,new Callback() {
            @Override
            public void call(Object[] params) {

            }
        });
    }


}
