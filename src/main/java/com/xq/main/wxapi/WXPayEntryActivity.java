/*
 * Receives WeChat's payment result. onCreate hands the launching intent to the WeChat API, which
 * answers through onResp. The activity finishes at once and never shows anything. onResp forwards
 * the result through the static handler that setHandler stored beforehand; if no handler was set,
 * the result is dropped.
 */
package com.xq.main.wxapi;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.xq.main.activity.Base;

/**
 * WeChat starts this screen with its pay answer; the answer goes to the handler set by PayPresenter
 * as what=PAY_BY_WECHAT, arg1=errCode (0 paid, -1 error with its text under EXTRA_PAY_MSG, -2
 * cancelled).
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
    /**
     * Static, so the handler outlives this short-lived activity and can be set before WeChat
     * starts it.
     */
    private static Handler sHandler;

    public static void setHandler(Handler handler) {
        sHandler = handler;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WXAPIFactory.createWXAPI(this, null).handleIntent(getIntent(), this);
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        if (sHandler == null) {
            return;
        }
        Message msg = sHandler.obtainMessage(Base.PAY_BY_WECHAT, resp.errCode, 0);
        Bundle data = new Bundle();
        // A missing error text is sent as "", so the receiver can read the string without a null
        // check.
        data.putString(Base.EXTRA_PAY_MSG, resp.errStr == null ? "" : resp.errStr);
        msg.setData(data);
        sHandler.sendMessage(msg);
    }
}
