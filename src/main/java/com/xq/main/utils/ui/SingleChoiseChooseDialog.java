/*
 * Shows a single-choice AlertDialog whose labels come from each list item's toString. The last
 * tapped position is remembered under an integer type key, so reopening the dialog for that type
 * preselects it. The callback fires on every item tap and again with the stored choice when
 * confirm is pressed.
 */
package com.xq.main.utils.ui;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

import com.dortetor.mainsupport.core.Callback;
import com.dortetor.mainsupport.core.dao.domain.DomainObject;
import com.xq.main.R;
import com.xq.main.activity.Base;

import java.util.HashMap;
import java.util.List;

public class SingleChoiseChooseDialog {

	private static SingleChoiseChooseDialog mInstance;

	private final Base mBase;

	private List<DomainObject> mValueList;

	/**
	 * Lists per type used by the overload that takes no list; that overload shows nothing when the
	 * type has no entry.
	 */
	private HashMap<Integer, List> mDictionaryMap;

	/**
	 * Last tapped position per type, read both for preselection and on confirm.
	 */
	private HashMap<Integer, Integer> mChoosePosMap;
	private HashMap<Integer, Object> mChooseValueMap;

	private HashMap<Integer, List<Object>> mMulipleChooseValueMap;//多选
	private HashMap<Integer, boolean[]> mMultipleChoosePosMap;//多选

	private Object mInsertFirstData;

	public SingleChoiseChooseDialog(Base base) {
		mBase = base;
		mDictionaryMap = new HashMap<>();
		mChoosePosMap = new HashMap<Integer, Integer>();
		mChooseValueMap = new HashMap<Integer, Object>();
		mMulipleChooseValueMap = new HashMap<Integer, List<Object>>();
		mMultipleChoosePosMap = new HashMap<Integer, boolean[]>();
	}
	
	public void setInsertFirstData(Object firstData){
		mInsertFirstData = firstData;
	}

	public void showChooseDialog(final int type, int title,
			final Callback callback) {
		List keyValueList = mDictionaryMap.get(type);
		if (keyValueList != null) {
			showChooseDialog(type, title, keyValueList, callback);
		}
	}

	public void showChooseDialog(final int type, int title,
			final List<Object> list, final Callback callback) {
		String[] dialogValueList = new String[list.size()];
		int index = 0;
		for (Object filterValue : list) {
			dialogValueList[index++] = filterValue.toString();
		}
		// -1 tells AlertDialog that no item is preselected.
		Integer lastChoose = mChoosePosMap.get(type);
		if (lastChoose == null) {
			lastChoose = -1;
		}
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(mBase,
				R.style.AppDialogTheme);
		alertDialog
				.setTitle(title)
				.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// Confirm re-sends the stored choice only if an item was tapped for this
						// type and its position still fits the list.
						Integer choosePos = mChoosePosMap.get(type);
						if (choosePos != null && choosePos < list.size()) {
							Object chooseValue = list.get(choosePos);
							callback.call(chooseValue);
						}
					}
				}).setSingleChoiceItems(dialogValueList, lastChoose, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// A tap records the choice and notifies the callback at once, so a
								// tap followed by confirm delivers the same value twice.
								Object chooseValue = list.get(which);
								// 更新最近一次选择的数据
								mChooseValueMap.put(type, chooseValue);
								mChoosePosMap.put(type, which);
								callback.call(chooseValue);
							}
						}).show();
	}

}
