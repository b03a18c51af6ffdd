/*
 * Lists the users attending an activity, with the whole list passed in through the intent. Avatars
 * are blurred and covered until the viewer has bought access. initGlobal reads the list and the
 * bought flag, and initView builds the adapter, fills it through updateListView and sends row and
 * avatar clicks to the presenter. The row binder in mIAdapter reads mBuyAttendStatus and the
 * member type from Global every time a row is bound. paySuccess therefore sets the flag and hands
 * the list to the adapter again.
 */
package com.xq.main.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.dortetor.mainsupport.core.ui.AutoLoadListView;
import com.squareup.picasso.RequestCreator;
import com.xq.main.Global;
import com.xq.main.R;
import com.xq.main.adapter.CommonAdapter;
import com.xq.main.model.UserAttention;
import com.xq.main.presenter.AttenderListPresenter;
import com.xq.main.presenter.IBaseView;
import com.xq.main.presenter.IPresenter;
import com.xq.main.utils.CommonUtils;
import com.xq.main.utils.PicassoBlurTransformation;

import java.util.ArrayList;

public class AttenderList extends Base implements IBaseView {

    /**
     * EXTRA_LIST must hold a serializable ArrayList of UserAttention. When it is missing, the
     * empty overlay is shown.
     */
    public static final String EXTRA_LIST = "extra_list";
    public static final String EXTRA_BUY_ATTEND_STATUS = "extra_attend_list";
    private CommonAdapter mUserListAdapter;
    private AutoLoadListView mUserListView;
    private AttenderListPresenter mPresenter;

    private ArrayList<UserAttention> mUserListData;
    private boolean mBuyAttendStatus;

    private CommonAdapter.ICommonAdapter mIAdapter = new CommonAdapter.ICommonAdapter() {
        // A single blur transformation is shared by all rows.
        PicassoBlurTransformation blurTransformation = new PicassoBlurTransformation();

        @Override
        public void getView(CommonAdapter.ViewHolder viewHolder, Object item) {
            UserAttention userModel = (UserAttention) item;

            ImageView avatarView = (ImageView) viewHolder.getView(R.id.list_item_image);
            ImageView coverImageView = (ImageView) viewHolder.getView(R.id.list_item_image_cover_image);

            RequestCreator requestCreator = getPicasso().load(CommonUtils.getAbsolutelyUrl(userModel.getHead_img()));
            // Blur applies only to normal members who have not bought access. The cover hides for
            // anyone who bought access or is a pay member. A viewer who is neither a normal nor a
            // pay member gets no blur but keeps the cover.
            if (!mBuyAttendStatus && Global.isNormalMember()) {
                // 没有购买查看此活动的参与者则模糊显示参与者头像
                requestCreator.transform(blurTransformation);
            }
            coverImageView.setVisibility(mBuyAttendStatus || Global.isPayMember() ? View.GONE : View.VISIBLE);
            requestCreator.resizeDimen(R.dimen.avatar_size, R.dimen.avatar_size)
                    .placeholder(R.mipmap.icon)
                    .into(avatarView);

            viewHolder.setText(userModel.getNick_name(), R.id.list_item_title);

            String height = "", age = "", zodiac = "";
            if (TextUtils.isEmpty(age)) {
                viewHolder.getView(R.id.list_item_age).setVisibility(View.GONE);
            } else {
                viewHolder.setText(age + getString(R.string.age_ch), R.id.list_item_age);
            }
            if (TextUtils.isEmpty(height)) {
                viewHolder.getView(R.id.list_item_height).setVisibility(View.GONE);
            } else {
                viewHolder.setText(height + getString(R.string.height_cm), R.id.list_item_height);
            }
            if (TextUtils.isEmpty(zodiac)) {
                viewHolder.getView(R.id.list_item_zodiac).setVisibility(View.GONE);
            } else {
                viewHolder.setText("", R.id.list_item_zodiac);
            }

            // The contact and join actions are always hidden in this list.
            View contactView = viewHolder.getView(R.id.list_item_contact);
            View takePartInActivity = viewHolder.getView(R.id.list_item_take_part_in_activity);
            takePartInActivity.setVisibility(View.GONE);
            contactView.setVisibility(View.GONE);

            // The row's item is stored in the avatar's tag, so the shared click listener can tell
            // which user was tapped.
            avatarView.setTag(item);
            avatarView.setOnClickListener(mClickListener);

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_attnder_list);
    }

    @Override
    protected void initGlobal() {
        super.initGlobal();

        // The unchecked cast gives null when the extra is absent, and updateListView handles that
        // case.
        mUserListData = (ArrayList<UserAttention>) getIntent().getSerializableExtra(EXTRA_LIST);
        mBuyAttendStatus = getIntent().getBooleanExtra(EXTRA_BUY_ATTEND_STATUS, false);
    }

    @Override
    public void initView() {
        setTopTitle(R.string.attender_list);
        setTopBack(mClickListener);

        TextView payToLockView = (TextView) findViewById(R.id.pay_to_look_attend);
        // The pay prompt is hidden for buyers and pay members. Everyone else can tap it to open
        // the presenter's buy tip.
        if (mBuyAttendStatus || Global.isPayMember()) {
            payToLockView.setVisibility(View.GONE);
        } else {
            payToLockView.setOnClickListener(mClickListener);
        }

        mUserListView = (AutoLoadListView) findViewById(R.id.list);
        mUserListAdapter = new CommonAdapter<>(this, R.layout.list_item_index_user, getPicasso(), mIAdapter);
        mUserListView.setAdapter(mUserListAdapter);

        updateListView();

        mUserListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                UserAttention userModel = (UserAttention) mUserListAdapter.getItem(position);
                // Tapping the row and tapping its avatar both open the same user detail, passing
                // whether access was bought.
                mPresenter.toUserInfoDetail(userModel.getAttend_id(), mBuyAttendStatus);
            }
        });
    }

    private void updateListView() {
        // A missing or empty list shows the overlay and leaves the adapter untouched.
        if (mUserListData == null || mUserListData.size() == 0) {
            findViewById(R.id.overlay_layout).setVisibility(View.VISIBLE);
        } else {
            mUserListAdapter.setList(mUserListData);
        }
    }

    @Override
    protected IPresenter createPresenter() {
        mPresenter = new AttenderListPresenter(this, this, mPayHandler, 1);
        return mPresenter;
    }

    private View.OnClickListener mClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.top_back:
                    AttenderList.this.finishActivity();
                    break;
                case R.id.pay_to_look_attend:
                    mPresenter.showBuyTipDialog();
                    break;
                case R.id.list_item_image:
                    UserAttention userModel = (UserAttention) v.getTag();
                    mPresenter.toUserInfoDetail(userModel.getAttend_id(), mBuyAttendStatus);
                    break;

            }
        }
    };

    @Override
    protected void paySuccess() {
        super.paySuccess();
        // 购买成功之后会员报名者列表变得可以直接查看，此次需要去除未付款状态
        mBuyAttendStatus = true;
        // Setting the list again lets the rows bind with the updated flag.
        updateListView();
    }
}
