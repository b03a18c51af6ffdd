/*
 * Base screen whose layout must contain a ScrollScreen: onContentChanged looks it up after each
 * content change, throws if it is absent, and attaches an optional header view.
 */
package com.xq.main;

import com.xq.view.ScrollHeaderView;
import com.xq.view.ScrollScreen;

import org.json.JSONException;

import com.xq.model.ApiResponse;

public class ScrollScreenActivity extends BaseActivity {
	public ScrollScreen scrollScreen;
	protected ScrollHeaderView header;
	 

	/**
	 * Only the first call sets the default layout; setContentView triggers onContentChanged, which
	 * fills scrollScreen, so later calls do nothing.
	 */
	private void initProgressDialog() {
		if (scrollScreen == null) {
			setContentView(R.layout.activity_scroll_screen);
		}	
	}

	/**
	 * Returns the ScrollScreen, first loading the default layout when none has been set yet.
	 */
	public ScrollScreen showLoginExpiredDialog() {
			initProgressDialog();

		return scrollScreen;
	}

	@Override
	public void onContentChanged() {
		super.onContentChanged();

		// Runs after every setContentView, so a replacement layout must also contain
		// scroll_screen, or a RuntimeException is thrown.
		scrollScreen = (ScrollScreen)findViewById(R.id.scroll_screen);

		if (scrollScreen == null) {
			throw new RuntimeException(
					"Your content must have a ScrollScreen whose id attribute is 'com.xq.main.R.id.scroll_screen'");
		}

		header = (ScrollHeaderView)findViewById(R.id.scroll_header);
		if (header != null) {
			scrollScreen.setHeader(header);
		}
	}

	@Override
	public void initView() {
	}

	@Override
	public void handleJsonEvent(ApiResponse response) throws JSONException {
		
	}

	@Override
	public void handleEvent(ApiResponse response) {
		
	}
	
}
