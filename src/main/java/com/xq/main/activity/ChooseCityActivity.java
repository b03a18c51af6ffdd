/*
 * Lets the user pick a city and returns the pick to the caller as an activity result. The sources
 * are the located city, a grid of hot cities, an alphabetically indexed full list, and a filter
 * list fed by typed text. ChooseCityPresenter loads the data and calls back into
 * hotCityLoadCallback, cityLoadCallback and showFilterListViewCallback, which fill the adapters.
 * Each selection path writes mChooseCity and marks its source through clearTag, then back builds
 * the result with setCityBack and finishes. Typing switches the screen between the main layout and
 * the filter list, and Back clears the filter before it can close the screen.
 */
package com.xq.main.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.dortetor.mainsupport.core.ui.pulltorefresh.internal.ScrollView;
import com.dortetor.mainsupport.core.utils.InternetUtil;
import com.dortetor.mainsupport.core.utils.PhoneUtil;
import com.dortetor.mainsupport.core.utils.ViewUtil;
import com.xq.main.R;
import com.xq.main.adapter.CityListAdapter;
import com.xq.main.adapter.SortCityListAdapter;
import com.xq.main.model.ChinaArea;
import com.xq.main.model.City;
import com.xq.main.net.Result;
import com.xq.main.presenter.ChooseCityPresenter;
import com.xq.main.presenter.IBaseView;
import com.xq.main.presenter.IChooseCityView;
import com.xq.main.presenter.IPresenter;
import com.xq.main.utils.CommonUtils;
import com.xq.main.utils.Printer;
import com.xq.main.utils.ui.ExpandListView;
import com.xq.main.utils.ui.sortlist.SideBar;
import com.xq.main.utils.ui.sortlist.SortModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择城市Activity
 *
 */
public class ChooseCityActivity extends Base implements IBaseView,
		IChooseCityView {
	/**
	 * Identifies which source the chosen city came from; as an enum it is Serializable, so it
	 * travels in intents under EXTRA_CHOOSE_TAG, both incoming and in the result.
	 */
	enum Tag {
		Tag_Located(0), Tag_Hot_City(1), Tag_List(2);
		private final int type;

		Tag(int type) {
			this.type = type;
		}
	}

	/**
	 * These keys are shared by the incoming intent and the result intent; EXTRA_POSITION carries
	 * mChoosedPosition back.
	 */
	public static final String EXTRA_CITY = "extra_city";
	public static final String EXTRA_CHOOSE_TAG = "extra_tag";
	public static final String EXTRA_POSITION = "extra_position";
	private static final int REQUEST_SEARCH = 200;
	/**
	 * Sentinel for no selected position; clearTag also passes it to the hot-city adapter to clear
	 * that grid's highlight.
	 */
	private static final int NOT_CHOOSED = -1;

	/**
	 * Filled by the location callback; until it arrives, choosing the located city returns an
	 * empty string with RESULT_OK, because only null counts as cancelled.
	 */
	private String mLocateCity = "";
	/**
	 * Seeded from the incoming EXTRA_CITY, so closing without a new pick still returns that city;
	 * null leads to RESULT_CANCELED in setCityBack.
	 */
	private String mChooseCity;
	private Tag mChooseTag = null;

	private int mChoosedPosition = NOT_CHOOSED;

	private GridView mHotCity;
	private CityListAdapter mHotCityAdapter;
	private ExpandListView mCityList;
	private SortCityListAdapter mCityListAdapter;
	private ExpandListView mFilterCityListView;
	private SortCityListAdapter mFilterCityListAdapter;

	private ScrollView mScrollView;
	private ChooseCityPresenter mPresenter;
	private EditText editText;
	/**
	 * True while the filter list replaces the main layout; onKeyDown reads it to turn Back into
	 * clearing the filter.
	 */
	private boolean mFilterShowStatus;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_choose_city);
		initExtra();
		initView();
		initHotCity();
		// mPresenter is assigned in createPresenter and must exist before loadCityData is called
		// here; the progress dialog shown next is hidden by cityLoadCallback two seconds after the
		// city list arrives.
		mPresenter.loadCityData();
		showProgressDialog(R.string.loading, true, null);
	}

	@Override
	protected void initGlobal() {
		super.initGlobal();

	}

	@Override
	protected IPresenter createPresenter() {
		mPresenter = new ChooseCityPresenter(this, this);
		return mPresenter;
	}

	private void initExtra() {
		mChooseTag = (Tag) this.getIntent().getSerializableExtra(
				EXTRA_CHOOSE_TAG);
		mChooseCity = this.getIntent().getStringExtra(EXTRA_CITY);
	}

	@Override
	public void initView() {
		setTopBack(clickListener);
		setTopBackRes(R.drawable.dialog_close_pressed);
		setTopTitle(R.string.china_city);
		mHotCity = (GridView) findViewById(R.id.hot_city_grid);// 热门城市
		mHotCityAdapter = new CityListAdapter(this);
		mHotCity.setAdapter(mHotCityAdapter);
		mCityList = (ExpandListView) findViewById(R.id.city_list);// 城市列表
		mFilterCityListView = (ExpandListView) findViewById(R.id.filter_city_list);
		mCityListAdapter = new SortCityListAdapter(this);
		mFilterCityListAdapter = new SortCityListAdapter(this);
		mCityList.setAdapter(mCityListAdapter);
		mFilterCityListView.setAdapter(mFilterCityListAdapter);
		mHotCity.setOnItemClickListener(itemClickListener);
		mCityList.setOnItemClickListener(itemClickListener);
		mFilterCityListView.setOnItemClickListener(itemClickListener);
		findViewById(R.id.located_city).setOnClickListener(clickListener); // 选择定位城市
		SideBar sideBar = (SideBar) findViewById(R.id.sidrbar); // 字母索引栏
		TextView dialog = (TextView) findViewById(R.id.dialog);
		sideBar.setTextView(dialog);
		sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
			@Override
			public void onTouchingLetterChanged(String s) {
				toSideBarSelectedPosition(s);
			}
		});

		mScrollView = (ScrollView) findViewById(R.id.scroll_view);
		editText = (EditText) findViewById(R.id.filter_edit);
		editText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// An empty field restores the main layout, so clearing the text (which onKeyDown
				// also does) hides the filter results; any other text refilters on every
				// keystroke.
				if (s.length() == 0){
					showFilterListView(false);
				}else{
					showFilterListView(true);
					search(s.toString());
				}

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				switch (actionId) {
					case EditorInfo.IME_ACTION_SEARCH:
						// 此处为是搜索键

						PhoneUtil.hideInputMethod(ChooseCityActivity.this);

						// The search key re-runs the same filter as typing, after hiding the
						// keyboard, but only for non-empty text.
						String filterStr = editText.getText().toString();
						boolean flag = !TextUtils.isEmpty(filterStr);
						if (flag) {
							search(filterStr);
						}
						break;

				}
				// Returning false lets the editor keep its default handling of the action.
				return false;
			}
		});

		locate();// 定位
	}
	private void search(String filterStr) {
		mPresenter.filterData(filterStr);
	}
	/**
	 * The adapter lookup runs in doInBackground and the scroll in onPostExecute on the UI thread.
	 * s must be non-empty because its first char is looked up.
	 */
	private synchronized void toSideBarSelectedPosition(final String s) {
		InternetUtil.startMyTask(new AsyncTask<Object, Object, Integer>() { // 在后台线程查找字母对应的位置
			@Override
			protected Integer doInBackground(Object... params) {
				int position = mCityListAdapter.getPositionForSection(s
						.charAt(0));
				return position;
			}

			@Override
			protected void onPostExecute(Integer position) {
				super.onPostExecute(position);
				// -1 means no city is filed under that letter, so nothing scrolls.
				if (position != -1) {
					// chPos is the letter's index in the alphabet, used as the count of headers
					// above the target. Example: list top 300px, position 12, item height 40px,
					// letter C (chPos 2), 10dip = 20px at density 2 gives y = 300 + 480 + 40 =
					// 820.
					int chPos = getChPosition(s);
					// 滚动距离 = 列表起点 + 前面条目的高度 + 前面字母标题各占的10dip
					int y = (int) (mCityList.getY()
							+ position * ViewUtil.getListItemHeight(mCityList) //直接获取item高度
							+ ViewUtil.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
							10) * chPos);
					Printer.println("chPos:"+chPos +"  position:"+position+".y:"+mCityList.getY()+",top:"+mCityList.getTop() +"item Height:" + ViewUtil.getListItemHeight(mCityList));
					mScrollView.smoothScrollTo(0, y);
				}
			}
		});
	}

	/**
	 * Returns the 0-based index of s in A–Z, so "C" gives 2; the match is exact, so lowercase or
	 * non-letter input falls through to 26.
	 */
	private int getChPosition(String s) {
		String[] chs = new String[] { "A", "B", "C", "D", "E", "F", "G", "H",
				"I", "J", "K", "L", "M", "N", "O","P", "Q", "R", "S", "T", "U", "V", "W",
				"X", "Y", "Z" };
		int index = 0;
		for (String ch : chs) {
			if (ch.toUpperCase().equals(s)) {
				break;
			}
			index++;
		}
		return index;
	}
	private void updateView() {
	}
	/**
	 * Swaps the main layout for the filter list, or back, and records the state for onKeyDown.
	 */
	private void showFilterListView(boolean show){
		mFilterShowStatus = show;
		findViewById(R.id.choose_city_first_layout).setVisibility(show?View.GONE:View.VISIBLE);
		findViewById(R.id.filter_city_list).setVisibility(show?View.VISIBLE:View.GONE);
	}
	@Override
	public void hotCityLoadCallback(Result ret) {
		// Only a data-successful result fills the grid; otherwise the grid keeps its current
		// contents.
		if (ret.isDataSuccess()) {
			ArrayList<ChinaArea> list = (ArrayList<ChinaArea>) ret.getData();
			setHotCity(list);
		}
	}

	@Override
	public void cityLoadCallback(Result ret) {
		if (ret.isSuccess()) {
			List<SortModel> list = (List<SortModel>) ret.getData();
			setCityList(list);
			updateView();
		}
		// The dialog is hidden two seconds later whether or not loading succeeded; new Handler
		// binds to the calling thread's looper, and runOnUiThread keeps the dialog call on the UI
		// thread.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						hideProgressDialog();
					}
				});
			}
		}, 2000);
	}

	@Override
	public void showFilterListViewCallback(List list) {
		// Filter results replace the filter adapter's list as a whole.
		mFilterCityListAdapter.setList(list);
		hideProgressDialog();
	}

	private void setCityList(List<SortModel> list) {
		mCityListAdapter.setList(list);
	}

	private synchronized void addCityList(List<SortModel> list) {
	}

	private void setHotCity(ArrayList<ChinaArea> list) {
		// The grid height is fixed after the list is set because the number of rows, and so the
		// height, depends on how many cities arrived.
		mHotCityAdapter.setList(list);
		ViewUtil.fixGridViewHeight(mHotCity, mHotCity.getNumColumns(),// 按行数固定GridView的高度
				(int) getResources().getDimension(R.dimen.dimen_10dip));
	}

	private void setLocatedCity(String city) {
		((TextView) findViewById(R.id.located_city)).setText(city);
	}

	private void initHotCity() {
	}

	/**
	 * The callback expects a BDLocation in params[0]; its city name is normalised by
	 * CommonUtils.handleCity, stored for the located-city click and shown on screen.
	 */
	private void locate() {
		CommonUtils.locate(new com.dortetor.mainsupport.core.Callback() {
			@Override
			public void call(Object[] params) {
				BDLocation loc = ((BDLocation) params[0]);
				String city = loc.getCity();
				mLocateCity = CommonUtils.handleCity(city);
				((TextView) findViewById(R.id.located_city))
						.setText(mLocateCity);
			}
		});
	}

	/**
	 * Clears the located highlight and the hot-grid choice, then highlights only the chosen
	 * source. A null tag does nothing, not even closing. With isBack set, back returns the result
	 * and finishes.
	 */
	private void clearTag(Tag tag, boolean isBack) {
		if (tag != null) {
			this.mChooseTag = tag;
			findViewById(R.id.located_city).setSelected(false);
			mHotCityAdapter.setChoose(NOT_CHOOSED);
			switch (tag) {
				case Tag_Located:
					findViewById(R.id.located_city).setSelected(true);
					break;
				case Tag_Hot_City:
					mHotCityAdapter.setChoose(this.mChoosedPosition);
					break;
				case Tag_List:
					mCityListAdapter.setChoosed(this.mChoosedPosition);
					break;
				default:
					break;
			}
			if (isBack)
				back();
		}
	}

	// 设置返回值
	private void setCityBack() {
		if (this.mChooseCity == null) { // 这里表示所传值为空或者用户没选择，然后返回
			this.setResult(RESULT_CANCELED, null);
		} else {
			// A non-null city yields RESULT_OK with city, tag and position; the tag stays null if
			// none came in and none was chosen.
			Intent intent = new Intent();
			intent.putExtra(EXTRA_CITY, mChooseCity);
			intent.putExtra(EXTRA_CHOOSE_TAG, this.mChooseTag);
			intent.putExtra(EXTRA_POSITION, this.mChoosedPosition);
			this.setResult(RESULT_OK, intent);
		}
	}

	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View v, int position,
								long id) {
			// One listener serves the hot grid, the full list and the filter list, so the branch
			// is picked by the id of the clicked list; each branch records the city name,
			// highlights the row and closes with the matching tag.
			int resId = parent.getId();
			switch (resId) {
				case R.id.hot_city_grid:
					ChinaArea city = (ChinaArea) mHotCityAdapter
							.getItem(position);
					mChooseCity = city.getNames();
					mHotCityAdapter.setChoose(position);
					mChoosedPosition = position;
					clearTag(Tag.Tag_Hot_City, true);
					break;
				case R.id.filter_city_list:
					City model = (City) mFilterCityListAdapter.getItem(position);
					mChooseCity = model.getCityName();
					mFilterCityListAdapter.setChoosed(position);
					clearTag(Tag.Tag_List, true);
					break;
				case R.id.city_list:
					model = (City) mCityListAdapter.getItem(position);
					mChooseCity = model.getCityName();
					mCityListAdapter.setChoosed(position);
					mChoosedPosition = position;
					clearTag(Tag.Tag_List, true);
					break;

				default:
					break;
			}

		}
	};

	private void goToSearch() {

	}

	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			int resId = v.getId();
			switch (resId) {
				case R.id.top_back:
					back();
					break;
				case R.id.located_city:
					// The located city has no list position, so mChoosedPosition keeps whatever
					// value it had.
					mChooseCity = mLocateCity;
					findViewById(R.id.located_city).setSelected(true);
					clearTag(Tag.Tag_Located, true);
					break;
				case R.id.filter_edit:
					goToSearch();
					break;
				default:
					break;
			}
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * The result is set before finishing, so each caller of back returns the current choice.
	 */
	@Override
	protected void back() {
		setCityBack();
		finishActivity();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A result code of 1 (Activity.RESULT_FIRST_USER) from a screen started from here closes
		// this one too, returning the current choice.
		if (resultCode == 1){ // 返回结果值,finish
			back();
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				// While filtering, Back only clears the text, which hides the filter list through
				// the text watcher, and the key is consumed.
				if (mFilterShowStatus){
					editText.setText("");
					return true;
				}
				break;
		}

		return super.onKeyDown(keyCode, event);
	}
}
