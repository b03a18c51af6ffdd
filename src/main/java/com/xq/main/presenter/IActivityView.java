/*
 * CommonView extension called back with a sign-up Result and to open three dialogs.
 */
package com.xq.main.presenter;

import com.xq.main.net.Result;

public interface IActivityView extends CommonView {
    void signUpActivityCallback(Result result);
    void showPayDialog();
    void showLyDialog();
    void showPayTipDialog(float aFloat);
}
