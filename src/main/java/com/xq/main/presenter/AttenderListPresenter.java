/*
 * Presenter that lets a user open an attender's profile only after buying the attender list or as
 * a paying member. Otherwise it offers a purchase tip dialog whose confirm button starts the pay
 * dialog for watching all attenders.
 */
package com.xq.main.presenter;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.dortetor.mainsupport.core.utils.ViewUtil;
import com.xq.main.Global;
import com.xq.main.R;
import com.xq.main.activity.Base;
import com.xq.main.activity.UserInfoDetail;
import com.xq.main.model.OrderType;
import com.xq.main.utils.CommonUtils;

public class AttenderListPresenter extends PayPresenter {

	private Dialog mDialog;

	private Dialog mPayDialog;

	public AttenderListPresenter(Activity activity, IBaseView baseView, Handler payHanlder, int payReq) {
		super(activity, baseView, payHanlder, payReq);
	}

	/**
	 * The returned dialog is stored and passed back in on the next call.
	 */
	private void payToLookAttend() {
		OrderType orderType = OrderType.ORDER_TYPE_WATCH_ALL_ATTENDER;
		mPayDialog = CommonUtils.showPayDialog(getBase(), mPayDialog, this, orderType, getBase().getString(R.string.confirm_pay));
	}

	private Base getBase() {
		return (Base) mActivity;
	}

	public void showBuyTipDialog() {
		// A visible dialog is dismissed first; an existing dialog is then shown again, while the
		// first call builds it.
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
		}

		if (mDialog == null) {
			mDialog = new Dialog(getBase());
			ViewUtil.Builder builder = new ViewUtil.Builder();
			// Width is 70% of the screen, truncated: a 1080-pixel screen gives 756.
			builder.setLayout(R.layout.dialog_take_part_in_activity).setDialogWidth((int) (getBase().getScreenWidth() * 0.7))
					.setCancelable(false).setWindowAnimation(R.style.dialog_bottom_in);
			ViewUtil.showCustomDialog(mDialog, builder);

			((TextView) mDialog.findViewById(R.id.dialog_content)).setText(R.string.buy_look_attend_tips);
			((TextView) mDialog.findViewById(R.id.dialog_ok)).setText(R.string.confirm);
			// One listener serves both buttons; confirm closes the tip before opening payment.
			View.OnClickListener dialogClick = new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					int id = v.getId();
					switch (id) {
					case R.id.dialog_close:
						mDialog.dismiss();
						break;
					case R.id.dialog_ok:
						mDialog.dismiss();
						payToLookAttend();
						break;
					}
				}
			};
			mDialog.findViewById(R.id.dialog_ok).setOnClickListener(dialogClick);
			mDialog.findViewById(R.id.dialog_close).setOnClickListener(dialogClick);
		} else {
			mDialog.show();
		}
	}

	public void toUserInfoDetail(String userId, boolean mBuyAttendStatus) {
		// Having bought the list or being a paying member is enough; with neither, the tip dialog
		// is shown instead.
		if (!mBuyAttendStatus && !Global.isPayMember()) {
			showBuyTipDialog();
		} else {
			Bundle bundle = new Bundle();
			bundle.putString("extra_id", userId);
			getBase().toActivity(UserInfoDetail.class, bundle);
		}
	}

}
