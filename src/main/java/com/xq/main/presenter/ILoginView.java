/*
 * View contract receiving a login Result together with a separate success flag.
 */
package com.xq.main.presenter;

import com.xq.main.net.Result;

public interface ILoginView {
    void loginCallback(Result result, boolean isSuccess);
}
