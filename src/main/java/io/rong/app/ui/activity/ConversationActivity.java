/*
 * Screen for a Rong IM chat with one target. It reads the session parameters from the launching
 * intent's data URI and extras, hands the extras and guest ids to the shared text input provider,
 * and reconnects to Rong Cloud if needed. Tapping the partner's portrait in a private chat opens a
 * menu to view the profile, blacklist the user or report them. The report dialog collects a
 * reason, a phone number and picked images, and sends them through the presenter. A stored
 * conversation status decides whether the conversation fragment shows the report entry, and
 * results come back through the view callbacks.
 */
package io.rong.app.ui.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.dortetor.mainsupport.core.Callback;
import com.dortetor.mainsupport.core.utils.ViewUtil;
import com.xq.main.Container;
import com.xq.main.Global;
import com.xq.main.R;
import com.xq.main.activity.Base;
import com.xq.main.activity.Login;
import com.xq.main.activity.MainActivity;
import com.xq.main.adapter.CommonRecyclerImageListAdapter;
import com.xq.main.entry.JbEntry;
import com.xq.main.model.ConversationStatus;
import com.xq.main.net.Result;
import com.xq.main.presenter.CommonView;
import com.xq.main.presenter.ConversationPresenter;
import com.xq.main.presenter.IImageHanleView;
import com.xq.main.presenter.IPresenter;
import com.xq.main.presenter.IblackUserListView;
import com.xq.main.utils.CommonUtils;
import com.xq.main.utils.DataDao;
import com.xq.main.utils.Printer;
import com.xq.main.utils.RongCloudUtils;
import com.xq.main.utils.ui.SpaceItemDecoration;

import io.rong.imkit.RongContext;
import io.rong.imkit.RongIM;
import io.rong.imkit.widget.provider.TextInputProviderDIY;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 会话界面。
 */
public class ConversationActivity extends Base implements CommonView, IImageHanleView, IblackUserListView {

    /**
     * Keys read in initGlobal: the first three are query parameters on the intent's data URI, and
     * the others are intent extras.
     */
    public static final String EXTRA_TARGET_ID = "targetId";
    public static final String EXTRA_TITLE = "title";
    public static final String EXTRA_TARGET_IDS = "targetIds";
    public static final String EXTRA_BACK_TO_TAB_MESSAGE = "extra_to_activity";
    public static final String EXTRA_GUESTS = "extra_guests";
    public static final String EXTRA_EXTRAS = "extra_extras";
    private String mTargetId;//会话Id
    private String mTitle;
    private Conversation.ConversationType mConversationType;//会话类型
    private String mTargetIds;
    private boolean mBackToActivity;//回到指定页面(消息列表页面）
    private ArrayList<String> mGuests;//群聊创建是选择的用户Ids
    private String mMessageExtras;
    /**
     * Stays true until a stored conversation status is found for mTargetId; together with a
     * private conversation type, it makes showJb pass true to the fragment.
     */
    private boolean mIsFirst = true;
    private ConversationPresenter mPresenter;
    /**
     * The report dialog is built on the first showJbDialog call and reused afterwards, so its
     * input fields are not cleared between openings.
     */
    private Dialog mDialog;
    /**
     * Request code passed to the presenter's multi-image picker and matched again in
     * onActivityResult.
     */
    private static final int REQUEST_CODE_PIC_IMAGE = 501;
    private CommonRecyclerImageListAdapter photoImageAdapter;
    /**
     * Image paths attached to a report; pickMultipleImageCallback replaces the whole list, and jb
     * sends it.
     */
    ArrayList<String> selectedImageList = new ArrayList<String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setUseTintManager(true);
        setContentView(R.layout.conversation);
    }

    @Override
    protected IPresenter createPresenter() {
        // Kept in mPresenter so the listeners can call lookTa, addBlackList, jb and the image
        // helpers on it.
        mPresenter = new ConversationPresenter(this,this);
        return mPresenter;
    }

    /**
     * 初始化各项数据。
     */
    @Override
    public void initGlobal() {
        /**
         * 通过intent 获取参数，并初始化会话参数。
         */
        Intent intent = getIntent();
        // All parameters come from the data URI, so an intent without one leaves every session
        // field unset.
        if (intent != null && intent.getData() != null) {
            mTargetId = intent.getData().getQueryParameter(EXTRA_TARGET_ID);//获取会话Id
            // The last path segment names the type; for example, a URI ending in /private gives
            // PRIVATE. Locale.US keeps upper-casing independent of the device language, and a
            // segment that matches no constant makes valueOf throw.
            mConversationType = Conversation.ConversationType.valueOf(intent.getData().getLastPathSegment().toUpperCase(Locale.US));//获取会话类型
            mTitle = intent.getData().getQueryParameter(EXTRA_TITLE);//获取会话标题
            mTargetIds = intent.getData().getQueryParameter(EXTRA_TARGET_IDS);//群聊打开会话用到，获取参与群聊的Ids
            mBackToActivity = intent.getBooleanExtra(EXTRA_BACK_TO_TAB_MESSAGE, false);//是否需要回到消息列表页面
            mGuests = (ArrayList) intent.getSerializableExtra(EXTRA_GUESTS);
            mMessageExtras = intent.getStringExtra(EXTRA_EXTRAS);
            // The primary input provider is shared through RongContext and cast to the custom
            // provider, which is handed this screen's extras, guest ids and context.
            TextInputProviderDIY textInputProviderDIY = (TextInputProviderDIY) RongContext.getInstance().getPrimaryInputProvider();
            textInputProviderDIY.setExtras(mMessageExtras);
            textInputProviderDIY.setGuests(mGuests);
            textInputProviderDIY.setContext(this);
            // Records the open chat's target id globally.
            Global.setCurrentChatUserId(mTargetId);
            // Only when disconnected: shows a non-dismissing progress dialog and reconnects with
            // the stored token.
            if (!RongCloudUtils.isConnected()) {
                showProgressDialog(R.string.rongcloud_login, true, null);
                RongCloudUtils.connect(Global.getRongYunToken(), new Callback() {

                    @Override
                    public void call(Object[] value) {
                        // The callback's first value is the success flag. On failure the user is
                        // sent to Login and this screen closes; the progress dialog is hidden in
                        // both cases.
                        boolean success = (Boolean) value[0];
                        if (!success) {
                            showToast(R.string.rongcloud_connect_failed);
                            toActivity(Login.class, null);
                            finishActivity();
                        }
                        hideProgressDialog();
                    }
                });
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    /**
     * 初始化View。
     */
    @Override
    public void initView() {
        // Title precedence is the Rong user name if known, else mTitle, else the target id; for
        // example, an empty title, target "42" and no cached user give "42". Uses fields set in
        // initGlobal, so that must run first.
        String username = mTitle;
        if (TextUtils.isEmpty(mTitle)) {
            username = mTargetId;
        }
        UserInfo userInfo = RongCloudUtils.getUserInfoById(mTargetId);
        if (userInfo != null) {
            username = userInfo.getName();
        }
        Printer.println("username:" + username + ",title=" + mTitle + ",mTargetId:" + mTargetId + ",mConversationType:" + mConversationType);
        setTopTitle(username);
        setTopBack(mClickListener);
        if (Conversation.ConversationType.PRIVATE.equals(mConversationType)) {
        }

        // Installs a conversation behaviour listener through RongIM, and only the portrait click
        // is handled here.
        RongIM.setConversationBehaviorListener(new RongIM.ConversationBehaviorListener() {
            @Override
            public boolean onUserPortraitClick(Context context, final Conversation.ConversationType conversationType, final UserInfo userInfo) {
                // The menu opens only for the chat partner's own portrait in a private chat.
                // Indices 0, 1 and 2 map to viewing the profile, blacklisting and the report
                // dialog.
                if (mTargetId.equals(userInfo.getUserId()) && Conversation.ConversationType.PRIVATE.equals(conversationType)) {
                    CommonUtils.showConversationOperatorDialog(ConversationActivity.this, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            switch (which) {
                                case 0:
                                    mPresenter.lookTa(mTargetId);
                                    break;
                                case 1:
                                    mPresenter.addBlackList(mTargetId);
                                    break;
                                case 2:
                                    showJbDialog();
                                    break;

                            }
                        }
                    });
                }
                return false;
            }

            @Override
            public boolean onUserPortraitLongClick(Context context, Conversation.ConversationType conversationType, UserInfo userInfo) {
                return false;
            }

            @Override
            public boolean onMessageClick(Context context, View view, Message message) {
                return false;
            }

            @Override
            public boolean onMessageLinkClick(Context context, String s) {
                return false;
            }

            @Override
            public boolean onMessageLongClick(Context context, View view, Message message) {
                return false;
            }
        });
        // Looks up the stored status for this target. If one exists the chat is not new; otherwise
        // a status with chat status 1 is inserted, so the next visit finds it. showJb runs after
        // either branch.
        DataDao.getInstance().getConversationStatus(mTargetId, new Callback() {

            @Override
            public void call(Object[] value) {
                ConversationStatus conversationStatus = (ConversationStatus) value[0];
                if (conversationStatus != null) {
                    mIsFirst = false;
                } else {
                    ConversationStatus newConversationsStatus = new ConversationStatus();
                    newConversationsStatus.setChatStatus(1);
                    newConversationsStatus.setTargetChatId(mTargetId);
                    DataDao.getInstance().insert(newConversationsStatus);
                }
                showJb();
            }
        });
    }

    private void showJb() {
        // Finds the chat fragment declared in the layout; if it is missing, the call is skipped.
        ConversationFragment conversationFragment = ((ConversationFragment) getSupportFragmentManager()
                .findFragmentById(R.id.conversation));
        // The fragment is told to show the report entry only for a first-time private chat, and it
        // gets mClickListener so its views route back here.
        if (mIsFirst && Conversation.ConversationType.PRIVATE.equals(mConversationType)) {
            if (conversationFragment != null) {
                conversationFragment.showJb(true, mClickListener);
            }
        } else {
            if (conversationFragment != null) {
                conversationFragment.showJb(false, mClickListener);
            }
        }
    }


    /**
     * Shared click handler for the top bar and for views inside the conversation fragment,
     * dispatched by view id.
     */
    private View.OnClickListener mClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            int id = v.getId();
            switch (id) {
                case R.id.top_back:
                    back();
                    break;
                case R.id.top_right_text_layout:
                    mPresenter.lookTa(mTargetId);
                    break;
                case R.id.top_right_text_layout2:
                    mPresenter.addBlackList(mTargetId);
                    break;
                case R.id.jb:
                    showJbDialog();
                    showToast(R.string.jb);
                    break;
            }
        }
    };

    @Override
    public void loadDataFinished(Object... obj) {
        // obj[0] is cast to Result. Its message is shown whatever the outcome, and the progress
        // dialog opened by jb is hidden.
        Result result = (Result) obj[0];
        if (result.isSuccess()) {
        }
        showToast(result.getMsg());
        hideProgressDialog();
    }

    @Override
    public void addDataFinished(Object... obj) {

    }

    /**
     * Builds the report from the target id, reason and phone, and hands the currently selected
     * images to the presenter while a progress dialog is shown.
     */
    private void jb(String reason, String phone) {
        showProgressDialog(R.string.jbing, true, null);
        JbEntry jbEntry = new JbEntry();
        jbEntry.setOtherUserId(mTargetId);
        jbEntry.setReport_reason(reason);
        jbEntry.setPhone(phone);
        mPresenter.jb(jbEntry, selectedImageList);
    }

    private void showJbDialog() {
        // A visible dialog is dismissed first. After that, the first call builds the dialog and
        // later calls show the existing one again.
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
        if (mDialog == null) {
            mDialog = new Dialog(this);
            ViewUtil.Builder builder = new ViewUtil.Builder();
            // Width is 70 percent of the screen width, truncated: 1080 px gives 756 px. The dialog
            // is not cancelable, so it closes only through dialog_close or a valid OK.
            builder.setLayout(R.layout.dialog_jb).
                    setDialogWidth((int) (getScreenWidth() * 0.7)).
                    setCancelable(false).
                    setWindowAnimation(R.style.dialog_bottom_in);
            ViewUtil.showCustomDialog(mDialog, builder);
            final EditText reasonInputView = (EditText) mDialog.findViewById(R.id.dialog_input);
            final EditText phoneInputView = (EditText) mDialog.findViewById(R.id.dialog_phone_input);
            View.OnClickListener dialogClick = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int id = v.getId();
                    switch (id) {
                        case R.id.dialog_jb_screen_shot_choose:
                            mPresenter.addMultiplePic(ConversationActivity.this, selectedImageList, REQUEST_CODE_PIC_IMAGE);
                            break;
                        case R.id.dialog_close:
                            mDialog.dismiss();
                            break;
                        case R.id.dialog_ok:
                            String reason = reasonInputView.getText().toString();
                            String phone = phoneInputView.getText().toString();
                            // Reason and phone are both required; if either is empty, a hint is
                            // shown and the dialog stays open.
                            if (TextUtils.isEmpty(reason)) {
                                showToast(R.string.hint_jb_reason);
                                break;
                            }
                            if (TextUtils.isEmpty(phone)) {
                                showToast(R.string.your_phone_number);
                                break;
                            }
                            jb(reason, phone);
                            mDialog.dismiss();
                            break;
                    }
                }
            };
            RecyclerView minePhotoList = (RecyclerView) mDialog.findViewById(R.id.dialog_jb_image_list);
            minePhotoList.setHasFixedSize(true);
            // The image adapter is created once with the dialog, and pickMultipleImageCallback
            // later fills it.
            photoImageAdapter = new CommonRecyclerImageListAdapter(this, getPicasso(), R.dimen.mine_attend_list_height);
            LinearLayoutManager linearLayoutManagerH = new LinearLayoutManager(this);
            linearLayoutManagerH.setOrientation(LinearLayoutManager.HORIZONTAL);
            minePhotoList.setLayoutManager(linearLayoutManagerH);
            minePhotoList.setItemAnimator(new DefaultItemAnimator());
            // Left-only spacing of 5dp between thumbnails in the horizontal strip.
            int marginLeft = (int) getResources().getDimension(R.dimen.dimen_5dp);
            minePhotoList.addItemDecoration(new SpaceItemDecoration(marginLeft, 0, 0, 0));
            minePhotoList.setAdapter(photoImageAdapter);
            mDialog.findViewById(R.id.dialog_jb_screen_shot_choose).setOnClickListener(dialogClick);
            mDialog.findViewById(R.id.dialog_close).setOnClickListener(dialogClick);
            mDialog.findViewById(R.id.dialog_ok).setOnClickListener(dialogClick);
        } else {
            mDialog.show();
        }
    }


    @Override
    protected void back() {
        // When the screen was opened with EXTRA_BACK_TO_TAB_MESSAGE set, back first opens
        // MainActivity on the message container; in every case this screen then finishes.
        if (mBackToActivity) {
            Bundle extra = new Bundle();
            extra.putSerializable("container", Container.MESSAGE);
            toActivity(MainActivity.class, extra);
        }
        finishActivity();
    }

    @Override
    public void pickMultipleImageCallback(List value) {
        // A null result keeps the previous selection. Otherwise the returned list, cast to
        // ArrayList, replaces it and refreshes the dialog's image strip.
        if (value != null) {
            selectedImageList = (ArrayList<String>) value;
            photoImageAdapter.setList(selectedImageList);
        }
    }

    @Override
    public void blackUserReliveCallback(Result result) {
        // Hides the progress dialog and shows the blacklist outcome as a success or failure toast.
        hideProgressDialog();
        if (result.isSuccess()) {
            showToast(R.string.add_blacklist_success);
        } else {
            showToast(R.string.add_blacklist_failed);
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful results are handled. Data returned under REQUEST_CODE_PIC_IMAGE goes to
        // the presenter's image handling, and other request codes are ignored.
        if (Activity.RESULT_OK == resultCode) {
            switch (requestCode) {
                case REQUEST_CODE_PIC_IMAGE:
                    mPresenter.handleImages(this,data);
                    break;
                default:
                    break;
            }
        }
    }
}
