/*
 * View and window helpers. A Builder holds dialog settings; showCustomDialog applies them to an
 * existing Dialog and showWindowDialog to a new overlay window. The size helpers read display
 * metrics from the global app context, and the list and grid helpers measure the adapter's first
 * item. controlKeyboardLayout and clearLayoutListener work as a pair: the listener returned by the
 * first must be passed to the second to remove it.
 */
package com.dortetor.mainsupport.core.utils;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.dortetor.mainsupport.core.android.GlobalApp;

public class ViewUtil {

	/**
	 * What a custom dialog shows: its layout, size in pixels (default wrap content), whether back
	 * and outside touches close it (default true) and its window animation style (default none).
	 */
	public static class Builder {
		/**
		 * A layout resource id with no default. Both dialog helpers inflate it without a check, so
		 * it must be set before either is called.
		 */
		private int layout;
		private int dialogWidth = ViewGroup.LayoutParams.WRAP_CONTENT;
		private int dialogHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
		private boolean cancelable = true;
		/**
		 * 0 means no animation. showCustomDialog then keeps the window's current animation, while
		 * showWindowDialog passes 0 into the window params.
		 */
		private int windowAnimation;

		public Builder setLayout(int layout) {
			this.layout = layout;
			return this;
		}

		public Builder setDialogWidth(int dialogWidth) {
			this.dialogWidth = dialogWidth;
			return this;
		}

		public Builder setDialogHeight(int dialogHeight) {
			this.dialogHeight = dialogHeight;
			return this;
		}

		public Builder setCancelable(boolean cancelable) {
			this.cancelable = cancelable;
			return this;
		}

		public Builder setWindowAnimation(int windowAnimation) {
			this.windowAnimation = windowAnimation;
			return this;
		}
	}

	/**
	 * Sets the builder's layout as the dialog's content (no title, transparent window) and shows
	 * it at the builder's size. A dialog can be passed again; its content is replaced.
	 */
	public static void showCustomDialog(Dialog dialog, Builder builder) {
		Window window = dialog.getWindow();
		// requestWindowFeature only works before content is set, so it runs only while the dialog
		// has no decor view yet, which is on the first call.
		if (window.peekDecorView() == null) {
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		}
		dialog.setContentView(builder.layout);
		dialog.setCancelable(builder.cancelable);
		window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		if (builder.windowAnimation != 0) {
			window.setWindowAnimations(builder.windowAnimation);
		}
		// An already showing dialog is not shown again, so a repeated call only swaps the content
		// and settings.
		if (!dialog.isShowing()) {
			dialog.show();
		}
		window.setLayout(builder.dialogWidth, builder.dialogHeight);
	}

	/**
	 * Inflates the builder's layout and adds it as an overlay window of the application, centred
	 * and at the builder's size. Remove it with WindowManager.removeView(view).
	 */
	@SuppressWarnings("deprecation")
	public static View showWindowDialog(Builder builder) {
		Context context = GlobalApp.getContext();
		View view = LayoutInflater.from(context).inflate(builder.layout, null);
		// API 26 and later accept only TYPE_APPLICATION_OVERLAY for app overlays; earlier versions
		// use TYPE_SYSTEM_ALERT.
		int type = Build.VERSION.SDK_INT >= 26 ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
				: WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
		// FLAG_NOT_FOCUSABLE leaves key input to the windows below, and the builder's cancelable
		// value is not read here.
		WindowManager.LayoutParams params = new WindowManager.LayoutParams(builder.dialogWidth, builder.dialogHeight,
				type, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
		params.gravity = Gravity.CENTER;
		params.windowAnimations = builder.windowAnimation;
		((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).addView(view, params);
		return view;
	}

	/**
	 * The value in the unit (TypedValue.COMPLEX_UNIT_*) as whole pixels, e.g. (COMPLEX_UNIT_DIP,
	 * 100) at density 2 gives 200.
	 */
	public static int applyDimension(int unit, float value) {
		// Rounds to the nearest pixel instead of truncating: 1.5dp at density 3 is 4.5, which
		// becomes 5.
		return Math.round(TypedValue.applyDimension(unit, value,
				GlobalApp.getContext().getResources().getDisplayMetrics()));
	}

	public static int getScreenWidth() {
		return GlobalApp.getContext().getResources().getDisplayMetrics().widthPixels;
	}

	public static int getScreenHeight() {
		return GlobalApp.getContext().getResources().getDisplayMetrics().heightPixels;
	}

	public static int getStatusBarHeight(Context context) {
		// Looks up the platform's status_bar_height dimension by name, and returns 0 when that
		// resource is absent.
		int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
		return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
	}

	/**
	 * Sets the view's layout width and height (pixels or MATCH_PARENT / WRAP_CONTENT).
	 */
	public static void resizeView(View view, int width, int height) {
		ViewGroup.LayoutParams params = view.getLayoutParams();
		// A view with no params yet gets fresh plain params of the given size.
		if (params == null) {
			params = new ViewGroup.LayoutParams(width, height);
		} else {
			params.width = width;
			params.height = height;
		}
		view.setLayoutParams(params);
	}

	/**
	 * resizeView for the root view of a list or grid item, which needs AbsListView.LayoutParams.
	 */
	public static void resizeAbsView(View view, int width, int height) {
		ViewGroup.LayoutParams params = view.getLayoutParams();
		// Params of any other type, or none, are replaced with AbsListView params of the given
		// size.
		if (params instanceof AbsListView.LayoutParams) {
			params.width = width;
			params.height = height;
		} else {
			params = new AbsListView.LayoutParams(width, height);
		}
		view.setLayoutParams(params);
	}

	/**
	 * Sets the margins of a view whose parent uses margins (e.g. a FrameLayout child).
	 */
	public static void setFrameViewMargin(View view, int left, int top, int right, int bottom) {
		ViewGroup.LayoutParams params = view.getLayoutParams();
		if (params instanceof ViewGroup.MarginLayoutParams) {
			((ViewGroup.MarginLayoutParams) params).setMargins(left, top, right, bottom);
			view.setLayoutParams(params);
		}
	}

	/**
	 * Sets the pressed and selected state of the view and its children, so their state-list
	 * drawables and colors follow.
	 */
	public static void viewHighlighted(View view, boolean pressed, boolean selected) {
		view.setPressed(pressed);
		view.setSelected(selected);
	}

	/**
	 * Fixes the grid's height to hold all its rows (e.g. inside a scroll view): rows of the first
	 * item's height, verticalSpacing between them, plus the grid's padding.
	 */
	public static void fixGridViewHeight(GridView gridView, float numColumns, int verticalSpacing) {
		ListAdapter adapter = gridView.getAdapter();
		if (adapter == null) {
			return;
		}
		// Divides as floats so a partial last row counts: 7 items in 3 columns gives ceil(2.33) =
		// 3 rows. A numColumns below 1 is treated as 1.
		int rows = (int) Math.ceil(adapter.getCount() / Math.max(numColumns, 1f));
		int height = gridView.getPaddingTop() + gridView.getPaddingBottom();
		if (rows > 0) {
			// Every row is assumed to be as tall as the first item, which is measured once using a
			// fresh view from the adapter.
			View item = adapter.getView(0, null, gridView);
			int columnWidth = gridView.getColumnWidth();
			// With a known column width the item is measured at exactly that width, so wrapped
			// text gets its real height. Before the grid has a column width, the width is left
			// unconstrained.
			item.measure(columnWidth > 0 ? View.MeasureSpec.makeMeasureSpec(columnWidth, View.MeasureSpec.EXACTLY)
					: View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
					View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
			// Example: 3 rows of 100px, 10px spacing and 8px padding at top and bottom give 16 +
			// 300 + 20 = 336.
			height += rows * item.getMeasuredHeight() + (rows - 1) * verticalSpacing;
		}
		ViewGroup.LayoutParams params = gridView.getLayoutParams();
		// A grid without layout params, such as one not yet attached, is left unchanged.
		if (params != null) {
			params.height = height;
			gridView.setLayoutParams(params);
		}
	}

	/**
	 * The height of the list's first item plus the divider; 0 for an empty list.
	 */
	public static int getListItemHeight(ListView listView) {
		ListAdapter adapter = listView.getAdapter();
		if (adapter == null || adapter.getCount() == 0) {
			return 0;
		}
		View item = adapter.getView(0, null, listView);
		// Measured with no width limit, so a multi-line item can come out shorter here than it is
		// in the list.
		item.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		return item.getMeasuredHeight() + listView.getDividerHeight();
	}

	/**
	 * While the soft keyboard covers scrollToView, scrolls root up so that scrollToView sits just
	 * above the keyboard; scrolls back when the keyboard hides. Returns the listener to pass to
	 * clearLayoutListener.
	 */
	public static ViewTreeObserver.OnGlobalLayoutListener controlKeyboardLayout(final View root,
			final View scrollToView) {
		ViewTreeObserver.OnGlobalLayoutListener listener = new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				Rect visible = new Rect();
				root.getWindowVisibleDisplayFrame(visible);
				// The part of the root view below the visible frame, which is the keyboard's
				// height while the keyboard is shown.
				int covered = root.getRootView().getHeight() - visible.bottom;
				// Only a gap over 100dp is taken as the keyboard; a smaller gap resets the scroll.
				if (covered > applyDimension(TypedValue.COMPLEX_UNIT_DIP, 100)) {
					int[] location = new int[2];
					scrollToView.getLocationInWindow(location);
					// The distance that scrollToView's bottom lies below the visible bottom; the
					// location already includes the current scroll, so the distance is added to
					// it. A bottom at 1200 with a visible bottom of 1000 scrolls a further 200.
					int scroll = location[1] + scrollToView.getHeight() - visible.bottom;
					if (scroll > 0) {
						root.scrollTo(0, root.getScrollY() + scroll);
					}
				} else {
					root.scrollTo(0, 0);
				}
			}
		};
		// Fires on every layout pass of the tree, including each keyboard show and hide, until
		// clearLayoutListener removes it.
		root.getViewTreeObserver().addOnGlobalLayoutListener(listener);
		return listener;
	}

	/**
	 * Removes a listener from controlKeyboardLayout and scrolls root back.
	 */
	public static void clearLayoutListener(View root, ViewTreeObserver.OnGlobalLayoutListener listener) {
		if (listener != null) {
			root.getViewTreeObserver().removeOnGlobalLayoutListener(listener);
		}
		// Runs even for a null listener, so root never stays scrolled.
		root.scrollTo(0, 0);
	}
}
