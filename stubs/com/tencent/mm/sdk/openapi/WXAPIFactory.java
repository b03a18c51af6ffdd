// Stand-in for the WeChat SDK's factory (com.tencent.mm.sdk.openapi.WXAPIFactory); there is no WeChat app here.
// By default WeChat is "not installed" and a pay request comes back cancelled (-2): like WeChat, sendReq starts
// <package>.wxapi.WXPayEntryActivity with the answer, which reads it through handleIntent. Tests may change
// both with setWXAppInstalled and setNextResult; a paid answer (0) first sends WeChat's notice of the order's
// prepay id to the app's server (com.xq.server.PayNotice).
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.xq.server.PayNotice;

public class WXAPIFactory {
    private static final String EXTRA_ERR_CODE = "_wxapi_baseresp_errcode";
    private static final String EXTRA_ERR_STR = "_wxapi_baseresp_errstr";
    private static volatile boolean installed;
    private static volatile Integer next;

    /** Test-only: whether WeChat counts as installed and supporting pay. */
    public static void setWXAppInstalled(boolean value) {
        installed = value;
    }

    /** Test-only: errCode of the next pay answer (0 paid, -1 error, -2 cancelled). */
    public static void setNextResult(int errCode) {
        next = errCode;
    }

    /**
     * The app id is ignored here, unlike WeChat's SDK, which binds the API object to it.
     */
    public static IWXAPI createWXAPI(final Context context, String appId) {
        return new IWXAPI() {
            public boolean registerApp(String id) {
                return true;
            }

            public boolean isWXAppInstalled() {
                return installed;
            }

            public boolean isWXAppSupportAPI() {
                return installed;
            }

            public boolean sendReq(PayReq req) {
                Integer code = next;
                next = null;
                int err = code != null ? code : -2;
                if (err == 0) {
                    PayNotice.send(null, "prepay_id", req.prepayId);
                }
                String pkg = context.getPackageName();
                context.startActivity(new Intent().setClassName(pkg, pkg + ".wxapi.WXPayEntryActivity")
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).putExtra(EXTRA_ERR_CODE, err)
                        .putExtra(EXTRA_ERR_STR, err == -1 ? "error" : null));
                return true;
            }

            public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
                if (intent == null || !intent.hasExtra(EXTRA_ERR_CODE)) {
                    return false;
                }
                BaseResp resp = new BaseResp();
                resp.errCode = intent.getIntExtra(EXTRA_ERR_CODE, -1);
                resp.errStr = intent.getStringExtra(EXTRA_ERR_STR);
                handler.onResp(resp);
                return true;
            }
        };
    }
}
