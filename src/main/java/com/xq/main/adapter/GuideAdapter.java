/*
 * Pages a list of drawable resource ids in a ViewPager, with one inflated guide image per page.
 * The last page also shows register and login entries wired to the listener from setClickListener.
 * On that page, a bottom area appears only when the UMENG_CHANNEL meta-data equals "baidu". Each
 * page view is added in instantiateItem, returned as its own key, and removed in destroyItem.
 */
package com.xq.main.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dortetor.mainsupport.core.utils.VersionControler;
import com.xq.main.R;

import java.util.ArrayList;

public class GuideAdapter extends PagerAdapter {
    private ArrayList<Integer> mList;
    private final Context mContext;
    private View.OnClickListener mClick;

    public GuideAdapter(Context context) {
        mContext = context;
        mList = new ArrayList<>();
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        // Identity comparison works because instantiateItem returns the page view itself as the
        // key.
        return view == o;
    }

    @Override
    public int getItemPosition(Object object) {
        // The default PagerAdapter result, POSITION_UNCHANGED, keeps pages that already exist, so
        // setList does not rebuild them.
        return super.getItemPosition(object);
    }


    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = View.inflate(mContext, R.layout.activity_guide_item, null);
        ImageView guide = (ImageView) view.findViewById(R.id.guide_image);
        guide.setImageResource(mList.get(position));
        container.addView(view);
        // With three ids, only position 2 gets the login entry.
        if (position == mList.size() - 1) {
            TextView register = (TextView) view.findViewById(R.id.login_entrance_register);
            TextView login = (TextView) view.findViewById(R.id.login_entrance_login);
            view.findViewById(R.id.login_entrance_layout).setVisibility(View.VISIBLE);
            String channel = VersionControler.getMetaData(mContext, "UMENG_CHANNEL");
            if ("baidu".equals(channel)) {
                view.findViewById(R.id.splash_bottom).setVisibility(View.VISIBLE);
            } else {
                view.findViewById(R.id.splash_bottom).setVisibility(View.GONE);
            }
            // mClick is read when the page is built, so setClickListener must come before the last
            // page is instantiated.
            register.setOnClickListener(mClick);
            login.setOnClickListener(mClick);
        } else {
            view.findViewById(R.id.login_entrance_layout).setVisibility(View.GONE);
            view.findViewById(R.id.splash_bottom).setVisibility(View.GONE);
        }
        view.setTag(position);
        return view;
    }

    public void setList(ArrayList<Integer> resources) {
        mList = resources;
        notifyDataSetChanged();
    }

    public void setClickListener(View.OnClickListener click) {
        mClick = click;
    }
}
