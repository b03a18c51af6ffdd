/*
 * Ties a view to the inherited UserActionPresenter behaviour, forwarding both constructor
 * arguments unchanged.
 */
package com.xq.main.presenter;

import android.app.Activity;

import com.xq.main.model.UserModel;

public class IndexPresenter extends UserActionPresenter{
    public IndexPresenter(Activity activity, IBaseView baseView) {
        super(activity, baseView);
    }

    public void takePartInMeet(UserModel userModel) {
    }

}
