/*
 * Builds its whole view tree in code. A dim full-screen rootView holds a white panel at the
 * bottom, with the button bar above a row where subclasses add wheels through addWheel. show
 * attaches rootView to the activity's content view and slides the panel in. dismiss slides it out
 * and posts remover, which detaches it once the animation's duration has passed. The dismissing
 * flag links the two, so calling show during a slide-out cancels the pending removal.
 */
package com.xq.main.utils.ui.pickerview;

import android.app.Activity;
import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.xq.main.R;
import com.xq.main.utils.ui.pickerview.adapter.WheelAdapter;
import com.xq.main.utils.ui.pickerview.lib.WheelView;
import com.xq.main.utils.ui.pickerview.listener.OnDismissListener;
import com.xq.main.utils.ui.pickerview.utils.PickerViewAnimateUtil;

/**
 * A panel of wheels under a cancel / title / confirm bar that slides up from the bottom of the
 * activity over a dimmed screen. Confirm hands the choice to onSubmit; both buttons close it.
 */
public abstract class BasePickerView {
    protected final Context context;
    protected final TextView titleView;
    private final LinearLayout wheels;
    private final ViewGroup decorView;
    private final FrameLayout rootView;
    private final LinearLayout contentContainer;
    private final Animation inAnim;
    private final Animation outAnim;
    private boolean cancelable;
    /**
     * True from dismiss until remover runs, while rootView is still attached and sliding out.
     */
    private boolean dismissing;
    private OnDismissListener onDismissListener;

    private final Runnable remover = new Runnable() {
        @Override
        public void run() {
            decorView.removeView(rootView);
            dismissing = false;
            if (onDismissListener != null) {
                onDismissListener.onDismiss(BasePickerView.this);
            }
        }
    };

    public BasePickerView(Context context) {
        this.context = context;
        // The context must be an Activity, because the picker is added to that activity's content
        // view.
        decorView = (ViewGroup) ((Activity) context).getWindow().getDecorView().findViewById(android.R.id.content);
        rootView = new FrameLayout(context);
        rootView.setBackgroundColor(0x60000000);
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cancelable) {
                    dismiss();
                }
            }
        });
        contentContainer = new LinearLayout(context);
        contentContainer.setOrientation(LinearLayout.VERTICAL);
        contentContainer.setBackgroundColor(0xFFFFFFFF);
        // Because the panel is clickable it takes taps itself, so taps on the wheels or the bar
        // never reach rootView's dismiss listener.
        contentContainer.setClickable(true);
        rootView.addView(contentContainer, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));

        LinearLayout bar = new LinearLayout(context);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        bar.setBackgroundColor(0xFFF5F5F5);
        bar.addView(barText(R.string.cancel, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        }));
        // A null listener leaves the text empty and uncolored, so this view shows only what
        // subclasses set on it later.
        titleView = barText(0, null);
        titleView.setGravity(Gravity.CENTER);
        bar.addView(titleView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        bar.addView(barText(R.string.confirm, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The choice is read before dismiss starts sliding the panel out.
                onSubmit();
                dismiss();
            }
        }));
        contentContainer.addView(bar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(44)));
        wheels = new LinearLayout(context);
        contentContainer.addView(wheels);

        inAnim = AnimationUtils.loadAnimation(context, PickerViewAnimateUtil.getAnimationResource(Gravity.BOTTOM, true));
        outAnim = AnimationUtils.loadAnimation(context, PickerViewAnimateUtil.getAnimationResource(Gravity.BOTTOM, false));
    }

    private TextView barText(int textRes, View.OnClickListener onClick) {
        TextView view = new TextView(context);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        view.setPadding(dp(16), 0, dp(16), 0);
        if (onClick != null) {
            view.setText(textRes);
            view.setTextColor(context.getResources().getColor(R.color.main_theme_color));
            view.setOnClickListener(onClick);
        }
        return view;
    }

    private int dp(int value) {
        // Converts dp to pixels for this display, truncating the result; for example, 44 dp at
        // density 2.0 is 88 px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, context.getResources().getDisplayMetrics());
    }

    protected WheelView addWheel(WheelAdapter adapter) {
        WheelView wheel = new WheelView(context);
        wheel.setAdapter(adapter);
        // Wheels are laid out left to right in the order of the calls, each with weight 1, so they
        // share the width equally.
        wheels.addView(wheel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        return wheel;
    }

    /**
     * Called when confirm is tapped, before the picker closes.
     */
    protected abstract void onSubmit();

    /**
     * Whether a tap on the dimmed area outside the panel closes the picker; off by default.
     */
    public void setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
    }

    /**
     * Told when the picker has slid out and left the screen.
     */
    public void setOnDismissListener(OnDismissListener onDismissListener) {
        this.onDismissListener = onDismissListener;
    }

    public void show() {
        // There are three cases. During a slide-out, the pending removal is cancelled and the
        // panel slides back in. When detached, the view is attached and slides in. When already
        // shown, nothing happens.
        if (dismissing) {
            decorView.removeCallbacks(remover);
            dismissing = false;
        } else if (rootView.getParent() == null) {
            decorView.addView(rootView);
        } else {
            return;
        }
        contentContainer.startAnimation(inAnim);
    }

    public void dismiss() {
        // A second dismiss during the slide-out, or a dismiss when nothing is shown, does nothing,
        // so remover is never posted twice.
        if (dismissing || rootView.getParent() == null) {
            return;
        }
        dismissing = true;
        contentContainer.startAnimation(outAnim);
        // Detaching at once would cut the slide-out short; the listener is told only after the
        // view is removed.
        decorView.postDelayed(remover, outAnim.getDuration());
    }
}
