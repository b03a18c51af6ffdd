/*
 * Supplies data for a city picker: hot cities from the server, the full city list and name
 * searches from the local city table, and a one-time store of all provinces' cities with their
 * pinyin. Database and network work runs in AsyncTasks, and results reach the view in
 * onPostExecute. wrapDataToSortModel turns cities into entries keyed by the first pinyin letter
 * and sorted for an alphabet index.
 */
package com.xq.main.presenter;

import android.app.Activity;
import android.os.AsyncTask;

import com.dortetor.mainsupport.core.Callback;
import com.dortetor.mainsupport.core.utils.InternetUtil;
import com.xq.main.Global;
import com.xq.main.entry.Entry;
import com.xq.main.entry.ProvinceEntry;
import com.xq.main.model.ChinaArea;
import com.xq.main.model.City;
import com.xq.main.net.Method;
import com.xq.main.net.NetAccess;
import com.xq.main.utils.CityDao;
import com.xq.main.utils.DataDao;
import com.xq.main.utils.ui.sortlist.CharacterParser;
import com.xq.main.utils.ui.sortlist.PinyinComparator;
import com.xq.main.utils.ui.sortlist.SortModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ChooseCityPresenter extends CommonPresenter {

	private List<ChinaArea> mCitiesData;

	private List<SortModel> mSortCitiesData;

	private int pageCount = 30;

	private int pageNo = 1;

	private CharacterParser characterParser = CharacterParser.getInstance();

	private PinyinComparator pinyinComparator = new PinyinComparator();

	public ChooseCityPresenter(Activity activity, IBaseView baseView) {
		super(activity, baseView);
	}

	public void loadCityData() {
		Entry entry = new Entry();
		// The hot-city request and the local city load below run independently, so the view may
		// get their callbacks in either order.
		netAccess(Method.getHotCity, entry.toBasicNameValuePair(), true, ChinaArea.class, new Callback() {
			@Override
			public void call(Object[] values) {
				((IChooseCityView) mBaseView).hotCityLoadCallback((com.xq.main.net.Result) values[0]);
			}
		});

		InternetUtil.startMyTask(new AsyncTask<Object, Object, com.xq.main.net.Result>() {
			@Override
			protected com.xq.main.net.Result doInBackground(Object... params) {
				// The local read is wrapped in a Result marked successful, so the view can handle
				// it like a network response.
				com.xq.main.net.Result result = new com.xq.main.net.Result();
				result.setstatus(com.xq.main.net.Result.SUCCESS);
				List<City> cities = getCityList();
				result.setData(cities);
				return result;
			}

			@Override
			protected void onPostExecute(com.xq.main.net.Result result) {
				super.onPostExecute(result);
				((IChooseCityView) mBaseView).cityLoadCallback(result);
			}
		});
	}

	private com.xq.main.net.Result getCitiesFromNet() {
		ProvinceEntry entry = new ProvinceEntry();
		com.xq.main.net.Result result = NetAccess.netAccess(Method.province, entry.toBasicNameValuePair(), true, ChinaArea.class);
		List<ChinaArea> provinces = (List<ChinaArea>) result.getData();
		return result;
	}

	/**
	 * Static so it can run without a presenter; a null list writes nothing and leaves the saved
	 * flag unset.
	 */
	public static void saveChinaAllCities(final List list) {
		InternetUtil.startMyTask(new AsyncTask<Object, Object, Object>() {
			@Override
			protected Object doInBackground(Object... params) {
				List<ChinaArea> provinces = list;
				ArrayList<ChinaArea> mCitiesData = new ArrayList<ChinaArea>();
				CharacterParser characterParser = CharacterParser.getInstance();
				if (provinces != null) {
					for (ChinaArea province : provinces) {
						// Each province needs a non-null city list, since the loop iterates it
						// directly.
						List<ChinaArea> cities = province.getCityList();
						for (ChinaArea city : cities) {
							String pinyin = characterParser.getSelling(city.getNames());
							city.setPinyin(pinyin);
						}
						mCitiesData.addAll(cities);
					}
					// The flag is set only after the insert call returns, marking the cities as
					// stored.
					DataDao.getInstance().insertChinaAreaSync(mCitiesData, 2);
					Global.setSpBoolean("city_saved_into_sql", true);
				}
				return null;
			}
		});
	}

	public void filterData(final String filterStr) {
		InternetUtil.startMyTask(new AsyncTask<Object, Object, List>() {
			@Override
			protected List doInBackground(Object... params) {
				List<City> cities = CityDao.getInstance().getCityByName(filterStr);
				return cities;
			}

			@Override
			protected void onPostExecute(List list) {
				super.onPostExecute(list);
				((IChooseCityView) mBaseView).showFilterListViewCallback(list);
			}
		});
	}

	public List<SortModel> wrapDataToSortModel(List<City> date) {
		List<SortModel> mSortList = new ArrayList<SortModel>();
		for (City chinaArea : date) {
			SortModel sortModel = new SortModel();
			String name = chinaArea.getCityName();
			sortModel.setName(name);

			// 汉字转换成拼音
			String pinyin = characterParser.getSelling(name);
			// getSelling must return non-empty text or substring throws; pinyin "beijing" gives
			// "B", while a first character outside A-Z files the city under "#".
			String sortString = pinyin.substring(0, 1).toUpperCase();

			// 正则表达式，判断首字母是否是英文字母
			if (sortString.matches("[A-Z]")) {
				sortModel.setSortLetters(sortString.toUpperCase());
			} else {
				sortModel.setSortLetters("#");
			}
			mSortList.add(sortModel);
		}

		// 根据a-z进行排序源数据
		Collections.sort(mSortList, pinyinComparator);

		return mSortList;
	}

	/**
	 * Reads the cities from the local table on the calling thread; loadCityData runs it inside
	 * doInBackground.
	 */
	public List<City> getCityList() {
		List<City> cities = CityDao.getInstance().getCities();
		return cities;
	}

	public List<City> addCityList() {
		pageNo++;
		return getCityList();
	}

}
