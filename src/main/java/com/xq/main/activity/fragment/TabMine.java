/*
 * Shows the signed-in user's own profile tab and lets the user edit it. A pull-down refresh (or
 * setRefreshing) runs loadUserInfo, whose result reaches loadDataFinished and then updateView,
 * which fills the text rows, the horizontal attention strip and the photo grid, and copies the
 * loaded values into editable fields. The three Edit toggles (intro, info, spouse standard) unlock
 * their inputs; switching a toggle off calls editUserInfo, which builds an EditUserInfoEntry from
 * those fields and the views and sends it through FitUserInfoPresenter only when something differs
 * from the last loaded UserInfoModel. Picker callbacks and child-activity results write into the
 * shared fields, and the hosting MainActivity forwards results to onActivityResultForFragment once
 * initGlobal has registered this fragment. Presenter callbacks for edits, avatar uploads, photo
 * uploads, deletions and payment all end by requesting another refresh, so the screen is redrawn
 * from server data.
 */
package com.xq.main.activity.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.dortetor.mainsupport.core.Callback;
import com.dortetor.mainsupport.core.ui.pulltorefresh.PullToRefreshBase;
import com.dortetor.mainsupport.core.ui.pulltorefresh.PullToRefreshScrollView1;
import com.dortetor.mainsupport.core.ui.pulltorefresh.internal.ScrollView;
import com.dortetor.mainsupport.core.utils.FileUtils;
import com.dortetor.mainsupport.core.utils.InternetUtil;
import com.dortetor.mainsupport.core.utils.IntentUtil;
import com.dortetor.mainsupport.core.utils.PhoneUtil;
import com.dortetor.mainsupport.core.utils.StringUtils;
import com.dortetor.mainsupport.core.utils.TimeUtil;
import com.dortetor.mainsupport.core.utils.VersionControler;
import com.dortetor.mainsupport.core.utils.ViewUtil;
import com.squareup.picasso.RequestCreator;
import com.xq.main.Constants;
import com.xq.main.Container;
import com.xq.main.Global;
import com.xq.main.R;
import com.xq.main.activity.AddUserFirstPhoto;
import com.xq.main.activity.Login;
import com.xq.main.activity.MainActivity;
import com.xq.main.activity.Setting;
import com.xq.main.adapter.MineAttendImageAdapter;
import com.xq.main.adapter.MinePhotoGridAdapter;
import com.xq.main.entry.EditUserInfoEntry;
import com.xq.main.entry.TokenEntry;
import com.xq.main.model.ChinaArea;
import com.xq.main.model.LoginModel;
import com.xq.main.model.UserInfoModel;
import com.xq.main.model.UserPhoto;
import com.xq.main.net.Result;
import com.xq.main.presenter.FitUserInfoPresenter;
import com.xq.main.presenter.IImageHanleView;
import com.xq.main.presenter.IPresenter;
import com.xq.main.presenter.IUserPhotoUploadView;
import com.xq.main.presenter.MineUserInfoView;
import com.xq.main.presenter.PayPresenter;
import com.xq.main.utils.CommonUtils;
import com.xq.main.utils.ui.ChooseAreaDialog;
import com.xq.main.utils.ui.pickerview.listener.OnItemSelectedListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The fragment is itself the view for the presenters' callbacks (user info, photo upload, image
 * picking) and the receiver of activity results that MainActivity routes to it.
 */
public class TabMine extends FragmentBase implements MineUserInfoView, IUserPhotoUploadView, IImageHanleView, MainActivity.OnActivityResultForFragment {

    public static final String EXTRA_SELF_SHOW = "extra_self_show";

    /**
     * Request codes for child screens that return an "extra_content" string;
     * onActivityResultForFragment switches on them, so they must stay distinct from the avatar and
     * picture codes declared further down (101, 102, 402, 501).
     */
    public static final int REQUEST_CODE_NICK_NAME = 103;
    public static final int REQUEST_CODE_HEIGHT = 104;
    private static final int REQUEST_CODE_SCHEDULE = 105;
    private static final int REQUEST_CODE_INCOME = 106;
    private static final int REQUEST_CODE_WEIGHT = 107;
    private static final int REQUEST_CODE_ZODIAC = 108;//星座

    /**
     * Caps how many attention avatars the strip is sized for: with 6 attenders the width is
     * computed for 4 items, and the rest scroll horizontally.
     */
    private static final int MAX_COUNT_ATTEND = 4;
    /**
     * Used only for grid sizing in initView, where it plus one gives the column count (3),
     * matching the 3.0F column count passed to fixGridViewHeight.
     */
    private int MAX_COUNT_PHOTO = 2;

    /**
     * Created lazily in createPresenter and used by nearly every click, picker and result handler,
     * so it must exist before initView wires any listener.
     */
    private FitUserInfoPresenter mPresenter;
    /**
     * Handed to the user-info presenter in lookAttend so viewing attenders can start a payment; a
     * successful payment comes back through paySuccess.
     */
    private PayPresenter mPayAttendPresenter;

    private PullToRefreshScrollView1 pullToRefreshScrollView;

    /**
     * Snapshot of the last successful load; editUserInfo compares every field against it, so it is
     * null until the first load succeeds.
     */
    private UserInfoModel mUserInfoModel;

    /*****************
     * 关注我
     ********** ******/
    private RecyclerView attendMeList;

    private GridView minePhotoList;


    /*****************
     * 个人信息
     ********** ******/

    private String mMarageStatus = Constants.NO;
    /**
     * The status strings hold String.valueOf of the model's integers after updateView; the picker
     * cases parse them back with Integer.valueOf for the initial selection, and the house and car
     * pickers store Constants.YES or NO.
     */
    private String mHouseStatus = Constants.NO;
    private String mCarStatus = Constants.NO;
    /**
     * Set by the hometown dialog and shown in the hometown row; editUserInfo sends only
     * homeTownProvince's name, not this city.
     */
    public ChinaArea homeTownCity;
    /**
     * Income as last loaded or picked; editUserInfo sends it and compares it with the model's
     * income.
     */
    public String mInCome = "";
    /**
     * Live-address selection from mLiveAreaDialog; editUserInfo sends both names, and the city
     * name is also checked against the model's region string.
     */
    private ChinaArea province;
    private ChinaArea city;
    /**
     * Token captured when loadUserInfo starts; onResume compares it with the current login token
     * to detect an account change and reload.
     */
    private String mToken;
    /**
     * True when the model's is_user_attention string is non-empty; passed to the attention adapter
     * and to lookAttend.
     */
    private boolean mBuyAttendStatus;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Keeps the first inflated view in mView and returns it again on later calls, so the filled-in
     * profile survives the fragment's view being recreated.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        if (mView == null) {
            mView = inflater.inflate(R.layout.activity_mine, null);
        }
        return mView;
    }

    /**
     * Registering with MainActivity is what lets camera, gallery, crop and input-screen results
     * reach onActivityResultForFragment.
     */
    @Override
    protected void initGlobal() {
        super.initGlobal();
        ((MainActivity) getBase()).registOnActivityResult(this);
    }

    /**
     * Re-lights the Mine tab and reloads when needed, so returning to the tab shows fresh data
     * without a manual pull.
     */
    @Override
    public void onResume() {
        super.onResume();
        CommonUtils.lightBottomTab(getBase(), Container.MINE);
        LoginModel loginModel = Global.getLoginModel();
        if (loginModel != null) {
            // && binds tighter than ||, so this reloads when there is a pending attention count,
            // or when a token was recorded and differs from the login token; before the first load
            // mToken is empty and only the count can trigger it.
            if (Global.getAttendCount() > 0 || !TextUtils.isEmpty(mToken) && !mToken.equals(loginModel.getToken())) {
                // Requests a refresh, the same path a manual pull-down takes to loadUserInfo.
                pullToRefreshScrollView.setRefreshing();
            }
        }
    }

    /**
     * Pixel spacing read once in initView: marginLeft for each attention avatar,
     * marginLeftForPhoto for the photo grid's outer and inner gaps.
     */
    private int marginLeft;
    private int marginLeftForPhoto;
    private MineAttendImageAdapter mImageAdapter;
    private MinePhotoGridAdapter mPhotoImageAdapter;

    @Override
    public void initView() {
        setTopRightRes(R.drawable.icon_setting);
        setTopRight(mClickListener);
        attendMeList = (RecyclerView) findViewById(R.id.mine_attend_list);
        minePhotoList = (GridView) findViewById(R.id.mine_photos_list);

        // The strip's size is set explicitly from the attender count in updateView, not by its
        // items.
        attendMeList.setHasFixedSize(true);
        mImageAdapter = new MineAttendImageAdapter(getBase(), getPicasso(), R.dimen.avatar_size_small_for_tab_mine);
        mPhotoImageAdapter = new MinePhotoGridAdapter(getBase(), getPicasso(), R.dimen.avatar_size);

        LinearLayoutManager linearLayoutManagerH = new LinearLayoutManager(getBase());
        linearLayoutManagerH.setOrientation(LinearLayoutManager.HORIZONTAL);
        attendMeList.setLayoutManager(linearLayoutManagerH);
        attendMeList.setItemAnimator(new DefaultItemAnimator());
        // getDimension returns pixels as a float; the casts truncate any fraction.
        marginLeft = (int) getResources().getDimension(R.dimen.dimen_5dp);
        marginLeftForPhoto = (int) getResources().getDimension(R.dimen.dimen_10dip);
        // Column width example: on a 1080 px screen with a 30 px margin, the list width is 1080 -
        // 60 = 1020 and each item is (1020 - 2 * 30) / 3 = 320 px.
        int realCount = MAX_COUNT_PHOTO + 1;
        int photoListWith = getBase().getScreenWidth() - marginLeftForPhoto * 2;
        int itemSize = (photoListWith - MAX_COUNT_PHOTO * marginLeftForPhoto) / realCount;
        mPhotoImageAdapter.setItemSize(itemSize);
        attendMeList.setAdapter(mImageAdapter);
        minePhotoList.setAdapter(mPhotoImageAdapter);
        mImageAdapter.setMarginSize(marginLeft);
        pullToRefreshScrollView = (PullToRefreshScrollView1) findViewById(R.id.pullto_refresh);
        // Pull-down is the single entry point for reloading; every setRefreshing call in this
        // class relies on it.
        pullToRefreshScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                loadUserInfo();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {

            }
        });

        // Adjusts the pull-to-refresh view for the translucent status bar before the button offset
        // below.
        CommonUtils.handleTranslucentForPullToRefresh(getBase(), pullToRefreshScrollView);

        // On API 19 the content draws under the status bar, so the settings button is pushed down
        // by the status bar height.
        if (VersionControler.isAPI19()) {
            int statusHeight = ViewUtil.getStatusBarHeight(getBase());
            ViewUtil.setFrameViewMargin(findViewById(R.id.top_right), 0, statusHeight, 0, 0);
        }
        // The first load starts automatically only with a connection; offline, the tab stays empty
        // until the user pulls down.
        if (InternetUtil.hasInternet()) {
            pullToRefreshScrollView.setRefreshing();
        }
    }

    /**
     * Underlines each edit label and routes its taps through mClickListener; it is called from
     * initListener, so the edit labels respond only after the first updateView.
     */
    private void undlineHanle(TextView... views) {
        for (TextView view : views) {
            view.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
            view.setOnClickListener(mClickListener);
        }
    }

    /**
     * Builds both presenters once; only mPresenter is returned to the base class, while
     * mPayAttendPresenter is kept for lookAttend and receives mPayHandler.
     */
    @Override
    IPresenter createPresenter() {
        if (mPresenter == null) {
            mPresenter = new FitUserInfoPresenter(getBase(), this);
        }
        if (mPayAttendPresenter == null) {
            mPayAttendPresenter = new PayPresenter(getBase(), this, mPayHandler, 1);
        }
        return mPresenter;
    }

    /**
     * Records the current token before the request so onResume can later spot a token change, then
     * hands the network result to loadDataFinished.
     */
    private void loadUserInfo() {
        TokenEntry tokenEntry = new TokenEntry();
        mToken = tokenEntry.getToken();
        CommonUtils.Net.loadUserInfo(new Callback() {
            @Override
            public void call(Object[] values) {
                loadDataFinished(values);
            }
        });
    }

    /**
     * Fills every section from a freshly loaded model and resets the editable fields to its
     * values, which is what makes editUserInfo see no change until the user edits something.
     */
    private void updateView(UserInfoModel userInfoModel) {
        mUserInfoModel = userInfoModel;
        ((TextView) findViewById(R.id.mine_user_name)).setText(userInfoModel.getNick_name());
        ((TextView) findViewById(R.id.mine_memeber_id)).setText(userInfoModel.getQy_id());
        // Any non-empty is_user_attention value counts as bought.
        mBuyAttendStatus = !TextUtils.isEmpty(userInfoModel.getIs_user_attention());
        setBuyAttendStatus();
        List attendList = userInfoModel.getUser_attention();
        List<UserPhoto> photoList = userInfoModel.getUser_photos();
        if (null != attendList) {
            ((TextView) findViewById(R.id.mine_member_attend)).setText(getString(R.string.have_already) + attendList.size() + getString(R.string.ren_attend));
            // Strip width example: with a 60 px item, a 5 px margin and 6 attenders, realCount is
            // 4 and the width is 60*4 + 5*4 = 260 px; with 2 attenders it is 130 px.
            int realCount;
            int count = attendList.size();
            realCount = count;
            if (count > MAX_COUNT_ATTEND) {
                realCount = MAX_COUNT_ATTEND;
            }
            int attendListWidth = mImageAdapter.getItemSize() * realCount + marginLeft * realCount;
            ViewUtil.resizeView(attendMeList, attendListWidth, (int) getResources().getDimension(R.dimen.mine_attend_list_height));
        }

        // The count label changes only when the model has a photo list; a null list leaves the
        // previous count on screen.
        if (null != photoList) {
            ((TextView) findViewById(R.id.mine_photos_count)).setText("(" + photoList.size() + ")");
        }

        // These copies are the baseline editUserInfo sends back; they must be taken from the same
        // model it later compares against.
        mHeight = userInfoModel.getHeight();
        mWeight = userInfoModel.getWeight();
        mInCome = userInfoModel.getIncome();
        mZodiac = userInfoModel.getZodiac();
        mMarageStatus = String.valueOf(userInfoModel.getMaritalstatus());
        mCarStatus = String.valueOf(userInfoModel.getCar_status());
        mHouseStatus = String.valueOf(userInfoModel.getHouse_status());

        ((TextView) findViewById(R.id.mine_info_nickname)).setText(userInfoModel.getNick_name());
        ((TextView) findViewById(R.id.mine_info_age)).setText(userInfoModel.getAge());


        // Height and weight rows are drawn from the fields just set, with their unit suffixes.
        setHeight();
        setWeight();

        ((TextView) findViewById(R.id.mine_info_income)).setText(userInfoModel.getIncome());
        ((TextView) findViewById(R.id.mine_info_schedule)).setText(userInfoModel.getEducation());
        ((TextView) findViewById(R.id.mine_info_hometown)).setText(userInfoModel.getHome());
        ((TextView) findViewById(R.id.mine_info_live_address)).setText(userInfoModel.getUser_region());
        ((TextView) findViewById(R.id.mine_info_zodiac)).setText(userInfoModel.getZodiac());
        mCarStatus = String.valueOf(userInfoModel.getCar_status());
        setCarStatus();
        mHouseStatus = String.valueOf(userInfoModel.getHouse_status());
        setHouseStatus();
        mMarageStatus = String.valueOf(userInfoModel.getMaritalstatus());
        // Passes the model's raw integer rather than the string copy; setMarrageStatus maps 0, 1
        // and 2 to their labels.
        setMarrageStatus(userInfoModel.getMaritalstatus());


        ((TextView) findViewById(R.id.mine_member_type)).setText(CommonUtils.getUserType(userInfoModel.getLevel()));

        // A non-empty intro locks the input until the intro Edit toggle is pressed; an empty intro
        // leaves the input state as it was.
        String intro = userInfoModel.getDesc();
        EditText introInputView = (EditText) findViewById(R.id.expandable_text);
        if (!TextUtils.isEmpty(intro)) {
            introInputView.setText(intro);
            introInputView.setEnabled(false);
            introInputView.setFocusable(false);
        }


        // The review hints are set in this order, so if both flags are true the "checking" hint
        // wins.
        if (userInfoModel.isApproveProfileNotPass()) {
            introInputView.setHint(R.string.check_not_pass);
        }
        if (userInfoModel.isApproveProfile()) {
            introInputView.setHint(R.string.checking);
        }

        // Spouse-standard input is always disabled after a load, even when empty;
        // changeZeouEditStatus unlocks it.
        EditText zeouInputView = (EditText) findViewById(R.id.mine_zeou_input);
        zeouInputView.setText(userInfoModel.getSpouse_standard());
        zeouInputView.setEnabled(false);

        if (userInfoModel.isApproveSpouseStandardNotPass()) {
            zeouInputView.setHint(R.string.check_not_pass);
        }
        if (userInfoModel.isApproveSpouseStandard()) {
            zeouInputView.setHint(R.string.checking);
        }

        // The avatar image loads only when a small-avatar path exists; otherwise the view keeps
        // what it had.
        String avatar = userInfoModel.getHead_img_s();
        boolean isAvatarProved = userInfoModel.isApproveHeadImgPass();
        if (!TextUtils.isEmpty(avatar)) {
            getPicasso().load(
                    CommonUtils.getAbsolutelyUrl(avatar))
                    .resizeDimen(R.dimen.avatar_size_small, R.dimen.avatar_size_small)
                    .centerCrop()
                    .placeholder(R.mipmap.icon)
                    .into((ImageView) findViewById(R.id.mine_avatar));
        }
        // The cover overlay hides only once the avatar is approved; otherwise it shows the failed
        // or checking icon, whichever flag is set last.
        ImageView coverView = (ImageView) findViewById(R.id.mine_avatar_cover);
        coverView.setVisibility(isAvatarProved ? View.GONE : View.VISIBLE);
        if (userInfoModel.isApproveHeadImgNotPass()) {
            getPicasso().load(R.drawable.icon_check_failed).into(coverView);
        }
        if (userInfoModel.isApproveHeadImgIng()) {
            getPicasso().load(R.drawable.icon_checking).into(coverView);
        }
        // The adapter gets the buy status before the list, so items are bound with the current
        // status.
        mImageAdapter.setBuyAttendStatus(mBuyAttendStatus);
        mImageAdapter.setList(attendList);
        // Listeners are re-attached on every load, so a later load again wires the avatar, pay
        // button, adapters and edit labels to mClickListener.
        handleUserPhotos(photoList);
        initListener();
        PhoneUtil.hideInputMethod(getBase());
    }

    /**
     * Sets the pay/look button's label to the fixed "look attender" string; the text does not
     * depend on mBuyAttendStatus.
     */
    private void setBuyAttendStatus() {
        ((TextView) findViewById(R.id.mine_pay_to_look_attend)).setText(R.string.look_attender);
    }

    /**
     * Wires the taps that updateView's data makes meaningful; the info rows are wired separately
     * in changeInfoEditStatus, only while editing.
     */
    private void initListener() {
        findViewById(R.id.mine_avatar).setOnClickListener(mClickListener);
        findViewById(R.id.mine_pay_to_look_attend).setOnClickListener(mClickListener);
        mPhotoImageAdapter.setOnClickListener(mClickListener);
        mImageAdapter.setOnClickListener(mClickListener);
        TextView introEditView = (TextView) findViewById(R.id.mine_intro_edit);
        TextView infoEditView = (TextView) findViewById(R.id.mine_info_edit);
        TextView zeouEditView = (TextView) findViewById(R.id.mine_zeou_edit);
        undlineHanle(introEditView, infoEditView, zeouEditView);
    }

    /**
     * Appends the kg unit string to the stored weight; with mWeight empty the row shows the unit
     * alone.
     */
    private void setWeight() {
        ((TextView) findViewById(R.id.mine_info_weight)).setText(mWeight + getString(R.string.kg_en));
    }

    /**
     * Appends the cm unit string to the stored height, the same way setWeight does for weight.
     */
    private void setHeight() {
        ((TextView) findViewById(R.id.mine_info_height)).setText(mHeight + getString(R.string.cm));
    }

    /**
     * mUserPhotos holds the server's photo objects in grid order, used for deletion by id;
     * mPhotoListData holds their absolute URLs in the same order, used by lookPhoto and picPhotos.
     */
    private List<UserPhoto> mUserPhotos;
    private List<String> mPhotoListData;

    /**
     * Shows the server photos at once, then builds the URL list on a background task; a null list
     * leaves both lists as they were.
     */
    private void handleUserPhotos(List<UserPhoto> photoList) {
        if (null != photoList) {
            mUserPhotos = photoList;
            mPhotoImageAdapter.setList(mUserPhotos);
            // A GridView inside a ScrollView does not measure its own height, so it is sized for 3
            // columns with a 5dp gap.
            ViewUtil.fixGridViewHeight(minePhotoList, 3.0F, (int) getResources().getDimension(R.dimen.dimen_5dp));
            getBase().startTask(new AsyncTask<Object, Object, List<String>>() {
                @Override
                protected List<String> doInBackground(Object... params) {
                    // The same list object is cleared and refilled on each load, so entries
                    // appended by pickMultipleImageCallback are dropped once the server list
                    // arrives.
                    if (null == mPhotoListData) {
                        mPhotoListData = new ArrayList<>();
                    } else {
                        mPhotoListData.clear();
                    }
                    for (UserPhoto photo : photoList) {
                        mPhotoListData.add(CommonUtils.getAbsolutelyUrl(photo.getImg()));
                    }
                    return mPhotoListData;
                }

                @Override
                protected void onPostExecute(List<String> imageList) {
                    super.onPostExecute(imageList);
                }
            });
        }
    }

    /**
     * Constants.YES means bought; any other value, including a picker choice of position 0, shows
     * "not bought".
     */
    private void setHouseStatus() {
        int textRes = Constants.YES.equals(mHouseStatus) ? R.string.buyed : R.string.not_buyed;
        ((TextView) findViewById(R.id.mine_info_house)).setText(textRes);
    }

    /**
     * Same mapping as setHouseStatus, applied to the car row.
     */
    private void setCarStatus() {
        int textRes = Constants.YES.equals(mCarStatus) ? R.string.buyed : R.string.not_buyed;
        ((TextView) findViewById(R.id.mine_info_car)).setText(textRes);
    }

    /**
     * Index 0 and any value outside 0 to 2 show "not married"; 1 shows divorced and 2 shows the
     * third label.
     */
    private void setMarrageStatus(int index) {
        int marrText = R.string.not_marr;
        if (index == 0) {
            marrText = R.string.not_marr;
        } else if (index == 1) {
            marrText = R.string.divorse;
        } else if (index == 2) {
            marrText = R.string.saou;
        }
        ((TextView) findViewById(R.id.mine_info_marrige)).setText(marrText);
    }

    /**
     * One listener dispatches every tap in the tab by view id, including taps from adapter items
     * and the info rows attached while editing.
     */
    private View.OnClickListener mClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            switch (id) {
                // The avatar is cropped into the presenter's cache path; if the camera is chosen,
                // the callback records the camera file so the AVATAR_REQUEST_CODE_CAMERA result
                // can crop it.
                case R.id.mine_avatar:

                    avatarPath = mPresenter.getAvatarCachePath();
                    CommonUtils.showPicCropChooseDialog(getBase(), REQUEST_CODE_CROP_PHOTO, AVATAR_REQUEST_CODE_CAMERA, avatarPath, CROP_SIZE, new Callback() {
                        @Override
                        public void call(Object[] value) {
                            mCameraFile = (File) value[0];
                        }
                    });
                    break;
                case R.id.top_right:
                    toActivity(Setting.class, null);
                    break;
                case R.id.mine_intro_edit:
                    changeIntroEditStatus();
                    break;
                case R.id.mine_info_edit:
                    changeInfoEditStatus();
                    break;
                // Opens an input screen prefilled with the current nickname; its text returns
                // through REQUEST_CODE_NICK_NAME.
                case R.id.mine_info_nickname_layout:
                    String content = ((TextView) findViewById(R.id.mine_info_nickname)).getText().toString();
                    mPresenter.toInputWriteView(getBase(), R.string.nick_name, content, 1, REQUEST_CODE_NICK_NAME);
                    break;
                // Picking a birth date computes the age against today's date and derives the
                // zodiac from the same date; only the age text and mZodiac are kept, and
                // editUserInfo reads the age back from the view.
                case R.id.mine_info_age_layout:
                    CommonUtils.showTimePickerView(getBase(), "yyyy-MM-dd", new Callback() {
                        @Override
                        public void call(Object[] values) {
                            String formateDate = (String) values[0];
                            int age = TimeUtil.getAgeByFormatDate(formateDate, TimeUtil.getFormatDate("yyyy-MM-dd"), "yyyy-MM-dd");
                            ((TextView) findViewById(R.id.mine_info_age)).setText(String.valueOf(age));
                            mZodiac = CommonUtils.getZodiac(formateDate);
                            ((TextView) findViewById(R.id.mine_info_zodiac)).setText(mZodiac);
                        }
                    });
                    break;

                // Stores the picked height in mHeight, which editUserInfo sends, and shows it with
                // the cm suffix.
                case R.id.mine_info_height_layout:
                    mPresenter.chooseHeight(getBase(), new Callback() {
                        @Override
                        public void call(Object[] values) {
                            mHeight = (String) values[0];
                            ((TextView) findViewById(R.id.mine_info_height)).setText(mHeight + getString(R.string.cm));

                        }
                    });
                    break;

                case R.id.mine_info_weight_layout:
                    mPresenter.chooseWeight(getBase(), new Callback() {
                        @Override
                        public void call(Object[] values) {
                            mWeight = (String) values[0];
                            setWeight();
                        }
                    });

                    break;
                // Shows the picked income without a currency suffix, unlike the
                // REQUEST_CODE_INCOME result path.
                case R.id.mine_info_income_layout:
                    mPresenter.chooseInCome(getBase(), new Callback() {
                        @Override
                        public void call(Object[] values) {
                            mInCome = (String) values[0];
                            ((TextView) findViewById(R.id.mine_info_income)).setText(mInCome);
                        }
                    });
                    break;
                // The education choice lives only in the schedule text view; editUserInfo reads it
                // back from there.
                case R.id.mine_info_schedule_layout:
                    mPresenter.chooseSchedule(getBase(), new Callback() {
                        @Override
                        public void call(Object[] values) {
                            String schedule = (String) values[0];
                            ((TextView) findViewById(R.id.mine_info_schedule)).setText(schedule);
                        }
                    });
                    break;
                // The dialog returns province at index 1 and city at index 2; the city name
                // overwrites the province name when both exist, so the row shows the most specific
                // choice.
                case R.id.mine_info_hometown_layout:

                    if (null == mAreaDialog) {
                        mAreaDialog = new ChooseAreaDialog(getBase());
                    }
                    mAreaDialog.showAreaChooseDialog(new Callback() {
                        @Override
                        public void call(Object[] values) {
                            //省、市、县
                            homeTownProvince = (ChinaArea) values[1];
                            homeTownCity = (ChinaArea) values[2];
                            if (null != homeTownProvince) {
                                ((TextView) findViewById(R.id.mine_info_hometown)).setText(homeTownProvince.getNames());
                            }
                            if (null != homeTownCity) {
                                ((TextView) findViewById(R.id.mine_info_hometown)).setText(homeTownCity.getNames());
                            }
                        }
                    });

                    break;

                // Live address shows the city when one was chosen, otherwise the province;
                // province and city stay in fields for editUserInfo.
                case R.id.mine_info_live_address_layout:
                    if (null == mLiveAreaDialog) {
                        mLiveAreaDialog = new ChooseAreaDialog(getBase());
                    }
                    mLiveAreaDialog.showAreaChooseDialog(new Callback() {
                        @Override
                        public void call(Object[] values) {
                            //省、市、县
                            province = (ChinaArea) values[1];
                            city = (ChinaArea) values[2];
                            if (null != city) {
                                ((TextView) findViewById(R.id.mine_info_live_address)).setText(city.getNames());
                            } else if (null != province) {
                                ((TextView) findViewById(R.id.mine_info_live_address)).setText(province.getNames());
                            }
                        }
                    });

                    break;
                // The picker opens at the current status and stores the chosen position as the new
                // status string.
                case R.id.mine_info_marrige_layout:
                    mPresenter.chooseMarrige(getBase(), Integer.valueOf(mMarageStatus), new OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(int position) {
                            mMarageStatus = String.valueOf(position);
                            setMarrageStatus(position);
                        }
                    });
                    break;
                case R.id.mine_info_zodiac_layout:
                    mPresenter.chooseZodiac(getBase(), new Callback() {
                        @Override
                        public void call(Object[] values) {
                            mZodiac = (String) values[0];
                            ((TextView) findViewById(R.id.mine_info_zodiac)).setText(mZodiac);
                        }
                    });
                    break;
                // Picker position 0 means not bought and any other position means bought; the car
                // case below uses the same rule.
                case R.id.mine_info_house_layout:
                    mPresenter.chooseHouse(getBase(), Integer.valueOf(mHouseStatus), new OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(int position) {
                            mHouseStatus = position == 0 ? Constants.NO : Constants.YES;
                            setHouseStatus();
                        }
                    });
                    break;
                case R.id.mine_info_car_layout:
                    mPresenter.chooseCar(getBase(), Integer.valueOf(mCarStatus), new OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(int position) {
                            mCarStatus = position == 0 ? Constants.NO : Constants.YES;
                            setCarStatus();
                        }
                    });
                    break;

                case R.id.mine_zeou_edit:

                    changeZeouEditStatus();
                    break;
                //查看关注men 支付购买VIP
                case R.id.mine_pay_to_look_attend:
                case R.id.image_view:
                    mPresenter.lookAttend(mBuyAttendStatus, mPayAttendPresenter, mUserInfoModel);
                    break;

                // Grid cells carry tags: tag_is_last marks the trailing "add" cell, and position
                // indexes both mUserPhotos and mPhotoListData.
                case R.id.list_item_image:
                    boolean isAddPics = (boolean) v.getTag(R.id.tag_is_last);
                    if (isAddPics) {
                        picPhotos();
                    } else {
                        int position = (int) v.getTag(R.id.position);
                        final UserPhoto userPhoto;
                        // An out-of-range or missing position gives a null photo, which
                        // deletePhotoDialog ignores.
                        if (null != mUserPhotos && position < mUserPhotos.size()) {
                            userPhoto = mUserPhotos.get(position);
                        } else {
                            userPhoto = null;
                        }
                        // Option sets change the meaning of each index: normally 0 add, 1 view, 2
                        // delete; the single-photo set drops delete; with 9 or more photos the
                        // no-add set has 0 view, 1 delete. The no-add check runs last, so it wins
                        // when both apply.
                        String[] options = getResources().getStringArray(R.array.pic_options);
                        if (position == 0 && null != mUserPhotos && mUserPhotos.size() == 1 && options.length > 2) {
                            options = getResources().getStringArray(R.array.pic_options_no_delete);
                        }
                        boolean isPhotoLimited = false;
                        if (null != mUserPhotos && mUserPhotos.size() >= 9) {
                            options = getResources().getStringArray(R.array.pic_options_no_add);
                            isPhotoLimited = true;
                        }
                        // A final copy is needed because the anonymous dialog listener captures
                        // it.
                        final boolean finalIsPhotoLimited = isPhotoLimited;
                        CommonUtils.showPicOptionChooseDialog(getBase(), options, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                switch (which) {
                                    case 0:
                                        if (finalIsPhotoLimited) {
                                            lookPhoto(mPhotoListData.get(position));
                                        } else {
                                            picPhotos();
                                        }
                                        break;
                                    case 1:
                                        if (finalIsPhotoLimited) {
                                            deletePhotoDialog(userPhoto);
                                        } else {
                                            lookPhoto(mPhotoListData.get(position));
                                        }
                                        break;
                                    case 2:
                                        deletePhotoDialog(userPhoto);
                                        break;
                                }
                            }
                        });
                    }
                    break;
            }
        }
    };


    /**
     * mIntroEdited and mZeouEdited are reset at the start of each editUserInfo call and set only
     * when that text differs from the loaded model.
     */
    private boolean mIntroEdited;
    private boolean mZeouEdited;
    private ChinaArea homeTownProvince;
    /**
     * Each area dialog is created on its first tap and reused on later taps.
     */
    private ChooseAreaDialog mAreaDialog;
    private ChooseAreaDialog mLiveAreaDialog;

    /**
     * Toggles spouse-standard editing; entering edit mode makes the input focusable, and leaving
     * it saves through editUserInfo.
     */
    private void changeZeouEditStatus() {
        TextView zeouView = (TextView) findViewById(R.id.mine_zeou_edit);
        mZeouEditStatus = !mZeouEditStatus;
        zeouView.setText(mZeouEditStatus ? R.string.complete : R.string.edit);
        final EditText zeouInputView = (EditText) findViewById(R.id.mine_zeou_input);
        zeouInputView.setEnabled(mZeouEditStatus);
        zeouInputView.setFocusable(mZeouEditStatus);
        zeouInputView.setFocusableInTouchMode(mZeouEditStatus);
        // Each toggle installs a new focus listener, replacing the old one; on API 19 focus hooks
        // a layout listener that keeps the input above the keyboard, and losing focus removes that
        // same listener.
        zeouInputView.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            public ViewTreeObserver.OnGlobalLayoutListener layoutListner;

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (VersionControler.isAPI19()) {
                    if (hasFocus) {
                        layoutListner = ViewUtil.controlKeyboardLayout(findViewById(R.id.pullto_refresh), zeouInputView);
                    } else {
                        ViewUtil.clearLayoutListener(findViewById(R.id.pullto_refresh), layoutListner);
                    }
                }
            }
        });
        if (!mZeouEditStatus) {
            editUserInfo();
        }

    }

    private boolean mIntroEditStatus;

    /**
     * Same toggle pattern as the spouse section, for the self-introduction input, saving when edit
     * mode is switched off.
     */
    private void changeIntroEditStatus() {
        mIntroEditStatus = !mIntroEditStatus;
        TextView editView = (TextView) findViewById(R.id.mine_intro_edit);
        editView.setText(mIntroEditStatus ? R.string.complete : R.string.edit);
        final EditText introInputView = (EditText) findViewById(R.id.expandable_text);
        introInputView.setEnabled(mIntroEditStatus);
        introInputView.setFocusableInTouchMode(mIntroEditStatus);
        if (!mIntroEditStatus) {
            editUserInfo();
        }
    }


    private boolean mInfoEditStatus;
    private boolean mZeouEditStatus;

    /**
     * Edit mode shows the arrow on each info row and attaches mClickListener to the rows; leaving
     * it hides the arrows, detaches the listeners with null, and saves.
     */
    private void changeInfoEditStatus() {
        mInfoEditStatus = !mInfoEditStatus;
        TextView editView = (TextView) findViewById(R.id.mine_info_edit);
        editView.setText(mInfoEditStatus ? R.string.complete : R.string.edit);

        findViewById(R.id.mine_info_nickname_arrow).setVisibility(mInfoEditStatus ? View.VISIBLE : View.GONE);
        findViewById(R.id.mine_info_age_arrow).setVisibility(mInfoEditStatus ? View.VISIBLE : View.GONE);
        findViewById(R.id.mine_info_height_arrow).setVisibility(mInfoEditStatus ? View.VISIBLE : View.GONE);
        findViewById(R.id.mine_info_weight_arrow).setVisibility(mInfoEditStatus ? View.VISIBLE : View.GONE);
        findViewById(R.id.mine_info_income_arrow).setVisibility(mInfoEditStatus ? View.VISIBLE : View.GONE);
        findViewById(R.id.mine_info_schedule_arrow).setVisibility(mInfoEditStatus ? View.VISIBLE : View.GONE);
        findViewById(R.id.mine_info_hometown_arrow).setVisibility(mInfoEditStatus ? View.VISIBLE : View.GONE);
        findViewById(R.id.mine_info_live_address_arrow).setVisibility(mInfoEditStatus ? View.VISIBLE : View.GONE);
        findViewById(R.id.mine_info_marrige_arrow).setVisibility(mInfoEditStatus ? View.VISIBLE : View.GONE);
        findViewById(R.id.mine_info_zodiac_arrow).setVisibility(mInfoEditStatus ? View.VISIBLE : View.GONE);
        findViewById(R.id.mine_info_house_arrow).setVisibility(mInfoEditStatus ? View.VISIBLE : View.GONE);
        findViewById(R.id.mine_info_car_arrow).setVisibility(mInfoEditStatus ? View.VISIBLE : View.GONE);
        findViewById(R.id.mine_info_nickname_layout).setOnClickListener(mInfoEditStatus ? mClickListener : null);
        findViewById(R.id.mine_info_age_layout).setOnClickListener(mInfoEditStatus ? mClickListener : null);
        findViewById(R.id.mine_info_height_layout).setOnClickListener(mInfoEditStatus ? mClickListener : null);
        findViewById(R.id.mine_info_weight_layout).setOnClickListener(mInfoEditStatus ? mClickListener : null);
        findViewById(R.id.mine_info_income_layout).setOnClickListener(mInfoEditStatus ? mClickListener : null);
        findViewById(R.id.mine_info_schedule_layout).setOnClickListener(mInfoEditStatus ? mClickListener : null);
        findViewById(R.id.mine_info_hometown_layout).setOnClickListener(mInfoEditStatus ? mClickListener : null);
        findViewById(R.id.mine_info_live_address_layout).setOnClickListener(mInfoEditStatus ? mClickListener : null);
        findViewById(R.id.mine_info_marrige_layout).setOnClickListener(mInfoEditStatus ? mClickListener : null);
        findViewById(R.id.mine_info_house_layout).setOnClickListener(mInfoEditStatus ? mClickListener : null);
        findViewById(R.id.mine_info_car_layout).setOnClickListener(mInfoEditStatus ? mClickListener : null);
        findViewById(R.id.mine_info_zodiac_layout).setOnClickListener(mInfoEditStatus ? mClickListener : null);
        if (!mInfoEditStatus) {
            editUserInfo();
        }


    }

    /**
     * Gathers current values from the shared fields and views and sends them only if at least one
     * differs from mUserInfoModel, so a toggle with no changes makes no request.
     */
    private void editUserInfo() {
        mIntroEdited = false;
        mZeouEdited = false;
        PhoneUtil.hideInputMethod(getBase());
        String nickName = ((TextView) findViewById(R.id.mine_info_nickname)).getText().toString();
        String age = ((TextView) findViewById(R.id.mine_info_age)).getText().toString();
        String height = mHeight;
        String weight = mWeight;
        String income = mInCome;
        String schedule = ((TextView) findViewById(R.id.mine_info_schedule)).getText().toString();
        String zodiac = mZodiac;
        // Empty strings stand in when no area was picked this session, so the comparisons below
        // never see null from these three.
        String homeTown = "";
        if (null != homeTownProvince) {
            homeTown = homeTownProvince.getNames();
        }
        String liveCity = "";
        String liveprovince = "";
        if (null != province) {
            liveprovince = province.getNames();
        }
        if (null != this.city) {
            liveCity = this.city.getNames();
        }
        String marrageStatus = mMarageStatus;
        String carStatus = mCarStatus;
        String houseStatus = mHouseStatus;
        String zeou = ((TextView) findViewById(R.id.mine_zeou_input)).getText().toString();
        String selfIntro = ((TextView) findViewById(R.id.expandable_text)).getText().toString();
        EditUserInfoEntry editUserInfoEntry = new EditUserInfoEntry();
        editUserInfoEntry.setNick_name(nickName);
        editUserInfoEntry.setAge(age);
        editUserInfoEntry.setHeight(height);
        editUserInfoEntry.setWeight(weight);
        editUserInfoEntry.setIncome(income);
        editUserInfoEntry.setEducation(schedule);
        editUserInfoEntry.setZodiac(zodiac);
        editUserInfoEntry.setHome_province(homeTown);
        editUserInfoEntry.setUser_province(liveprovince);
        editUserInfoEntry.setUser_city(liveCity);
        editUserInfoEntry.setMaritalstatus(marrageStatus);
        editUserInfoEntry.setCar_status(carStatus);
        editUserInfoEntry.setHouse_status(houseStatus);
        editUserInfoEntry.setSpouse_standard(zeou);
        editUserInfoEntry.setDesc(selfIntro);


        // The live-city test uses contains: with no city picked liveCity is empty and contains("")
        // is true, so it never triggers alone; an empty region on the server always triggers a
        // send.
        if (
                !nickName.equals(mUserInfoModel.getNick_name())
                        || !age.equals(mUserInfoModel.getAge())
                        || !height.equals(mUserInfoModel.getHeight())
                        || !weight.equals(mUserInfoModel.getWeight())
                        || !income.equals(mUserInfoModel.getIncome())
                        || !schedule.equals(mUserInfoModel.getEducation())
                        || !zodiac.equals(mUserInfoModel.getZodiac())
                        || !marrageStatus.equals(String.valueOf(mUserInfoModel.getMaritalstatus()))
                        || !carStatus.equals(String.valueOf(mUserInfoModel.getCar_status()))
                        || !houseStatus.equals(String.valueOf(mUserInfoModel.getHouse_status()))
                        || !zeou.equals(mUserInfoModel.getSpouse_standard())
                        || !selfIntro.equals(mUserInfoModel.getDesc())
                        || !homeTown.equals(mUserInfoModel.getHome())
                        || TextUtils.isEmpty(mUserInfoModel.getUser_region())
                        || !mUserInfoModel.getUser_region().contains(liveCity)
                ) {
            // Flags which free-text sections changed in this submission.
            if (!selfIntro.equals(mUserInfoModel.getDesc())) {
                mIntroEdited = true;
            }
            if (!zeou.equals(mUserInfoModel.getSpouse_standard())) {
                mZeouEdited = true;
            }
            mPresenter.editUserInfo(editUserInfoEntry);
        }
    }


    /**
     * Clears the pending attention count on success, which stops onResume from reloading again,
     * and notifies message observers before redrawing.
     */
    @Override
    public void loadDataFinished(Object... obj) {
        Result result = (Result) obj[0];
        if (result.isDataSuccess()) {
            Global.clearAttendCount();
            Global.getNewMsgSubject().updateAll();
            UserInfoModel userInfoModel = (UserInfoModel) result.getData();
            updateView(userInfoModel);
            // A profile without a life photo is sent to AddUserFirstPhoto after the view is
            // filled.
            if (!userInfoModel.isLifePhotoUploaded()) {
                toActivity(AddUserFirstPhoto.class, null);
            }
        } else if ("101".equals(result.getstatus())) {//token in vailed
            getBase().showToast(R.string.relogin_please);
            toActivity(Login.class, null);
        } else {
            getBase().showToast(result.getMsg());
        }
        // Every branch reaches here, so the refresh indicator stops after success and failure
        // alike.
        pullToRefreshScrollView.onRefreshComplete();
    }

    @Override
    public void addDataFinished(Object... obj) {

    }

    /**
     * After any edit response the message is shown and the profile reloaded, so review flags and
     * hints reflect the server's state.
     */
    @Override
    public void editUserInfoCallback(Object... object) {
        Result result = (Result) object[0];
        getBase().showToast(result.getMsg());
        pullToRefreshScrollView.setRefreshing();
    }

    /**
     * Only a successful avatar upload reloads; the progress dialog is hidden in both cases.
     */
    @Override
    public void avatarUpdate(boolean updateStatus, String avatarUrl) {
        if (updateStatus) {
            getBase().showToast(R.string.avatar_updated_and_check);
            pullToRefreshScrollView.setRefreshing();
        }
        getBase().hideProgressDialog();
    }

    /**
     * On success the reload brings the uploaded photo from the server; on failure only a toast is
     * shown.
     */
    @Override
    public void userPhotoUploaded(boolean uploadStatus, String photoUrl) {
        if (uploadStatus) {
            pullToRefreshScrollView.setRefreshing();
        } else {
            getBase().showToast(R.string.upload_failed);
        }
        getBase().hideProgressDialog();
    }

    /**
     * Reloads whether or not deletion succeeded; the server message tells the user which.
     */
    @Override
    public void deleteUserPhotoCallback(Result result) {
        getBase().showToast(result.getMsg());
        pullToRefreshScrollView.setRefreshing();
    }

    /**
     * Appends the picked local paths so they show at once with an updated count, then uploads
     * them; the reload after upload replaces this list with server URLs.
     */
    @Override
    public void pickMultipleImageCallback(List value) {
        if (null != value) {
            if (null == mPhotoListData) {
                mPhotoListData = new ArrayList<>();
            }
            mPhotoListData.addAll(value);
            mPhotoImageAdapter.setList(mPhotoListData);
            if (null != mPhotoListData) {
                ((TextView) findViewById(R.id.mine_photos_count)).setText("(" + mPhotoListData.size() + ")");
            }
            ViewUtil.fixGridViewHeight(minePhotoList, 3.0F, (int) getResources().getDimension(R.dimen.dimen_5dp));
            mPresenter.uploadUserPhotos(getBase(), false, (ArrayList<String>) value);
        }

    }

    /**
     * Reloads after payment so the attention buy status and list update.
     */
    @Override
    protected void paySuccess() {
        super.paySuccess();
        pullToRefreshScrollView.setRefreshing();
    }

    /**
     * Counts existing photos from the URL list; only more than 9 blocks picking, and one image is
     * requested per pick.
     */
    private void picPhotos() {
        int countOfExistPic = 0;
        if (null != mPhotoListData) {
            countOfExistPic = mPhotoListData.size();
        }
        if (countOfExistPic > 9) {
            getBase().showToast(R.string.photo_limit_tips);
        } else {
            int chooseCount = 1;
            mPresenter.addMultiplePic(getBase(), chooseCount, mSelectedImages, REQUEST_PIC_IMAGE);
        }
    }

    //头像相关
    private String avatarPath; //头像保存路径
    /**
     * Set by the avatar chooser's callback before the camera opens; read when the camera result
     * arrives.
     */
    private File mCameraFile;
    /**
     * Avatar flow codes: gallery and camera results lead to a crop launched with
     * REQUEST_CODE_CROP_PHOTO, whose result uploads the cropped file.
     */
    public final static int AVATAR_REQUEST_CODE_GALLERY = 101;
    public final static int AVATAR_REQUEST_CODE_CAMERA = 102;
    private static final int REQUEST_CODE_CROP_PHOTO = 402;
    /**
     * Size handed to the crop chooser dialog for the avatar crop.
     */
    private static final int CROP_SIZE = 180;
    private File avatarImageFile;
    /**
     * Result of the multi-image picker, handed to the presenter, which reports back through
     * pickMultipleImageCallback.
     */
    private static final int REQUEST_PIC_IMAGE = 501;
    /**
     * Passed to addMultiplePic as the current selection.
     */
    private ArrayList<String> mSelectedImages;

    /**
     * Opens a full-screen dialog with a close button and loads the image only when the URL is
     * non-empty.
     */
    private void lookPhoto(String img) {
        final Dialog dialog = new Dialog(getBase());
        ViewUtil.Builder builder = new ViewUtil.Builder();
        builder.setLayout(R.layout.dialog_image)
                .setCancelable(true)
                .setDialogWidth(getBase().getScreenWidth())
                .setDialogHeight(getBase().getScreenHeight())
                .setWindowAnimation(R.style.dialog_zoom);
        ViewUtil.showCustomDialog(dialog, builder);
        final ImageView qrcodeImageView = (ImageView) dialog.findViewById(R.id.image_view);
        dialog.findViewById(R.id.dialog_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        String qrCode = img;
        if (!TextUtils.isEmpty(qrCode)) {
            getPicasso().load(qrCode).placeholder(R.mipmap.icon).into(qrcodeImageView);
        }
    }

    /**
     * Deletes by image id only on the positive button and only for a non-null photo; cancel does
     * nothing.
     */
    private void deletePhotoDialog(final UserPhoto finalUserPhoto) {
        CommonUtils.showMaterialDialog(getBase(),
                getString(R.string.delete_photo_title),
                getString(R.string.delete_photo_content),
                false,
                R.string.cancel,
                R.string.confirm,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (DialogInterface.BUTTON_POSITIVE == which) {
                            if (null != finalUserPhoto) {
                                mPresenter.deletePhoto(finalUserPhoto.getImg_id());
                            }
                        }
                    }
                });
    }


    /**
     * Height and weight start empty so the rows show just their unit before the first load;
     * mZodiac stays null until updateView or a picker sets it.
     */
    private String mHeight = "";
    private String mWeight = "";
    private String mZodiac;

    /**
     * Only RESULT_OK results carry data here; each input code reads "extra_content", and the
     * avatar codes chain gallery or camera into crop and crop into upload.
     */
    @Override
    public void onActivityResultForFragment(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            String content;
            switch (requestCode) {
                case REQUEST_CODE_NICK_NAME:
                    content = data.getStringExtra("extra_content");
                    ((TextView) findViewById(R.id.mine_info_nickname)).setText(content);

                    break;
                case REQUEST_CODE_HEIGHT:
                    mHeight = data.getStringExtra("extra_content");
                    setHeight();
                    break;
                case REQUEST_CODE_SCHEDULE:
                    content = data.getStringExtra("extra_content");
                    ((TextView) findViewById(R.id.mine_info_schedule)).setText(content);
                    break;
                case REQUEST_CODE_INCOME:
                    // This path shows income with the currency suffix, while the picker path does
                    // not.
                    mInCome = data.getStringExtra("extra_content");
                    ((TextView) findViewById(R.id.mine_info_income)).setText(mInCome + getString(R.string.rmb));
                    break;
                case REQUEST_CODE_WEIGHT:
                    mWeight = data.getStringExtra("extra_content");
                    setWeight();
                    break;
                case REQUEST_CODE_ZODIAC:
                    content = data.getStringExtra("extra_content");
                    ((TextView) findViewById(R.id.mine_info_zodiac)).setText(content);
                    break;
                // The crop writes to avatarPath; the image is previewed locally before the
                // presenter uploads it.
                case REQUEST_CODE_CROP_PHOTO:
                    if (!TextUtils.isEmpty(avatarPath)) {
                        File cropFile = new File(avatarPath);
                        setAvatarImage(cropFile);
                        mPresenter.updateUserInfo(avatarPath);
                    }
                    break;
                case AVATAR_REQUEST_CODE_GALLERY: //选择头像
                    // Resolves the chosen gallery image to a file path, which also becomes the
                    // crop source.
                    avatarPath = FileUtils.parseImageFromFile(getBase(), data);
                    if (!StringUtils.isEmpty(avatarPath)) {
                        mPresenter.cropPhoto(getBase(), Uri.fromFile(new File(avatarPath)), REQUEST_CODE_CROP_PHOTO);
                    }
                    break;
                case AVATAR_REQUEST_CODE_CAMERA: //拍照选择头像
                    // Without the file recorded by the chooser callback there is nothing to crop,
                    // so the result is ignored.
                    if (null != mCameraFile) {
                        avatarPath = mCameraFile.getAbsolutePath();
                        mPresenter.cropPhoto(getBase(), IntentUtil.getUriForFile(getBase(), new File(avatarPath)), REQUEST_CODE_CROP_PHOTO);
                    }
                    break;
                case REQUEST_PIC_IMAGE:
                    mPresenter.handleImages(getBase(), data);
                    break;
            }
        } else {
            // Among cancelled or failed results, only the gallery pick shows a toast.
            switch (requestCode) {
                //pickImage cancel
                case AVATAR_REQUEST_CODE_GALLERY:
                    getBase().showToast(R.string.pic_image_failed);
                    break;
            }
        }
    }

    /**
     * Accepts a File or a path String, other types are ignored, and remembers the file in
     * avatarImageFile before loading it into the avatar view.
     */
    private void setAvatarImage(Object avatarImage) {
        RequestCreator requestCreator = null;
        if (avatarImage instanceof File) {
            avatarImageFile = (File) avatarImage;
            requestCreator = getPicasso().load(avatarImageFile);
        } else if (avatarImage instanceof String) {
            avatarImageFile = new File((String) avatarImage);
            requestCreator = getPicasso().load((String) avatarImage);
        }
        if (null != requestCreator) {
            requestCreator.resizeDimen(R.dimen.avatar_size, R.dimen.avatar_size)
                    .centerCrop()
                    .placeholder(R.mipmap.icon)
                    .into((ImageView) findViewById(R.id.mine_avatar));
        }
    }

}
