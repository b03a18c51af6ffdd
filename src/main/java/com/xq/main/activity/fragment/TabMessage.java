/*
 * Shows the message tab: entries of type 0 that open one of three screens by their position,
 * private chats and a service chat. A pull-down, also started on each resume when online and
 * whenever rongCloudConnected is called, asks MessagePresenter for page info. loadDataFinished
 * gets the Result plus a conversation list, turns the last-activity times into date strings and
 * passes everything to loadInitialData. The presenter then fills the adapter through
 * initialDataLoaded. A long press on a private chat offers deletion, the title's right text clears
 * unread counts, and the presenter is released in onDestroy.
 */
package com.xq.main.activity.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ScrollView;

import com.dortetor.mainsupport.core.ui.pulltorefresh.PullToRefreshBase;
import com.dortetor.mainsupport.core.ui.pulltorefresh.PullToRefreshScrollView;
import com.dortetor.mainsupport.core.utils.InternetUtil;
import com.dortetor.mainsupport.core.utils.TimeUtil;
import com.xq.main.Container;
import com.xq.main.R;
import com.xq.main.activity.InterestingActivity;
import com.xq.main.activity.LatestVisitUserList;
import com.xq.main.activity.LoginEntrance;
import com.xq.main.activity.QYTipsDetail;
import com.xq.main.adapter.TabMessageListAdapter;
import com.xq.main.entry.TokenEntry;
import com.xq.main.model.MessageModel;
import com.xq.main.model.MessagePageModel;
import com.xq.main.net.Method;
import com.xq.main.net.Result;
import com.xq.main.presenter.IPresenter;
import com.xq.main.presenter.MessagePresenter;
import com.xq.main.presenter.MessageView;
import com.xq.main.utils.CommonUtils;
import com.xq.main.utils.RongCloudUtils;
import com.xq.main.utils.ui.ExpandListView;

import io.rong.imlib.model.Conversation;

import java.util.ArrayList;
import java.util.List;

public class TabMessage extends FragmentBase implements MessageView{

    /**
     * Values of MessageModel.getType(): 0 opens one of three screens, 1 is a private chat and 2 is
     * the service chat.
     */
    private static final int MESSAGE_LATEST_VISITE = 0;
    private static final int MESSAGE_JC_ACTIVITY = 1;
    private static final int MESSAGE_QY_TIP = 2;

    private MessagePresenter mPresenter;
    private TabMessageListAdapter mMessageAdapter;
    private PullToRefreshScrollView pullToRefreshScrollView;

    private PullToRefreshBase.OnRefreshListener2<ScrollView> mPullListener = new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
        @Override
        public void onPullDownToRefresh(PullToRefreshBase refreshView) {
            // Sends a token-only entry; the answer arrives in loadDataFinished with the
            // conversation list as its second value.
            TokenEntry tokenEntry = new TokenEntry();
            mPresenter.loadData(Method.getMessageInfo,tokenEntry,false, MessagePageModel.class);
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Inflated only once and reused while mView survives.
        if (mView == null){
            mView = inflater.inflate(R.layout.activity_message, null);
            handleKitkat();
        }
        return mView;
    }

    @Override
    public void onResume() {
        super.onResume();
        CommonUtils.lightBottomTab(getBase(), Container.MESSAGE);
        // Reloads on every resume when online, so the list shows the latest state after returning
        // to the tab.
        if (InternetUtil.hasInternet()){
            pullToRefreshScrollView.setRefreshing();
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        // The presenter is released before the base class tears down the fragment.
        if (mPresenter != null) mPresenter.release();
        super.onDestroy();
    }

    @Override
    IPresenter createPresenter() {
        if (mPresenter == null) mPresenter = new MessagePresenter(this);
        return mPresenter;
    }

    @Override
    public void initView() {
        setTopTitle(R.string.message);
        // The right title text clears all unread messages through mClickListener.
        setTopRightText(R.string.ignore_not_read);
        setTopRightTextListener(mClickListener);
        ExpandListView expandListView = (ExpandListView) findViewById(R.id.listview);
        mMessageAdapter = new TabMessageListAdapter(getBase(),getPicasso());
        expandListView.setAdapter(mMessageAdapter);
        expandListView.setOnItemClickListener(mItemClickListener);
        pullToRefreshScrollView = (PullToRefreshScrollView) findViewById(R.id.pullto_refresh);
        pullToRefreshScrollView.setOnRefreshListener(mPullListener);
        expandListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Returning true consumes the long press, so the item click does not also open the
                // conversation.
                final MessageModel messageModel = (MessageModel) mMessageAdapter.getItem(position);
                // only private chat conversations can be deleted
                if (1 == messageModel.getType()){
                    CommonUtils.showMaterialDialog(getBase(),getString(R.string.delete_conversation),getString(R.string.delete_conversation_detail),false,R.string.cancel, R.string.confirm, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Only the positive button deletes; cancel just closes the dialog.
                            if (DialogInterface.BUTTON_POSITIVE == which){
                                deleteConversation(messageModel);
                            }
                        }
                    });
                }
                return true;
            }
        });
    }

    private void deleteConversation(MessageModel messageModel) {
        // The row is removed from the adapter at once, then the conversation with that user id is
        // deleted through RongCloudUtils.
        mMessageAdapter.delete(messageModel);
        RongCloudUtils.deleteConversation(messageModel.getChatToUserId());
    }


    private View.OnClickListener mClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            int id = view.getId();
            switch (id) {
                case R.id.top_right_text_layout:
                    mPresenter.clearAllUnReadMessage();
                    break;
            }
        }
    };


    private AdapterView.OnItemClickListener mItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            int pId = parent.getId();
            switch (pId) {
                case R.id.listview: {
                    MessageModel messageModel = (MessageModel) mMessageAdapter.getItem(position);
                    switch (messageModel.getType()) {
                        case MESSAGE_LATEST_VISITE:
                            // For type 0 the target screen depends on list position, so these
                            // entries must stay at positions 0 to 2.
                            switch (position) {
                                case 0:
                                    toActivity(LatestVisitUserList.class, null);
                                    break;
                                case 1:
                                    toActivity(InterestingActivity.class, null);
                                    break;
                                case 2:
                                    toActivity(QYTipsDetail.class, null);
                                    break;
                            }
                            break;
                        case 1:
                            // Opens a private chat with the model's user id, using its name as the
                            // title.
                            RongCloudUtils.startPrivateChat(getBase(),messageModel.getChatToUserId(),messageModel.getName());
                            break;
                        case 2:
                            // Opens the service chat with the id from
                            // RongCloudUtils.getServerId().
                            RongCloudUtils.startRongCloudServer(getBase(),messageModel.getName(),RongCloudUtils.getServerId(),messageModel.getName());
                            break;
                    }
                }
                break;
            }
        }
    };


    private void updateDate(MessagePageModel messagePageModel, List<Conversation> conversations) {
        String latestVisitTime = "";
        String activityTime = "";
        String qyTipTime = "";
        if (messagePageModel != null) {
            // Server times are seconds and are multiplied by 1000 to get milliseconds, e.g. 86400
            // becomes 86400000. A value of 0 means none and leaves the string empty.
            if (messagePageModel.getVisitLastTime()!= 0L)latestVisitTime = TimeUtil.getFormatDate(messagePageModel.getVisitLastTime()* 1000L, "yyyy-MM-dd");
            if (messagePageModel.getUserActivityLastTime() != 0L) activityTime = TimeUtil.getFormatDate(messagePageModel.getUserActivityLastTime() * 1000L, "yyyy-MM-dd");
            if (messagePageModel.getQyTipsLastTime() != 0L) qyTipTime = TimeUtil.getFormatDate(messagePageModel.getQyTipsLastTime() * 1000L, "yyyy-MM-dd");
        }
        // A null page model still passes all three times as empty strings, so the conversation
        // list is shown either way.
        mPresenter.loadInitialData(conversations,latestVisitTime,activityTime,qyTipTime);
    }


    @Override
    public void initialDataLoaded(ArrayList list) {
        mMessageAdapter.setList(list);
    }

    @Override
    public void rongCloudConnected() {
        // Reloads once the chat service connects, so the conversations it supplies get into the
        // list.
        pullToRefreshScrollView.setRefreshing();
    }

    @Override
    public void loadDataFinished(Object... params) {
        Result result = (Result) params[0];
        List<Conversation> conversations = (List<Conversation>) params[1];
        // A null result shows nothing, but the refresh indicator is still stopped below. Status
        // "101" sends the user to the login screen; any other failure shows the server message.
        if (result != null && result.isDataSuccess()) {
            MessagePageModel messagePageModel = (MessagePageModel) result.getData();
            updateDate(messagePageModel,conversations);
        } else if (result != null) {
            if ("101".equals(result.getstatus())){
                getBase().showToast(R.string.relogin_please);
                toActivity(LoginEntrance.class,null);
            }else{
                getBase().showToast(result.getMsg());
            }

        }
        pullToRefreshScrollView.onRefreshComplete();
    }


    @Override
    public void addDataFinished(Object... params) {

    }
}
