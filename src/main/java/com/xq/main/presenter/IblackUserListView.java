/*
 * Receives the final Result of ConversationPresenter.addBlackList from either of its steps.
 */
package com.xq.main.presenter;

import com.xq.main.net.Result;

public interface IblackUserListView {
    void blackUserReliveCallback(Result result);
}
