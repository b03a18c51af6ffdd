/*
 * Shows another user's profile and lets the viewer follow them, browse their approved photos, pay
 * to see the activities they joined, and open a chat. initGlobal reads the target user id from the
 * intent, and createPresenter builds the one presenter that every load, follow, payment and
 * contact request goes through. initView wires the listeners and enters the refreshing state. A
 * pull-down asks the presenter for the profile, and userInfoLoadCallback hands the result to
 * updateByStatus and then updateView. The follow flag is flipped on click before the server
 * answers and is reconciled in attendCallback, while mBuyActivityStatus decides whether tapping
 * the activity toggle shows the list or the purchase dialog.
 */
package com.xq.main.activity;

import android.app.Dialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dortetor.mainsupport.core.ui.pulltorefresh.PullToRefreshBase;
import com.dortetor.mainsupport.core.ui.pulltorefresh.PullToRefreshScrollView1;
import com.dortetor.mainsupport.core.ui.pulltorefresh.internal.ScrollView;
import com.dortetor.mainsupport.core.utils.ViewUtil;
import com.squareup.picasso.RequestCreator;
import com.xq.main.Constants;
import com.xq.main.Container;
import com.xq.main.Global;
import com.xq.main.R;
import com.xq.main.adapter.CommonAdapter;
import com.xq.main.model.OrderType;
import com.xq.main.model.UserAttendActivity;
import com.xq.main.model.UserInfoModel;
import com.xq.main.model.UserPhoto;
import com.xq.main.net.Result;
import com.xq.main.presenter.IPresenter;
import com.xq.main.presenter.IUserActionView;
import com.xq.main.presenter.IUserInfoDetailView;
import com.xq.main.presenter.UserInfoPresenter;
import com.xq.main.utils.CommonUtils;
import com.xq.main.utils.ui.ExpandListView;
import com.xq.main.utils.ui.ExpandableTextView;
import com.xq.main.utils.ui.RoundTextView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Implements both presenter view interfaces, so one presenter can deliver profile, own-info and
 * follow results to this screen.
 */
public class UserInfoDetail extends Base implements IUserInfoDetailView, IUserActionView{
	
	public static final String EXTRA_SELF_SHOW = "extra_self_show";
	/**
	 * Intent key whose string value initGlobal stores in mTargetId, the id used for loading,
	 * following, paying and contacting.
	 */
	public static final String EXTRA_USER_ID = "extra_id";
	private PullToRefreshScrollView1 pullToRefreshScrollView;
	//相册每列显示几张图
	private static final int PHOTO_GRID_COLUMNS = 3;
	/**
	 * Created at most once by createPresenter and then shared by every listener and callback in
	 * this class.
	 */
	private UserInfoPresenter mPresenter;
	private int mZodiacIndex;
	private int mGalleryShowPosition;
	private boolean mInfoEditStatus;
	private boolean mIntroEditStatus;
	private boolean mZeouEditStatus;
	//最大照片限制
	private int MAX_COUNT_PHOTO = 2;
	private GridView mMinePhotoList;
	/**
	 * Raw photo list from the latest load, including photos that are not approved; the grid click
	 * handler uses its size as the bound.
	 */
	private List<UserPhoto> mUserPhotosList;
	/**
	 * Absolute URLs of approved photos only, rebuilt by handleUserPhotos; the same list object is
	 * handed to the photo adapter.
	 */
	private List<String> mPhotoListData;
	//相册adapter
	private CommonAdapter mPhotoImageAdapter;
	private Dialog mDialog;
	private final static int REQUEST_CODE_PAY_ATTEND = 888;
	/**
	 * House and car flags hold the model's numbers as strings so they can be compared with
	 * Constants.YES.
	 */
	private String mHouseStatus = Constants.NO,mCarStatus = Constants.NO,mHeight = "",mWeight = "";
	public String mInCome = "";
	private String mMarageStatus = Constants.NO;
	private Dialog mPayDialog;
	//是否已购买查看活动
	private boolean mBuyActivityStatus;
	/**
	 * Flipped as soon as the follow button is tapped, before the presenter replies, so it may
	 * briefly disagree with the server.
	 */
	private boolean mIsAttend;
	private String mTargetId;
	private UserInfoModel mUserInfoModel;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_info_detail);
	}
	
	@Override
	protected void initGlobal() {
		super.initGlobal();
		mTargetId = getIntent().getStringExtra(EXTRA_USER_ID);
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}
	
	@Override
	protected IPresenter createPresenter() {
		// Lazy creation keeps repeated framework calls from replacing a presenter that listeners
		// already captured.
		if(mPresenter == null){
			mPresenter = new UserInfoPresenter(this,this,mPayHandler,1);
		}
		return mPresenter;
	}
	

	@Override
	public void initView() {
		setTopBack(mClickListener);
		findViewById(R.id.user_info_detail_close).setOnClickListener(mClickListener);
		findViewById(R.id.user_info_detail_look_activity).setOnClickListener(mClickListener);
		findViewById(R.id.user_info_detail_contact).setOnClickListener(mClickListener);
		int bgWidth = (int) (ViewUtil.getScreenWidth()*0.5f);
		ExpandableTextView expandableTextView = (ExpandableTextView) findViewById(R.id.mine_intro_expand);
		
		expandableTextView.setText(getString(R.string.hint_user_intro));
		//相册
		mMinePhotoList = (GridView) findViewById(R.id.mine_photos_list);
		//图片之间的间距
		mGridSpacing = (int) getResources().getDimension(R.dimen.dimen_5dp);
		// mIImageAdapter is a field initializer, so it exists by the time initView builds the
		// adapter around it.
		mPhotoImageAdapter = new CommonAdapter<String>(this, R.layout.item_image, getPicasso(), mIImageAdapter);
		//第一个图标距离左边的位置
		marginLeft = (int) getResources().getDimension(R.dimen.dimen_5dp);
		marginLeftForPhoto = (int) getResources().getDimension(R.dimen.dimen_10dip);
		mMinePhotoList.setAdapter(mPhotoImageAdapter);
		mMinePhotoList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Taps are ignored until a load has supplied photos; otherwise the tapped URL is
				// opened through the presenter.
				if(mUserPhotosList != null && position < mUserPhotosList.size()){
					String imageUrl = (String) mPhotoImageAdapter.getItem(position);
					mPresenter.lookPhoto(UserInfoDetail.this, imageUrl);
				}
			}
		});
		pullToRefreshScrollView = (PullToRefreshScrollView1) findViewById(R.id.pullto_refresh);
		pullToRefreshScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ScrollView> refreshView) {
				// Every pull-down reloads the whole profile for mTargetId; there is no paging, so
				// pull-up does nothing.
				mPresenter.loadUserInfo(mTargetId);
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ScrollView> refreshView) {
				
			}
		});
		CommonUtils.handleTranslucentForPullToRefresh(this, pullToRefreshScrollView);
		findViewById(R.id.user_info_detail_attend).setOnClickListener(mClickListener);
		// Enters the refreshing state on startup, the same state a pull-down produces; each load
		// callback ends it with onRefreshComplete.
		pullToRefreshScrollView.setRefreshing();
	}
	
	/**
	 * Copies every profile field into the layout and keeps the model so the contact button can
	 * read the nickname, avatar and membership later.
	 */
	private void updateView(UserInfoModel userInfoModel){
		mUserInfoModel = userInfoModel;
		//是否已关注该用户
		mIsAttend = "1".equals(userInfoModel.getIs_attention());
		setAttendStatus();
		((TextView)(findViewById(R.id.mine_user_name))).setText(userInfoModel.getNick_name());
		((TextView)(findViewById(R.id.mine_memeber_id))).setText(userInfoModel.getQy_id());
		//关注
		List attendList = userInfoModel.getUser_attention();
		List<UserPhoto> photoList = userInfoModel.getUser_photos();
		//关注自己的人
		if(attendList != null){
			((TextView)findViewById(R.id.mine_member_attend)).setText(getString(R.string.have_already)+attendList.size()+getString(R.string.ren_attend_ta));
		}
		// The row and divider for attended activities are shown only when the viewed user is a
		// paying member.
		findViewById(R.id.user_info_detail_activity_title_layout).setVisibility(userInfoModel.isPayMember() ? View.VISIBLE : View.GONE);
		findViewById(R.id.divider_for_activity_title_layout).setVisibility(userInfoModel.isPayMember() ? View.VISIBLE : View.GONE);
		mHeight = userInfoModel.getHeight();
		mWeight = userInfoModel.getWeight();
		((TextView)findViewById(R.id.mine_info_nickname)).setText(userInfoModel.getNick_name());
		((TextView)findViewById(R.id.mine_info_age)).setText(userInfoModel.getAge());
		setHeight();
		setWeight();
		((TextView)findViewById(R.id.mine_info_income)).setText(userInfoModel.getIncome());
		((TextView)findViewById(R.id.mine_info_schedule)).setText(userInfoModel.getEducation());
		((TextView)findViewById(R.id.mine_info_hometown)).setText(userInfoModel.getHome());
		((TextView)findViewById(R.id.mine_info_live_address)).setText(userInfoModel.getUser_region());
		((TextView)findViewById(R.id.mine_info_zodiac)).setText(userInfoModel.getZodiac());
		// String.valueOf turns the numeric status into text, and setCarStatus shows the bought
		// label only when it equals Constants.YES.
		mCarStatus = String.valueOf(userInfoModel.getCar_status());
		setCarStatus();
		mHouseStatus = String.valueOf(userInfoModel.getHouse_status());
		setHouseStatus();

		mMarageStatus = String.valueOf(userInfoModel.getMaritalstatus());
		// Gets the raw int, so codes other than 0, 1 and 2 fall back to the not-married label.
		setMarrageStatus(userInfoModel.getMaritalstatus());
		
		//会员等级
		((TextView)findViewById(R.id.mine_member_type)).setText(CommonUtils.getUserType(userInfoModel.getLevel()));
		//个人说明
		String intro = userInfoModel.getDesc();
		// The hint is written back into the model, so mUserInfoModel then carries the hint as its
		// description.
		if(TextUtils.isEmpty(intro)){
			userInfoModel.setDesc(getString(R.string.hint_user_intro));
		}
		((ExpandableTextView)findViewById(R.id.mine_intro_expand)).setText(userInfoModel.getDesc());
		//配偶标准
		EditText zeouInputView = (EditText) findViewById(R.id.mine_zeou_input);
		String zeou = userInfoModel.getSpouse_standard();
		// The spouse standard uses the same hint as a fallback but, unlike the intro, leaves the
		// model unchanged.
		if(TextUtils.isEmpty(zeou)){
			zeou = getString(R.string.hint_user_intro);
		}
		zeouInputView.setText(zeou);
		//头像
		String avatar = userInfoModel.getHead_img_s();
		// An empty avatar path skips loading, so the view keeps whatever image it already showed.
		if(!TextUtils.isEmpty(avatar)){
			//设置头像
			getPicasso().load(CommonUtils.getAbsolutelyUrl(avatar)).resizeDimen(R.dimen.avatar_size_small, R.dimen.avatar_size_small).centerCrop().placeholder(R.mipmap.icon).into((ImageView) findViewById(R.id.mine_avatar));
		}
		//个人相册
		handleUserPhotos(photoList);
		//参加过的活动
		List<UserAttendActivity> userAttendActivities = userInfoModel.getUser_attend_activity_list();
		// A null or empty list leaves the activity list untouched, including any adapter set by an
		// earlier load.
		if(userAttendActivities != null && userAttendActivities.size() > 0){
			ExpandListView activityListView = (ExpandListView) findViewById(R.id.user_info_detail_activity_list);
			// A new adapter is built on each load; every row's button carries its activity as a
			// tag for the shared click listener.
			CommonAdapter mAdapter = new CommonAdapter<UserAttendActivity>(this, R.layout.list_item_user_activity, getPicasso(), new CommonAdapter.ICommonAdapter() {
				
				@Override
				public void getView(CommonAdapter.ViewHolder viewHolder, Object data) {
					UserAttendActivity model = (UserAttendActivity)data;
					viewHolder.setText(model.getActivity_name(), R.id.list_item_user_activity_name);
					RoundTextView lookActivity = (RoundTextView)viewHolder.getView(R.id.list_item_look_activity);
					lookActivity.setTag(model);
					lookActivity.setOnClickListener(mClickListener);
				}
			});
			activityListView.setAdapter(mAdapter);
			mAdapter.setList(userAttendActivities);
		}
	}
	
	/**
	 * The label names the action available, so it reads cancel while following and follow
	 * otherwise.
	 */
	private void setAttendStatus() {
		((TextView)findViewById(R.id.user_info_detail_attend_text)).setText(mIsAttend ? R.string.cancel_collect : R.string.collect_ta);
	}

	@Override
	public void attendCallback(Result result) {
		// mIsAttend was already flipped on click, so success only redraws the label to match it
		// and failure flips it back.
		if(result.isSuccess()){
			setAttendStatus();
		}else{
			mIsAttend = !mIsAttend;
		}
		showToast(result.getMsg());
		// Runs in both branches, so the progress dialog shown for the request is always closed.
		hideProgressDialog();
	}

	@Override
	public void userInfoLoadCallback(Result result) {
		// updateByStatus runs first, so the purchase flag is current before the view is redrawn.
		if(result.isDataSuccess()){
			final UserInfoModel userInfoModel = (UserInfoModel) result.getData();
			updateByStatus(userInfoModel);
			updateView(userInfoModel);
		}else{
			showToast(result.getMsg());
		}
		// Called on success and failure alike, so the refresh indicator never stays spinning.
		pullToRefreshScrollView.onRefreshComplete();
	}
	
	@Override
	public void mineInfoLoadCallback(Result result) {
		if(result.isDataSuccess()){
			final UserInfoModel userInfoModel = (UserInfoModel) result.getData();
			// If the viewer's own life photo is missing, they are sent to upload a first photo and
			// this screen closes.
			if(!userInfoModel.isLifePhotoUploaded()){
				showToast(R.string.add_first_photo_please);
				toActivity(AddUserFirstPhoto.class, null);
				finishActivity();
			}
		}else{
			showToast(result.getMsg());
		}
		pullToRefreshScrollView.onRefreshComplete();
	}
	
	/**
	 * A null model leaves the previous purchase flag in place.
	 */
	private void updateByStatus(UserInfoModel userInfoModel) {
		if(userInfoModel != null){
			mBuyActivityStatus = userInfoModel.isBuyLookActivity();
		}
	}

	//体重
	private void setWeight() {
		((TextView)findViewById(R.id.mine_info_weight)).setText(mWeight+getString(R.string.kg_en));
	}
	//身高
	private void setHeight() {
		((TextView)findViewById(R.id.mine_info_height)).setText(mHeight+getString(R.string.cm));
	}
	/**
	 * 处理用户上传的图片
	 * @param photoList
	 */
	private void handleUserPhotos(final List<UserPhoto> photoList) {
		// A null list leaves the grid, count and mUserPhotosList as they were.
		if(photoList != null){
			mUserPhotosList = photoList;
			//更新相片
			startTask(new AsyncTask<Object, Object, List<String>>() {
				@Override
				protected List<String> doInBackground(Object... params) {
					// The URL list is reused across loads, emptied, then refilled with only the
					// photos that pass isCheckOk.
					if(mPhotoListData == null){
						mPhotoListData = new ArrayList<String>();
					}else{
						mPhotoListData.clear();
					}
					for(UserPhoto photo : photoList){
						if(photo.isCheckOk()){
							mPhotoListData.add(CommonUtils.getAbsolutelyUrl(photo.getImg()));		
						}
					}
					return mPhotoListData;
				}
				
				@Override
				protected void onPostExecute(List<String> imageList) {
					super.onPostExecute(imageList);
					// mPhotoListData is the same list the task returned, so this is equivalent to
					// using imageList.
					mPhotoImageAdapter.setList(mPhotoListData);
					// Sets the grid's height for three columns separated by mGridSpacing, sizing
					// it to its full content inside the scroll view.
					ViewUtil.fixGridViewHeight(mMinePhotoList, 3.0f, mGridSpacing);
					((TextView)findViewById(R.id.mine_photos_count)).setText("("+mPhotoListData.size()+")");
					// Keeps the grid from taking focus, so refilling it does not make the
					// enclosing scroll view jump to it.
					mMinePhotoList.setFocusable(false);
					mMinePhotoList.clearFocus();
				}
			});
		}
	}

	/**
	 * Binds one grid cell, drawing the image and sizing its view to the square cell size.
	 */
	private CommonAdapter.ICommonAdapter mIImageAdapter = new CommonAdapter.ICommonAdapter() {
		@Override
		public void getView(CommonAdapter.ViewHolder viewHolder, Object data) {
			String photo = (String)data;
            // The call fills the itemSize field that the next two lines read.
            getItemSize();
            viewHolder.setImageRes(photo, itemSize, itemSize, R.id.image_view);
            ViewUtil.resizeView(viewHolder.getView(R.id.image_view), itemSize, itemSize);
		}
	};
	private int mGridSpacing;
	private int marginLeftForPhoto;
	private int marginLeft;
	int itemSize;
	/**
	 * Computed once and cached: with a 1080-pixel screen and 10-pixel spacing, space is 20 and
	 * itemSize is (1080 - 20) / 3 = 353, with integer division dropping the remainder.
	 */
	private int getItemSize() {
		if(itemSize == 0){
			int colums = PHOTO_GRID_COLUMNS;
			int space = mGridSpacing * (colums - 1);
			itemSize = (getScreenWidth() - space)/colums;
		}
		return itemSize;
	}
	
	private void setHouseStatus() {
		int id = Constants.YES.equals(mHouseStatus) ? R.string.buyed : R.string.not_buyed;
		((TextView)findViewById(R.id.mine_info_house)).setText(id);
	}
	
	private void setCarStatus() {
		int id = Constants.YES.equals(mCarStatus) ? R.string.buyed : R.string.not_buyed;
		((TextView)findViewById(R.id.mine_info_car)).setText(id);
	}
	
	/**
	 * Maps 0, 1 and 2 to not married, divorced and widowed labels; every other code keeps the
	 * not-married default.
	 */
	private void setMarrageStatus(int maritalstatus) {
		int id = R.string.not_marr;
		if(maritalstatus == 0){
			id = R.string.not_marr;
		}else if(maritalstatus == 1){
			id = R.string.divorse;
		}else if(maritalstatus == 2){
			id = R.string.saou;
		}
		((TextView)findViewById(R.id.mine_info_marrige)).setText(id);
	}
	
	/**
	 * Loads a File or a path string into the large avatar; any other type leaves creator null and
	 * nothing is loaded.
	 */
	private void setAvatarImage(Object avatarImage){
		RequestCreator creator = null;
		if(avatarImage instanceof File){
			File image = (File)avatarImage;
			creator = getPicasso().load(image);
		}else if(avatarImage instanceof String){
			File file = new File((String)avatarImage);
			creator = getPicasso().load((String)avatarImage);
		}
		if(creator != null){
			creator.resizeDimen(R.dimen.avatar_size, R.dimen.avatar_size).centerCrop().placeholder(R.mipmap.icon).into((ImageView) findViewById(R.id.mine_avatar));
		}
	}
	
	/**
	 * One listener for the back button, follow, gallery close, the activity toggle, contact and
	 * each activity row's button, told apart by view id.
	 */
	private View.OnClickListener mClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			int vid = v.getId();
			switch (vid) {
			case R.id.top_back:
				finishActivity();
				break;
			case R.id.user_info_detail_attend:
				// Flip first, then send the new state; attendCallback flips it back if the request
				// fails.
				mIsAttend = mIsAttend ? false : true;
				mPresenter.attend(mIsAttend, mTargetId);
				break;
			case R.id.user_info_detail_close://关闭放大的相显示
				findViewById(R.id.gallery_layout).setVisibility(View.GONE);
				break;
		    case R.id.user_info_detail_look_activity://查看活动照
		    	LinearLayout activityLayout = (LinearLayout) findViewById(R.id.user_info_detail_activity_layout);
		    	TextView lookActivity = (TextView) findViewById(R.id.user_info_detail_look_activity);
		    	// Opening the list requires a purchase; without one the purchase dialog appears
		    	// and the list stays hidden. Closing never needs one.
		    	if(activityLayout.getVisibility() == View.GONE){
		    		//如果已经交了钱则直接显示
		    		if(mBuyActivityStatus){
				    	lookActivity.setText(R.string.click_hide);
				    	activityLayout.setVisibility(View.VISIBLE);
		    		}else{
		    			showBuyLookActivityDialog();
		    		}
		    	}else{
		    		lookActivity.setText(R.string.click_look);
			    	activityLayout.setVisibility(View.GONE);
		    	}
				break;
			case R.id.user_info_detail_contact:
				// Contact needs a login, and the saved user_avatar flag, which defaults to true,
				// must be false or an avatar-upload prompt is shown instead.
				if(Global.isLogin()){
					if(!Global.getSpBoolean("user_avatar", true)){
						// Before any profile has loaded, the target id stands in for the name and
						// the avatar is empty.
						String targetName = mTargetId;
						String targetAvatar = "";
						boolean isPayMember = false;
						if(mUserInfoModel != null){
							isPayMember = mUserInfoModel.isPayMember();
							targetName = mUserInfoModel.getNick_name();
							targetAvatar = CommonUtils.getAbsolutelyUrl(mUserInfoModel.getHead_img());
						}
						mPresenter.contact(UserInfoDetail.this,mTargetId,isPayMember,targetName,targetAvatar);
					}else{
						showUploadAvatarDialog();
					}
				}else{
					showToast(R.string.login_please);
					toActivity(LoginEntrance.class, null);
				}
				break;
			case R.id.list_item_look_activity://查看参加过的一个活动
				// The tag was set by the activity adapter, so this case is reached only from
				// activity rows.
				UserAttendActivity attendActivity = (UserAttendActivity) v.getTag();
				mPresenter.lookActivity(attendActivity);
				break;
			default:
				break;
			}
		}
		
	};
	
	@Override
	protected void paySuccess() {
		super.paySuccess();
		// Marks activities as bought; the list is not opened here, so the next tap on the toggle
		// shows it.
		mBuyActivityStatus = true;
	}
	
	private void payAttendSuccess(){
		pullToRefreshScrollView.setRefreshing();
	}

	/**
	 * 显示购买须知对话框
	 */
	private void showBuyLookActivityDialog() {
		// The first call builds and shows the dialog through showCustomDialog; later calls reuse
		// it and just show it again.
		if(mDialog != null && mDialog.isShowing()){
			mDialog.dismiss();
		}
		if(mDialog == null){
			mDialog = new Dialog(this);
			ViewUtil.Builder builder = new ViewUtil.Builder();
			builder.setLayout(R.layout.dialog_take_part_in_activity)
			.setDialogWidth((int)(getScreenWidth()*0.7))
			.setCancelable(false).setWindowAnimation(R.style.dialog_bottom_in);
			ViewUtil.showCustomDialog(mDialog, builder);
			((TextView)mDialog.findViewById(R.id.dialog_content)).setText(R.string.buy_look_activity_tips);
			((TextView)mDialog.findViewById(R.id.dialog_ok)).setText(R.string.confirm);
			View.OnClickListener dialogClick = new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					int vid = v.getId();
					switch (vid) {
					case R.id.dialog_ok:
						mDialog.dismiss();
						OrderType orderType = OrderType.ORDER_TYPE_MEMBER_ACTIVITY;
						// Records the viewed user on the shared order type constant, so the
						// payment is tied to this profile.
						orderType.setOther_userid(mTargetId);
						mPayDialog = CommonUtils.showPayDialog(UserInfoDetail.this, mPayDialog, mPresenter, orderType, getString(R.string.click_pay));
						break;
					case R.id.dialog_close:
						mDialog.dismiss();
						break;
					default:
						break;
					}
				}
			}; 
			mDialog.findViewById(R.id.dialog_ok).setOnClickListener(dialogClick);
			mDialog.findViewById(R.id.dialog_close).setOnClickListener(dialogClick);
		} else {
			mDialog.show();
		}
	}
	
	/**
	 * 显示上传头像提示对话框
	 */
	private void showUploadAvatarDialog() {
		// Builds a new dialog on every call; this local shadows the purchase dialog field of the
		// same name.
		final Dialog mDialog = new Dialog(this);
		ViewUtil.Builder builder = new ViewUtil.Builder();
		builder.setLayout(R.layout.dialog_take_part_in_activity)
		.setDialogWidth((int)(getScreenWidth()*0.7))
		.setCancelable(false).setWindowAnimation(R.style.dialog_bottom_in);
		ViewUtil.showCustomDialog(mDialog, builder);
		((TextView)mDialog.findViewById(R.id.dialog_content)).setText(R.string.upload_avatar_tips);
		((TextView)mDialog.findViewById(R.id.dialog_ok)).setText(R.string.confirm);
		View.OnClickListener dialogClick = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int vid = v.getId();
				switch (vid) {
				case R.id.dialog_ok:
					mDialog.dismiss();
					// Sends the viewer to their own section, where they can upload an avatar.
					toActivity(Container.MINE, null);
					break;
				case R.id.dialog_close:
					mDialog.dismiss();
					break;
				default:
					break;
				}
			}
		}; 
		mDialog.findViewById(R.id.dialog_ok).setOnClickListener(dialogClick);
		mDialog.findViewById(R.id.dialog_close).setOnClickListener(dialogClick);
	}
}
