/*
 * Robolectric tests that open another account's profile in UserInfoActivity and follow each action
 * it offers: greetings, an appointment, photos, chat, mail, a matchmaker entrustment and love
 * questions. Every test first calls as(), which writes an older-API session into the static
 * AppConfig fields, and then profile(), which builds the profile activity for a uid. Screens read
 * that shared static state, so a test must set it before building any activity. The chat test
 * switches AppConfig between the two accounts in one process so that one open chat screen acts as
 * each account's device in turn.
 */
package com.xq.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.xq.adapter.ChatMessage;
import com.xq.util.AppConfig;
import com.xq.view.MyListView;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Another user's profile and what it leads to, with two sample accounts: A (王阿杰, 20004, a man) and B (林小雨,
 * 20001, a woman), each logged in on the older API as the older login leaves it (the session in AppConfig).
 */
@RunWith(RobolectricTestRunner.class)
public class OldProfileScreensTest {
    /**
     * Phone numbers used as login names. Every sample account in these tests logs in with the same
     * password.
     */
    private static final String A = "13900000004", B = "13900000001";

    @BeforeClass
    public static void server() {
        App.server();
    }

    @After
    public void settle() throws InterruptedException {
        App.settle();
    }

    /** This device is now the account's (a new login): its session, gender and level (s_cid: under 40 chats at once). */
    private static void as(String phone, int gender, int level) {
        // The older login returns the session as an array: index 0 is the uid and index 1 is the
        // uuid, and both go into AppConfig.
        String[] session = App.server().old.login(phone, "123456");
        AppConfig.uid = session[0];
        AppConfig.uuid = session[1];
        AppConfig.isLogin = true;
        AppConfig.gender = gender;
        // The tests show what the level changes: at 40 the profile's action4 button reads 打招呼 and
        // opens the greeting-kind dialog, while at 5 the same button opens a ChatActivity.
        AppConfig.sCid = level;
    }

    /** The user's profile, once loaded. */
    private static UserInfoActivity profile(String uid) throws InterruptedException {
        // The profile reads the uid of the account to show from the "uid" extra.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserInfoActivity.class).putExtra("uid", uid);
        UserInfoActivity profile = Robolectric.buildActivity(UserInfoActivity.class, intent).setup().get();
        // profile() returns only after the loading panel reports VISIBLE, so the tests that follow
        // read a profile that has already been filled.
        App.waitFor(() -> profile.findViewById(R.id.common_loading_panel).getVisibility() == View.VISIBLE);
        return profile;
    }

    private static String text(Activity a, int id) {
        // Reads a view's current text by id. It throws ClassCastException if that view is not a
        // TextView.
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private static void click(Activity a, int id) {
        // View.performClick returns true only when a click listener is attached, so this assertion
        // also fails if the button was never wired up.
        assertTrue(a.findViewById(id).performClick());
    }

    private static void waitForToast(String text) throws InterruptedException {
        // Only the latest toast is compared. If an earlier toast already had the same text, the
        // wait ends at once.
        App.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    private static ChatMessage message(ListView list, int i) {
        // The chat list's adapter items are ChatMessage objects, so a test can check direction and
        // text without inflating row views.
        return (ChatMessage) list.getAdapter().getItem(i);
    }

    @Test
    public void profileShowsTheUsersDetailsStandardQuestionsAndPhotos() throws Exception {
        as(A, 0, 40);
        UserInfoActivity b = profile("20001");
        assertEquals("林小雨", text(b, R.id.tv_nickname));
        assertEquals("ID:20001", text(b, R.id.tv_user_id));
        assertEquals("教师", text(b, R.id.tv_occupation));
        assertEquals("与父母同住", text(b, R.id.tv_house));
        assertEquals("普通话,英语", text(b, R.id.tv_language));
        assertTrue(text(b, R.id.tv_inroduce).startsWith("喜欢旅行和摄影"));
        assertEquals("28-38", text(b, R.id.tv_age_range));
        assertEquals("本科", text(b, R.id.tv_education_range));
        // Each child of this group is one TextView that holds the question text, so the loop
        // collects the questions in display order.
        LinearLayout voted = (LinearLayout) b.findViewById(R.id.viewGroup_voted);   // the love questions B answered
        List<String> questions = new ArrayList<>();
        for (int i = 0; i < voted.getChildCount(); i++) questions.add(((TextView) voted.getChildAt(i)).getText().toString());
        assertTrue(questions.containsAll(Arrays.asList("你觉得家务应该怎么分？", "你能接受异地恋吗？")));
        // The grid counts only the checked photos, which is 2 for account B.
        assertEquals(2, ((GridView) b.findViewById(R.id.gridView_photo)).getAdapter().getCount());   // the checked ones
        assertEquals("打招呼", text(b, R.id.radioButton_action4));
    }

    @Test
    public void greetingsOfEachKindAndAnAppointmentReachTheUser() throws Exception {
        as(A, 0, 40);
        UserInfoActivity b = profile("20001");
        // Runs once for each greeting kind in AppConfig.sendItems. Each pass clicks the button
        // again, so ShadowDialog.getLatestDialog returns the dialog that this click opened.
        for (int kind = 0; kind < AppConfig.sendItems.length; kind++) {
            b.findViewById(R.id.radioButton_action4).performClick();
            GridView kinds = (GridView) ShadowDialog.getLatestDialog().findViewById(R.id.cornerList);
            // performItemClick is given a row view created by getView, because the dialog's
            // handler may read the clicked view.
            kinds.performItemClick(kinds.getAdapter().getView(kind, null, kinds), kind, kind);
            // The expected toast names the kind sent. For kind k the text is 已向TA发送「sendItems[k]」,
            // so sending the wrong kind fails this wait.
            waitForToast("已向TA发送「" + AppConfig.sendItems[kind] + "」");
        }
        click(b, R.id.button_appoint);
        waitForToast("约会邀请已发出，请等待TA的回复");
    }

    @Test
    public void usersPhotosAreFollowedGreetedAndShownFullScreen() throws Exception {
        as(A, 0, 40);
        UserInfoActivity b = profile("20001");
        b.findViewById(R.id.radioButton_profileTab3).performClick();
        click(b, R.id.panel_photo_header);
        GridView grid = (GridView) b.findViewById(R.id.gridView_photo);
        // Position 1 is the second checked photo. The full-screen gallery must select that photo's
        // large image, whose name ends in _b.jpg.
        grid.performItemClick(null, 1, 1);
        PhotoActivity photos = App.next(PhotoActivity.class);
        Gallery large = (Gallery) photos.findViewById(R.id.gallery);
        assertEquals(AppConfig.imageBaseUrl + "p20001b_b.jpg", large.getSelectedItem());
        click(photos, R.id.follow_him);
        waitForToast("关注成功！");
        // The second follow is answered without a server round trip, so the next line reads the
        // toast at once instead of waiting.
        click(photos, R.id.follow_him);
        assertEquals("您已经关注过了！", ShadowToast.getTextOfLatestToast());
        click(photos, R.id.send_flower);
        // Picks entry 1 of the list dialog that the flower button opened.
        ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 1, 1);
        waitForToast("发送成功！");

        // The pager is opened directly at index 0 with the profile's image URLs. The indicator is
        // one-based over the count: 1/2, and after setCurrentItem(1) it shows 2/2.
        b.openImagePager(0, b.imgUrls);
        ImagePagerActivity pager = App.next(ImagePagerActivity.class);
        assertEquals("1/2", text(pager, R.id.pages_indicator));
        pager.viewPager.setCurrentItem(1);
        assertEquals("2/2", text(pager, R.id.pages_indicator));
    }

    @Test
    public void chatMessagesReachThePartnersChatAndItsPoll() throws Exception {
        // the device plays the chat's sound (res/raw/notification.wav): Robolectric's player is told its length
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://com.xq.main/" + R.raw.notification),
                new ShadowMediaPlayer.MediaInfo(100, 0));
        // Level 5 is under 40, so the profile's action4 button opens a chat rather than the
        // greeting dialog.
        as(A, 0, 5);
        profile("20001").findViewById(R.id.radioButton_action4).performClick();
        ChatActivity chatA = App.next(ChatActivity.class);
        assertEquals("正与林小雨聊天", text(chatA, R.id.textview_nickname));
        type(chatA, R.id.text_sendmessage, "你好，周末有空吗");
        click(chatA, R.id.btn_send);
        // awaitingReply turns false once the send has finished. Switching accounts before then
        // would send under the wrong session.
        App.waitFor(() -> !chatA.awaitingReply);

        // From here AppConfig holds account B, which stands for B's device. chatA stays open as
        // A's screen.
        as(B, 1, 5);
        profile("20004").findViewById(R.id.radioButton_action4).performClick();
        ChatActivity chatB = App.next(ChatActivity.class);
        ListView list = (ListView) chatB.findViewById(R.id.list_chat);
        // B's chat loads the single message that A sent, and it must come in marked as incoming.
        App.waitFor(() -> list.getAdapter() != null && list.getCount() == 1);
        assertTrue(message(list, 0).isIncoming());
        assertEquals("你好，周末有空吗", message(list, 0).getText());
        // A one-element array lets the lambda store the started service intent, since a lambda
        // cannot assign to a local variable. getNextStartedService takes each intent off the queue
        // once.
        Intent[] poll = new Intent[1];
        App.waitFor(() -> (poll[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null);
        assertEquals("com.xq.main.ReadChat", poll[0].getAction());

        as(A, 0, 5);   // A's device, its chat open with B
        // as() leaves targetUid unchanged, so it is set to the partner of the chat that is about
        // to send.
        AppConfig.targetUid = "20001";
        type(chatA, R.id.text_sendmessage, "晚上一起吃饭吧");
        click(chatA, R.id.btn_send);
        App.waitFor(() -> !chatA.awaitingReply);

        as(B, 1, 5);   // B's device, its chat open with A, polls
        AppConfig.targetUid = "20004";
        // The ReadChat intent service is built from the very intent B's chat started.
        // onHandleIntent runs on its own thread, so the test thread stays free to wait for the
        // list to grow.
        ReadChat service = Robolectric.buildIntentService(ReadChat.class, poll[0]).create().get();
        Thread polling = new Thread(() -> service.onHandleIntent(poll[0]));
        polling.start();
        try {
            App.waitFor(() -> list.getCount() == 2);
            assertTrue(message(list, 1).isIncoming());
            assertEquals("晚上一起吃饭吧", message(list, 1).getText());
        } finally {
            // Clears ChatActivity.isActive and interrupts the polling thread. join then waits for
            // that thread to end before the session switches back to A, so nothing still running
            // polls under the next account.
            ChatActivity.isActive = false;
            polling.interrupt();
            polling.join();
        }

        as(A, 0, 5);   // the server refuses a message with a sensitive word, and the chat shows why
        AppConfig.targetUid = "20001";
        // The server refuses this text, and the chat shows the refusal as a toast.
        type(chatA, R.id.text_sendmessage, "一起去赌博");
        click(chatA, R.id.btn_send);
        waitForToast("内容中包含了敏感信息,请重新编辑");
    }

    @Test
    public void mailWithASensitiveWordIsRefusedAndAnotherIsSent() throws Exception {
        as(A, 0, 40);
        profile("20001").findViewById(R.id.radioButton_action7).performClick();
        FayoujianActivity mail = App.next(FayoujianActivity.class);
        assertEquals("给 林小雨 发邮件", text(mail, R.id.ev_tv_header2));
        // The first text is refused, and the toast is checked straight away. The acceptable text
        // that follows is sent, and the screen closes.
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
        as(A, 0, 40);
        profile("20001").findViewById(R.id.radioButton_action6).performClick();
        // Entry 1 of the dialog that action6 opens is the matchmaker entrustment (委托红娘).
        ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 1, 1);   // 委托红娘
        Post_weituo entrust = App.next(Post_weituo.class);
        assertEquals("给 林小雨 发送委托", text(entrust, R.id.title_string));
        click(entrust, R.id.title_right);
        // An empty request is refused with a toast that appears at once, before anything reaches
        // the server.
        assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast());
        type(entrust, R.id.et_input, "请红娘帮我约她见一面");
        click(entrust, R.id.title_right);
        waitForToast("委托成功！");
        assertTrue(entrust.isFinishing());
    }

    @Test
    public void loveQuestionsAreSentAndTheirCoinsCounted() throws Exception {
        as(A, 0, 40);
        click(profile("20001"), R.id.button_ask_she);
        AskSheActivity ask = App.next(AskSheActivity.class);
        MyListView basic = (MyListView) ask.findViewById(R.id.lv_basic_list);
        // Both question lists hold four questions. Here basic question 1 is chosen, then after
        // switching tabs depth question 2 is chosen, and the switch hides the basic list.
        App.waitFor(() -> basic.getAdapter() != null && basic.getCount() == 4);
        // Waiting for the progress dialog to close means A's coin count has loaded before a deep
        // question is picked.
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

        // LoveAskActivity and XiangQinBiActivity are then built afresh, so the sent list and the
        // balance come back from the server and not from the asking screen.
        LoveAskActivity asks = Robolectric.buildActivity(LoveAskActivity.class).setup().get();
        MyListView received = (MyListView) asks.findViewById(R.id.receiveList), sent = (MyListView) asks.findViewById(R.id.sendList);
        App.waitFor(() -> received.getAdapter() != null);
        asks.findViewById(R.id.sendRadio).performClick();
        // The sent tab lists four entries: the questions A had asked before together with the ones
        // just sent.
        App.waitFor(() -> sent.getAdapter() != null && sent.getCount() == 4);   // what A asked before, and these
        XiangQinBiActivity coins = Robolectric.buildActivity(XiangQinBiActivity.class).setup().get();
        App.waitFor(() -> "48￥".equals(text(coins, R.id.balance_view)));
    }
}
