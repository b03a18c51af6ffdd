/*
 * Base presenter storing the activity and the view. Each constructor ends by calling init, which
 * by default calls the view's initView, so the view initializes during presenter construction.
 */
package com.xq.main.presenter;

import android.app.Activity;

public abstract class IPresenter {
    protected Activity mActivity;
    protected final IBaseView mBaseView;

    public IPresenter(IBaseView baseView) {
        mBaseView = baseView;
        init();
    }

    public IPresenter(Activity activity, IBaseView baseView) {
        mActivity = activity;
        mBaseView = baseView;
        init();
    }

    protected void init() {
        mBaseView.initView();
    }
}
