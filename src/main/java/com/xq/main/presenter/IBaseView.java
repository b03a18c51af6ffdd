/*
 * Minimal view contract; IPresenter calls initView from both of its constructors.
 */
package com.xq.main.presenter;

public interface IBaseView {
    void initView();
}
