/*
 * Drives a province/city picker dialog. loadChinaAreaData first reads provinces from the DataDao
 * cache on a background task, then fetches cities for the first province over the network. If
 * nothing usable comes back, getProvinceAndInitCities downloads provinces, caches them and retries
 * the load. showAreaChooseDialog builds an OptionPickerView once from the shared
 * mProvince/mCityies/mCounties fields, refetches cities when another province is picked, and
 * reports the chosen address. These fields are written both inside background tasks and in
 * main-thread callbacks, and every later step reads them rather than callback arguments.
 */
package com.xq.main.utils.ui;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.dortetor.mainsupport.core.Callback;
import com.dortetor.mainsupport.core.utils.InternetUtil;
import com.xq.main.R;
import com.xq.main.activity.Base;
import com.xq.main.entry.ProvinceEntry;
import com.xq.main.model.ChinaArea;
import com.xq.main.net.Method;
import com.xq.main.net.NetAccess;
import com.xq.main.utils.DataDao;
import com.xq.main.utils.ui.pickerview.OptionPickerView;
import com.xq.main.utils.ui.pickerview.listener.OnItemSelectedListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择地区
 *
 */
public class ChooseAreaDialog {

	private final Context mBase;
	/**
	 * Province list shared by loading and picker code; null until the first load or fetch assigns
	 * it.
	 */
	private List<ChinaArea> mProvince;
	/**
	 * City list for the currently selected province; it is replaced each time a province selection
	 * triggers a new fetch.
	 */
	private List<ChinaArea> mCityies;
	private List<ChinaArea> mCounties;
	private boolean mProviceLoaded;


	private boolean mCityLoaded;
	private boolean mCountyLoaded;
	private String mChooseAddress;
	
	public ChooseAreaDialog(Context base){
		mBase = base;
	}
	
	public ChooseAreaDialog(Base base) {
		mBase = base;
	}
	
	/**
	 * 加载中国地区数据
	 * */
	public void loadChinaAreaData(final Callback callback) {
		InternetUtil.startMyTask(new AsyncTask<Object, Object, Void>() {
			@Override
			protected Void doInBackground(Object... params) {
				// Reads cached provinces under the same key 1 that getProvinceAndInitCities uses
				// when it stores them.
				mProvince = DataDao.getInstance().getChinaArea(1);
				String initProvinceId = null;
				// With an empty cache the id stays null, so getChinaAreaSync sends the request
				// without province_id.
				if (mProvince.size() > 0) {
					initProvinceId = mProvince.get(0).getId();
				}
				com.xq.main.net.Result citiesResult = getChinaAreaSync(Method.city, initProvinceId);
				// On failure mCityies keeps its previous value, which is null on a first load.
				if (citiesResult.isDataSuccess()) {
					mCityies = ((List<ChinaArea>) citiesResult.getData());
				}
				return null;
			}

			@Override
			protected void onPostExecute(Void aVoid) {
				super.onPostExecute(aVoid);
				// Finishes when provinces exist and are not both empty and city-less; for example,
				// an empty cache with a non-empty city result still finishes. Otherwise it
				// downloads provinces. A non-empty download reruns this method, which then reads
				// the freshly written cache. An empty download calls back with no values, so
				// callers must inspect the fields themselves.
				if (mProvince != null && !(mProvince.size() == 0 && (mCityies == null || mCityies.size() == 0))) {
					callback.call();
				} else {
					getProvinceAndInitCities(new Callback(){
						@Override
						public void call(Object[] values) {
							if (mProvince != null && mProvince.size() > 0) {
								loadChinaAreaData(callback);
							} else {
								callback.call();
							}
						}
					});
				}
			}
		});
	}
	
	/**
	 * The callback fires once the provinces have been fetched and gets them, possibly an empty
	 * list (which is still cached); cities are loaded only for a non-empty list.
	 */
	public void getProvinceAndInitCities(final Callback callback) {
		// Passing an empty id means no province_id parameter is sent.
		getChinaArea(Method.province, "", new Callback() {
			@Override
			public void call(Object[] values) {
				List<ChinaArea> list = (List<ChinaArea>) values[0];
				mProvince = list;
				mProviceLoaded = true;
				DataDao.getInstance().insertChinaArea(mProvince, 1);
				if (mProvince.size() > 0) {
					String firstProvince = mProvince.get(0).getId();
					getNewCities(firstProvince, new Callback() {
						@Override
						public void call(Object[] values) {
							mCityies = ((List<ChinaArea>) values[0]);
							callback.call(mProvince);
						}
					});
				} else {
					callback.call(mProvince);
				}
			}
		});
	}
	
	private void getNewCities(String provinceId,Callback callback) {
		getChinaArea(Method.city, provinceId,callback);
	}
	
	private void getChinaArea(final Method method, final String provinceId, final Callback callback) {
		InternetUtil.startMyTask(new AsyncTask<Object, Object, com.xq.main.net.Result>() {
			@Override
			protected com.xq.main.net.Result doInBackground(Object... params) {
				return getChinaAreaSync(method, provinceId);
			}

			@Override
			protected void onPostExecute(com.xq.main.net.Result result) {
				super.onPostExecute(result);
				// A failed request is turned into an empty list, so values[0] is always a List for
				// callers.
				if (result.isDataSuccess()) {
					callback.call(result.getData());
				}else{
					callback.call(new ArrayList<ChinaArea>());
				}
			}
		});
	}

	/**
	 * Blocking network call, so it must run off the main thread; both callers invoke it from
	 * doInBackground.
	 */
	private com.xq.main.net.Result getChinaAreaSync(Method method, String provinceId) {
		ProvinceEntry entry = new ProvinceEntry();
		if (!TextUtils.isEmpty(provinceId)) {
			entry.setProvince_id(provinceId);
		}
		return NetAccess.netAccess(method, entry.toBasicNameValuePair(), true,
				ChinaArea.class);
	}
	
	private OptionPickerView<ChinaArea> pvOptions;
	@SuppressWarnings("unchecked")
	public void showAreaChooseDialog(final Callback callback) {
		System.currentTimeMillis();
		// Once the picker has data it is only reshown, and the area lists are not reloaded.
		if (pvOptions != null && pvOptions.haveSettedPicker()) {
			pvOptions.show();
		} else {
			pvOptions = new OptionPickerView<ChinaArea>(mBase);
			((Base)mBase).showProgressDialog(R.string.loading, true, null);
			loadChinaAreaData(new Callback() {
				@Override
				public void call(Object[] values) {
					// Same emptiness rule as loadChinaAreaData; pvOptions stays unset here, so the
					// next call tries the whole load again.
					if (mProvince == null || (mProvince.size() == 0 && (mCityies == null || mCityies.size() == 0))) {
						((Base)mBase).hideProgressDialog();
						return;
					}
					pvOptions.setPicker(
							mProvince,
							mCityies,
							mCounties,
							true,
							new OnItemSelectedListener() {
								@Override
								public void onItemSelected(int index) {
									// Picking another province fetches its cities and swaps them
									// into the second column.
									if (mProvince.size() > index) {
										getNewCities(mProvince.get(index).getId(), new Callback() {	
											@Override
											public void call(Object[] values) {
												mCityies = ((List<ChinaArea>) values[0]);
												pvOptions.updateOption2(mCityies);
											}
										});
									}
								}
							}, null);
					pvOptions.setTitle(mBase.getString(R.string.choose_city));
					pvOptions.setCyclic(false, false, false);
					// 设置默认选中的地区
					pvOptions.setSelectOptions(0, 0, 0);
					pvOptions
					.setOnoptionsSelectListener(new OptionPickerView.OnOptionsSelectListener() {
						@Override
						public void onOptionsSelect(int options1, int option2,
								int options3) {
							// Only the province index is used unchecked; the city and county lists
							// may be null or shorter than the index.
							ChinaArea province = mProvince.get(options1);
							ChinaArea city = null;
							if (mCityies != null && mCityies.size() > option2) {
								city = mCityies.get(option2);
							}
							ChinaArea county = null;
							if (mCounties != null && mCounties.size() > options3) {
								county = mCounties.get(options3);
							}
							// The address joins each part's toString with no separator; for
							// example, a province "A" and a city "B" give "AB".
							mChooseAddress = province.toString();
							if (city != null) {
								mChooseAddress = mChooseAddress
										+ city.toString();
							}
							if (county != null) {
								mChooseAddress = mChooseAddress
										+ county.toString();
							}
							// Callback values are the address, the province, then the city and the
							// county, each of which may be null.
							callback.call(mChooseAddress, province, city, county);
						}
					});
					pvOptions.show();
					((Base)mBase).hideProgressDialog();
				}
			});
		}
	}

}
