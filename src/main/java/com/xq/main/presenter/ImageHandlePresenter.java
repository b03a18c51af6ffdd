/*
 * Starts the multi-image picker screen and turns its result intent into a list of paths for the
 * view. addMultiplePic launches the picker under a request code. handleImages expects the picker's
 * result intent and delivers its select_result list through IImageHanleView while a progress
 * dialog is shown.
 */
package com.xq.main.presenter;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;

import com.xq.main.R;
import com.xq.main.activity.Base;
import com.xq.main.utils.ui.imagepicker.MultiImageSelectorActivity;

import java.util.ArrayList;
import java.util.List;

public class ImageHandlePresenter extends CommonPresenter {
    public ImageHandlePresenter(Activity activity, IBaseView baseView) {
        super(activity, baseView);
    }

    /**
     * count caps the selection, and defaultImageList preselects images when it is not null; the
     * three-argument overload below uses a cap of 9.
     */
    public void addMultiplePic(Base activity, int count,
            ArrayList defaultImageList, int requestCode) {
        Bundle bundle = new Bundle();
        bundle.putInt("max_select_count", count);
        bundle.putInt("title",
                R.string.choose_picture);
        if (defaultImageList != null) {
            bundle.putSerializable("default_list", defaultImageList);
        }
        activity.toActivityForResult(MultiImageSelectorActivity.class,
                bundle, requestCode);
    }

    public void addMultiplePic(Base activity, ArrayList defaultImageList, int requestCode) {
        addMultiplePic(activity, 9, defaultImageList, requestCode);
    }

    /**
     * Reads the select_result extra off the UI thread and calls the view on the UI thread; if the
     * extra is absent, the view receives null. The dialog is hidden only after the view callback.
     */
    public void handleImages(final Base activity, final Intent data) {
        activity.showProgressDialog(R.string.loading, false, null);
        activity.startTask(new AsyncTask<Void, Void, List<String>>() {
            @Override
            protected List<String> doInBackground(Void... params) {
                ArrayList<String> list = (ArrayList<String>) data.getSerializableExtra("select_result");
                return list;
            }

            @Override
            protected void onPostExecute(List<String> s) {
                super.onPostExecute(s);
                ((IImageHanleView)mBaseView).pickMultipleImageCallback(s);
                activity.hideProgressDialog();
            }
        }, new Void[0]);
    }

}
