package com.xq.main.utils.ui.pickerview.listener;

/**
 * pickerView dismiss事件监听或传值监听
 */
public interface OnDismissListener {

    /**
     * PickView 消失事件
     */
    public void onDismiss(Object o);
}
