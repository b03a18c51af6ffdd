/*
 * First-run guide. A set of images chosen by the app's UMENG_CHANNEL meta-data is paged through
 * GuideAdapter in an ImageIndicatorView, and the page indicator is hidden on the last page.
 * Buttons on the pages lead to Register or Login. Any click reaching the adapter's listener clears
 * the isFirst preference, and a matching button also closes the guide.
 */
package com.xq.main.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.dortetor.mainsupport.core.ui.imageindicator.ImageIndicatorView;
import com.dortetor.mainsupport.core.utils.VersionControler;
import com.xq.main.Global;
import com.xq.main.R;
import com.xq.main.adapter.GuideAdapter;
import com.xq.main.presenter.CommonPresenter;
import com.xq.main.presenter.IBaseView;
import com.xq.main.presenter.IPresenter;

import java.util.ArrayList;

/**
 * 引导页面
 */
public class GuideActivity extends Base implements IBaseView {
    private GuideAdapter mGuideAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setSwipeBackEnable(false);
        setHandleKitKatEnable(false);
        setContentView(R.layout.activity_guide);
        // initView is called right after the layout is set, since it looks up views from that
        // layout.
        initView();
    }

    @Override
    protected IPresenter createPresenter() {
        return new CommonPresenter(this);
    }

    @Override
    public void initView() {
        // Channel name from the manifest meta-data; here it only selects which image set is shown.
        String channel = VersionControler.getMetaData(this, "UMENG_CHANNEL");
        final ImageIndicatorView imageIndicatorView = (ImageIndicatorView) findViewById(R.id.guide);
        imageIndicatorView.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The indicator is hidden only on the last page and shown on every other one. With
                // five images, position 4 hides it and positions 0 to 3 show it.
                if (position == mGuideAdapter.getCount() - 1) {
                    imageIndicatorView.showIndicator(false);
                } else {
                    imageIndicatorView.showIndicator(true);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // The page listener above reads mGuideAdapter, so the adapter must exist before any page
        // is selected; it is assigned here, ahead of show().
        mGuideAdapter = new GuideAdapter(this);
        imageIndicatorView.setAdapter(mGuideAdapter);
        // Default set. Every set has five images and ends with the same login background, which is
        // the last page.
        ArrayList<Integer> list = new ArrayList<Integer>() {{
            add(R.drawable.guide_1);
            add(R.drawable.guide_2);
            add(R.drawable.guide_3);
            add(R.drawable.guide_4);
            add(R.drawable.bg_login);
        }};
        // Only these two channels get their own sets; any other channel, or a missing value, keeps
        // the default.
        if ("xiaomi".equals(channel)) {
            list = new ArrayList<Integer>() {{
                add(R.drawable.guide_1_xiaomi);
                add(R.drawable.guide_2_xiaomi);
                add(R.drawable.guide_3_xiaomi);
                add(R.drawable.guide_4_xiaomi);
                add(R.drawable.bg_login);
            }};
        }
        
        if ("meizu".equals(channel)) {
            list = new ArrayList<Integer>() {{
                add(R.drawable.guide_1_common);
                add(R.drawable.guide_2_common);
                add(R.drawable.guide_3_common);
                add(R.drawable.guide_4_common);
                add(R.drawable.bg_login);
            }};
        }
        mGuideAdapter.setList(list);
        imageIndicatorView.show();
        mGuideAdapter.setClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int id = view.getId();
                // Cleared before the switch, so a click on any view routed here marks the guide as
                // seen, even one that matches neither button.
                Global.setSpBoolean("isFirst",false);
                switch (id) {
                    case R.id.login_entrance_register:
                        //注册
                        toActivity(Register.class, null);
                        // The guide finishes after starting its target, so going back does not
                        // return to it.
                        finishActivity();
                        break;
                    case R.id.login_entrance_login:
                        //登录
                        toActivity(Login.class, null);
                        finishActivity();
                        break;
                }
            }
        });
    }
}
