/*
 * Base class for fragments hosted in a Base activity. It caches the host and hands navigation,
 * toasts, image loading and nav-bar handling to it, and it gives helpers for the top bar inside
 * mView. Once the host activity is created it checks connectivity and then calls the subclass's
 * createPresenter, and every onResume applies the host's nav-bar handling again. mPayHandler turns
 * payment result messages into the payCancel and paySuccess hooks, which subclasses may override.
 */
package com.xq.main.activity.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alipay.android.Result;
import com.dortetor.mainsupport.core.utils.InternetUtil;
import com.dortetor.mainsupport.core.utils.StringUtils;
import com.squareup.picasso.Picasso;
import com.xq.main.R;
import com.xq.main.activity.Base;
import com.xq.main.presenter.IPresenter;
import com.xq.main.utils.CommonUtils;
import com.xq.main.utils.Printer;

public abstract class FragmentBase extends Fragment {
    /**
     * Cached in onCreateView and filled lazily in getBase, so calls made before onCreateView still
     * reach the host.
     */
    private FragmentActivity mActivity;

    protected View mView;
    /**
     * Message.what codes that mPayHandler switches on.
     */
    protected static final int RQF_PAY = 1;
    public static final int PAY_BY_WECHAT = 2;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mActivity = getActivity();
        View view = super.onCreateView(inflater, container, savedInstanceState);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The dialog in initGlobal needs the host activity, which is why both calls wait for
        // onActivityCreated; the value createPresenter returns is discarded.
        initGlobal();
        createPresenter();
    }

    protected void initGlobal() {
        // With no connection a dialog offers two buttons: BUTTON_NEGATIVE finishes the host
        // activity, and BUTTON_POSITIVE does nothing further in this listener.
        if(!InternetUtil.hasInternet()){
            CommonUtils.showMaterialDialog(getBase(), getString(R.string.network_tips),
                    getString(R.string.no_network_refresh), false,R.string.cancel,R.string.confirm,
                    new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    switch (which) {
                        case DialogInterface.BUTTON_NEGATIVE:
                            getBase().finish();
                            break;
                        case DialogInterface.BUTTON_POSITIVE:
                            break;
                    }
                }
            });
        }
    }



    /**
     * Casts the host to Base without a check, so every host must extend Base or this throws
     * ClassCastException.
     */
    protected Base getBase() {
        if (mActivity == null) {
            mActivity = getActivity();
        }
        return (Base) mActivity;
    }

    abstract IPresenter createPresenter();

    @Override
    public void onResume() {
        super.onResume();
        handleKitkat();
    }

    protected void handleKitkat() {
        // getBase has already cast to Base, so this check only filters out a null host.
        if(getBase() instanceof Base){
            getBase().handleNavTranslent();
        }
    }


    protected void handleKitKat(View view) {
        getBase().handleNavTranslent(view);
    }

    /**
     * All top-bar helpers look views up in mView, so the subclass must assign mView before it
     * calls any of them, or they throw NullPointerException.
     */
    protected void setTopTitle(String title) {
        ((TextView) mView.findViewById(R.id.top_title)).setText(title);
    }

    protected void setTopTitle(int resId) {
        setTopTitle(getActivity().getString(resId));
    }
    protected void setTopRight(View.OnClickListener onClick){
        mView.findViewById(R.id.top_right).setVisibility(View.VISIBLE);
        mView.findViewById(R.id.top_right).setOnClickListener(onClick);
    }


    protected void setTopRightText(int resId){
        ((TextView)mView.findViewById(R.id.top_right_text)).setText(resId);
    }
    protected void setTopRightRes(int resId){
        ((ImageView)mView.findViewById(R.id.top_right_img)).setImageResource(resId);
    }


    /**
     * Shows or hides the back container and the back image together.
     */
    protected void setBackVisibility(boolean v) {
        mView.findViewById(R.id.top_back_view).setVisibility(v ? View.VISIBLE : View.GONE);
        mView.findViewById(R.id.top_back).setVisibility(v ? View.VISIBLE : View.GONE);
    }

    protected void setTopBackRes(int resId) {
        ((ImageView)mView.findViewById(R.id.top_back)).setImageResource(resId);
    }

    /**
     * Also makes the back controls visible; only the top_back image gets the listener, not its
     * container.
     */
    protected void setTopBack(View.OnClickListener onClick) {
        mView.findViewById(R.id.top_back_view).setVisibility(View.VISIBLE);
        mView.findViewById(R.id.top_back).setVisibility(View.VISIBLE);
        mView.findViewById(R.id.top_back).setOnClickListener(onClick);
    }

    protected void setTopRightTextListener(View.OnClickListener onClick){
        mView.findViewById(R.id.top_right_text_layout).setOnClickListener(onClick);
        mView.findViewById(R.id.top_right_text_layout).setVisibility(View.VISIBLE);
    }


    protected View findViewById(int id) {
        return mView.findViewById(id);
    }

    protected void toActivity(Class cls, @Nullable Bundle extra) {
        getBase().toActivity(cls,extra);
    }

    protected void toActivityForResult(Class cls, @Nullable Bundle extra, int requestCode){
        getBase().toActivityForResult(cls,extra,requestCode);
    }

    protected void payCancel(){
        getBase().showToast(R.string.pay_cancel);
    }

    protected void payFailed(){}

    protected void paySuccess(){
        getBase().showToast(R.string.pay_success);
    }

    protected Picasso getPicasso() {
        return getBase().getPicasso();
    }

    /**
     * Built with the no-argument Handler constructor, so it is bound to the looper of the thread
     * that creates the fragment.
     */
    protected Handler mPayHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case PAY_BY_WECHAT: {
                    // For PAY_BY_WECHAT the result code comes in arg1: -1 and -2 both call
                    // payCancel, 0 calls paySuccess, and any other code is ignored.
                    int erroCode = msg.arg1;
                    switch (erroCode) {
                        case -1:
                            payCancel();
                            break;
                        case -2:
                            payCancel();
                            break;
                        case 0:
                            paySuccess();
                            break;
                    }
                }
                break;
                case RQF_PAY:
                    // A null obj is only logged and is not handled as a separate outcome.
                    if(msg.obj==null) {
                        Log.d("debug" , "ali pay failure"  );
                    }
                    String message = (String) msg.obj;
                    // The message string is parsed by Result; memo and resultMessage are only
                    // printed and do not change the outcome.
                    com.alipay.android.Result result = new Result(message);
                    String memo = result.getMemo();
                    String resultMessage = result.getResultMessage();
                    if(StringUtils.isEmpty(memo)) {
                    }
                    Printer.println("ali pay message:\n");
                    Printer.println(message );
                    Printer.println("ali pay memo: " + memo);
                    Printer.println("ali pay result message: " + resultMessage );
                    // Only resultStatus decides the outcome: "9000" calls paySuccess, "8000" shows
                    // the pay_confirm toast and calls neither hook, and "6001" or any other status
                    // calls payCancel, so payFailed is never called from here.
                    String resultStatus = result.getResultStatus();
                    if (TextUtils.equals(resultStatus, "9000")) {
                        paySuccess();
                    } else if (TextUtils.equals(resultStatus, "8000")) {
                        getBase().showToast(R.string.pay_confirm);
                    }else if (TextUtils.equals(resultStatus, "6001")) {
                        payCancel();
                    }else {
                        payCancel();
                    }
                    break;
                default:
                    break;
            }
        }
    };

}
