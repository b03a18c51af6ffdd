/*
 * Shows featured users in a pager, one tall page per user, loaded by city and login token through
 * a UserActionPresenter. Pulling down on a page first finds the device's city if none is known
 * yet, then builds a request entry and asks the presenter to load. loadDataFinished replaces every
 * page, while reaching the last page calls addData, and addDataFinished appends pages until an
 * empty batch marks the end. Fields shared across these steps keep the request for paging, the
 * token of the last load for onResume, and the refresh view of page 0. A city picked from the
 * top-right button comes back through onActivityResultForFragment, which stores it and starts a
 * refresh.
 */
package com.xq.main.activity.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.dortetor.mainsupport.core.Callback;
import com.dortetor.mainsupport.core.ui.pulltorefresh.PullToRefreshBase;
import com.dortetor.mainsupport.core.ui.pulltorefresh.PullToRefreshScrollView;
import com.dortetor.mainsupport.core.utils.InternetUtil;
import com.dortetor.mainsupport.core.utils.ViewUtil;
import com.squareup.picasso.Transformation;
import com.xq.main.Container;
import com.xq.main.Global;
import com.xq.main.R;
import com.xq.main.activity.ChooseCityActivity;
import com.xq.main.activity.LoginEntrance;
import com.xq.main.activity.MainActivity;
import com.xq.main.activity.Web;
import com.xq.main.adapter.ChoicenessPagerAdapter;
import com.xq.main.entry.GetHotUserEntry;
import com.xq.main.model.HotUserModel;
import com.xq.main.model.LoginModel;
import com.xq.main.net.Method;
import com.xq.main.net.Result;
import com.xq.main.presenter.CommonView;
import com.xq.main.presenter.IPresenter;
import com.xq.main.presenter.IUserActionView;
import com.xq.main.presenter.UserActionPresenter;
import com.xq.main.utils.CommonUtils;
import com.xq.main.utils.ui.ExpandPagerView;
import com.xq.main.utils.ui.ExpandableTextView;

import java.util.ArrayList;
import java.util.List;

public class TabChoicenness extends FragmentBase implements CommonView, IUserActionView, MainActivity.OnActivityResultForFragment {
    private UserActionPresenter mPresenter;
    private ChoicenessPagerAdapter mAdapter;
    private ExpandPagerView mPager;
    /**
     * City picked by the user in the city chooser; loadData lets it override the located city.
     */
    private String mCity;
    private PullToRefreshScrollView pullToRefreshScrollView;
    // request code
    private static final int REQUEST_CODE_CHOOSE_CITY = 224;
    private List<HotUserModel> hotUserModelList;
    /**
     * City from location, filled by the first pull-down; later pulls reuse it and skip locating.
     */
    private String mLocateCity;
    /**
     * Token sent with the last full load, or null when no one was logged in; onResume compares it
     * with the current token.
     */
    private String mToken;
    /**
     * Set once addData returns an empty batch; loadData clears it so a fresh load can page again.
     */
    private boolean mIsLastPage;
    /**
     * Request built by loadData and reused by addData for later pages; reset when the city
     * changes.
     */
    private GetHotUserEntry entry;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // The inflated view is kept in mView, so returning to this fragment reuses the existing
        // pages instead of building new ones.
        if (mView == null) {
            mView = inflater.inflate(R.layout.activity_choiceness, null);
            handleKitkat();
        }
        return mView;
    }

    @Override
    public void onResume() {
        super.onResume();
        CommonUtils.lightBottomTab(getBase(), Container.CHOICENESS);
        LoginModel loginModel = Global.getLoginModel();
        // 根据token判断登录状态与上次登录是否一致
        if (loginModel != null && (Global.getAttendCount() > 0 || // 当前更改了关注状态后，这里必须刷新数据，否者会刷新缓存
                (!TextUtils.isEmpty(mToken) && !mToken.equals(loginModel.getToken())) // token发生改变，这里必须刷新数据
        )) {
            // Shows the refreshing state on the current page-0 refresh view; the reload itself
            // runs in mPullListener.
            pullToRefreshScrollView.setRefreshing();
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    IPresenter createPresenter() {
        // Created once, so every call returns the same presenter that the click and paging code
        // use.
        if (mPresenter == null) {
            mPresenter = new UserActionPresenter(getBase(), this);
        }
        return mPresenter;
    }

    @Override
    protected void initGlobal() {
        super.initGlobal();
        ((MainActivity) getBase()).registOnActivityResult(this);
    }

    @Override
    public void initView() {
        setTopTitle(R.string.choiceness);

        setTopRightText(R.string.city);
        setTopRightTextListener(mClickListener);

        mPager = (ExpandPagerView) findViewById(R.id.pager);
        mAdapter = new ChoicenessPagerAdapter<>(getBase());
        mPager.setAdapter(mAdapter);
        // Screen height minus 120dp and the status bar; e.g. a 1920px screen at density 3 (120dp =
        // 360px) with a 75px status bar gives 1485px.
        int pagerHeight = getBase().getScreenHeight() - ViewUtil.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 120) - ViewUtil.getStatusBarHeight(getBase());
        mPager.setPagerHeight(pagerHeight);
        mPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // 翻到最后一页时加载下一页数据
                if (!mIsLastPage && position > 1) {
                    if (position == mAdapter.getCount() - 1) {
                        mPresenter.addData(Method.hotUser, entry, HotUserModel.class);
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // A page with no model only gets the refresh listener, so the user can pull down before
        // any data exists.
        View view = initPagerView(null);
        mAdapter.addItem(view);
        // Points at page 0's refresh view; updatePager swaps in the new page 0 after each full
        // load.
        pullToRefreshScrollView = (PullToRefreshScrollView) view.findViewById(R.id.pullto_refresh);

        // Starts a load at once only when the network is available; otherwise the user must pull.
        if (InternetUtil.hasInternet()) { // 主动刷新
            pullToRefreshScrollView.setRefreshing();
        }
    }

    private PullToRefreshBase.OnRefreshListener2<ScrollView> mPullListener = new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
            findViewById(R.id.overlay_layout).setVisibility(View.GONE);// 当有数据更新的时候，不再显示覆盖层
            if (TextUtils.isEmpty(mLocateCity)) { // 尚无定位城市时先定位再加载
                // The callback expects obj[0] to be a BDLocation; the city is stored before
                // loadData so the request uses it.
                CommonUtils.locate(new Callback() {
                    @Override
                    public void call(Object... obj) {
                        BDLocation bdLocation = (BDLocation) obj[0];
                        mLocateCity = CommonUtils.handleCity(bdLocation.getCity());
                        loadData();
                    }
                });
            } else {
                loadData();
            }
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {

        }
    };

    /**
     * Each page inflates its own layout, so pages share no views.
     */
    private View initPagerView(HotUserModel hotUserModel) {
        View view = View.inflate(getBase(), R.layout.pager_choiceness, null);
        updateView(view, hotUserModel);
        return view;
    }

    /**
     * The given view must be a TextView; the label names the action the next tap will take.
     */
    private void setAttendStatus(View view,boolean isAttend){
        ((TextView)view).setText(isAttend
                ? R.string.cancel_collect : R.string.collect_ta);
    }

    /**
     * With a null model only the refresh listener is attached and the layout keeps its defaults.
     */
    private void updateView(View view, HotUserModel hotUserModel) {
        // Every page refreshes through the same listener; the field keeps the first page's view.
        PullToRefreshScrollView refreshView = (PullToRefreshScrollView) view.findViewById(R.id.pullto_refresh);
        refreshView.setOnRefreshListener(mPullListener);
        if (hotUserModel != null) {
            String bgImageUrl = CommonUtils.getAbsolutelyUrl(hotUserModel.getBack_img());
            String avatarImageUrl = CommonUtils.getAbsolutelyUrl(hotUserModel.getHead_img());
            if (!TextUtils.isEmpty(bgImageUrl)) { // 有图片显示图片
                ImageView bgImageView = (ImageView) view.findViewById(R.id.choiceness_bg_image);
                // The background image is sized to 40% of the screen height; -1 is passed as the
                // width to resizeView.
                int bgImageHeight = (int) (getBase().getScreenHeight() * 0.4);
                ViewUtil.resizeView(bgImageView, -1, bgImageHeight);
                // The transformation returns the bitmap unchanged; key() gives Picasso a fixed
                // string for its cache key.
                getPicasso().load(bgImageUrl).transform(new Transformation() {
                    @Override
                    public Bitmap transform(Bitmap source) {
                        return source;
                    }

                    @Override
                    public String key() {
                        return "picasso";
                    }
                }).placeholder(R.drawable.bg_default).into(bgImageView);
            }

            if (!TextUtils.isEmpty(avatarImageUrl)) { // 有图片显示图片
                // The avatar is scaled to the avatar_size dimension on both sides and
                // center-cropped.
                getPicasso().load(avatarImageUrl).resizeDimen(R.dimen.avatar_size, R.dimen.avatar_size).centerCrop()
                        .placeholder(R.mipmap.icon)
                        .into((ImageView) view.findViewById(R.id.choiceness_avatar));
            }

            WebView innerWordView = (WebView) view.findViewById(R.id.choiceness_inner_word);
            ExpandableTextView expandableInnerText = (ExpandableTextView) view.findViewById(R.id.choiceness_text);
            // Not focusable, so the WebView does not take focus inside the scrolling page.
            innerWordView.setFocusable(false);
            handleInnerWord(innerWordView, expandableInnerText, hotUserModel.getDesc());


            ((TextView) view.findViewById(R.id.choiceness_nick_name)).setText(hotUserModel.getUser_name());
            ((TextView) view.findViewById(R.id.choiceness_id)).setText(hotUserModel.getQy_id());
            setAttendStatus(view.findViewById(R.id.choiceness_collect_text), hotUserModel.isAttend());
            initClickListener(view, hotUserModel);
        }
    }

    /**
     * 内文件的显示，包含 H5 数据和原生数据
     */
    private void handleInnerWord(final WebView innerWordView, final
    ExpandableTextView expandableInnerText, String body) {
        // A plain WebViewClient keeps link loads inside this WebView rather than handing them to
        // another app.
        innerWordView.setWebViewClient(new WebViewClient());

        innerWordView.getSettings().setDefaultTextEncodingName("utf-8");
        // TEXT_AUTOSIZING is used from API 19 on; older versions fall back to NORMAL layout.
        if (Build.VERSION.SDK_INT >= 19) {
            innerWordView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING);
        } else {
            innerWordView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        }

        // 处理文本
        String head = "<head>" +
                "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, user-scalable=no\"> " +
                "<style>img{max-width: 100%; width:auto; height:auto;}</style>" +
                "</head>";
        // The body is wrapped with a head that fixes the viewport to the device width and caps
        // images at the page width.
        String htmlContent = "<html>" + head + "<body>" + body + "</body></html>";
        innerWordView.loadDataWithBaseURL("http://www.app.example", htmlContent, "text/html", "UTF-8", null);

        // 去图片
        final String pureContent = body.replaceAll("<img[^>]*>", "");
        expandableInnerText.setText(Html.fromHtml(pureContent));
        final TextView collapsView = (TextView) expandableInnerText.findViewById(R.id.expand_collapse);
        expandableInnerText.setOnExpandStateChangeListener(new ExpandableTextView.OnExpandStateChangeListener() {
            @Override
            public void onExpandStateChanged(TextView textView, boolean isExpanded) {
                // When expanded, the native text is hidden and the WebView shows the full HTML;
                // the expandable view shrinks to the toggle label's height so the WebView fills
                // the space below.
                if (isExpanded) {
                    expandableInnerText.getTextView().setVisibility(View.GONE);
                    collapsView.setText(R.string.close);

                    innerWordView.setVisibility(View.VISIBLE);
                    ViewUtil.resizeView(expandableInnerText, -1, collapsView.getHeight());// 把原有的文本高度赋值了，让 webview 适当的填充进来

                } else {
                    // When collapsed, the native text comes back with the image-free content and
                    // the WebView is hidden again.
                    collapsView.setText(R.string.look_all);
                    // 收起的时候，显示完全的原生文本
                    expandableInnerText.findViewById(R.id.expandable_text).setVisibility(View.VISIBLE);
                    innerWordView.setVisibility(View.GONE);
                    expandableInnerText.setText(Html.fromHtml(pureContent));
                }
            }
        });
    }

    private void initClickListener(View view, HotUserModel hotUserModel) {
        View collectView = view.findViewById(R.id.choiceness_collect);
        collectView.setOnClickListener(mClickListener);
        View contactView = view.findViewById(R.id.choiceness_contact);
        contactView.setOnClickListener(mClickListener);

        // The tag carries the model, so the shared click listener knows which user the tapped page
        // shows.
        collectView.setTag(hotUserModel);
        contactView.setTag(hotUserModel);
    }

    private View.OnClickListener mClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            switch (id) {
                //点击切换城市
                case R.id.top_right_text_layout:
                    toActivityForResult(ChooseCityActivity.class, null, REQUEST_CODE_CHOOSE_CITY);
                    break;
                // Flips the model's state first, sends it to the presenter, then relabels the
                // button from the flipped state; v is the collect layout, and its label is found
                // inside it.
                case R.id.choiceness_collect:
                    HotUserModel hotUserModel = (HotUserModel) v.getTag();
                    hotUserModel.setAttend(!hotUserModel.isAttend());
                    mPresenter.attend(hotUserModel.isAttend(), hotUserModel.getId());
                    setAttendStatus(v.findViewById(R.id.choiceness_collect_text), hotUserModel.isAttend());
                    break;
                case R.id.choiceness_contact:// 跳转到在线咨询页面
                    HotUserModel contactModel = (HotUserModel) v.getTag();
                    // Counts the click through the presenter, then opens the Web activity with the
                    // address under the "url" extra.
                    mPresenter.addCountClick();
                    Bundle extra = new Bundle();
                    extra.putString("url", "http://chat.looyu.com/chat/chat/p.do?c=YOUR_COMPANY_ID&f=YOUR_F_ID&g=YOUR_G_ID");
                    toActivity(Web.class, extra);
                    break;
            }
        }
    };

    @Override
    public void loadDataFinished(Object... obj) {
        // obj[0] must be a Result.
        Result result = (Result) obj[0];
        if (result.isDataSuccess()) {
            hotUserModelList = (List<HotUserModel>) result.getData();
            // An empty result shows a white overlay over the pages; the next pull-down hides it
            // again.
            if (hotUserModelList == null || hotUserModelList.size() == 0) {
                findViewById(R.id.overlay_layout).setBackgroundResource(R.color.white);
                findViewById(R.id.overlay_layout).setVisibility(View.VISIBLE);
            } else {
                findViewById(R.id.overlay_layout).setVisibility(View.GONE);
                updatePager(hotUserModelList, false);
            }
        } else {
            // Status "101" asks the user to log in again and opens the login screen; other
            // failures show the server message.
            if ("101".equals(result.getstatus())) {
                getBase().showToast(R.string.relogin_please);
                toActivity(LoginEntrance.class, null);
            } else {
                getBase().showToast(result.getMsg());
            }
        }
        // Runs on every outcome so the refresh indicator always stops.
        pullToRefreshScrollView.onRefreshComplete();
    }

    @Override
    public void addDataFinished(Object... obj) {
        Result result = (Result) obj[0];
        if(!result.isSuccess()){
            getBase().showToast(result.getMsg());
        }
        // The data is read even after a failed request; null or an empty list is treated as the
        // end of the list.
        List<HotUserModel> hotUserModelList = (List<HotUserModel>) result.getData();
        if (hotUserModelList == null || hotUserModelList.size() == 0) {
            mIsLastPage = true;
            getBase().showToast(R.string.have_no_more);
        } else {
            updatePager(hotUserModelList, true);
        }

        getBase().hideProgressDialog();
    }

    /**
     * With list true the pages are appended; with false every page is replaced and the field moves
     * to the new page 0, so later setRefreshing and onRefreshComplete act on the visible first
     * page.
     */
    private void updatePager(List<HotUserModel> hotUserModelList, boolean list) {
        List<View> views = new ArrayList<>();
        for (HotUserModel hotUserModel : hotUserModelList) {
            views.add(initPagerView(hotUserModel));
        }
        if (list) {
            mAdapter.addList(views);
        } else {
            mAdapter.setList(views);
            // Needs at least one model, which loadDataFinished checks before calling.
            pullToRefreshScrollView = (PullToRefreshScrollView) views.get(0).findViewById(R.id.pullto_refresh);
        }
    }

    @Override
    public void attendCallback(Result result) {
        if (result.isSuccess()) {

        }
        // The server message is shown whether or not the request succeeded.
        getBase().showToast(result.getMsg());
        getBase().hideProgressDialog();
    }

    public void loadData() {
        // A new entry per full load drops any paging state left in the old one.
        entry = new GetHotUserEntry();
        mIsLastPage = false;
        LoginModel loginModel = Global.getLoginModel();
        if (loginModel != null) {
            entry.setToken(loginModel.getToken());
        }

        // 记录本次登录的token，后面根据此确保用户重新登录退出后确保刷新状态
        mToken = entry.getToken();

        if (!TextUtils.isEmpty(mLocateCity)) {
            entry.setCity(mLocateCity);
        }

        // mCity is applied after mLocateCity so a picked city wins; e.g. located city A and picked
        // city B sends B.
        if (!TextUtils.isEmpty(mCity)) {
            entry.setCity(mCity); // 手动切换城市优先
        }

        mPresenter.loadData(Method.hotUser, entry, true, HotUserModel.class);
    }

    @Override
    public void onActivityResultForFragment(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case REQUEST_CODE_CHOOSE_CITY:
                if (Activity.RESULT_OK == resultCode) {
                    // The chooser returns the city under the "extra_city" extra.
                    mCity = data.getStringExtra("extra_city");
                    // entry is still null if no load has run yet.
                    if (entry != null) {
                        entry.reset();
                    }
                    // Jumps to page 0 without animation so the refresh runs on the first page.
                    mPager.setCurrentItem(0, false);
                    pullToRefreshScrollView.setRefreshing();
                }
                break;
            default:
                break;
        }
    }
}
