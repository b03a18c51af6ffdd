/*
 * Lets the user pick phone contacts and send each of them an invitation SMS. onResume starts an
 * asynchronous query of the contacts' phone rows, sorted by sort key. ContactQueryHandler then
 * fills three parallel arrays (contacts, phones, sections), maps each section letter to its first
 * row in selectedMap, and sets ContactAdapter on the list. Taps toggle row positions in
 * selectedPositions, and the invite button sends the invite text to the number at each chosen
 * position. The side letter index and list scrolling both show a floating letter overlay, which
 * HideOverlayTask hides one second after the last update.
 */
package com.xq.main;

import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Handler;
import android.telephony.SmsManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.xq.model.ApiResponse;
import com.xq.util.AppConfig;
import com.xq.view.MyLetterListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Pattern;

public class InviteFriendActivity extends BaseActivity implements
		View.OnClickListener, AbsListView.OnScrollListener, AdapterView.OnItemClickListener {

	ListView listView;
	private BaseAdapter adapter;
	private MyLetterListView letterListView;
	private AsyncQueryHandler queryHandler;
	TextView letterOverlay;
	/**
	 * Section letter per row, at the same index as phones and contacts; a sort key that does not
	 * start with an ASCII letter gives "#".
	 */
	String[] sections;
	Handler overlayHandler;
	/**
	 * Maps each section letter to the index of its first row, so the letter index can jump
	 * straight to it.
	 */
	HashMap selectedMap;
	HideOverlayTask hideOverlayTask;
	ArrayList contacts;
	/**
	 * Number per row, indexed by list position, which is what selectedPositions stores.
	 */
	String[] phones;
	private char lastLetter = 0;
	/**
	 * True only during touch scrolling or a fling, so scroll callbacks from layout changes alone
	 * do not show the overlay.
	 */
	private boolean scrolling = false;
	/**
	 * Holds boxed Integer positions; onItemClick relies on that for removal by value.
	 */
	List selectedPositions = new ArrayList();

	public ImageView checkIcon;

	@Override
	public void initView() {
		setContentView(R.layout.act_invite);
		listView = (ListView) findViewById(R.id.lv_contacts);
		letterListView = (MyLetterListView) findViewById(R.id.l_letter);
		letterListView.setOnLetterChangedListener(new LetterListListener(this));

		// The query is started in onResume, so the list is read again each time the activity comes
		// back.
		queryHandler = new ContactQueryHandler(this, getContentResolver());

		selectedMap = new HashMap();
		overlayHandler = new Handler();
		hideOverlayTask = new HideOverlayTask(this);

		// This adds the overlay window; it must run before any scroll or letter event touches
		// letterOverlay.
		initProgressDialog();
	}

	@Override
	public void handleJsonEvent(ApiResponse resp) {

	}

	@Override
	public void handleEvent(ApiResponse resp) {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.invite_back:
			finish();
			break;
		case R.id.invite_imageview:
			finish();
			break;
		case R.id.invite_button:
			// With nothing chosen, a toast asks for at least one contact and no SMS is sent.
			if (selectedPositions.size() > 0) {
				showProgress("", "\u53d1\u9001\u4e2d");

				for (int i = 0; i < selectedPositions.size(); i++) {
					SmsManager smsManager = SmsManager.getDefault();
					// divideMessage splits the invite text into SMS-sized parts, and each part
					// goes to the same number as its own message.
					ArrayList<String> divideContents = smsManager
							.divideMessage(AppConfig.inviteSmsText);
					String phone = phones[(Integer) selectedPositions.get(i)];
					for (String text : divideContents) {
						// No sent or delivery intents are passed, so nothing reports back on each
						// message; the toast that follows only means the calls returned.
						smsManager.sendTextMessage(phone, null, text, null,
								null);
					}
				}
				dismissProgress();
				showToast("\u53d1\u9001\u6210\u529f");
				finish();
			} else {
				showToast("\u8bf7\u9080\u8bf7\u4e00\u4e2a\u4ee5\u4e0a\u7684\u597d\u53cb");
			}
			break;
		}

	}

	@Override
	public void onItemClick(AdapterView parent, View view, int pos, long id) {
		// The boxing matters. With an Integer, List.remove(Object) deletes the matching value. An
		// int would remove by index instead, so tapping row 5 with two selections would throw.
		Integer position = (Integer) pos;
		// Only the tapped row's icon is changed here; getView redraws icons from
		// selectedPositions, so recycled rows stay correct.
		checkIcon = (ImageView) view.findViewById(R.id.icon_selected);
		if (selectedPositions.contains(position)) {
			selectedPositions.remove(position);
			checkIcon.setImageResource(R.drawable.contact_unchecked);
		} else {
			selectedPositions.add(position);
			checkIcon.setImageResource(R.drawable.contact_checked);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Phone data rows: column 1 is the display name, 2 the number (data1) and 3 the sort key.
		// onQueryComplete reads them by these indexes. The sort is locale-aware on sort_key.
		Uri uri = Uri.parse("content://com.android.contacts/data/phones");
		String[] projection = { "_id", "display_name", "data1", "sort_key" };
		queryHandler.startQuery(0, null, uri, projection, null, null,
				"sort_key COLLATE LOCALIZED asc");
	}

	private void setContactAdapter(List phones2) {
		adapter = new ContactAdapter(this, this, phones2);
		listView.setAdapter(adapter);
		listView.setOnScrollListener(this);
		listView.setOnItemClickListener(this);

	}

	// getSectionLetter : get header letter
	private String getSectionLetter(String name) {
		// Returns the upper-cased first non-blank character when it is an ASCII letter, else "#".
		// For example, "li" gives "L", "  zoe" gives "Z" after trim, and "3com", null or blank
		// give "#".
		String letter = "#";
		if (name == null) {
			return letter;
		}

		if (name.trim().length() == 0) {
			return letter;
		}

		name = name.trim().substring(0, 1);
		char header = name.charAt(0);
		String pattern = "^[A-Za-z]";

		// The pattern is tested on a one-character string, so only A–Z and a–z match.
		if (Pattern.compile(pattern).matcher((header) + "").matches()) {
			letter = (header + "").toUpperCase();
		}
		return letter;
	}

	// Adds the floating letter overlay to the window
	private void initProgressDialog() {
		letterOverlay = (TextView) LayoutInflater.from(this).inflate(
				R.layout.list_position, null);
		letterOverlay.setVisibility(View.INVISIBLE);

		// A separate application-type window that takes neither focus nor touches, so input still
		// reaches the list; it is made visible only by the scroll and letter handlers.
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams(
				WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.TYPE_APPLICATION,
				WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
						| WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
				PixelFormat.TRANSLUCENT);
		WindowManager windowManager = (WindowManager) this
				.getSystemService(Context.WINDOW_SERVICE);
		windowManager.addView(letterOverlay, lp);
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		if (scrolling) {
			// firstVisibleItem indexes sections, which is filled before the adapter is set, so it
			// covers every row.
			String letter = (sections[firstVisibleItem]);
			if (letter != null) {
				letterOverlay.setVisibility(View.VISIBLE);
				char first = letter.charAt(0);
				letterOverlay.setText(Character.valueOf(first).toString());
				lastLetter = first;
			}
			// Re-posting the hide task on every update keeps the overlay up while scrolling goes
			// on and hides it one second after the last change.
			overlayHandler.removeCallbacks(hideOverlayTask);
			overlayHandler.postDelayed(hideOverlayTask, 1000);
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		switch (scrollState) {
		case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
			scrolling = false;
			break;
		case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
			scrolling = true;
			break;
		case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
			scrolling = true;
			break;

		}
	}

	/** The phone's contacts, a row each, with the letter of each group and a mark for the chosen ones. */
	static class ContactAdapter extends BaseAdapter {
		private final InviteFriendActivity activity;
		private final Context context;
		private final List names;

		ContactAdapter(InviteFriendActivity activity, Context context, List names) {
			this.activity = activity;
			this.context = context;
			this.names = names;
		}

		@Override
		public int getCount() {
			return names.size();
		}

		@Override
		public Object getItem(int position) {
			return names.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {
			// Rows are reused, so every field below is set on each call rather than only on
			// inflation.
			if (view == null) {
				view = LayoutInflater.from(context).inflate(R.layout.item_contact, parent, false);
			}
			TextView alpha = (TextView) view.findViewById(R.id.alpha);
			alpha.setText(activity.sections[position]);
			// The header shows only on the first row of a section: row 0 always, then any row
			// whose letter differs from the row before. Letters A, A, B show headers on rows 0 and
			// 2.
			alpha.setVisibility(position == 0 || !activity.sections[position].equals(activity.sections[position - 1])
					? View.VISIBLE : View.GONE);
			((TextView) view.findViewById(R.id.name)).setText((String) names.get(position));
			((TextView) view.findViewById(R.id.number)).setText(activity.phones[position]);
			((ImageView) view.findViewById(R.id.icon_selected)).setImageResource(activity.selectedPositions
					.contains(position) ? R.drawable.contact_checked : R.drawable.contact_unchecked);
			return view;
		}
	}

	/** Reads the contacts' names, numbers and sort keys, then shows them. */
	static class ContactQueryHandler extends AsyncQueryHandler {
		private final InviteFriendActivity activity;

		ContactQueryHandler(InviteFriendActivity activity, ContentResolver resolver) {
			super(resolver);
			this.activity = activity;
		}

		@Override
		protected void onQueryComplete(int token, Object cookie, Cursor cursor) {
			ArrayList names = new ArrayList();
			List<String> numbers = new ArrayList<String>();
			List<String> letters = new ArrayList<String>();
			// The three lists grow together, so index i is the same contact in each; a null cursor
			// leaves them empty and the list shows no rows.
			while (cursor != null && cursor.moveToNext()) {
				names.add(cursor.getString(1));
				numbers.add(cursor.getString(2));
				// The section letter is taken from the sort key (column 3), not from the display
				// name.
				letters.add(activity.getSectionLetter(cursor.getString(3)));
			}
			if (cursor != null) {
				cursor.close();
			}
			activity.contacts = names;
			activity.phones = numbers.toArray(new String[0]);
			activity.sections = letters.toArray(new String[0]);
			// Cleared because a re-query in onResume rebuilds the whole index.
			activity.selectedMap.clear();
			// Walking backwards makes the last put for each letter the lowest index, so each
			// letter maps to its first row: for A, A, B the map ends as A→0 and B→2.
			for (int i = letters.size() - 1; i >= 0; i--) {
				activity.selectedMap.put(letters.get(i), i);
			}
			activity.setContactAdapter(names);
		}
	}

	static class HideOverlayTask implements Runnable {
		private final InviteFriendActivity activity;

		HideOverlayTask(InviteFriendActivity activity) {
			this.activity = activity;
		}

		@Override
		public void run() {
			activity.letterOverlay.setVisibility(View.INVISIBLE);
		}
	}

	/** A letter of the index: the list goes to its first contact, and the letter shows for a second. */
	static class LetterListListener implements MyLetterListView.OnLetterChangedListener {
		private final InviteFriendActivity activity;

		LetterListListener(InviteFriendActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onLetterChanged(String letter) {
			// A letter with no contacts is not in the map, so touching it does nothing.
			Integer position = (Integer) activity.selectedMap.get(letter);
			if (position != null) {
				activity.listView.setSelection(position);
				activity.letterOverlay.setText(letter);
				activity.letterOverlay.setVisibility(View.VISIBLE);
				activity.overlayHandler.removeCallbacks(activity.hideOverlayTask);
				activity.overlayHandler.postDelayed(activity.hideOverlayTask, 1000);
			}
		}
	}
}
