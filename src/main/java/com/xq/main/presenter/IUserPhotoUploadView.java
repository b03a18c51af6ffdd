/*
 * Receives the photo upload outcome; uploadUserPhotos passes an empty string as the URL.
 */
package com.xq.main.presenter;

public interface IUserPhotoUploadView {
    void userPhotoUploaded(boolean isUploaded, String photoUrl);
}
