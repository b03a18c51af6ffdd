/*
 * Presenter for the user detail screen. It extends UserActionPresenter, so the follow and chat
 * actions stay available there. loadUserInfo requests the viewed user's data and then the
 * signed-in user's own data. The two replies reach the view separately, through
 * userInfoLoadCallback and mineInfoLoadCallback, so mBaseView must implement IUserInfoDetailView.
 * lookActivity and lookPhoto handle taps on an attended activity and on the user's code image.
 */
package com.xq.main.presenter;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.dortetor.mainsupport.core.Callback;
import com.dortetor.mainsupport.core.utils.ViewUtil;
import com.xq.main.R;
import com.xq.main.activity.ActivityDetail;
import com.xq.main.activity.Base;
import com.xq.main.activity.UserInfoDetail;
import com.xq.main.model.UserAttendActivity;
import com.xq.main.net.NetAccess;
import com.xq.main.net.Result;
import com.xq.main.utils.CommonUtils;

public class UserInfoPresenter extends UserActionPresenter {

    public UserInfoPresenter(UserInfoDetail base, IBaseView baseView, Handler handler, int reqPay) {
        super(base, baseView, handler, reqPay);
    }


    public void loadUserInfo(String targeId) {
        // The boolean argument is passed to NetAccess as given. The reply is cast to Result and
        // forwarded to the view.
        NetAccess.getUserInfoById(targeId, true, new Callback() {
            @Override
            public void call(Object[] params) {
                ((IUserInfoDetailView) mBaseView).userInfoLoadCallback((Result) params[0]);
            }
        });
        // Called right after the target request is issued. Each reply then arrives in its own view
        // callback.
        loadMineInfo();
    }

    public void lookActivity(UserAttendActivity model) {
        // The detail screen receives only the activity id, under extra_activity_id.
        Bundle bundle = new Bundle();
        bundle.putString("extra_activity_id", model.getActivity_id());
        ((Base) mActivity).toActivity(ActivityDetail.class, bundle);
    }


    public void loadMineInfo() {
        CommonUtils.Net.loadUserInfo(new Callback() {
            @Override
            public void call(Object[] params) {
                ((IUserInfoDetailView) mBaseView).mineInfoLoadCallback((Result) params[0]);
            }
        });
    }

    public void lookPhoto(Base base, String wxCode) {
        // Builds a dialog the size of the passed Base's screen, cancellable and using the zoom
        // animation. The close button inside it dismisses it.
        final Dialog dialog = new Dialog(base);
        ViewUtil.Builder builder = new ViewUtil.Builder();
        builder.setLayout(R.layout.dialog_image).setCancelable(true).setDialogWidth(base.getScreenWidth()).
                setDialogHeight(base.getScreenHeight()).setWindowAnimation(R.style.dialog_zoom);
        ViewUtil.showCustomDialog(dialog, builder);
        ImageView qrcodeImageView = (ImageView) dialog.findViewById(R.id.image_view);
        dialog.findViewById(R.id.dialog_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        String qrCode = wxCode;
        // A null or empty code skips the load, so the image view stays as the layout defines it.
        // Otherwise Picasso shows the app icon until the image arrives.
        if (!TextUtils.isEmpty(qrCode)) {
            base.getPicasso().load(qrCode).placeholder(R.mipmap.icon).into(qrcodeImageView);
        }
    }
}
