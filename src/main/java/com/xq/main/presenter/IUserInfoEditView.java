/*
 * Receives the avatar upload outcome; updateUserInfo passes an empty string as the URL.
 */
package com.xq.main.presenter;

public interface IUserInfoEditView {
    void avatarUpdate(boolean isUpdate, String avatarUrl);
}
