/*
 * Lets the user pick a first photo, show it, and upload it through AddUserFirstPhotoPresenter. A
 * click on the image view asks the presenter for a fresh cache path and opens the
 * camera-or-gallery chooser; the chooser hands back the camera's target file through a callback.
 * Results arrive in onActivityResult: a camera result is sent on to the presenter's crop under the
 * crop request code, and a crop result is shown and marks the photo as ready. The upload button
 * sends only a photo marked ready, and the presenter reports back through userPhotoUploaded.
 * mPhotoPath, mPhotoReady and mCameraFile are shared by the click listener and onActivityResult.
 */
package com.xq.main.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.dortetor.mainsupport.core.Callback;
import com.dortetor.mainsupport.core.utils.FileUtils;
import com.dortetor.mainsupport.core.utils.IntentUtil;
import com.xq.main.R;
import com.xq.main.presenter.AddUserFirstPhotoPresenter;
import com.xq.main.presenter.IBaseView;
import com.xq.main.presenter.IPresenter;
import com.xq.main.presenter.IUserPhotoUploadView;
import com.xq.main.utils.CommonUtils;

import java.io.File;
import java.util.ArrayList;

/**
 * 上传第一张生活照: the photo comes from the camera or the gallery (cropped), is shown, and is
 * uploaded as a life photo. A successful upload opens MainActivity and closes this screen.
 */
public class AddUserFirstPhoto extends Base implements IBaseView, IUserPhotoUploadView {
    private static final int REQUEST_CODE_CAMERA = 102;
    private static final int REQUEST_CODE_CROP_PHOTO = 402;
    /**
     * Passed to the chooser as its crop size.
     */
    private static final int CROP_SIZE = 480;
    private AddUserFirstPhotoPresenter mPresenter;
    /**
     * Set to a fresh cache path when the chooser opens; the camera and the gallery crop write
     * there. mPhotoReady turns true once a picked photo is shown.
     */
    private String mPhotoPath;
    private boolean mPhotoReady;
    /**
     * The file the chooser's callback returns for the camera; it stays null until that callback
     * has run, and onActivityResult reads it only for a camera result.
     */
    private File mCameraFile;

    private View.OnClickListener mClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.top_back:
                    finishActivity();
                    break;
                case R.id.add_first_photo_image:
                    // Reset first, so a chooser that is cancelled leaves the upload blocked, even
                    // when an earlier photo is still on screen: a non-OK result returns before
                    // mPhotoReady is set again.
                    mPhotoReady = false;
                    mPhotoPath = mPresenter.getLifePhotoCachePath();
                    // The camera's result comes back with 102 and both the gallery crop and the
                    // later camera crop with 402, so onActivityResult can tell the two steps
                    // apart.
                    CommonUtils.showPicCropChooseDialog(AddUserFirstPhoto.this, REQUEST_CODE_CROP_PHOTO, REQUEST_CODE_CAMERA, mPhotoPath, CROP_SIZE, new Callback() {
                        @Override
                        public void call(Object[] values) {
                            // The callback is expected to pass the File as its first value; the
                            // cast fails on anything else.
                            mCameraFile = (File) values[0];
                        }
                    });
                    break;
                case R.id.add_first_photo_upload:
                    if (!mPhotoReady) {
                        showToast(R.string.add_first_photo_please);
                    } else {
                        ArrayList<String> photos = new ArrayList<>();
                        // The presenter takes a list; this screen always sends exactly one path.
                        photos.add(mPhotoPath);
                        mPresenter.uploadUserPhotos(AddUserFirstPhoto.this, true, photos);
                    }
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_user_first_photo);
    }

    @Override
    protected IPresenter createPresenter() {
        mPresenter = new AddUserFirstPhotoPresenter(this, this);
        return mPresenter;
    }

    @Override
    public void initView() {
        setTopTitle("上传生活照");
        setTopBack(mClickListener);
        findViewById(R.id.add_first_photo_image).setOnClickListener(mClickListener);
        findViewById(R.id.add_first_photo_upload).setOnClickListener(mClickListener);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results change nothing, so mPhotoPath and mPhotoReady keep their
        // values.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case REQUEST_CODE_CAMERA:
                // A camera result without a file from the chooser's callback is dropped, and no
                // crop is started.
                if (mCameraFile != null) {
                    // The camera file exists from here on, so the crop branch below keeps this
                    // path and does not read the crop result's data.
                    mPhotoPath = mCameraFile.getAbsolutePath();
                    mPresenter.cropPhoto(this, IntentUtil.getUriForFile(this, mCameraFile), REQUEST_CODE_CROP_PHOTO);
                }
                break;
            case REQUEST_CODE_CROP_PHOTO:
                // A gallery that ignores the crop output returns only the picked image's uri.
                if (TextUtils.isEmpty(mPhotoPath) || !new File(mPhotoPath).exists()) {
                    // The result intent's data is read only when nothing exists at mPhotoPath;
                    // this may yield an empty path, which is handled just below.
                    mPhotoPath = FileUtils.parseImageFromFile(this, data);
                }
                // isEmpty also covers null, so a failed parse ends in the toast rather than a
                // crash.
                if (TextUtils.isEmpty(mPhotoPath)) {
                    showToast(R.string.pic_image_failed);
                } else {
                    mPhotoReady = true;
                    // fit() sizes the image to the view and centerCrop() fills it without
                    // distortion.
                    getPicasso().load(new File(mPhotoPath)).fit().centerCrop()
                            .into((ImageView) findViewById(R.id.add_first_photo_image));
                }
                break;
        }
    }

    @Override
    public void userPhotoUploaded(boolean isUploaded, String photoUrl) {
        // The progress dialog is hidden for both outcomes.
        hideProgressDialog();
        if (isUploaded) {
            Bundle extra = new Bundle();
            // MainActivity is told not to log in again by itself.
            extra.putBoolean(MainActivity.EXTRA_AUTO_RELOGIN, false);
            toActivity(MainActivity.class, extra);
            // Finishing means Back from MainActivity does not return to this screen.
            finishActivity();
        } else {
            showToast(R.string.upload_failed);
        }
    }
}
