/*
 * IBaseView extension with two separate Result callbacks for loaded user info.
 */
package com.xq.main.presenter;

import com.xq.main.net.Result;

public interface IUserInfoDetailView extends IBaseView {
    void userInfoLoadCallback(Result result);
    void mineInfoLoadCallback(Result result);

}
