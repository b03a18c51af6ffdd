/*
 * Shows a local, simulated chat with one target user; no message typed here is sent to the server
 * in this file. Each text the user sends is appended to the adapter as an outgoing item and is
 * immediately followed by a canned incoming item carrying member_add_tip. initGlobal reads the
 * target id and avatar from the intent and fetches the logged-in user's own avatar, which is then
 * pushed into the adapter. The top-right button asks the presenter to run lookTa for the target. A
 * tap on a message item that the adapter reports opens Container.ACTIVITY.
 */
package com.xq.main.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dortetor.mainsupport.core.utils.TimeUtil;
import com.xq.main.Container;
import com.xq.main.Global;
import com.xq.main.R;
import com.xq.main.adapter.ActivityListAdapter;
import com.xq.main.model.CommonMessageModel;
import com.xq.main.model.LoginModel;
import com.xq.main.model.UserInfoModel;
import com.xq.main.net.NetAccess;
import com.xq.main.net.Result;
import com.xq.main.presenter.ConversationPresenter;
import com.xq.main.presenter.IBaseView;
import com.xq.main.presenter.IPresenter;
import com.xq.main.utils.CommonUtils;

public class FakeConversationActivity extends Base implements IBaseView {

    /**
     * Intent key for the target's avatar URL, which is placed on every incoming item.
     */
    public static final String EXTRA_TARGET_AVATAR = "extra_target_avatar";

    private ConversationPresenter mPresenter;

    /**
     * Read from the literal "targetId" extra and passed to lookTa.
     */
    private String mTargetId;

    /**
     * Stays null when no login model exists.
     */
    private String mUserId;
    /**
     * Starts empty rather than null, so messages sent before the avatar fetch finishes carry "" as
     * their avatar.
     */
    private String mUserAvatar = "";
    /**
     * Null when the caller omits EXTRA_TARGET_AVATAR.
     */
    private String mTargetAvatar;

    private ListView mConversationListView;
    private ActivityListAdapter mConversationAdapter;
    private Button mVoiceView;
    private Button mMoreView;
    private ImageView mEmojiView;
    private TextView mSendView;
    private EditText mInputView;

    private View.OnClickListener mClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                // These three cases fall through to the same branch, which appends the canned tip
                // as an incoming message. The buttons are hidden in initView, so a tap normally
                // cannot reach this branch.
                case R.id.conversation_btn_set_mode_voice:
                case R.id.conversation_btn_more:
                case R.id.conversation_emoji:
                    CommonMessageModel item = new CommonMessageModel();
                    item.setAvatar(mTargetAvatar);
                    item.setContent(getString(R.string.member_add_tip));
                    item.setTime(TimeUtil.getFormatDate("yyyy-MM-dd HH:mm"));
                    // Direction 0 is used together with the target's avatar, and direction 1 with
                    // the user's own avatar.
                    item.setDirection(0);
                    mConversationAdapter.addItem(item);
                    break;
                case R.id.conversation_btn_send:
                    String input = mInputView.getText().toString();
                    // Empty input is ignored, so tapping send on an empty field adds nothing.
                    if (!TextUtils.isEmpty(input)) {
                        sendText(input);
                    }
                    break;
                case R.id.top_back:
                    finishActivity();
                    break;
                case R.id.top_right_text_layout:
                    mPresenter.lookTa(mTargetId);
                    break;
                // This id reaches the listener because setLatestForthClickable is given this same
                // listener. The target is opened with no extras.
                case R.id.list_item_message_from_content:
                    toActivity(Container.ACTIVITY, null);
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setUseTintManager(true);
        setContentView(R.layout.activity_fake_conversation);
    }

    @Override
    protected IPresenter createPresenter() {
        mPresenter = new ConversationPresenter(this, this);
        return mPresenter;
    }

    @Override
    protected void initGlobal() {
        super.initGlobal();

        mTargetId = getIntent().getStringExtra("targetId");
        mTargetAvatar = getIntent().getStringExtra(EXTRA_TARGET_AVATAR);

        // Without a login model the fetch is skipped, mUserId stays null and outgoing items keep
        // the empty avatar.
        LoginModel loginModel = Global.getLoginModel();
        if (loginModel != null) {
            mUserId = loginModel.getId();
            // The callback uses mConversationAdapter, so it relies on initView having created the
            // adapter before the result arrives.
            NetAccess.getUserInfoById(mUserId, false, new com.dortetor.mainsupport.core.Callback() {
                @Override
                public void call(Object[] obj) {
                    Result result = (Result) obj[0];
                    // On any other result the avatar stays "".
                    if (result.isDataSuccess()) {
                        UserInfoModel userInfoModel = (UserInfoModel) result.getData();
                        // head_img is passed through CommonUtils.getAbsolutelyUrl before use.
                        // updateUserAvatar then lets the adapter refresh the user's avatar on
                        // items it already holds.
                        mUserAvatar = CommonUtils.getAbsolutelyUrl(userInfoModel.getHead_img());
                        mConversationAdapter.updateUserAvatar(mUserAvatar);
                    }
                }
            });
        }
    }

    @Override
    public void initView() {
        // A string "title" extra wins; otherwise the generic chat title is used.
        setTopTitle(getIntent().hasExtra("title") ? getIntent().getStringExtra("title") : getString(R.string.chat));
        setTopBack(mClickListener);

        setTopRightText(R.string.look_ta);
        setTopRightTextListener(mClickListener);

        mConversationListView = (ListView) findViewById(R.id.list);
        mConversationAdapter = new ActivityListAdapter(this, getPicasso());
        mConversationListView.setAdapter(mConversationAdapter);
        // Hands the shared listener to the adapter, so item clicks it reports land in the
        // list_item_message_from_content case.
        mConversationAdapter.setLatestForthClickable(true, mClickListener);

        mVoiceView = (Button) findViewById(R.id.conversation_btn_set_mode_voice);
        mMoreView = (Button) findViewById(R.id.conversation_btn_more);
        mSendView = (TextView) findViewById(R.id.conversation_btn_send);
        mInputView = (EditText) findViewById(R.id.conversation_input);
        mEmojiView = (ImageView) findViewById(R.id.conversation_emoji);

        mVoiceView.setOnClickListener(mClickListener);
        mMoreView.setOnClickListener(mClickListener);
        mSendView.setOnClickListener(mClickListener);
        mEmojiView.setOnClickListener(mClickListener);


        // Only the send button stays visible; voice, more and emoji are hidden even though
        // listeners were attached to them just above.
        mVoiceView.setVisibility(View.GONE);
        mMoreView.setVisibility(View.GONE);
        mEmojiView.setVisibility(View.GONE);
        mSendView.setVisibility(View.VISIBLE);

        mInputView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // The keyboard's send action takes the same path as the send button.
        mInputView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                switch (actionId) {
                    case EditorInfo.IME_ACTION_SEND:
                        String content = mInputView.getText().toString();
                        if (!TextUtils.isEmpty(content)) {
                            sendText(content);
                        }
                        break;
                }
                // Returning false leaves the event unconsumed, so the editor's default handling
                // still runs after this listener.
                return false;
            }
        });
    }

    /**
     * Appends the user's message and the canned reply, clears the input and scrolls to the newest
     * item. For example, with 4 items already shown the count becomes 6 and the list scrolls to
     * position 5.
     */
    private void sendText(String content) {
        CommonMessageModel item = new CommonMessageModel();
        item.setAvatar(mUserAvatar);
        item.setContent(content);
        item.setTime(TimeUtil.getFormatDate("yyyy-MM-dd HH:mm"));
        item.setDirection(1);
        mConversationAdapter.addItem(item);

        // Every send adds exactly one canned reply, so the list grows two items at a time.
        CommonMessageModel itemFrom = new CommonMessageModel();
        itemFrom.setAvatar(mTargetAvatar);
        itemFrom.setContent(getString(R.string.member_add_tip));
        itemFrom.setTime(TimeUtil.getFormatDate("yyyy-MM-dd HH:mm"));
        itemFrom.setDirection(0);
        mConversationAdapter.addItem(itemFrom);

        // Cleared only after the text has been copied into the item, so the message keeps its
        // content.
        mInputView.setText("");
        mConversationListView.smoothScrollToPosition(mConversationAdapter.getCount() - 1);
    }
}
