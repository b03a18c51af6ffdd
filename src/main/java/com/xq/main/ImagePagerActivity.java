/*
 * Full-screen image viewer. It takes the address list "image_urls" and start index "image_index"
 * from the intent. The state adapter makes one ImageFragment per address, and Picasso loads each
 * into its own ImageView. The indicator shows a one-based page number and the count through the
 * viewpager_indicator string. The current page is saved as "STATE_POSITION" and restored on
 * recreation.
 */
package com.xq.main;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class ImagePagerActivity extends FragmentActivity {
	HackyViewPager viewPager;
	TextView pageIndicator;
	private int currentPosition;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_image_pager);

		Intent intent = getIntent();
		currentPosition = intent.getIntExtra("image_index", 0);
		ArrayList<String> urls = intent.getStringArrayListExtra("image_urls");

		viewPager = ((HackyViewPager) findViewById(R.id.pager));
		ImagePagerAdapter pagerAdapter = new ImagePagerAdapter(this,
				getSupportFragmentManager(), urls);
		viewPager.setAdapter(pagerAdapter);

		pageIndicator = (TextView) findViewById(R.id.pages_indicator);
		// Starts at 1 of the count. When the start index is not 0, setCurrentItem below fires
		// onPageSelected through the listener registered first, which corrects the text.
		CharSequence text = getString(R.string.viewpager_indicator, 1,
				viewPager.getAdapter().getCount());
		pageIndicator.setText(text);

		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int state) {
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageSelected(int position) {
				CharSequence text = getString(R.string.viewpager_indicator,
						position + 1, viewPager.getAdapter().getCount());
				pageIndicator.setText(text);
			}
		});
		// A saved position wins over the intent's start index after recreation.
		if (savedInstanceState != null) {
			currentPosition = savedInstanceState.getInt("STATE_POSITION");
		}

		viewPager.setCurrentItem(currentPosition);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Stores the current page under the key onCreate reads back.
		outState.putInt("STATE_POSITION", viewPager.getCurrentItem());
	}

	/** A page for each image address. */
	static class ImagePagerAdapter extends FragmentStatePagerAdapter {
		private final ArrayList<String> urls;

		ImagePagerAdapter(FragmentActivity activity, FragmentManager manager, ArrayList<String> urls) {
			super(manager);
			this.urls = urls;
		}

		@Override
		public int getCount() {
			// A missing list gives zero pages.
			return urls == null ? 0 : urls.size();
		}

		@Override
		public Fragment getItem(int position) {
			ImageFragment page = new ImageFragment();
			Bundle args = new Bundle();
			// The address travels in the arguments bundle, so a fragment recreated by the state
			// adapter still knows which image to load.
			args.putString("url", urls.get(position));
			page.setArguments(args);
			return page;
		}
	}

	/** One image, as large as the screen allows (a placeholder until it has loaded, or when it can't). */
	public static class ImageFragment extends Fragment {
		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			ImageView image = new ImageView(getActivity());
			Picasso.with(getActivity()).load(getArguments().getString("url")).placeholder(R.drawable.nopic).into(image);
			return image;
		}
	}
}
