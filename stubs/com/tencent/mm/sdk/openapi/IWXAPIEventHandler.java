// Stand-in for the WeChat SDK's callback (com.tencent.mm.sdk.openapi.IWXAPIEventHandler), response part only.
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelbase.BaseResp;

public interface IWXAPIEventHandler {
    void onResp(BaseResp resp);
}
