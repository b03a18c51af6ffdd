/*
 * Static helpers for an Android app: confirmation and choice dialogs, picture capture and crop
 * requests, date and option pickers, zodiac lookup, location with a timeout, multipart upload, a
 * pay dialog, and background network calls. Network work runs in an AsyncTask started through
 * InternetUtil.startMyTask, and each result reaches a Callback. The pay flow goes showPayDialog →
 * getPayMoneyOnline, which fetches prices and saves them with Global.setSpFloat → getPayMoney,
 * which reads them back for display → payDialogOk, which asks PayPresenter for order info and then
 * pays. Uploads go uploadImage → uploadFiles, which adds the token → uploadFile, which builds the
 * FormFile array off the main thread.
 */
package com.xq.main.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.dortetor.mainsupport.core.Callback;
import com.dortetor.mainsupport.core.net.FormFile;
import com.dortetor.mainsupport.core.net.NetAccess;
import com.dortetor.mainsupport.core.ui.pulltorefresh.PullToRefreshScrollView1;
import com.dortetor.mainsupport.core.utils.IntentUtil;
import com.dortetor.mainsupport.core.utils.InternetUtil;
import com.dortetor.mainsupport.core.utils.StringUtils;
import com.dortetor.mainsupport.core.utils.TimeUtil;
import com.dortetor.mainsupport.core.utils.VersionControler;
import com.dortetor.mainsupport.core.utils.ViewUtil;
import com.dortetor.wxpay.WXPay;
import com.xq.main.Config;
import com.xq.main.Constants;
import com.xq.main.Container;
import com.xq.main.Global;
import com.xq.main.R;
import com.xq.main.activity.Base;
import com.xq.main.entry.CheckVerifyCodeEntry;
import com.xq.main.entry.GetPayAmountEntry;
import com.xq.main.entry.SendSmsEntry;
import com.xq.main.entry.TokenEntry;
import com.xq.main.model.OrderType;
import com.xq.main.model.PayAmountModel;
import com.xq.main.model.UserInfoModel;
import com.xq.main.net.Method;
import com.xq.main.net.Result;
import com.xq.main.presenter.PayPresenter;
import com.xq.main.utils.ui.pickerview.OptionPickerView;
import com.xq.main.utils.ui.pickerview.TimePickerView;
import com.xq.main.utils.ui.pickerview.listener.OnItemSelectedListener;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

/**
 * Has no fields; the only state its methods share is what they write through Global's
 * shared-preference setters and the mutable permission type on the OrderType enum constants.
 */
public class CommonUtils {

    /**
     * 图片路径相对于应用服务器
     */
    public static String getAbsolutelyUrl(String relativeUrl) {
        // Drops the last character of the server base before appending, so a base ending in "/"
        // joined to a relative path starting with "/" yields one slash: "S/" + "/a.jpg" gives
        // "S/a.jpg". An empty base makes substring(0, -1) throw.
        return Config.Server.url.substring(0, Config.Server.url.length() - 1) +
                relativeUrl;
    }

    /**
     * 主界面底部Tab切换
     */
    public static void lightBottomTab(final Base activity, final Container container) {
        // The container travels as a Serializable under the key "container"; receivers of
        // updateBottomTab must read it back under that exact key.
        Bundle bundle = new Bundle();
        bundle.putSerializable("container", container);
        activity.sendCustomBroadcast(Constants.Action.updateBottomTab, bundle);
    }

    /**
     * Starts a location request and a timer in parallel; whichever finishes first calls the
     * callback, and the isLocated flag keeps the other from calling it again. On timeout the
     * callback receives an empty new BDLocation, not null, so callers must inspect its content to
     * tell a timeout from a real fix.
     */
    public static void locate(Callback callback) {
        MyBDLocatinoListener bdLocationListener = new MyBDLocatinoListener(callback);
        LocationUtils.locate(bdLocationListener);

        // The counter is built with 60 and the listener reports time in seconds; only onTimesUp is
        // used, and the per-tick callback is left empty.
        TimeCounter.getTimeCounter(60).setOnTimeListener(new TimeCounter.OnTimeListener() {
            @Override
            public void onTimesUp() {
                if (!bdLocationListener.isLocated()) {
                    // The flag is set before the callback runs, so a fix that arrives afterwards
                    // is dropped by onReceiveLocation.
                    bdLocationListener.setLocated(true);
                    callback.call(new BDLocation());
                }
            }

            @Override
            public void onTimeChange(int currentSecond) {

            }
        }).start();
    }

    /**
     * Parses a yyyy-MM-dd string, takes the month and day, and picks one of two adjacent signs
     * using a per-month day cutoff. Example: "1990-03-25" gives month 3 and day 25, which is not
     * below 21, so zodiac[3]. For "1990-12-30", day 30 is not below 22, so the result wraps to
     * zodiac[0].
     */
    public static String getZodiac(String formateDate) {
        Calendar c = TimeUtil.getCalendar(formateDate, "yyyy-MM-dd");
        // The resource array must hold at least 12 entries, ordered so that index 0 is the sign
        // that starts the year and each month steps to the next index.
        final String[] zodiac = Global.getContext().getResources().getStringArray(R.array.zodiac);
        // Calendar.MONTH is zero-based, so one is added to match the 1–12 case labels.
        int i = c.get(Calendar.MONTH) + 1;
        int d = c.get(Calendar.DAY_OF_MONTH);
        String str = "";
        switch (i) {
            case 1:
                //摩羯座---水瓶座
                str = d > 0 && d < 20 ? zodiac[0] : zodiac[1];
                break;
            case 2:
                //水瓶座---双鱼座
                str = d > 0 && d < 19 ? zodiac[1] : zodiac[2];
                break;
            case 3:
                //双鱼座---牡羊座
                str = d > 0 && d < 21 ? zodiac[2] : zodiac[3];
                break;
            case 4:
                //牡羊座---金牛座
                str = d > 0 && d < 20 ? zodiac[3] : zodiac[4];
                break;
            case 5:
                //金牛座---双子座
                str = d > 0 && d < 21 ? zodiac[4] : zodiac[5];
                break;
            case 6:
                //双子座---巨蟹座
                str = d > 0 && d < 22 ? zodiac[5] : zodiac[6];
                break;
            case 7:
                //巨蟹座---狮子座
                str = d > 0 && d < 23 ? zodiac[6] : zodiac[7];
                break;
            case 8:
                //狮子座---处女座
                str = d > 0 && d < 23 ? zodiac[7] : zodiac[8];
                break;
            case 9:
                //处女座---天秤座
                str = d > 0 && d < 23 ? zodiac[8] : zodiac[9];
                break;
            case 10:
                //天秤座---天蝎座
                str = d > 0 && d < 23 ? zodiac[9] : zodiac[10];
                break;
            case 11:
                //天蝎座---射手座
                str = d > 0 && d < 22 ? zodiac[10] : zodiac[11];
                break;
            case 12:
                //射手座---摩羯座
                str = d > 0 && d < 22 ? zodiac[11] : zodiac[0];
                break;
            default:
                str = zodiac[i];
                break;
        }
        return str;
    }

    /**
     * A resource id of 0 for either text leaves that button out. For example, cancelText 0 with a
     * confirm text shows only the positive button. Both buttons share one listener, which must
     * tell them apart through the which argument (BUTTON_POSITIVE or BUTTON_NEGATIVE).
     */
    public static void showMaterialDialog(AppCompatActivity context, String title, String content, boolean cancelable, int cancelText, int confirmText, final DialogInterface.OnClickListener clickListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.AppDialogTheme);
        builder.setTitle(title).setMessage(content).setCancelable(cancelable);

        // 确认
        if (confirmText != 0) {
            builder.setPositiveButton(confirmText, clickListener);
        }

        // 取消
        if (cancelText != 0) {
            builder.setNegativeButton(cancelText, clickListener);
        }
        builder.show();
    }

    /**
     * Same dialog with cancelable defaulting to true, so back or an outside tap dismisses it.
     */
    public static void showMaterialDialog(AppCompatActivity context, String title, String content, int cancelText, int confirmText, final DialogInterface.OnClickListener clickListener) {
        showMaterialDialog(context, title, content, true, cancelText, confirmText, clickListener);
    }

    /**
     * 退出软件提示框
     */
    public static void outAppAlert(final Base activity) {
        // Not cancelable, so the user must pick a button. Only the positive button finishes the
        // activity; the negative button just closes the dialog.
        showMaterialDialog(activity, activity.getString(R.string.quite_title),
                activity.getString(R.string.quite_content), false, R.string.cancel, R.string.confirm, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case DialogInterface.BUTTON_POSITIVE:
                                activity.finish();
                                break;
                        }
                    }
                });
    }

    /**
     * 根据会员等级 返回对应字符
     */
    public static int getUserType(String level) {
        // Only the exact string "1" maps to auth_member; null, empty or any other value maps to
        // normal_member. The result is a string resource id, not the text.
        return "1".equals(level) ?
                R.string.auth_member : R.string.normal_member;
    }

    /**
     * 会话详情内 对会话的操作 dialog
     */
    public static void showConversationOperatorDialog(final Context context,
                                                      DialogInterface.OnClickListener dialogClick) {
        // The order of these items fixes the which index that dialogClick receives: 0, 1 and 2 in
        // this order. Reordering them changes what the caller's listener acts on.
        final String[] items = new String[]{
                context.getString(R.string.look_ta), context.getString(R.string.add_black_list),
                context.getString(R.string.jb)};
        // The confirm button only dismisses; the real actions come through the item listener.
        new AlertDialog.Builder(context, R.style.AppDialogTheme)
                .setTitle(R.string.operation)
                .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                })
                .setItems(items, dialogClick)
                .show();
    }

    /**
     * Camera choice: creates a file named after today's date and TimeUtil.getTimeHour and passes
     * that File to the callback right away, before any photo exists, so the caller can keep it for
     * the requestCodeForCamera result. Gallery choice: only fires the pick intent; the callback is
     * not called and the image comes back under requestCodeForGallery.
     */
    public static void showPicChooseDialog(final Activity context, final int requestCodeForGallery, final int requestCodeForCamera, final Callback callback) {
        final String[] pic_options = new String[]{context.getString(R.string.pic_by_camera), context.getString(R.string.pic_by_gallery)};
        new AlertDialog.Builder(context, R.style.AppDialogTheme)
                .setTitle(R.string.choose_picture)
                .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                })
                .setItems(pic_options, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case 0:
                                Calendar cal = Calendar.getInstance();
                                int year = cal.get(Calendar.YEAR);
                                // Month is shifted to 1–12 for the file name, so a Calendar month
                                // of 2 is written as 3 in "year_month_day_hour.jpg".
                                int month = cal.get(Calendar.MONTH) + 1;
                                int day = cal.get(Calendar.DATE);
                                File photoFile = IntentUtil.selectPicFromCamera(context, Config.File.savePath, year + "_" + month + "_" + day + "_" + TimeUtil.getTimeHour() + ".jpg", requestCodeForCamera);
                                callback.call(photoFile);
                                break;
                            case 1:
                                IntentUtil.pickImage(context, requestCodeForGallery);
                                break;
                        }
                    }
                })
                .show();
    }

    /**
     * Camera choice writes to photoFilePath and hands the File to the callback right away. Gallery
     * choice asks the picker for a 1:1 crop of cropX by cropX saved to the same path, with the
     * result under requestCode; the callback is not called on that branch.
     */
    public static void showPicCropChooseDialog(final Activity context, final int requestCode, final int requestCodeForCamera, final String photoFilePath, final int cropX, final Callback callback) {
        final String[] pic_options = new String[]{context.getString(R.string.pic_by_camera), context.getString(R.string.pic_by_gallery)};
        new AlertDialog.Builder(context, R.style.AppDialogTheme)
                .setTitle(R.string.choose_picture)
                .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                })
                .setItems(pic_options, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case 0:
                                File photoFile = IntentUtil.selectPicFromCamera(context, photoFilePath, requestCodeForCamera);
                                callback.call(photoFile);
                                break;
                            case 1:
                                Intent intent = new Intent(Intent.ACTION_PICK);
                                intent.setDataAndType(MediaStore.Images.Media.INTERNAL_CONTENT_URI, "image/*");
                                // The crop output goes to photoFilePath, the same file the camera
                                // branch uses, so either branch leaves the picture in one known
                                // place.
                                intent.putExtra(MediaStore.EXTRA_OUTPUT,
                                        Uri.fromFile(new File(photoFilePath)));
                                intent.putExtra("crop", "true");
                                intent.putExtra("aspectX", 1);
                                intent.putExtra("aspectY", 1);
                                intent.putExtra("outputX", cropX);
                                intent.putExtra("outputY", cropX);
                                context.startActivityForResult(intent, requestCode);
                                break;
                        }
                    }
                })
                .show();
    }

    /**
     * Opens non-cyclic on today's date. After a selection, the date is formatted with the
     * formatDate pattern, and the callback receives that string; for example, "yyyy-MM-dd" yields
     * a dashed date string.
     */
    public static void showTimePickerView(Base activity, final String formatDate, final Callback callback) {
        TimePickerView pvTime = new TimePickerView(activity, TimePickerView.Type.YEAR_MONTH_DAY);
        pvTime.setTime(new Date());
        pvTime.setCyclic(false);
        pvTime.setCancelable(true);
        pvTime.setEndYearByNow(true);
        pvTime.setOnTimeSelectListener(new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date) {
                // The pattern is only parsed here, at selection time, so an invalid formatDate
                // throws IllegalArgumentException when the user picks a date, not when the picker
                // opens.
                SimpleDateFormat dateFormat = new SimpleDateFormat(formatDate);
                String supplyDate = dateFormat.format(date);
                callback.call(supplyDate);
            }
        });
        pvTime.show();
    }

    /**
     * Uses only the first picker column; the second and third are null. The same listener goes
     * both to setPicker and to the confirm handler below.
     */
    public static void showSinglePickerView(Activity context, List data, final int initIndex, String title, final OnItemSelectedListener itemSelectedListener) {
        OptionPickerView optionPickerView = new OptionPickerView(context);

        optionPickerView.setPicker(data, null, null, true, itemSelectedListener, null);
        optionPickerView.setSelectOptions(initIndex);
        optionPickerView.setTitle(title);
        optionPickerView.setOnoptionsSelectListener(new OptionPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3) {
                // Confirming forwards to the listener only when the chosen index equals initIndex.
                // With initIndex 2, confirming index 2 calls onItemSelected(2), while confirming 4
                // calls nothing from here.
                if (options1 == initIndex) {
                    itemSelectedListener.onItemSelected(options1);
                }
            }
        });
        optionPickerView.setCyclic(false);
        optionPickerView.show();
    }

    /**
     * Keeps only the file name of the source: "dir/b.jpg" maps to cacheDir + "/cache_b.jpg". Two
     * sources with the same name in different folders therefore share one cache path.
     */
    public static String getCacheFilePath(String sourcePath) {
        File file = new File(sourcePath);
        return Config.File.cacheDir + "/" + "cache" + "_" + file.getName();
    }

    /**
     * Turns the upload listener into one Callback whose first value is a code: 1 for progress, 2
     * for an error with the Exception, and 3 for completion with the response body. Callers branch
     * on values[0].
     */
    public static void uploadImage(final Method method, List<String> filePaths, List<BasicNameValuePair> data, final Callback callback) {
        uploadFiles(method, filePaths, data,
                new NetAccess.OnUploadListener() {

                    @Override
                    public void onUploading(Object... values) {
                        // The first progress value must be a Float, or this cast throws
                        // ClassCastException.
                        final Float percent = (Float) values[0];
                        System.out.println("percent:" + percent);
                        // The whole progress array is passed as a single argument, so the callback
                        // sees values[0] == 1 and values[1] as the original Object[].
                        callback.call(1, values);
                    }

                    @Override
                    public void onUploadError(final Exception e) {
                        Printer.println("error:" + e);
                        callback.call(2, e);
                    }

                    @Override
                    public void onUploadComplete(final String content) {
                        Printer.println("content=" + content);
                        callback.call(3, content);
                    }
                });
    }

    /**
     * A null list is replaced with a new one. A caller-supplied list is changed in place: it gains
     * a "token" entry, and passing the same list again adds a second one.
     */
    public static void uploadFiles(final Method method, final List<String> paths, List<BasicNameValuePair> data, final NetAccess.OnUploadListener onUploadListener) {
        if (data == null) {
            data = new ArrayList<>();
        }
        data.add(new BasicNameValuePair("token", Global.getToken()));
        uploadFile(method, paths, data, onUploadListener);
    }

    /**
     * Runs on a background task with no onPostExecute; all progress and results reach the caller
     * only through onUploadListener.
     */
    private static void uploadFile(final Method method, final List<String> paths, final List<BasicNameValuePair> data, final NetAccess.OnUploadListener onUploadListener) {
        InternetUtil.startMyTask(new AsyncTask<Object, Object, Object>() {
            @Override
            protected Object doInBackground(Object... params) {
                FormFile[] formFiles = null;
                // With null or empty paths, formFiles stays null and the request still goes out
                // carrying only the form fields.
                if (paths != null && paths.size() > 0) {
                    formFiles = new FormFile[paths.size()];
                    try {
                        int index = 0;
                        for (String path : paths) {
                            File file = new File(path);
                            // Parts are named file0, file1 and so on, in path order, and each is
                            // sent as application/octet-stream.
                            final FormFile formFile = new FormFile("file" + index, file.getAbsolutePath());
                            formFile.setContentType("application/octet-stream");
                            formFiles[index++] = formFile;
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                com.xq.main.net.NetAccess.uploadFiles(method, data,
                        onUploadListener, formFiles);
                return null;
            }
        });
    }

    /**
     * A null dialog is replaced with a new Dialog. An existing one is shown at once, before prices
     * load, and reused. Its content is built only in the getPayMoneyOnline callback, which ignores
     * the Result and reads saved or default prices. Return the dialog to the caller so it can be
     * passed back next time.
     */
    public static Dialog showPayDialog(final Base base, Dialog diaog, final PayPresenter payPresenter, final OrderType orderType, final String dialogOkText) {
        if (diaog == null) {
            diaog = new Dialog(base);
        } else {
            diaog.show();
        }
        // A final copy lets the anonymous callbacks below capture the dialog.
        final Dialog finalDiaog = diaog;
        getPayMoneyOnline(base, orderType, new Callback() {
            @Override
            public void call(Object... values) {
                final ViewUtil.Builder builder = new ViewUtil.Builder();
                // The dialog is 80% of the screen width, for example 864 px on a 1080 px screen.
                builder.setLayout(R.layout.dialog_pay)
                        .setDialogWidth((int) (base.getScreenWidth() * 0.8))
                        .setCancelable(true)
                        .setWindowAnimation(R.style.dialog_bottom_in);
                ViewUtil.showCustomDialog(finalDiaog, builder);

                final TextView priceTotalView = (TextView) finalDiaog.findViewById(R.id.pay_money);
                // Alipay and monthly start selected, matching payMethod 0 in the click listener
                // and permission type 1.
                finalDiaog.findViewById(R.id.pay_by_ali).setSelected(true);
                finalDiaog.findViewById(R.id.pay_by_month).setSelected(true);
                final LinearLayout payStandardLayout = (LinearLayout) finalDiaog.findViewById(R.id.pay_standard_layout);
                final TextView payStandardMonthView = (TextView) finalDiaog.findViewById(R.id.pay_by_month_price);
                final TextView payStandardSeasonView = (TextView) finalDiaog.findViewById(R.id.pay_by_season_price);
                final TextView payStandardYearView = (TextView) finalDiaog.findViewById(R.id.pay_by_year_price);

                // WeChat is hidden when not supported, so payMethod can then only stay 0.
                finalDiaog.findViewById(R.id.pay_by_wechat).setVisibility(WXPay.isWXPaySupport(base) ? View.VISIBLE : View.GONE);

                // OrderType is an enum, so setPermissionType changes shared state on that constant
                // for every later use. The two activity types hide the period row. Visitor and
                // attender types keep whatever permission type was last set, and any other type is
                // reset to 1.
                switch (orderType) {
                    case ORDER_TYPE_SIGN_UP_ACTIVITY:
                        payStandardLayout.setVisibility(View.GONE);
                        break;
                    case ORDER_TYPE_MEMBER_ACTIVITY:
                        payStandardLayout.setVisibility(View.GONE);
                        break;
                    case ORDER_TYPE_LOCK_LATEST_VISITOR:
                    case ORDER_TYPE_WATCH_ALL_ATTENDER:
                        break;
                    default:
                        orderType.setPermissionType(1);
                        break;
                }

                // The total follows the current permission type, while the three labels always
                // show the prices for types 1, 2 and 3 (month, season, year).
                priceTotalView.setText(StringUtils.priceText(
                        getPayMoney(orderType.getPermissionType(), orderType)));

                payStandardMonthView.setText("(" + StringUtils.priceText(
                        getPayMoney(1, orderType)) + ")");

                payStandardSeasonView.setText("(" + StringUtils.priceText(
                        getPayMoney(2, orderType)) + ")");

                payStandardYearView.setText("(" + StringUtils.priceText(
                        getPayMoney(3, orderType)) + ")");

                // payMethod lives in this listener instance, so it persists across clicks within
                // one build of the dialog and resets to 0 each time the content is rebuilt.
                View.OnClickListener dialogClick = new View.OnClickListener() {
                    // 0：支付宝，1：微信
                    int payMethod = 0;

                    @Override
                    public void onClick(View view) {
                        switch (view.getId()) {
                            case R.id.dialog_ok:
                                // Confirming uses the current payMethod and the permission type
                                // that the period buttons last wrote into orderType.
                                payDialogOk(base, finalDiaog, payPresenter, payMethod, orderType);
                                break;
                            case R.id.pay_by_ali:
                                payMethod = 0;
                                finalDiaog.findViewById(R.id.pay_by_ali).setSelected(true);
                                finalDiaog.findViewById(R.id.pay_by_wechat).setSelected(false);
                                break;
                            case R.id.pay_by_wechat:
                                payMethod = 1;
                                finalDiaog.findViewById(R.id.pay_by_ali).setSelected(false);
                                finalDiaog.findViewById(R.id.pay_by_wechat).setSelected(true);
                                break;
                            // Each period button acts like a radio button: it selects itself,
                            // clears the other two, stores 1, 2 or 3 on orderType and refreshes
                            // the total.
                            case R.id.pay_by_month:
                                finalDiaog.findViewById(R.id.pay_by_month).setSelected(true);
                                finalDiaog.findViewById(R.id.pay_by_season).setSelected(false);
                                finalDiaog.findViewById(R.id.pay_by_year).setSelected(false);
                                orderType.setPermissionType(1);
                                priceTotalView.setText(StringUtils.priceText(
                                        getPayMoney(orderType.getPermissionType(), orderType)));
                                break;
                            case R.id.pay_by_season:
                                finalDiaog.findViewById(R.id.pay_by_month).setSelected(false);
                                finalDiaog.findViewById(R.id.pay_by_season).setSelected(true);
                                finalDiaog.findViewById(R.id.pay_by_year).setSelected(false);
                                orderType.setPermissionType(2);
                                priceTotalView.setText(StringUtils.priceText(
                                        getPayMoney(orderType.getPermissionType(), orderType)));
                                break;
                            case R.id.pay_by_year:
                                finalDiaog.findViewById(R.id.pay_by_month).setSelected(false);
                                finalDiaog.findViewById(R.id.pay_by_season).setSelected(false);
                                finalDiaog.findViewById(R.id.pay_by_year).setSelected(true);
                                orderType.setPermissionType(3);
                                priceTotalView.setText(StringUtils.priceText(
                                        getPayMoney(orderType.getPermissionType(), orderType)));
                                break;
                        }
                    }
                };
                finalDiaog.findViewById(R.id.dialog_ok).setOnClickListener(dialogClick);
                finalDiaog.findViewById(R.id.pay_by_ali).setOnClickListener(dialogClick);
                finalDiaog.findViewById(R.id.pay_by_wechat).setOnClickListener(dialogClick);
                finalDiaog.findViewById(R.id.pay_by_month).setOnClickListener(dialogClick);
                finalDiaog.findViewById(R.id.pay_by_season).setOnClickListener(dialogClick);
                finalDiaog.findViewById(R.id.pay_by_year).setOnClickListener(dialogClick);

                ((TextView) finalDiaog.findViewById(R.id.dialog_ok)).setText(dialogOkText);
            }
        });

        return diaog;
    }

    /**
     * Shows a non-cancelable progress dialog and fetches prices off the main thread. Activity
     * types make one request with period 0. Visitor and attender types make three sequential
     * requests with periods 1, 2 and 3. Each successful amount is saved so getPayMoney can read it
     * later. The callback receives only the last Result, and null for any other order type,
     * because no request is made for it.
     */
    public static void getPayMoneyOnline(final Base base, final OrderType orderType, final Callback callback) {
        base.showProgressDialog(R.string.load_price, false, null);
        InternetUtil.startMyTask(new AsyncTask<Object, Object, Result>() {
            @Override
            protected Result doInBackground(Object... objects) {
                Result result = null;
                GetPayAmountEntry entry = new GetPayAmountEntry();
                // pay_type carries the order type's number; period_type is set per request below.
                entry.setPay_type(String.valueOf(orderType.getOrderTypeNum()));
                switch (orderType) {
                    case ORDER_TYPE_SIGN_UP_ACTIVITY:
                    case ORDER_TYPE_MEMBER_ACTIVITY:
                        entry.setPeriod_type(String.valueOf(0));
                        result = com.xq.main.net.NetAccess.netAccess(Method.getPayAmount, entry.toBasicNameValuePair(), false, PayAmountModel.class);
                        handlePayAmountResult(result, 1);
                        break;
                    case ORDER_TYPE_LOCK_LATEST_VISITOR:
                    case ORDER_TYPE_WATCH_ALL_ATTENDER:
                        entry.setPeriod_type(String.valueOf(1));
                        result = com.xq.main.net.NetAccess.netAccess(Method.getPayAmount, entry.toBasicNameValuePair(), false, PayAmountModel.class);
                        // The entry is reused and only its period is changed between the three
                        // calls; each Result is saved before result is overwritten.
                        handlePayAmountResult(result, 1);

                        entry.setPeriod_type(String.valueOf(2));
                        result = com.xq.main.net.NetAccess.netAccess(Method.getPayAmount, entry.toBasicNameValuePair(), false, PayAmountModel.class);
                        handlePayAmountResult(result, 2);

                        entry.setPeriod_type(String.valueOf(3));
                        result = com.xq.main.net.NetAccess.netAccess(Method.getPayAmount, entry.toBasicNameValuePair(), false, PayAmountModel.class);
                        handlePayAmountResult(result, 3);
                        break;
                }
                return result;
            }

            private void handlePayAmountResult(Result result, int orderTypeStandard) {
                // Only successful results overwrite a saved price; after a failure, getPayMoney
                // keeps using the previously saved value or its default.
                if (result.isDataSuccess()) {
                    PayAmountModel priceModel = (PayAmountModel) result.getData();
                    // Narrowed to float because prices are kept through setSpFloat and read back
                    // with getSpFloat.
                    float price = (float) priceModel.getAmount();
                    switch (orderType) {
                        case ORDER_TYPE_SIGN_UP_ACTIVITY:
                            Global.setSpFloat("price_of_buy_activity", price);
                            break;
                        case ORDER_TYPE_MEMBER_ACTIVITY:
                            Global.setSpFloat("price_of_look_activity", price);
                            break;
                        case ORDER_TYPE_LOCK_LATEST_VISITOR:
                            // The period argument picks the key: 1 → month, 2 → season, 3 → year.
                            // The attender branch below uses the same mapping.
                            switch (orderTypeStandard) {
                                case 1:
                                    Global.setSpFloat("price_of_look_visitor_month", price);
                                    break;
                                case 2:
                                    Global.setSpFloat("price_of_look_visitor_season", price);
                                    break;
                                case 3:
                                    Global.setSpFloat("price_of_look_visitor_year", price);
                                    break;
                            }
                            break;
                        case ORDER_TYPE_WATCH_ALL_ATTENDER:
                            Printer.println("=======order payAmount:standard:" + orderTypeStandard + ",amount:" + price);
                            switch (orderTypeStandard) {
                                case 1:
                                    Global.setSpFloat("price_of_look_attender_month", price);
                                    break;
                                case 2:
                                    Global.setSpFloat("price_of_look_attender_season", price);
                                    break;
                                case 3:
                                    Global.setSpFloat("price_of_look_attender_year", price);
                                    break;
                            }
                            break;
                    }
                }
            }

            @Override
            protected void onPostExecute(Result result) {
                super.onPostExecute(result);
                // onPostExecute runs on the main thread; the progress dialog is hidden before the
                // callback, and the callback runs on both success and failure.
                base.hideProgressDialog();
                callback.call(result);
            }
        });
    }

    /**
     * Dismisses the pay dialog immediately while order info loads behind a progress dialog. On
     * success, the returned model goes to pay with the same payMethod; otherwise the server
     * message is shown as a toast. The progress dialog is hidden in both cases.
     */
    private static void payDialogOk(final Base base,
                                    Dialog finalDiaog, final PayPresenter payPresenter,
                                    final int payMethod, final OrderType orderType) {
        base.showProgressDialog(R.string.load_order_info, false, null);
        payPresenter.getOrderInfo(orderType, payMethod, new Callback() {
            @Override
            public void call(Object... values) {
                Result result = (Result) values[0];
                if (result.isDataSuccess()) {
                    Object orderInfoModel = result.getData();
                    payPresenter.pay(payMethod, orderInfoModel);
                } else {
                    base.showToast(result.getMsg());
                }
                base.hideProgressDialog();
            }
        });
        finalDiaog.dismiss();
    }

    /**
     * Activity types return fixed constants whatever payType is. Visitor and attender types read
     * saved prices, falling back to the literal defaults, and choose by payType; for example,
     * attender with payType 2 and nothing saved gives 19.99. A payType outside 1–3 returns 0. Any
     * other order type has its permission type reset to 1 and gets 0.
     */
    private static float getPayMoney(int payType, OrderType orderType) {
        // 默认支付金额，以服务端获取并保存的支付金额为准
        float priceOfMonthStandard = 0, seasonPrice = 0, yearPrice = 0;
        float price = 0;
        switch (orderType) {
            case ORDER_TYPE_SIGN_UP_ACTIVITY:
                price = Constants.PayPrice.PRICE_OF_BUY_ACTIVITY;
                break;

            case ORDER_TYPE_MEMBER_ACTIVITY:
                price = Constants.PayPrice.PRICE_OF_BUY_LOOK_ACTIVITY;
                break;

            case ORDER_TYPE_LOCK_LATEST_VISITOR:
                priceOfMonthStandard = Global.getSpFloat("price_of_look_visitor_month", 2.99f);
                seasonPrice = Global.getSpFloat("price_of_look_visitor_season", 6.99f);
                yearPrice = Global.getSpFloat("price_of_look_visitor_year", 18.99f);
                break;
            case ORDER_TYPE_WATCH_ALL_ATTENDER:
                priceOfMonthStandard = Global.getSpFloat("price_of_look_attender_month", 9.99f);
                seasonPrice = Global.getSpFloat("price_of_look_attender_season", 19.99f);
                yearPrice = Global.getSpFloat("price_of_look_attender_year", 39.99f);
                break;
            default:
                orderType.setPermissionType(1);
                break;
        }
        // Enum equals is identity, so this matches exactly the two types that have per-period
        // prices.
        if (OrderType.ORDER_TYPE_WATCH_ALL_ATTENDER.equals(orderType)
                || OrderType.ORDER_TYPE_LOCK_LATEST_VISITOR.equals(orderType)) {
            switch (payType) {
                case 1:
                    price = priceOfMonthStandard;
                    break;
                case 2:
                    price = seasonPrice;
                    break;
                case 3:
                    price = yearPrice;
                    break;
            }
        }
        return price;
    }

    public static void handleTranslucentForPullToRefresh(Base base, PullToRefreshScrollView1 pullToRefreshScrollView) {
        if (VersionControler.isAPI19()) {
        }
    }

    /**
     * The items and their listener come from the caller; the confirm button only dismisses.
     */
    public static void showPicOptionChooseDialog(Base base, String[] items, DialogInterface.OnClickListener onClickListener) {
        new AlertDialog.Builder(base, R.style.AppDialogTheme)
                .setTitle(R.string.pic_option)
                .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                })
                .setItems(items, onClickListener)
                .show();
    }

    /**
     * Null or empty input is returned unchanged. Otherwise every occurrence of the city_zn
     * resource text is removed, not only a trailing one: with that text X, "AX" becomes "A".
     */
    public static String handleCity(String city) {
        if (!TextUtils.isEmpty(city)) {
            String cityZh = Global.getContext().getString(R.string.city_zn);
            if (city.contains(cityZh)) {
                city = city.replace(cityZh, "");
            }
        }
        return city;
    }

    /**
     * One-shot guard shared by the location request and the timeout in locate: the first of the
     * two to finish is delivered, and the rest is ignored.
     */
    static
    class MyBDLocatinoListener implements BDLocationListener {
        private boolean isLocated = false;
        private final Callback callback;

        public MyBDLocatinoListener(Callback callback) {
            this.callback = callback;
        }

        @Override
        public void onReceiveLocation(BDLocation bdLocation) {
            // The check skips the callback when the timeout has already answered. Location updates
            // are still stopped on every call, so a late fix also ends the request.
            if (!isLocated()) {
                callback.call(bdLocation);
            }
            LocationUtils.stop(this);
            isLocated = true;
        }

        public synchronized boolean isLocated() {
            return isLocated;
        }

        public void setLocated(boolean located) {
            isLocated = true;
        }
    }

    /**
     * Background calls to the app's server. Each builds its entry off the main thread and hands
     * the Result to the callback in onPostExecute.
     */
    public static class Net {

        /**
         * A null or empty token is left out of the entry. On success, the user name, level and
         * head-image-not-approved flag are saved to shared preferences. The callback always
         * receives the Result, whether the call succeeded or failed.
         */
        public static void loadUserInfo(final String token, final Callback callback) {
            InternetUtil.startMyTask(new AsyncTask<Object, Object, Result>() {
                @Override
                protected Result doInBackground(Object... objects) {
                    TokenEntry entry = new TokenEntry();
                    if (!TextUtils.isEmpty(token)) {
                        entry.setToken(token);
                    }
                    Result result = com.xq.main.net.NetAccess.netAccess(Method.getUserInfo, entry.toBasicNameValuePair(), false, UserInfoModel.class);
                    return result;
                }

                @Override
                protected void onPostExecute(Result result) {
                    super.onPostExecute(result);
                    if (result.isDataSuccess()) {
                        UserInfoModel userInfoModel = (UserInfoModel) result.getData();
                        Global.setSpString("user_name", userInfoModel.getUser_name());
                        Global.setSpString("user_level", userInfoModel.getLevel());
                        // The "user_avatar" key holds the isApproveHeadImgNotPass flag, not an
                        // image or a path.
                        Global.setSpBoolean("user_avatar", userInfoModel.isApproveHeadImgNotPass());
                    }
                    callback.call(result);
                }
            });
        }

        /**
         * Calls the token version with null, so no token is set explicitly on the entry.
         */
        public static void loadUserInfo(final Callback callback) {
            loadUserInfo(null, callback);
        }

        /**
         * Sends the phone, type and code as given; the callback's values[0] is the server Result.
         */
        public static void checkSms(final String phone, final String verifyCode, final String type, final Callback<Result> callback) {
            InternetUtil.startMyTask(new AsyncTask<Object, Object, Result>() {
                @Override
                protected Result doInBackground(Object... objects) {
                    CheckVerifyCodeEntry entry = new CheckVerifyCodeEntry();
                    entry.setPhone(phone);
                    entry.setType(type);
                    entry.setCode(verifyCode);
                    return com.xq.main.net.NetAccess.netAccess(Method.checkSMS, entry.toBasicNameValuePair(), null);
                }

                @Override
                protected void onPostExecute(Result result) {
                    super.onPostExecute(result);
                    // Passing an explicit one-element Result[] supplies the varargs array
                    // directly, so values[0] is the Result.
                    callback.call(new Result[]{result});
                }
            });
        }

        /**
         * Same pattern as checkSms, without a code; type is forwarded as given, and the callback's
         * values[0] is the Result.
         */
        public static void sendSMS(final String phone, final String type, final Callback<Result> callback) {
            InternetUtil.startMyTask(new AsyncTask<Object, Object, Result>() {
                @Override
                protected Result doInBackground(Object... objects) {
                    SendSmsEntry entry = new SendSmsEntry();
                    entry.setPhone(phone);
                    entry.setType(type);
                    return com.xq.main.net.NetAccess.netAccess(Method.sendSMS, entry.toBasicNameValuePair(), null);
                }

                @Override
                protected void onPostExecute(Result result) {
                    super.onPostExecute(result);
                    callback.call(new Result[]{result});
                }
            });
        }
    }
}
