/*
 * Receives the Result of the reset request sent by FindPasswordPresenter.findPassWordStep2.
 */
package com.xq.main.presenter;

import com.xq.main.net.Result;

public interface IFindPasswordView {
    void resetPasswordCallback(Result result);
}
