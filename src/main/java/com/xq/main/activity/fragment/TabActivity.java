/*
 * Shows two paged lists of activities, indoor first and outdoor second, each inside its own
 * pull-to-refresh scroll view. Pulling down resolves a city, locating the device first if no
 * located city is known, then asks the shared presenter for a first page. Pulling up asks the
 * presenter to append more. Results come back through loadDataFinished and addDataFinished, which
 * route them to a tab by the request entry's type. City choice combines state shared by both tabs:
 * the city picked via the chooser screen, the located city, and a per-tab fallback city set after
 * an empty result.
 */
package com.xq.main.activity.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.baidu.location.BDLocation;
import com.dortetor.mainsupport.core.Callback;
import com.dortetor.mainsupport.core.ui.AutoLoadListView;
import com.dortetor.mainsupport.core.ui.PagerSlidingTabStrip;
import com.dortetor.mainsupport.core.ui.pulltorefresh.PullToRefreshBase;
import com.dortetor.mainsupport.core.ui.pulltorefresh.PullToRefreshScrollView;
import com.dortetor.mainsupport.core.utils.TimeUtil;
import com.dortetor.mainsupport.core.utils.ViewUtil;
import com.xq.main.Container;
import com.xq.main.R;
import com.xq.main.activity.ChooseCityActivity;
import com.xq.main.activity.CompanyDetail;
import com.xq.main.activity.LoginEntrance;
import com.xq.main.activity.MainActivity;
import com.xq.main.activity.MerchantActivityList;
import com.xq.main.adapter.CommonAdapter;
import com.xq.main.adapter.TabPageAdapter;
import com.xq.main.entry.GetActivityEntry;
import com.xq.main.model.ActivityModel;
import com.xq.main.net.Method;
import com.xq.main.net.Result;
import com.xq.main.presenter.CommonPresenter;
import com.xq.main.presenter.CommonView;
import com.xq.main.presenter.IPresenter;
import com.xq.main.utils.CommonUtils;
import com.xq.main.utils.ui.RoundTextView;

import java.util.ArrayList;
import java.util.List;

/**活动，Tab*/
public class TabActivity extends FragmentBase implements CommonView, MainActivity.OnActivityResultForFragment {
	/**
	 * Page indices; they match the order initIndoorView and initOutdoorView are added to the pager
	 * in initView.
	 */
	private static final int TAB_INDOOR = 0;
	private static final int TAB_OUTDOOR = 1;

	private AutoLoadListView mOutdoorAutoLoadListView, mIndoorAutoLoadListView;
	private CommonAdapter mOutdoorListAdapter, mIndoorListAdapter;
	private PullToRefreshScrollView pullToRefreshScrollViewOutdoor, pullToRefreshScrollViewIndoor;

	private TabPageAdapter mPagerAdapter;
	private ViewPager mPagerView;
	/**
	 * Page shown and loaded first when the view is built.
	 */
	private int mInitPage = TAB_INDOOR;
	private PagerSlidingTabStrip mTabs;

	private CommonPresenter mPresenter;

	//APP启动后定位到的默认城市
	private String mLocateCity = "";
	//通过顶部-选择城市-更改的城市, app重新启动后,此变量失效
	private String mCity;
	/**
	 * Per-tab fallback city, used only while no city has been picked; set to the default city
	 * after an empty result for the located city.
	 */
	private String mCityForIndoor;
	private String mCityForOutdoor;
	/**
	 * Set once a city is picked from the chooser; after that, an empty result no longer switches a
	 * tab to the default city.
	 */
	private boolean mFilted;
	/**
	 * Cached image height in pixels; zero means not yet computed.
	 */
	private int mItemHeight;

	/**
	 * Request code sent with the city chooser and matched again in onActivityResultForFragment.
	 */
	private static final int REQUEST_CODE_CHOOSE_CITY = 223;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		// The inflated view is kept in mView, so a later call returns the existing hierarchy
		// instead of inflating again.
		if (mView == null) {
			mView = inflater.inflate(R.layout.activity_activity, null);
			handleKitkat();
		}
		return mView;
	}
	
	@Override
	protected void initGlobal() {
		// Registers for activity results forwarded by the host, so the city chooser result reaches
		// onActivityResultForFragment; the host is cast to MainActivity.
		super.initGlobal();
		((MainActivity) getBase()).registOnActivityResult(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		CommonUtils.lightBottomTab(getBase(), Container.ACTIVITY);
	}

	@Override
	public void initView() {
		setTopTitle(R.string.activity);
		setTopRightText(R.string.city);
		setTopRightTextListener(mClickListener);
		mPagerView = (ViewPager) findViewById(R.id.pager);
		mPagerAdapter = new TabPageAdapter(getBase(), new String[]{getString(R.string.indoor), getString(R.string.outdoor)});
		mPagerView.setAdapter(mPagerAdapter);
		mPagerView.addOnPageChangeListener(mPageChangeListener);

		mTabs = (PagerSlidingTabStrip) findViewById(R.id.tabs);
		mTabs.setItemTextColor(R.color.main_theme_color, TAB_INDOOR);
		mTabs.setViewPager(mPagerView);
		mTabs.setIndicatorHeight(0);
		mTabs.setTextSize((int) getResources().getDimension(R.dimen.font_36px));
		mTabs.setTextColor(getResources().getColor(R.color.font_color_normal));
		mTabs.setTypeface(null, Typeface.NORMAL);

		// Both list pages must be built before tabChanged runs, because tabChanged reads the
		// adapters they create.
		List<View> viewList = new ArrayList<View>();

		viewList.add(initIndoorView());		//室内
		viewList.add(initOutdoorView());	//相当于户外 = =

		mPagerAdapter.setList(viewList);
		mPagerView.setCurrentItem(mInitPage, true);
		tabChanged(mInitPage);
	}

	private View initOutdoorView() {
		View view = View.inflate(getBase(), R.layout.fragmeng_activity, null);
		mOutdoorAutoLoadListView = (AutoLoadListView) view.findViewById(R.id.autoload_listview);
		pullToRefreshScrollViewOutdoor = (PullToRefreshScrollView) view.findViewById(R.id.pullto_refresh);

		// One entry object is captured by both refresh callbacks of this tab, so whatever state it
		// holds after a pull-down load is reused by pull-up requests.
		final GetActivityEntry getActiviytEntry = new GetActivityEntry();

		pullToRefreshScrollViewOutdoor.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
				mOutdoorAutoLoadListView.hideFooter();
				// With no located city yet, the load waits for the location callback, which stores
				// the cleaned city name and then loads.
				if (TextUtils.isEmpty(mLocateCity)) {
					CommonUtils.locate(new Callback() {
						@Override
						public void call(Object... values) {
							BDLocation bdLocation = (BDLocation) values[0];
							mLocateCity = CommonUtils.handleCity(bdLocation.getCity());
							loadOutdoorData(getActiviytEntry);
						}
					});
				} else {
					loadOutdoorData(getActiviytEntry);
				}
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
				// Appends the next results; the answer arrives in addDataFinished.
				mPresenter.addData(Method.getActivityFirstLevel, getActiviytEntry, ActivityModel.class);
			}
		});

		mOutdoorListAdapter = new CommonAdapter(getBase(), R.layout.list_item_activity, getPicasso(), new CommonAdapter.ICommonAdapter() {

			// Colors are read once per adapter rather than on every row bind.
			private int mainThemeColor = getBase().getResources().getColor(R.color.main_theme_color);
			private int grayColor = getBase().getResources().getColor(R.color.fill_color);

			@Override
			public void getView(CommonAdapter.ViewHolder viewHolder, Object item) {
				ActivityModel model = (ActivityModel) item;
				viewHolder.setImageRes(CommonUtils.getAbsolutelyUrl(model.getImg()), R.id.list_item_image);
				viewHolder.setImageRes(CommonUtils.getAbsolutelyUrl(model.getHead_img()), R.id.list_item_avatar);
				viewHolder.setText(model.getActivity_name(), R.id.list_item_title);
				viewHolder.setText(model.getTips(), R.id.list_item_content);
				viewHolder.setText(model.getAddress(), R.id.list_item_address);
				viewHolder.setText(model.getStatusText(), R.id.list_item_status);
				// Company items show their creation date instead of a period; create_time is
				// multiplied by 1000, treating it as seconds turned into milliseconds.
				if (model.isCompanyType()) {
					viewHolder.getView(R.id.list_item_status).setVisibility(View.GONE);
					viewHolder.setText(TimeUtil.getFormatDate(model.getCreate_time() * 1000L, "yyyy-MM-dd"), R.id.list_item_time);
				} else {
					viewHolder.setText(model.getPeriod(), R.id.list_item_time);
					viewHolder.getView(R.id.list_item_status).setVisibility(View.VISIBLE);
				}

				RoundTextView statusTextView = (RoundTextView) viewHolder.getView(R.id.list_item_status);
				// Finished activities get a gray status background, the others the theme color;
				// both branches set it, so a recycled row never keeps a stale color.
				if (model.isActivityFinished()) {
					statusTextView.getDelegate().setBackgroundColor(grayColor);
				} else {
					statusTextView.getDelegate().setBackgroundColor(mainThemeColor);
				}

				ViewUtil.resizeView(viewHolder.getView(R.id.list_item_image), ViewGroup.LayoutParams.MATCH_PARENT, getItemHeight());
			}
		});
		mOutdoorAutoLoadListView.setAdapter(mOutdoorListAdapter);
		mOutdoorAutoLoadListView.setExpand(true);
		mOutdoorAutoLoadListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				ActivityModel activityModel = (ActivityModel) mOutdoorListAdapter.getItem(position);
				// Outdoor rows pass the item's own company flag and its business id.
				toActivityDetail(activityModel.isCompanyType(), activityModel.getBusiness_id());
			}
		});
		return view;
	}

	private void loadOutdoorData(GetActivityEntry getActiviytEntry) {
		// Starts a fresh first-page request; the entry type is never set here, which is how
		// loadDataFinished tells outdoor results from indoor ones.
		getActiviytEntry.reset();
		String city = mCity;
		// A picked city wins for both tabs; otherwise the located city is used, replaced by the
		// outdoor fallback if one is set. Example: mCity empty, located city "X", fallback empty,
		// so "X" is sent; after an empty answer the fallback becomes the default city and that is
		// sent next.
		if (TextUtils.isEmpty(mCity)) {
			city = mLocateCity;
			if (!TextUtils.isEmpty(mCityForOutdoor)) {
				city = mCityForOutdoor;
			}
		}

		getActiviytEntry.setCity(city);
		mPresenter.loadData(Method.getActivityFirstLevel, getActiviytEntry, true, ActivityModel.class);
	}

	private void loadIndoorData(GetActivityEntry getActiviytEntry) {
		getActiviytEntry.reset();
		// Type "1" marks the request as indoor; both callbacks use it to pick the indoor list.
		getActiviytEntry.setType("1");
		String city = mCity;
		if (TextUtils.isEmpty(mCity)) {
			city = mLocateCity;
			if (!TextUtils.isEmpty(mCityForIndoor)) {
				city = mCityForIndoor;
			}
		}

		getActiviytEntry.setCity(city);
		mPresenter.loadData(Method.getAdvanceActivity, getActiviytEntry, true, ActivityModel.class);
	}

	private View initIndoorView() {
		View view = View.inflate(getBase(), R.layout.fragmeng_activity, null);
		pullToRefreshScrollViewIndoor = (PullToRefreshScrollView) view.findViewById(R.id.pullto_refresh);
		final GetActivityEntry getActiviytEntry = new GetActivityEntry();
		mIndoorAutoLoadListView = (AutoLoadListView) view.findViewById(R.id.autoload_listview);
		// Same flow as the outdoor tab, but it calls loadIndoorData and the getAdvanceActivity
		// method.
		pullToRefreshScrollViewIndoor.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
				mIndoorAutoLoadListView.hideFooter();
				if (TextUtils.isEmpty(mLocateCity)) {
					CommonUtils.locate(new Callback() {
						@Override
						public void call(Object... values) {
							BDLocation bdLocation = (BDLocation) values[0];
							mLocateCity = CommonUtils.handleCity(bdLocation.getCity());
							loadIndoorData(getActiviytEntry);
						}
					});
				} else {
					loadIndoorData(getActiviytEntry);
				}
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
				mPresenter.addData(Method.getAdvanceActivity, getActiviytEntry, ActivityModel.class);
			}
		});

		mIndoorListAdapter = new CommonAdapter(getBase(), R.layout.list_item_activity, getPicasso(), new CommonAdapter.ICommonAdapter() {
			private int mainThemeColor = getBase().getResources().getColor(R.color.main_theme_color);
			private int grayColor = getBase().getResources().getColor(R.color.fill_color);

			@Override
			public void getView(CommonAdapter.ViewHolder viewHolder, Object item) {
				ActivityModel model = (ActivityModel) item;

				viewHolder.setImageRes(CommonUtils.getAbsolutelyUrl(model.getImg()), R.id.list_item_image);
				viewHolder.setImageRes(CommonUtils.getAbsolutelyUrl(model.getHead_img()), R.id.list_item_avatar);
				// Indoor rows show name, phone and city in the slots the outdoor rows use for
				// title, tips and address.
				viewHolder.setText(model.getName(), R.id.list_item_title);
				viewHolder.setText(model.getPhone(), R.id.list_item_content);
				viewHolder.setText(model.getCity(), R.id.list_item_address);
				viewHolder.setText(model.getStatusText(), R.id.list_item_status);

				if (!model.isCompanyType() && getActiviytEntry.getType() != "1") {
					viewHolder.setText(model.getPeriod(), R.id.list_item_time);
					viewHolder.getView(R.id.list_item_status).setVisibility(View.VISIBLE);
					viewHolder.getView(R.id.list_item_content).setVisibility(View.VISIBLE);
				} else {
					viewHolder.getView(R.id.list_item_status).setVisibility(View.GONE);
					viewHolder.setText(TimeUtil.getFormatDate(model.getCreate_time() * 1000L, "yyyy-MM-dd"), R.id.list_item_time);
					viewHolder.getView(R.id.list_item_content).setVisibility(View.GONE);
				}


				RoundTextView statusTextView = (RoundTextView) viewHolder.getView(R.id.list_item_status);
				if (model.isActivityFinished()) {
					statusTextView.getDelegate().setBackgroundColor(grayColor);
				} else {
					statusTextView.getDelegate().setBackgroundColor(mainThemeColor);
				}
				ViewUtil.resizeView(viewHolder.getView(R.id.list_item_image), ViewGroup.LayoutParams.MATCH_PARENT, getItemHeight());
			}
		});
		mIndoorAutoLoadListView.setAdapter(mIndoorListAdapter);
		mIndoorAutoLoadListView.setExpand(true);
		mIndoorAutoLoadListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				ActivityModel activityModel = (ActivityModel) mIndoorListAdapter.getItem(position);
				// Indoor rows always open the company detail, passing the activity id rather than
				// the business id.
				toActivityDetail(true, activityModel.getActivity_id());
			}
		});
		return view;
	}

	/**
	 * Company targets get the same id under both the business and the activity keys and open
	 * CompanyDetail; other targets open MerchantActivityList with the business id only.
	 */
	private void toActivityDetail(boolean isCompany, String business_ud) {
		Bundle extra = new Bundle();
		extra.putString("extra_business_id", business_ud);
		extra.putBoolean("extra_is_company", isCompany);
		if (isCompany) {
			extra.putString("extra_activity_id", business_ud);
			toActivity(CompanyDetail.class, extra);
		} else {
			toActivity(MerchantActivityList.class, extra);
		}
	}

	/**
	 * Replaces the whole indoor list with the new results and ends the refresh animation.
	 */
	private void updateIndoorView(List list) {
		mIndoorListAdapter.setList(list);
		pullToRefreshScrollViewIndoor.onRefreshComplete();
	}

	private void updateOutdoorView(List list) {
		mOutdoorListAdapter.setList(list);
		pullToRefreshScrollViewOutdoor.onRefreshComplete();
	}

	private int getItemHeight() {
		if (mItemHeight == 0) {
			// Computed once as 30 percent of screen height, for example 1920 pixels gives 576; all
			// list images use this height.
			mItemHeight = (int) (getBase().getScreenHeight() * 0.3);
		}
		return mItemHeight;
	}

	@Override
	IPresenter createPresenter() {
		// Built lazily, so repeated calls return the same presenter that the refresh callbacks
		// use.
		if (mPresenter == null) {
			mPresenter = new CommonPresenter(this);
		}
		return mPresenter;
	}

	private void tabChanged(int tab) {
		mTabs.setItemTextColor(R.color.main_theme_color, tab);

		// An empty adapter means the tab has shown nothing yet, so it is put into the refreshing
		// state; a tab with rows keeps them, even ones loaded for an older city.
		if (tab == TAB_INDOOR && mIndoorListAdapter.getCount() == 0) {
			pullToRefreshScrollViewIndoor.setRefreshing();
		} else if (tab == TAB_OUTDOOR && mOutdoorListAdapter.getCount() == 0) {
			pullToRefreshScrollViewOutdoor.setRefreshing();
		}
	}

	@Override
	public synchronized void loadDataFinished(Object... args) {
		// args[0] is the result and args[1] the request entry, which decides which tab the data
		// belongs to.
		Result result = (Result) args[0];
		GetActivityEntry getActivityEntry = (GetActivityEntry) args[1];
		if (!result.isSuccess()) {
			// Both tabs stop refreshing on failure, whichever one made the request.
			pullToRefreshScrollViewIndoor.onRefreshComplete();
			pullToRefreshScrollViewOutdoor.onRefreshComplete();
			// Status "101" prompts the user to log in again and opens the login screen; any other
			// failure shows the server message.
			if ("101".equals(result.getstatus())) {
				getBase().showToast(R.string.relogin_please);
				toActivity(LoginEntrance.class, null);
			} else {
				getBase().showToast(result.getMsg());
			}
		} else {

			List list = (List) result.getData();
			// A missing list is treated as an empty one, so the adapter is cleared and the empty
			// overlay below is shown.
			if (list == null) {
				list = new ArrayList();
			}

			LinearLayout overlayout;
			if ("1".equals(getActivityEntry.getType())) {//室内活动
				overlayout = (LinearLayout) pullToRefreshScrollViewIndoor.findViewById(R.id.overlay_layout);
				updateIndoorView(list);
			} else {			//室外活动
				overlayout = (LinearLayout) pullToRefreshScrollViewOutdoor.findViewById(R.id.overlay_layout);
				updateOutdoorView(list);
			}

			// Empty result fallback. It applies only if the user has not picked a city and the
			// request used the located city. The tab's own city then becomes the default city and
			// that tab refreshes again. It is skipped when the located city is the default city,
			// since the next request would send the same city.
			if (list.size() == 0) {

				String defaultCity = getString(R.string.default_city);
				if (!mFilted && !TextUtils.isEmpty(mLocateCity) && mLocateCity.equals(getActivityEntry.getCity())
						&& !mLocateCity.equals(defaultCity)) {
					if ("1".equals(getActivityEntry.getType())) {
						mCityForIndoor = defaultCity;
						pullToRefreshScrollViewIndoor.setRefreshing();
					} else {
						mCityForOutdoor = defaultCity;
						pullToRefreshScrollViewOutdoor.setRefreshing();
					}
				}

				// Overlay fills the screen minus 150 dip, converted with the dip unit, for the top
				// and bottom bars.
				overlayout.setVisibility(View.VISIBLE);
				ViewUtil.resizeView(overlayout, ViewGroup.LayoutParams.MATCH_PARENT, getBase().getScreenHeight() - ViewUtil.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 150));//减去顶部和底部的高度
			} else {
				overlayout.setVisibility(View.GONE);
			}

		}
	}

	@Override
	public void addDataFinished(Object... args) {
		Result result = (Result) args[0];
		// A failed result is only reported; its data is still read below, and a null list ends
		// paging like an empty one.
		if (!result.isSuccess()){
			getBase().showToast(result.getMsg());
		}
		List list = (List) result.getData();
		if ("1".equals(((GetActivityEntry) args[1]).getType())) {//室内活动
			// An empty page marks the end: the footer text changes and a toast is shown, and the
			// existing rows are kept.
			if (list == null || list.size() == 0) {
				mIndoorAutoLoadListView.setFootText(R.string.have_no_more);
				getBase().showToast(R.string.have_no_more);
			}else {
				mIndoorListAdapter.addList(list);
			}
			pullToRefreshScrollViewIndoor.onRefreshComplete();
		} else {			//室外活动
			if (list == null || list.size() == 0) {
				mOutdoorAutoLoadListView.setFootText(R.string.have_no_more);
				getBase().showToast(R.string.have_no_more);
			} else {
				mOutdoorListAdapter.addList(list);
			}
			pullToRefreshScrollViewOutdoor.onRefreshComplete();
		}
	}

	/**
	 * Only page selection matters; it updates the tab color and loads a tab that has no rows yet.
	 */
	private ViewPager.OnPageChangeListener mPageChangeListener = new ViewPager.OnPageChangeListener() {
		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		}

		@Override
		public void onPageSelected(int position) {
			tabChanged(position);
		}

		@Override
		public void onPageScrollStateChanged(int state) {

		}
	};

	private View.OnClickListener mClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			int id = v.getId();
			// Only the top-right city label is handled; it opens the city chooser for a result.
			switch (id) {
				case R.id.top_right_text_layout:
					toActivityForResult(ChooseCityActivity.class, null, REQUEST_CODE_CHOOSE_CITY);
					break;
			}
		}
	};

	@Override
	public void onActivityResultForFragment(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
			case REQUEST_CODE_CHOOSE_CITY:
				if (Activity.RESULT_OK == resultCode) {
					// The picked city replaces the located and fallback cities for both tabs, but
					// only the visible tab reloads now; the other keeps its rows until it is
					// pulled down.
					mCity = data.getStringExtra("extra_city");
					mFilted = true;
					if (mPagerView.getCurrentItem() == TAB_INDOOR) {
						pullToRefreshScrollViewIndoor.setRefreshing();
					} else {
						pullToRefreshScrollViewOutdoor.setRefreshing();
					}
				}
				break;
		}
	}
}
