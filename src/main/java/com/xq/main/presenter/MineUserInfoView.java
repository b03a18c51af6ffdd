/*
 * View callbacks for editing the user's own profile: the result of an edit, and the Result of
 * deleting a photo.
 */
package com.xq.main.presenter;

import com.xq.main.net.Result;

public interface MineUserInfoView extends IUserInfoEditView
{
	public void editUserInfoCallback(Object... params);
	public void deleteUserPhotoCallback(Result result);

}
