/*
 * Hosts four tab activities in a TabHost and switches between them from a RadioGroup, using the
 * checked button's tag as the tab tag. Static fields hold the running instance and the badge, so
 * other screens can call refreshBadges and exitApp without a reference. Both calls do nothing
 * before onCreate has run. The badge adds up five unread counters kept in AppConfig.
 */
package com.xq.main;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RadioGroup;
import android.widget.TabHost;
import android.widget.TextView;

import com.xq.util.AppConfig;

/**
 * The older screens' main tabs, opened after login and the day's PK: a TabActivity whose tab bar is a row of
 * radio buttons (a button's tag names its tab) with the unread badge. A tab joins when its activity comes into
 * the build.
 */
public class MainTabActivity extends TabActivity implements RadioGroup.OnCheckedChangeListener {
	private static MainTabActivity instance;
	/**
	 * Static so that refreshBadges works from any screen. It stays null until onCreate, which is
	 * why refreshBadges checks it.
	 */
	public static TextView unreadBadge;
	public CompoundButton recommendTabButton;
	public CompoundButton searchTabButton;
	public CompoundButton moreTabButton;

	public static MainTabActivity getInstance() {
		return instance;
	}

	/** Shows the unread notices, added up as the More tab adds them, on the badge (hidden at none). */
	public static void refreshBadges() {
		if (unreadBadge != null) {
			// For example, 2 orders, 1 gift and 3 messages, with the other counters at 0, show "6"
			// and make the badge visible. When every counter is zero the badge is hidden.
			int unread = AppConfig.unreadOrders + AppConfig.unreadFriends + AppConfig.unreadGifts
					+ AppConfig.unreadRequests + AppConfig.unreadMessages;
			unreadBadge.setText(String.valueOf(unread));
			unreadBadge.setVisibility(unread > 0 ? View.VISIBLE : View.GONE);
		}
	}

	/** Closes the main tabs, and with them their tabs. */
	public static void exitApp() {
		if (instance != null) {
			instance.finish();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set first, so the static methods reach this activity from here on.
		instance = this;
		setContentView(R.layout.main_tab);
		unreadBadge = (TextView) findViewById(R.id.unread_badge);
		recommendTabButton = (CompoundButton) findViewById(R.id.tab_recommend);
		searchTabButton = (CompoundButton) findViewById(R.id.tab_search);
		moreTabButton = (CompoundButton) findViewById(R.id.tab_more);
		TabHost tabs = getTabHost();
		// The tags "recommend", "search", "more" and "contacts" must equal the String tags of the
		// radio buttons, since onCheckedChanged switches tabs by tag.
		tabs.addTab(tabs.newTabSpec("recommend").setIndicator("推荐").setContent(new Intent(this, RecommentTabActivity.class)));
		tabs.addTab(tabs.newTabSpec("search").setIndicator("搜索").setContent(new Intent(this, SearchTabActivity.class)));
		tabs.addTab(tabs.newTabSpec("more").setIndicator("更多").setContent(new Intent(this, MoreTabActivity.class)));
		tabs.addTab(tabs.newTabSpec("contacts").setIndicator("联系人").setContent(new Intent(this, ContactsListActivity.class)));
		((RadioGroup) findViewById(R.id.tab_buttons)).setOnCheckedChangeListener(this);
		// Shows the counts already stored in AppConfig as soon as the badge view exists.
		refreshBadges();
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Every button in tab_buttons needs a String tag that matches one of the tab tags added in
		// onCreate.
		getTabHost().setCurrentTabByTag((String) findViewById(checkedId).getTag());
	}
}
