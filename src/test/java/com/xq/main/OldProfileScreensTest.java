package com.xq.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.xq.adapter.ChatMessage;
import com.xq.util.AppConfig;
import com.xq.view.MyListView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/**
 * Another user's profile and what it leads to, with two sample accounts: A (王阿杰, 20004) and B (林小雨, 20001),
 * each logged in on the older API as the older login leaves it (the session in AppConfig).
 */
@RunWith(RobolectricTestRunner.class)
public class OldProfileScreensTest {
    private static final String A = "13900000004", B = "13900000001";

    @BeforeClass
    public static void server() {
        App.server();
    }

    /** This device is now the account's: its session (a new login), and its chat's partner when it has one open. */
    private static void as(String phone, String chatWith) {
        String[] session = App.server().old.login(phone, "123456");
        AppConfig.uid = session[0];
        AppConfig.uuid = session[1];
        AppConfig.isLogin = true;
        AppConfig.targetUid = chatWith;
    }

    private static <T extends Activity> T start(Class<T> type, String... extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), type);
        for (int i = 0; i < extras.length; i += 2) intent.putExtra(extras[i], extras[i + 1]);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private static void click(Activity a, int id) {
        assertTrue(a.findViewById(id).performClick());
    }

    private static void waitForToast(String text) throws InterruptedException {
        App.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    private static ChatMessage message(ListView list, int i) {
        return (ChatMessage) list.getAdapter().getItem(i);
    }

    @Test
    public void chatMessagesReachThePartnersChatAndItsPoll() throws Exception {
        // the device plays the chat's sound (res/raw/notification.wav): Robolectric's player is told its length
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://com.xq.main/" + R.raw.notification),
                new ShadowMediaPlayer.MediaInfo(100, 0));
        as(A, null);
        ChatActivity chatA = start(ChatActivity.class, "nickname", "林小雨", "targetuid", "20001");
        assertEquals("正与林小雨聊天", ((TextView) chatA.findViewById(R.id.textview_nickname)).getText().toString());
        type(chatA, R.id.text_sendmessage, "你好，周末有空吗");
        click(chatA, R.id.btn_send);
        App.waitFor(() -> !chatA.awaitingReply);

        as(B, null);
        ChatActivity chatB = start(ChatActivity.class, "nickname", "王阿杰", "targetuid", "20004");
        ListView list = (ListView) chatB.findViewById(R.id.list_chat);
        App.waitFor(() -> list.getAdapter() != null && list.getCount() == 1);
        assertTrue(message(list, 0).isIncoming());
        assertEquals("你好，周末有空吗", message(list, 0).getText());
        Intent[] poll = new Intent[1];
        App.waitFor(() -> (poll[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null);
        assertEquals("com.xq.main.ReadChat", poll[0].getAction());

        as(A, "20001");
        type(chatA, R.id.text_sendmessage, "晚上一起吃饭吧");
        click(chatA, R.id.btn_send);
        App.waitFor(() -> !chatA.awaitingReply);

        as(B, "20004");
        ReadChat service = Robolectric.buildIntentService(ReadChat.class, poll[0]).create().get();
        Thread polling = new Thread(() -> service.onHandleIntent(poll[0]));
        polling.start();
        try {
            App.waitFor(() -> list.getCount() == 2);
            assertTrue(message(list, 1).isIncoming());
            assertEquals("晚上一起吃饭吧", message(list, 1).getText());
        } finally {
            ChatActivity.isActive = false;
            polling.interrupt();
            polling.join();
        }
    }

    @Test
    public void mailWithASensitiveWordIsRefusedAndAnotherIsSent() throws Exception {
        as(A, null);
        FayoujianActivity mail = start(FayoujianActivity.class, "vid", "20001", "nickname", "林小雨");
        assertEquals("给 林小雨 发邮件", ((TextView) mail.findViewById(R.id.ev_tv_header2)).getText().toString());
        type(mail, R.id.ev_et_content, "带你去赌博");
        click(mail, R.id.ev_tv_sent);
        assertEquals("内容中包含了敏感信息,请重新编辑", ShadowToast.getTextOfLatestToast());
        type(mail, R.id.ev_et_content, "你好，看了你的资料，很想认识你。");
        click(mail, R.id.ev_tv_sent);
        waitForToast("发送成功！");
        assertTrue(mail.isFinishing());
    }

    @Test
    public void matchmakerIsEntrustedWithTheUser() throws Exception {
        as(A, null);
        Post_weituo entrust = start(Post_weituo.class, "vid", "20001", "nickname", "林小雨");
        assertEquals("给 林小雨 发送委托", ((TextView) entrust.findViewById(R.id.title_string)).getText().toString());
        click(entrust, R.id.title_right);
        assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast());
        type(entrust, R.id.et_input, "请红娘帮我约她见一面");
        click(entrust, R.id.title_right);
        waitForToast("委托成功！");
        assertTrue(entrust.isFinishing());
    }

    @Test
    public void loveQuestionsAreSentAndTheirCoinsCounted() throws Exception {
        as(A, null);
        AskSheActivity ask = start(AskSheActivity.class, "sheid", "20001", "nickname", "林小雨");
        MyListView basic = (MyListView) ask.findViewById(R.id.lv_basic_list);
        App.waitFor(() -> basic.getAdapter() != null && basic.getCount() == 4);
        App.waitFor(() -> !ask.progressDialog.isShowing());   // the coins (相亲币) A has, which deep questions need
        basic.performItemClick(basic.getAdapter().getView(1, null, basic), 1, 1);
        ask.findViewById(R.id.rb_depth_tab).performClick();
        MyListView depth = (MyListView) ask.findViewById(R.id.lv_depth_list);
        App.waitFor(() -> depth.getAdapter() != null && depth.getCount() == 4);
        assertEquals(View.GONE, basic.getVisibility());
        depth.performItemClick(depth.getAdapter().getView(2, null, depth), 2, 2);
        click(ask, R.id.btn_answer_she_send);
        waitForToast("发送成功");
        assertTrue(ask.isFinishing());

        LoveAskActivity asks = start(LoveAskActivity.class);
        MyListView received = (MyListView) asks.findViewById(R.id.receiveList), sent = (MyListView) asks.findViewById(R.id.sendList);
        App.waitFor(() -> received.getAdapter() != null);
        asks.findViewById(R.id.sendRadio).performClick();
        App.waitFor(() -> sent.getAdapter() != null && sent.getCount() == 4);   // what A asked before, and these
        XiangQinBiActivity coins = start(XiangQinBiActivity.class);
        App.waitFor(() -> "48￥".equals(((TextView) coins.findViewById(R.id.balance_view)).getText().toString()));
    }
}
