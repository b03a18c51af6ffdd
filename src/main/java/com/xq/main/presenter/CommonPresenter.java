/*
 * Base presenter that runs NetAccess requests in AsyncTasks and hands each Result to a Callback on
 * the main thread. loadData remembers its method, entry, array flag and class, so reloadData can
 * refetch from the first page and addData can fetch the next page, with the entry's busy flag
 * blocking overlapping requests. loadQYData and addQYData page through locally stored tips the
 * same way, ten per page, ordered by _time.
 */
package com.xq.main.presenter;

import android.app.Activity;
import android.os.AsyncTask;

import com.dortetor.mainsupport.core.Callback;
import com.dortetor.mainsupport.core.dao.domain.DomainObject;
import com.dortetor.mainsupport.core.utils.InternetUtil;
import com.xq.main.entry.Entry;
import com.xq.main.entry.PageEntry;
import com.xq.main.model.QYTipsModel;
import com.xq.main.net.Method;
import com.xq.main.net.NetAccess;
import com.xq.main.utils.DataDao;

import java.util.List;

import org.apache.http.message.BasicNameValuePair;

public class CommonPresenter extends IPresenter {

	private Class<? extends DomainObject> mClazz;

	private Entry mEntry;

	private Method mMethod;

	private boolean mToArray;

	private int page = 1;

	private int pageSize = 10;

	public CommonPresenter(Activity activity, IBaseView baseView) {
		super(activity, baseView);
	}

	public CommonPresenter(IBaseView baseView) {
		super(baseView);
	}

	public void reloadData() {
		if (mEntry != null && !mEntry.isBusy()) {
			if (mEntry instanceof PageEntry) {
				((PageEntry) mEntry).reset();
			}
			loadData(mMethod, mEntry, mToArray, mClazz, false);
		}
	}

	public void loadData(final Method method, final Entry entry, final boolean toArray, Class<? extends DomainObject> clazz) {
		loadData(method, entry, toArray, clazz, false);
	}

	/**
	 * @param addList
	 *            true 代表数据是添加的（滑动到底部刷新）
	 */
	public void loadData(final Method method, final Entry entry, final boolean toArray, Class<? extends DomainObject> clazz, final boolean addList) {
		mMethod = method;
		mEntry = entry;
		mToArray = toArray;
		mClazz = clazz;
		// Busy is set before the request and cleared only after the view has its data, so
		// reloadData and addData do nothing while a request is in flight; entry must not be null.
		mEntry.setBusy(true);
		netAccess(method, entry.toBasicNameValuePair(), toArray, clazz, new Callback() {
			@Override
			public void call(Object[] values) {
				// addList picks appending through addDataFinished or replacing through
				// loadDataFinished; both get the Result and the entry.
				if (addList) {
					((CommonView) mBaseView).addDataFinished(values[0], entry);
				} else {
					((CommonView) mBaseView).loadDataFinished(values[0], entry);
				}
				entry.setBusy(false);
			}
		});
	}

	/**
	 * mToArray is not set here, so it keeps the value from the last loadData call, or false if
	 * there was none.
	 */
	public synchronized void addData(Method method, Entry entry, Class<? extends DomainObject> clazz) {
		mMethod = method;
		mEntry = entry;
		mClazz = clazz;
		addData();
	}

	public synchronized void addData() {
		if (mEntry != null && !mEntry.isBusy()) {
			// The page is advanced before the request, so page 1 becomes page 2 and the view
			// appends it.
			if (mEntry instanceof PageEntry) {
				((PageEntry) mEntry).addPgae();
			}
			loadData(mMethod, mEntry, mToArray, mClazz, true);
		}
	}

	protected void netAccess(final Method method, final List<BasicNameValuePair> data, final Class<? extends DomainObject> clazz, final Callback callback) {
		netAccess(method, data, false, clazz, callback);
	}

	protected void netAccess(final Method method, final List<BasicNameValuePair> data, final boolean toArray, final Class<? extends DomainObject> clazz, final Callback callback) {
		InternetUtil.startMyTask(new AsyncTask<Object, Object, com.xq.main.net.Result>() {
			@Override
			protected com.xq.main.net.Result doInBackground(Object... objects) {
				return NetAccess.netAccess(method, data, toArray, clazz);
			}

			@Override
			protected void onPostExecute(com.xq.main.net.Result result) {
				super.onPostExecute(result);
				// Varargs make the single Result values[0] in the callback.
				callback.call(result);
			}
		});
	}

	public void loadQYData() {
		InternetUtil.startMyTask(new AsyncTask<Object, Object, List>() {
			@Override
			protected List doInBackground(Object... params) {
				// Resetting page here lets a later addQYData continue from 2.
				page = 1;
				return DataDao.getInstance().getList(QYTipsModel.class, null, page, pageSize, "_time");
			}

			@Override
			protected void onPostExecute(List list) {
				super.onPostExecute(list);
				((CommonView) mBaseView).loadDataFinished(list);
			}
		});
	}

	public void addQYData() {
		// page moves on the calling thread before the task starts: page 2 with size 10 reads the
		// next ten tips.
		page++;
		InternetUtil.startMyTask(new AsyncTask<Object, Object, List>() {
			@Override
			protected List doInBackground(Object... params) {
				return DataDao.getInstance().getList(QYTipsModel.class, null, page, pageSize, "_time");
			}

			@Override
			protected void onPostExecute(List list) {
				super.onPostExecute(list);
				((CommonView) mBaseView).addDataFinished(list);
			}
		});
	}
}
