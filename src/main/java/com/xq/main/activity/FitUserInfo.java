/*
 * Registration form that completes a new user's profile: avatar, sex, nickname, birthday, height,
 * home area, marital status, education and income. Every row's tap goes through one shared
 * listener that opens a picker, dialog or input screen, mostly through FitUserInfoPresenter, and
 * each chosen value is kept either in a field or only in the row's TextView. The avatar goes
 * through the camera or the gallery and then a crop, and its final path is held in avatarPath.
 * Tapping complete checks the fields in a fixed order and builds a SaveUsreInfoEntry carrying the
 * token from the intent, then sends it with the avatar path. loadDataFinished then routes to
 * Login, with or without automatic login.
 */
package com.xq.main.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dortetor.mainsupport.core.Callback;
import com.dortetor.mainsupport.core.utils.FileUtils;
import com.dortetor.mainsupport.core.utils.IntentUtil;
import com.dortetor.mainsupport.core.utils.StringUtils;
import com.dortetor.mainsupport.core.utils.TimeUtil;
import com.squareup.picasso.RequestCreator;
import com.xq.main.Constants;
import com.xq.main.Global;
import com.xq.main.R;
import com.xq.main.entry.SaveUsreInfoEntry;
import com.xq.main.model.ChinaArea;
import com.xq.main.net.Result;
import com.xq.main.presenter.CommonView;
import com.xq.main.presenter.FitUserInfoPresenter;
import com.xq.main.presenter.IPresenter;
import com.xq.main.presenter.IUserInfoEditView;
import com.xq.main.utils.CommonUtils;
import com.xq.main.utils.ui.ChooseAreaDialog;
import com.xq.main.utils.ui.pickerview.listener.OnItemSelectedListener;

import java.io.File;

/**
 * 完善信息
 */
public class FitUserInfo extends Base implements CommonView, IUserInfoEditView {
    /**
     * Request codes matched in onActivityResult; each must be distinct so that a result reaches
     * the right branch.
     */
    private static final int REQUEST_CODE_SCHEDULE = 105;
    private static final int REQUEST_CODE_INCOME = 106;
    private static final int REQUEST_CODE_CROP_PHOTO = 402;
    public static final int REQUEST_CODE_NICK_NAME = 103;
    public static final int REQUEST_CODE_HEIGHT = 104;
    public static final int AVATAR_REQUEST_CODE_GALLERY = 101;
    public static final int AVATAR_REQUEST_CODE_CAMERA = 102;
    /**
     * Intent extra carrying the token that initGlobal reads and the save request sends.
     */
    public static final String EXTRA_TOKEN = "token";
    private static final int CROP_SIZE = 180;// 头像裁剪尺寸
    /**
     * Both are set together by the area dialog. Province is required on submit; city is optional
     * and, when present, replaces the province name as the city sent to the server.
     */
    public ChinaArea province; //所选省份
    public ChinaArea city;    //所选城市
    private String mZodiac;
    /**
     * Marital status as sent to the server: Constants.NO for the first picker option and
     * Constants.YES for any other. It is also parsed with Integer.valueOf for the picker, so the
     * constant must be a numeric string.
     */
    private String mMarageStatus = Constants.NO;
    private String mToken;
    /**
     * Height text without a unit, from the picker or the height screen; an empty value blocks
     * submission.
     */
    private String mHeight = "";
    private String mWeight = "";
    private int mHeightIndex;
    private int mAge = 0;
    /**
     * Where the avatar image is, or is to be written. It starts as the presenter's cache path and
     * is replaced by a gallery or camera path as results arrive; submission requires the file to
     * exist.
     */
    private String avatarPath;
    /**
     * Holds the picker position as a string. Constants.YES shows the girl label and any other
     * value shows the boy label.
     */
    private String mSexBoyStatus = Constants.NO;//(默认为男性)
    /**
     * Income text without a unit, from the picker or the income screen; an empty value blocks
     * submission.
     */
    private String mInCome="";
    /**
     * Created on the first tap and reused by later taps.
     */
    private ChooseAreaDialog mAreaDialog;
    private FitUserInfoPresenter mPresenter;
    /**
     * File the camera writes to, handed back by the chooser dialog's callback and read when the
     * camera result arrives.
     */
    private File mCameraFile;
    private File avatarImageFile;
    private View.OnClickListener mClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            int id = view.getId();
            switch (id) {
                case R.id.fit_user_info_avatar:
                    // The path is fixed before the dialog opens so the crop output goes to it; the
                    // REQUEST_CODE_CROP_PHOTO branch later reads this same path.
                    avatarPath = mPresenter.getAvatarCachePath();
                    CommonUtils.showPicCropChooseDialog(FitUserInfo.this, REQUEST_CODE_CROP_PHOTO, AVATAR_REQUEST_CODE_CAMERA, avatarPath, CROP_SIZE, new Callback() {
                        @Override
                        public void call(Object[] values) {
                            mCameraFile = (File) values[0];
                        }
                    });
                    break;
                case R.id.fit_user_info_sex_layout:
                    // The current status string is parsed to an int for the picker, so it must
                    // always hold a number; the callback stores the new position back as a string
                    // and refreshes the label.
                    mPresenter.chooseSex(FitUserInfo.this, Integer.valueOf(mSexBoyStatus), new OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(int position) {
                            mSexBoyStatus = String.valueOf(position);
                            setSexStatus();
                        }
                    });
                    break;
                case R.id.fit_user_info_nickname_layout:
                    String nickname = ((TextView) findViewById(R.id.fit_user_info_nickname)).getText().toString();
                    // The current nickname is passed so the input screen starts from it; the
                    // edited text returns under REQUEST_CODE_NICK_NAME.
                    mPresenter.toInputWriteView(FitUserInfo.this, R.string.nick_name, nickname, 1, REQUEST_CODE_NICK_NAME);
                    break;
                case R.id.fit_user_info_age_layout:
                    CommonUtils.showTimePickerView(FitUserInfo.this, "yyyy-MM-dd", new Callback() {
                        @Override
                        public void call(Object[] values) {
                            String formateDate = (String) values[0];
                            // Age is computed against today's date in the same yyyy-MM-dd pattern,
                            // while the row shows the date itself. The zodiac is derived from the
                            // same string.
                            mAge = TimeUtil.getAgeByFormatDate(formateDate, TimeUtil.getFormatDate("yyyy-MM-dd"), "yyyy-MM-dd");
                            ((TextView) findViewById(R.id.fit_user_info_age)).setText(formateDate);
                            mZodiac = CommonUtils.getZodiac(formateDate);
                        }
                    });
                    break;
                case R.id.fit_user_info_height_layout:
                    mPresenter.chooseHeight(FitUserInfo.this, new Callback() {
                        @Override
                        public void call(Object[] values) {
                            mHeight = (String) values[0];
                            ((TextView) findViewById(R.id.fit_user_info_height)).setText(mHeight);
                        }});
                    break;
                case R.id.fit_user_info_live_address_layout:
                    if (mAreaDialog == null) {
                        mAreaDialog = new ChooseAreaDialog(FitUserInfo.this);
                    }
                    mAreaDialog.showAreaChooseDialog(new Callback() {
                        @Override
                        public void call(Object[] values) {
                            // values[1] and values[2] are the chosen province and city. City may
                            // be null, and then the row falls back to the province name.
                            province = (ChinaArea) values[1];
                            city = (ChinaArea) values[2];
                            if (city != null) {
                                ((TextView) findViewById(R.id.fit_user_info_live_address)).setText(city.getNames());
                            } else if (province != null) {
                                ((TextView) findViewById(R.id.fit_user_info_live_address)).setText(province.getNames());
                            }

                        }
                    });
                    break;
                case R.id.fit_user_info_marrige_layout:
                    mPresenter.chooseMarrige(FitUserInfo.this, Integer.valueOf(mMarageStatus), new OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(int position) {
                            // Any position other than the first is stored as Constants.YES, while
                            // the label still shows the specific option chosen.
                            mMarageStatus = position == 0 ? Constants.NO : Constants.YES;
                            setMarrageStatus(position);
                        }
                    });
                    break;
                case R.id.fit_user_info_schedule_layout:
                    //选择教育程度；
                    mPresenter.chooseSchedule(FitUserInfo.this, new Callback() {
                        @Override
                        public void call(Object[] values) {
                            // Education is kept only in the row's TextView, which complete reads
                            // back.
                            String schedule=(String) values[0];
                            ((TextView) findViewById(R.id.fit_user_info_schedule)).setText(schedule);
                        }
                    });
                    break;
                case R.id.fit_user_info_income_layout:
                    //选择收入；
                    mPresenter.chooseInCome(FitUserInfo.this, new Callback() {
                        @Override
                        public void call(Object[] values) {
                            mInCome=(String) values[0];
                            ((TextView) findViewById(R.id.fit_user_info_income)).setText(mInCome);
                        }
                    });
                    break;
                case R.id.complete:
                    // The avatar is checked first. Both a missing path and a path whose file does
                    // not exist count as no avatar, for example the cache path set when the
                    // chooser opened but never written.
                    if (StringUtils.isEmpty(avatarPath) || !new File(avatarPath).exists()) {//校验头像
                        showToast(R.string.add_avatar);
                    } else {
                        //校验信息
                        String nickName = ((TextView) findViewById(R.id.fit_user_info_nickname)).getText().toString();
                        String birthday = ((TextView) findViewById(R.id.fit_user_info_age)).getText().toString();
                        String height = mHeight;
                        String education = ((TextView) findViewById(R.id.fit_user_info_schedule)).getText().toString();
                        String inComde=mInCome;
                        // Only the first failing field is reported, in this order: nickname,
                        // birthday, height, education, income, then province.
                        if (TextUtils.isEmpty(nickName)) {
                            showToast(R.string.nick_name_null);
                        } else if (TextUtils.isEmpty(birthday)) {
                            showToast(R.string.birthday_please);
                        } else if(TextUtils.isEmpty(height)){
                            showToast(R.string.height_please);
                        } else if (TextUtils.isEmpty(education)) {
                            showToast(R.string.education_please);
                        } else if(TextUtils.isEmpty(inComde)){
                            showToast(R.string.income_please);
                        }else if (province == null) {
                            showToast(R.string.living_area_please);
                        } else {
                            // This dialog is hidden in loadDataFinished whether the save succeeds
                            // or fails.
                            showProgressDialog(R.string.fiting,false,null);
                            SaveUsreInfoEntry entry = new SaveUsreInfoEntry();
                            entry.setToken(mToken);
                            entry.setNickName(nickName);
                            entry.setBirthDay(String.valueOf(birthday));
                            entry.setHeight(height);
                            // The city is first set to the province name, so a user who picked
                            // only a province still sends a city; a chosen city then replaces it.
                            if (province != null) {
                                entry.setUser_province(province.getNames());
                                entry.setUser_city(province.getNames());
                            }
                            if (city != null) {
                                entry.setUser_city(city.getNames());
                            }
                            entry.setMaritalstatus(mMarageStatus);
                            entry.setSex(mSexBoyStatus);
                            entry.setZodiac(mZodiac);
                            entry.setEducation(education);
                            entry.setIncome(inComde);
                            mPresenter.fitUserInfo(entry, avatarPath);
                        }
                    }
                    break;
                case R.id.top_back:
                    back();
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setSwipeBackEnable(false);
        setContentView(R.layout.activity_fit_user_info);
    }

    @Override
    protected void initGlobal() {
        super.initGlobal();
        mToken = getIntent().getStringExtra(EXTRA_TOKEN);
    }

    @Override
    public void initView() {
        setTopTitle(R.string.register);
        setTopBack(mClickListener);
        ((TextView) findViewById(R.id.top_title)).setTextColor(getResources().getColor(R.color.white));
        // The top bar and back button are made transparent and the divider is hidden, while the
        // title was just set to white.
        topViewTranslucent();
        findViewById(R.id.fit_user_info_avatar).setOnClickListener(mClickListener);
        findViewById(R.id.fit_user_info_sex_layout).setOnClickListener(mClickListener);
        findViewById(R.id.fit_user_info_nickname_layout).setOnClickListener(mClickListener);
        findViewById(R.id.fit_user_info_age_layout).setOnClickListener(mClickListener);
        findViewById(R.id.fit_user_info_height_layout).setOnClickListener(mClickListener);
        findViewById(R.id.fit_user_info_live_address_layout).setOnClickListener(mClickListener);
        findViewById(R.id.fit_user_info_marrige_layout).setOnClickListener(mClickListener);
        findViewById(R.id.fit_user_info_schedule_layout).setOnClickListener(mClickListener);
        findViewById(R.id.fit_user_info_income_layout).setOnClickListener(mClickListener);
        findViewById(R.id.complete).setOnClickListener(mClickListener);
    }

    private void topViewTranslucent() {
        findViewById(R.id.top_view).setBackgroundResource(R.color.transparent);
        findViewById(R.id.top_back).setBackgroundResource(R.color.transparent);
        findViewById(R.id.top_view_divider).setVisibility(View.GONE);
    }

    @Override
    protected IPresenter createPresenter() {
        mPresenter = new FitUserInfoPresenter(this, this);
        return mPresenter;
    }

    @Override
    public void loadDataFinished(Object... obj) {
        // On success the flag is stored and Login opens with automatic login. Status "101" gets
        // the relogin message and opens Login without it. Any other failure shows the server's
        // message and stays on this screen.
        Result result = (Result) obj[0];
        if (result.isSuccess()) {
            // Records in shared preferences under hasFitUserInfo that the profile is complete.
            Global.setSpBoolean("hasFitUserInfo", true);
            toLogin(true);
        } else {
            if ("101".equals(result.getstatus())) {
                showToast(R.string.relogin_please);
                toLogin(false);
            } else {
                showToast(result.getMsg());
            }
        }
        hideProgressDialog();
    }

    /**
     * Opens Login with extra_auto_login set to the given flag and closes this screen; both the
     * success case and the relogin case end here.
     */
    private void toLogin(boolean autoRelogin) {
        //完善信息 跳转到登录。
        Bundle extra = new Bundle();
        extra.putBoolean("extra_auto_login", autoRelogin);
        toActivity(Login.class, extra);
        finishActivity();
    }

    @Override
    public void addDataFinished(Object... obj) {

    }

    /**
     * Only dismisses the progress dialog; neither the success flag nor the text is used here.
     */
    @Override
    public void avatarUpdate(boolean success, String str) {
        hideProgressDialog();
    }

    /**
     * 为头像设置图片
     */
    private void setAvatarImage(Object obj) {
        // Accepts a File or a path string; any other object leaves the image as it was. The
        // picture is scaled to the avatar dimension, center-cropped, and shows the app icon while
        // it loads.
        RequestCreator requestCreator = null;
        if (obj instanceof File) {
            avatarImageFile = (File) obj;
            requestCreator = getPicasso().load(avatarImageFile);
        } else if (obj instanceof String) {
            avatarImageFile = new File((String) obj);
            requestCreator = getPicasso().load((String) obj);
        }
        if (requestCreator != null) {
            requestCreator.resizeDimen(R.dimen.avatar_size, R.dimen.avatar_size).centerCrop()
                    .placeholder(R.mipmap.icon)
                    .into((ImageView) findViewById(R.id.fit_user_info_avatar));
        }
    }

    /**
     * Maps picker positions 0, 1 and 2 to their labels; any other position keeps the not-married
     * label.
     */
    private void setMarrageStatus(int indx) {
        int marrText = R.string.not_marr;
        if (indx == 0) {
            marrText = R.string.not_marr;
        } else if (indx == 1) {
            marrText = R.string.divorse;
        } else if (indx == 2) {
            marrText = R.string.saou;
        }
        ((TextView) findViewById(R.id.fit_user_info_marrige)).setText(marrText);
    }

    private void setSexStatus() {
        int i;
        if (Constants.YES.equals(mSexBoyStatus)) {
            i = R.string.girl;
        } else {
            i = R.string.boy;
        }
        ((TextView) findViewById(R.id.fit_user_info_sex)).setText(i);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results are handled, so a cancelled screen leaves every field as it was.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case AVATAR_REQUEST_CODE_GALLERY:
                    // The gallery result is shown directly, without the crop step.
                    avatarPath = FileUtils.parseImageFromFile(this, data);
                    //设置头像
                    if (!StringUtils.isEmpty(avatarPath)) {
                        setAvatarImage(new File(avatarPath));
                    }
                    break;
                case AVATAR_REQUEST_CODE_CAMERA:
                    // The camera wrote to mCameraFile. Its path becomes avatarPath and is sent to
                    // crop, which returns under REQUEST_CODE_CROP_PHOTO and is displayed there.
                    if (mCameraFile != null) {
                        avatarPath = mCameraFile.getAbsolutePath();
                        mPresenter.cropPhoto(this, IntentUtil.getUriForFile(this, new File(avatarPath)), REQUEST_CODE_CROP_PHOTO);
                    }
                    break;
                case REQUEST_CODE_CROP_PHOTO:
                    // The file comes from avatarPath set earlier; a gallery that ignores the crop
                    // output returns only the picked image's uri.
                    if (TextUtils.isEmpty(avatarPath) || !new File(avatarPath).exists()) {
                        avatarPath = FileUtils.parseImageFromFile(this, data);
                    }
                    // If neither the crop output nor the returned data yields a path, the avatar
                    // stays unchanged.
                    if (!TextUtils.isEmpty(avatarPath)) {
                        File cropFile = new File(avatarPath);
                        setAvatarImage(cropFile);
                    }
                    break;
                case REQUEST_CODE_NICK_NAME:
                    // The nickname screen returns its text under extra_content.
                    String nikeName = data.getStringExtra("extra_content");
                    ((TextView) findViewById(R.id.fit_user_info_nickname)).setText(nikeName);
                    break;
                // The height returned here is shown with the cm unit but stored without it, as on
                // the picker path.
                case REQUEST_CODE_HEIGHT:
                    //  设置身高；
                    mHeight = data.getStringExtra("extra_content");
                    ((TextView) findViewById(R.id.fit_user_info_height)).setText(mHeight + getString(R.string.cm));
                    break;
                case REQUEST_CODE_SCHEDULE:
                    //  设置学历；
                    String education = data.getStringExtra("extra_content");
                    ((TextView) findViewById(R.id.fit_user_info_schedule)).setText(education);
                    break;
                // Income is shown with the currency unit appended but stored bare in mInCome.
                case REQUEST_CODE_INCOME:
                    //  设置收入；
                    mInCome = data.getStringExtra("extra_content");
                    ((TextView) findViewById(R.id.fit_user_info_income)).setText(mInCome + getString(R.string.rmb));
                    break;
            }
        }
    }

    /**
     * Leaving without completing the form returns to Login with automatic login off, after the
     * base class handles the back step.
     */
    @Override
    protected void back() {
        super.back();
        Bundle extra = new Bundle();
        extra.putBoolean("extra_auto_login", false);
        toActivity(Login.class, extra);
        finishActivity();
    }

}
