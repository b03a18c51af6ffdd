/*
 * Wraps the RongCloud IM SDK for the app: connecting with a token, opening customer-service,
 * private-chat and conversation-list screens, pushing user profiles into the SDK cache and a local
 * database, and managing conversations and the blacklist. Results go back through the app's
 * Callback, whose call takes a varargs array, so consumers read data[0], data[1] and so on.
 * loadConversationData is the shared fetch that getUnReadMessageCount and
 * clearAllMessageUnReadStatus build on, and it always passes a non-null list. connect uses
 * isConnected and disConnect to end a live session before it opens a new one.
 */
package com.xq.main.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.dortetor.mainsupport.core.Callback;
import com.dortetor.mainsupport.core.utils.Log;
import com.xq.main.Global;
import com.xq.main.R;
import com.xq.main.activity.Base;
import com.xq.main.model.UserInfoModel;

import io.rong.app.DemoContext;
import io.rong.app.database.UserInfos;
import io.rong.imkit.RongIM;
import io.rong.imkit.userInfoCache.RongUserInfoManager;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.CSCustomServiceInfo;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;

import java.util.ArrayList;
import java.util.List;

public class RongCloudUtils {
    private static final String TAG = "RongCloudUtils";

  /**
   * Target id of the customer-service account that startRongCloudServer(Base) opens a chat with.
   */
  private static  final  String SERVER_ID="KEFU146423454369119";

    public static String getServerId() {
        return  SERVER_ID;
    }

    /**
     * 连接
     * @param result 连接令牌
     * @param callback 回调连接是否成功
     */
    public static void connect(String result, Callback callback) {
        // Any live connection is logged out first, so the token passed in always starts a new
        // session.
        if (isConnected()) {
            disConnect();
        }
        try {
            Log.i(TAG, "----connect RongClound start .connect token--");
            // The callback gets a single Boolean: true only from onSuccess. A rejected token and
            // any other error both give false, so the flag alone cannot tell them apart.
            RongIM.connect(result, new RongIMClient.ConnectCallback() {

                @Override
                public void onTokenIncorrect() {
                    callback.call(false);
                    Log.i(TAG, "----connect onTokenIncorrect--");
                }

                @Override
                public void onSuccess(String userName) {
                    callback.call(true);
                    Log.i(TAG, "----connect onSuccess userId----:" + userName);
                }

                @Override
                public void onError(RongIMClient.ErrorCode e) {
                    callback.call(false);
                    Log.i(TAG, "----connect onError ErrorCode----:" + e);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * userName becomes the customer's nickname in the service info, and title heads the chat
     * screen; userId is the service account to talk to.
     */
    public  static void startRongCloudServer(Base activity,String title,String userId,String userName){
        CSCustomServiceInfo.Builder csBuilder = new CSCustomServiceInfo.Builder();
        CSCustomServiceInfo csInfo = csBuilder.nickName(userName).build();

        RongIM.getInstance().startCustomerServiceChat(activity, userId, title, csInfo);
    }

    public static void startRongCloudServer(Base activity) {
        // Sets the boolean flag have_rong_cloud_server_talk to true each time, before the chat
        // screen opens.
        Global.setSpBoolean("have_rong_cloud_server_talk",true);
        // The same localised string is used as both the window title and the nickname sent with
        // the service request.
        String clientName=Global.getContext().getString(R.string.custome_server);

        startRongCloudServer(activity,clientName,getServerId(),clientName);
    }

	public static void startPrivateChat(Base mContext, String mTargetId,
										String mTargetAppTitle) {


		// Does nothing when RongIM.getInstance() returns null.
		if (RongIM.getInstance() != null) {
			RongIM.getInstance().startPrivateChat(mContext, mTargetId,
					mTargetAppTitle);
		}
	}

    /**
     * 构造单聊意图
     *
     * @param targetId
     * @param username
     * @return
     */
    public static Intent getPrivateChatIntent(String targetId, String username) {
        Context mContext = Global.getContext();
        Uri uri = Uri.parse("rong://" + mContext.getApplicationInfo().packageName).buildUpon()
                .appendPath("conversation").appendPath(Conversation.ConversationType.PRIVATE.getName().toLowerCase())
                .appendQueryParameter("targetId", targetId)
                .appendQueryParameter("title", username).build();
        // ACTION_VIEW with this URI opens whichever activity is registered for the rong scheme and
        // path.
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        // Every intent built here carries extra_to_activity set to true.
        intent.putExtra("extra_to_activity", true);
        return intent;
    }

    /**
     * 客户端 连接到私聊界面
     *
     * @param mContext           上下文
     * @param mTargetId          会话id
     * @param mTargetAppTitle    聊天窗口标题
     */
    public static void startPrivateChatByUri(Base mContext, String mTargetId,
                                             String mTargetAppTitle, List guests) {
        // Same as the five-argument overload with no extra string.
        startPrivateChatByUri(mContext, mTargetId, mTargetAppTitle, null, guests);
    }


    /**
     * 客户端 连接到私聊界面
     *
     * @param mContext           上下文
     * @param mTargetId          会话id
     * @param mTargetAppTitle    聊天窗口标题
     */
    public static void startPrivateChatByUri(Base mContext, String mTargetId,
                                             String mTargetAppTitle, String extra, List guests) {

        Intent intent = getPrivateChatIntent(mTargetId, mTargetAppTitle);

        // A null or empty extra is left out, so the receiving screen finds no extra_extras key.
        if (!TextUtils.isEmpty(extra)) {
            intent.putExtra("extra_extras", extra);
        }
        // guests must be an ArrayList at run time, or this cast throws ClassCastException. A null
        // or empty list adds no extra_guests key.
        if (guests != null && guests.size() > 0) {
            intent.putExtra("extra_guests", (ArrayList) guests);
        }

        mContext.startActivity(intent);
    }


    /**
     * 融云 连接到会话列表
     */
    public static void startConversationsList() {

        if (RongIM.getInstance() != null) {
            // Uses the application context from Global, not an activity, to open the list.
            RongIM.getInstance().startConversationList(Global.getContext());
        }

    }

    /**
     * 融云 连接到二级会话列表
     */
    public static void startSubConversationList() {
        if (RongIM.getInstance() != null) {
            // The sub-list opened here shows GROUP conversations only.
            RongIM.getInstance().startSubConversationList(Global.getContext(), Conversation.ConversationType.GROUP);
        }
    }

    public static UserInfo getUserInfoById(String id) {
        // Reads the SDK's user-info cache and may return null for an unknown id; the debug line
        // prints only when an entry is found.
        UserInfo userInfo = RongUserInfoManager.getInstance().getUserInfo(id);
        if(userInfo != null) {
            Printer.println("============getUserInfoById:" + userInfo.getName() + ",id;" +userInfo.getUserId());
        }

        return userInfo;

    }

    /**
     * Nothing happens when usermodel is null. Otherwise the same name and portrait go to both the
     * local database and the SDK cache.
     */
    public static void refreshUserInfo(String userId , UserInfoModel usermodel) {
        if (usermodel != null) {
            String realName = usermodel.getUser_name();
            String nickName = usermodel.getNick_name();

            // A non-empty nickname wins over the user name: user_name "Li" with nick_name "" gives
            // "Li", and with nick_name "Leo" gives "Leo".
            if(!TextUtils.isEmpty(nickName)){
                realName = nickName;
            }

            String portraitUrl = usermodel.getHead_img();
            // The head image path is made absolute by CommonUtils before it is stored or parsed
            // into a Uri.
            portraitUrl = CommonUtils.getAbsolutelyUrl(portraitUrl);

            UserInfo info = new UserInfo(userId, realName, Uri.parse(portraitUrl));

            UserInfos mUserInfo = new UserInfos();
            mUserInfo.setUsername(realName);
            mUserInfo.setUserid(userId);
            mUserInfo.setPortrait(portraitUrl);
            mUserInfo.setStatus("0");

            // The local database write is skipped when DemoContext has no instance, but the SDK
            // cache refresh below always runs.
            if (DemoContext.getInstance() != null)
                DemoContext.getInstance().insertOrReplaceUserInfos(mUserInfo);
            RongIM.getInstance().refreshUserInfoCache(info);

        }

    }


    /**
     * 获取未读信息数,返回2个参数：未读数，及其文本（大于99显示为99+）
     * @param callback
     */
    public static void getUnReadMessageCount(Callback callback){

        // Adds up the unread counts of all private conversations and passes two values, the int
        // count and its display text. Unread counts of 60 and 45 give 105 and "99+"; a total of
        // exactly 99 stays "99".
        loadConversationData(new Callback() {
            @Override
            public void call(Object[] data) {
                int count = 0;
                List<Conversation> conversations = (List<Conversation>) data[0];
                for (Conversation mConversation : conversations) {
                    count = count + mConversation.getUnreadMessageCount();
                }
                String countStr = String.valueOf(count);
                if (count > 99) {
                    countStr = "99+";
                }
               callback.call(count,countStr);
            }
        });


    }

    /**
     * 加载私聊会话列表
     * @param callback
     */
    public static void loadConversationData(Callback callback) {
        // Only PRIVATE conversations are queried. A null result and an error both become an empty
        // list, so callers can cast data[0] and loop over it without a null check.
        RongIMClient.getInstance().getConversationList(new RongIMClient.ResultCallback<List<Conversation>>() {
            @Override
            public void onSuccess(List<Conversation> conversationList) {
                if (conversationList == null) {
                    conversationList = new ArrayList<>();
                }
                callback.call(conversationList);
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                callback.call(new ArrayList<Conversation>());
            }
        }, Conversation.ConversationType.PRIVATE);
    }


    /**
     * 清除所有消息未读
     */
    public static void clearAllMessageUnReadStatus(){
        loadConversationData(new Callback() {
            @Override
            public void call(Object[] data) {
                List<Conversation> conversationList = (List<Conversation>)data[0];
                // One clear request is sent per conversation, and each success calls updateAll on
                // the new-message subject, so observers are told once for every cleared
                // conversation. Failures are ignored.
                for (int i = 0; i < conversationList.size(); i++) {

                    RongIM.getInstance().clearMessagesUnreadStatus(Conversation.ConversationType.PRIVATE, conversationList.get(i).getTargetId(), new RongIMClient.ResultCallback<Boolean>() {
                        @Override
                        public void onSuccess(Boolean aBoolean) {
                            Global.getNewMsgSubject().updateAll();
                        }

                        @Override
                        public void onError(RongIMClient.ErrorCode errorCode) {

                        }
                    });

                }
            }
        });

    }

    /**
     * 判断是否连接
     * @return
     */
    public static boolean isConnected(){
        // True only when the status is exactly CONNECTED; connecting or any other state counts as
        // not connected. Calling equals on the constant also gives false for a null status.
        RongIMClient.ConnectionStatusListener.ConnectionStatus connectionStatus = RongIMClient.getInstance().getCurrentConnectionStatus();

        return  RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED.equals(connectionStatus);


    }

    public static void disConnect() {
        // Ends the current session through RongIM logout; connect calls this before it reconnects.
        RongIM.getInstance().logout();
    }

    /**
     * 删除会话
     *
     * @param chatToUserId
     */
    public static void deleteConversation(String chatToUserId) {
        // Removes the private conversation with this user; success and failure are both ignored,
        // so callers get no result.
        RongIM.getInstance().removeConversation(Conversation.ConversationType.PRIVATE, chatToUserId, new RongIMClient.ResultCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean aBoolean) {
            }

            @Override
            public void onError(RongIMClient.ErrorCode e) {

            }
        });
    }

    /**
     * 添加黑名单
     *
     * @param chatToUserId
     */
    public static void addBlackList(String chatToUserId, Callback callback) {
        // On success the callback gets (true); on failure it gets (false, errorCode), so data[1]
        // exists only on failure.
        RongIM.getInstance().addToBlacklist(chatToUserId, new RongIMClient.OperationCallback() {
            @Override
            public void onSuccess() {
                callback.call(true);
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                callback.call(false,errorCode);
            }
        });
    }

    public static void removeBlackList(String chatToUserId, Callback callback) {
        // Same callback contract as addBlackList: (true) on success, (false, errorCode) on
        // failure.
        RongIM.getInstance().removeFromBlacklist(chatToUserId, new RongIMClient.OperationCallback() {
            @Override
            public void onSuccess() {
                callback.call(true);
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                callback.call(false,errorCode);
            }
        });
    }

    /**
     * 获取最近20条消息，遍历其中收到的消息
     */
    public static void isUserFirstChat(Conversation.ConversationType conversationType, String mTargetId, Callback callback) {
        RongIM.getInstance().getLatestMessages(conversationType, mTargetId, 20, new RongIMClient.ResultCallback<List<Message>>() {
            @Override
            public void onSuccess(List<Message> messages) {
                for (Message mMessage : messages) {
                    if (Message.MessageDirection.RECEIVE.equals(mMessage.getMessageDirection())) {
                    }
                }


            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {

            }
        });
    }

}
