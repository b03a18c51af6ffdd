/*
 * Collects and submits profile data. It opens single-choice pickers for profile fields and
 * launches text input and image crop screens. It sends profile saves, edits, avatar and photo
 * uploads, and photo deletes to the server. The zodiac, income, schedule, height and weight
 * pickers remember the last chosen position in fields on this presenter, so reopening one starts
 * at the previous choice. Network replies reach the view through casts to CommonView,
 * MineUserInfoView, IUserInfoEditView or IUserPhotoUploadView, so the view must implement
 * whichever interface a called method uses.
 */
package com.xq.main.presenter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;

import com.dortetor.mainsupport.core.Callback;
import com.dortetor.mainsupport.core.net.FormFile;
import com.dortetor.mainsupport.core.net.NetAccess;
import com.dortetor.mainsupport.core.net.json.JSONParser;
import com.dortetor.mainsupport.core.utils.ImageUtil;
import com.dortetor.mainsupport.core.utils.InternetUtil;
import com.dortetor.mainsupport.core.utils.TimeUtil;
import com.xq.main.Config;
import com.xq.main.R;
import com.xq.main.activity.AttenderList;
import com.xq.main.activity.Base;
import com.xq.main.activity.ContentInputActivity;
import com.xq.main.entry.DeletePhotoEntry;
import com.xq.main.entry.EditUserInfoEntry;
import com.xq.main.entry.SaveUsreInfoEntry;
import com.xq.main.model.UserInfoModel;
import com.xq.main.net.Method;
import com.xq.main.net.Result;
import com.xq.main.utils.CommonUtils;
import com.xq.main.utils.Printer;
import com.xq.main.utils.ui.pickerview.listener.OnItemSelectedListener;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class FitUserInfoPresenter extends LoginRegisterPresenter {

    /**
     * These are the last chosen picker positions. They start at 0, so the first opening preselects
     * the first item, and later openings of a picker that stores its index reopen at the previous
     * choice. chooseHeight and chooseHeightZone both use mHeightIndex.
     */
    private int mMemberIndex, mZodiacIndex, mIncomdeIndex,mSechedlueIndex, mHeightIndex, mWeightIndex;

    public FitUserInfoPresenter(Base activity, IBaseView baseView) {
        super(activity, baseView);
    }

    /**
     * mMemberIndex is only read here as the starting position; the caller's listener receives the
     * new index and this method does not store it.
     */
    public void chooseMemberStatus(Base activity, OnItemSelectedListener selectedListener) {
        List<String> options = new ArrayList<>();
        options.add(activity.getString(R.string.yes));
        options.add(activity.getString(R.string.no));
        CommonUtils.showSinglePickerView(activity, options, mMemberIndex, activity.getString(R.string.is_member), selectedListener);
    }

    /**
     * Unlike the zodiac and income pickers, the marriage, house, car and sex pickers take their
     * starting position from the caller and keep no state in this presenter.
     */
    public void chooseMarrige( Activity context, int mMarrigeState,OnItemSelectedListener pickerListener) {
        String[] marrige = context.getResources().getStringArray(R.array.marr);
        List<String> states = Arrays.asList(marrige);
        CommonUtils.showSinglePickerView(context, states, mMarrigeState, context.getString(R.string.marrige), pickerListener);
    }

    /**
     * Offers the same two options as chooseCar in the same order, so position 0 is not_buyed and 1
     * is buyed.
     */
    public void chooseHouse(Activity context, int mHouseState, OnItemSelectedListener pickerListener) {
        List<String> states = new ArrayList<>();
        states.add(context.getString(R.string.not_buyed));
        states.add(context.getString(R.string.buyed));
        CommonUtils.showSinglePickerView(context, states, mHouseState, context.getString(R.string.house), pickerListener);
    }

    public void chooseCar(Activity context, int mCarState, OnItemSelectedListener pickerListener) {
        List<String> states = new ArrayList<>();
        states.add(context.getString(R.string.not_buyed));
        states.add(context.getString(R.string.buyed));
        CommonUtils.showSinglePickerView(context, states, mCarState, context.getString(R.string.car), pickerListener);
    }

    public void chooseSex(Base activity, Integer sex,OnItemSelectedListener pickerListener) {
        List<String> options = new ArrayList<>();
        options.add(activity.getString(R.string.boy));
        options.add(activity.getString(R.string.girl));
        CommonUtils.showSinglePickerView(activity, options, sex, activity.getString(R.string.sex), pickerListener);
    }


    /**
     * Stores the chosen position so the next opening starts there, then hands the caller the
     * selected string itself, not its index.
     */
    public void chooseZodiac(Base context, final Callback callback) {
        final String[] zodiacs = context.getResources().getStringArray(R.array.zodiac);
        List<String> states = Arrays.asList(zodiacs);
        CommonUtils.showSinglePickerView(context, states, mZodiacIndex, context.getString(R.string.zodiac), new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                mZodiacIndex = index;
                callback.call(zodiacs[index]);
            }
        });
    }


    public void chooseInCome(Base context, final Callback callback) {
        final String[] income = context.getResources().getStringArray(R.array.income);
        List<String> states = Arrays.asList(income);
        CommonUtils.showSinglePickerView(context, states, mIncomdeIndex, context.getString(R.string.income_rmb), new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                mIncomdeIndex = index;
                callback.call(income[index]);
            }
        });
    }

    public void chooseSchedule(Base context, final Callback callback) {
        final String[] schedules = context.getResources().getStringArray(R.array.schedules);
        List<String> states = Arrays.asList(schedules);
        CommonUtils.showSinglePickerView(context, states, mSechedlueIndex, context.getString(R.string.schedule), new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                mSechedlueIndex = index;
                callback.call(schedules[index]);
            }
        });
    }
    public void chooseHeight(Base context, final Callback callback) {
        // Builds 51 labels for 150 to 200 inclusive; index i maps to 150 + i, so index 20 gives
        // "170" and index 50 gives "200".
        final String[] height = new String[51];
        int index = 0;
        for (int i = 150; i <= 200; i++) {
            height[index++] = String.valueOf(i);
        }
        List<String> states = Arrays.asList(height);
        CommonUtils.showSinglePickerView(context, states, mHeightIndex, context.getString(R.string.height_with_cm), new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                mHeightIndex = index;
                callback.call(height[index]);
            }
        });
    }

    /**
     * Labels come from a resource array, and unlike chooseHeight the callback receives both the
     * label and its index. mHeightIndex is shared with chooseHeight, so whichever picker was used
     * last sets the starting position of both.
     */
    public void chooseHeightZone(Base context, final Callback callback) {
        final String[] height = context.getResources().getStringArray(R.array.height_zone);
        List<String> states = Arrays.asList(height);
        CommonUtils.showSinglePickerView(context, states, mHeightIndex, context.getString(R.string.height_with_cm), new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                mHeightIndex = index;
                callback.call(height[index], index);
            }
        });
    }

    public void chooseWeight(Base context, final Callback callback) {
        // Builds 121 labels for 30 to 150 inclusive; index i maps to 30 + i, so index 40 gives
        // "70".
        final String[] height = new String[121];
        int index = 0;
        for (int i = 30; i <= 150; i++) {
            height[index++] = String.valueOf(i);
        }
        List<String> states = Arrays.asList(height);
        CommonUtils.showSinglePickerView(context, states, mWeightIndex, context.getString(R.string.weight_kg), new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                mWeightIndex = index;
                callback.call(height[index]);
            }
        });
    }

    /**
     * The hint resource id is sent under both extra_hint and title; requestCode identifies the
     * returning result for the caller.
     */
    public void toInputWriteView(Base activity, int hint, String content, int type, int requestCode) {
        Bundle bundle = new Bundle();
        bundle.putInt("extra_hint", hint);
        bundle.putInt("title", hint);
        bundle.putString("extra_content", content);
        bundle.putInt("extra_type", type);
        activity.toActivityForResult(ContentInputActivity.class, bundle, requestCode);
    }

    /**
     * The photo is optional: when photoPath is empty, or when FormFile construction throws
     * IOException, file stays null and the form fields are uploaded with a null file argument.
     */
    public void fitUserInfo(final SaveUsreInfoEntry entry, String photoPath) {
        FormFile file = null;
        final String key = "head_img";
        if (!TextUtils.isEmpty(photoPath)) {
            try {
                file = new FormFile(key, photoPath);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // The fully qualified com.xq.main.net.NetAccess is needed because the imported mainsupport
        // NetAccess, which supplies the listener type, has the same simple name.
        com.xq.main.net.NetAccess.uploadFiles(Method.saveUserInfo, entry.toBasicNameValuePair(),
                key, new NetAccess.OnUploadListener() {
                    @Override
                    public void onUploading(Object... value) {

                    }

                    @Override
                    public void onUploadError(Exception e) {
                        ((CommonView) mBaseView).loadDataFinished(new Result("201", "failed save user info"));
                    }

                    @Override
                    public void onUploadComplete(String json) {
                        Printer.println("saveUserInfo:" + json);
                        // Parsing mirrors ConversationPresenter.jb: an invalid reply leaves the
                        // default Result, which is still passed to loadDataFinished.
                        final Result result = new Result();
                        try {
                            JSONObject object = new JSONObject(json);
                            JSONObject data = object.optJSONObject("data");
                            JSONParser.toObject(data, String.class);
                            result.setstatus(object.optString("status"));
                            result.setMsg(object.optString("message"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        ((CommonView) mBaseView).loadDataFinished(result);
                    }
                }, file);
    }
    public void editUserInfo(EditUserInfoEntry entry) {
        // The raw callback array is forwarded unparsed, so the MineUserInfoView implementation
        // must unpack it itself.
        netAccess(Method.editUserInfo, entry.toBasicNameValuePair(), null, new Callback() {
            @Override
            public void call(Object[] objects) {
                ((MineUserInfoView)mBaseView).editUserInfoCallback(objects);
            }
        });
    }

    /**
     * Shows the progress dialog before the upload; the single photo path is wrapped in a one-item
     * list because uploadImage takes a list.
     */
    public void updateUserInfo(String photoPath) {
        Printer.println("updateusreInfo:" + photoPath);
        ((Base) mActivity).showProgressDialog(R.string.update_avataring, true, null);

        List<String> photoFiles = new ArrayList<>();
        photoFiles.add(photoPath);
        CommonUtils.uploadImage(Method.updateUserAvatar, photoFiles, null,new Callback() {
            @Override
            public void call(Object[] objects) {
                // Any status other than 2 or 3 matches no case, so the view is not called for it.
                int status = (int) objects[0];
                // 2: upload failed, 3: upload complete
                switch (status) {
                    case 2:
                        ((IUserInfoEditView)mBaseView).avatarUpdate(false, "");
                        break;
                    case 3:
                        String avatarId = (String) objects[1];
                        ((IUserInfoEditView)mBaseView).avatarUpdate(true, "");
                        break;
                }
            }
        });
    }

    /**
     * Compression runs in doInBackground, and the upload starts from onPostExecute on the UI
     * thread, so the upload begins only after every file is compressed.
     */
    public void uploadUserPhotos(Base activity ,final boolean isLifePhoto, ArrayList<String> photoPathList) {
        activity.showProgressDialog(R.string.uploading_images, true, null);
        final ArrayList<String> compressFilePathList = new  ArrayList<>();
        InternetUtil.startMyTask(new AsyncTask<Object, Object, ArrayList<String>>() {
            @Override
            protected ArrayList<String> doInBackground(Object... params) {
                // Each photo is compressed into a cache copy named by getCacheCompressPath; the
                // returned list keeps the input order.
                for (String orignPath : photoPathList) {
                    Bitmap bitmap = ImageUtil.compressBitmap(orignPath, 480, 800);
                    String compressPath = getCacheCompressPath(orignPath);
                    ImageUtil.bitmapToFile(bitmap, compressPath);
                    compressFilePathList.add(compressPath);
                }
                return compressFilePathList;
            }

            @Override
            protected void onPostExecute(ArrayList<String> pathList) {
                super.onPostExecute(pathList);
                List<BasicNameValuePair> extras = new ArrayList<>();
                // The server receives is_life_photo as "1" or "0". Statuses 2 and 3 map to the
                // view as in updateUserInfo, and other statuses are ignored.
                extras.add(new BasicNameValuePair("is_life_photo", isLifePhoto ? "1" : "0" ));
                CommonUtils.uploadImage(Method.uploadImages, pathList, extras,new Callback() {
                    @Override
                    public void call(Object[] objects) {
                        int status = (int) objects[0];
                        switch (status) {
                            case 2:
                                ((IUserPhotoUploadView)mBaseView).userPhotoUploaded(false, "");
                                break;
                            case 3:
                                ((IUserPhotoUploadView)mBaseView).userPhotoUploaded(true, "");
                                break;
                        }
                    }
                });
            }
        });
    }

    /**
     * Does nothing when model is null. The attention list is cast to ArrayList for
     * putSerializable, so it must actually be an ArrayList or the cast throws.
     */
    public void lookAttend(boolean mBuyAttendStatus, PayPresenter mPayAttendPresenter, UserInfoModel model) {
        if(model!=null){
            Bundle extras = new Bundle();
            extras.putSerializable("extra_list", (ArrayList)model.getUser_attention());
            extras.putBoolean("extra_attend_list", mBuyAttendStatus);
            ((Base)mActivity).toActivity(AttenderList.class, extras);
        }
    }

    /**
     * The view callback runs before the dialog is hidden, and both happen whether the Result
     * reports success or failure.
     */
    public void deletePhoto(String img_id) {
        ((Base)mActivity).showProgressDialog(R.string.deleting, true, null);
        DeletePhotoEntry entry = new DeletePhotoEntry();
        entry.setPhoto_id(img_id);
        netAccess(Method.deletePhoto, entry.toBasicNameValuePair(), null, new Callback() {
            @Override
            public void call(Object[] objects) {
                ((MineUserInfoView)mBaseView).deleteUserPhotoCallback((Result) objects[0]);
                ((Base)mActivity).hideProgressDialog();
            }
        });
    }

    public void cropPhoto(Base activity, Uri photoUri, int requestCodeCropPhoto) {
        // 裁剪照片
        Intent intent = new Intent();
        // These crop intent extras ask for a 1:1 aspect and a 150 by 150 output. return-data asks
        // for the cropped bitmap in the result intent rather than in a file, and the read grant
        // lets the cropping app open photoUri.
        intent.setAction("com.android.camera.action.CROP");
        intent.setDataAndType(photoUri, "image/*");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 150);
        intent.putExtra("outputY", 150);
        intent.putExtra("return-data", true);
        activity.startActivityForResult(intent, requestCodeCropPhoto);
    }

    public String getAvatarCachePath() {
        // The name is time-stamped, so at 14:05:09 this returns cacheDir +
        // avatar_crop_image_14_05_09.jpg; calls within the same second return the same path.
        return Config.File.cacheDir + "avatar_crop_image_" + TimeUtil.getFormatDate("HH_mm_ss") + ".jpg";
    }

    public String getCacheCompressPath(String orignPath) {
        // Only the original file name is kept, so photos/a.jpg maps to cacheDir + compress_a.jpg.
        return Config.File.cacheDir + "compress_" + new File(orignPath).getName();
    }

}
