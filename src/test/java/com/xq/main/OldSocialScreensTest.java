/*
 * Exercises the older social screens. Data is seeded first through call(), which sends a GET
 * request to the older API as a given account with a fresh uuid and asserts that the JSON answer's
 * return_type is true. session() then points AppConfig's static fields, including the member level
 * sCid, at the account under test. Screens are started directly, and the tests wait through
 * App.waitFor on list counts and row texts. Rows are read from adapter position 1 onward, past the
 * list header. moreAskedForBeforeTheOtherTab holds the scenario shared by the two-tab screens.
 */
package com.xq.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.xq.util.AppConfig;
import com.xq.view.MyListView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Contacts, mail boxes, friend records, winks, entrustments and tags, each screen started by name. The sample
 * accounts write to, greet, follow, entrust and visit each other first through the older API's own calls; the
 * newest of what they did shows first.
 */
@RunWith(RobolectricTestRunner.class)
public class OldSocialScreensTest {

    @BeforeClass
    public static void server() {
        // Starts the server once, before the first call() needs its URL.
        App.server();
    }

    @After
    public void settle() throws InterruptedException {
        // Gives App.settle a turn after every test, so requests left running do not carry over
        // into the next test's session.
        App.settle();
    }

    /** A call of the older API as the account (a new session of it), as the other screens make it. */
    private static void call(String uid, String method, String... keysAndValues) throws Exception {
        // The URL is server URL + "old/" + method, with uid as the first parameter.
        StringBuilder url = new StringBuilder(App.server().getUrl() + "old/" + method + "?uid=" + uid);
        // Each call logs in again, so every request carries a uuid fresh from the server.
        url.append("&uuid=").append(App.server().old.login(uid, "123456")[1]);
        // keysAndValues must hold key, value pairs in order. Values are URL-encoded as UTF-8 but
        // keys are not. Example: "msg", "你好" appends &msg=%E4%BD%A0%E5%A5%BD.
        for (int i = 0; i < keysAndValues.length; i += 2) {
            url.append('&').append(keysAndValues[i]).append('=').append(URLEncoder.encode(keysAndValues[i + 1], "UTF-8"));
        }
        // try-with-resources closes the stream even when parsing or the assertion fails.
        try (InputStream in = new URL(url.toString()).openStream()) {
            JSONObject answer = new JSONObject(new String(in.readAllBytes(), "UTF-8"));
            // The whole answer is the failure message, so a refused call shows what the server
            // replied.
            assertTrue(answer.toString(), answer.getBoolean("return_type"));
        }
    }

    /** What the older login leaves: the account's session and member level (s_cid; 40 is no paid level). */
    private static void session(String uid, int level) {
        // Only AppConfig is set; unlike the session of OldScreensTest, nothing is written to the
        // preferences.
        String[] session = App.server().old.login(uid, "123456");
        AppConfig.uid = session[0];
        AppConfig.uuid = session[1];
        AppConfig.isLogin = true;
        AppConfig.sCid = level;
    }

    private static <T extends Activity> T start(Class<T> type) {
        return Robolectric.buildActivity(type).setup().get();
    }

    private static int items(ListView list) {
        // Header and footer rows are taken off the adapter's count, and a list with no adapter yet
        // counts as 0.
        return list.getAdapter() == null ? 0 : list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    private static String row(ListView list, int position, int id) {
        // Builds a fresh row view for position and reads the text of one of its views.
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
    }

    private static void waitForToast(String text) throws InterruptedException {
        App.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void contactsShowTheLastChatWithEachPartnerAndOpenTheChat() throws Exception {
        // Three messages are sent, and the newest, sent to the account by a third member, must
        // head the list.
        call("20005", "chat/send", "tid", "20003", "msg", "你好");
        call("20003", "chat/send", "tid", "20005", "msg", "你好，很高兴认识你");
        call("20006", "chat/send", "tid", "20005", "msg", "周末有空吗");
        session("20005", 40);   // no paid level: the services are offered instead
        ContactsListActivity closed = start(ContactsListActivity.class);
        // At level 40 the loading area shows at once, and clicking it opens ServiceActivity
        // instead of the list.
        assertEquals(View.VISIBLE, closed.findViewById(R.id.linear_loading).getVisibility());
        assertTrue(closed.findViewById(R.id.linear_loading).performClick());
        App.next(ServiceActivity.class);
        // At level 20 the list loads.
        session("20005", 20);
        ContactsListActivity contacts = start(ContactsListActivity.class);
        MyListView list = (MyListView) contacts.findViewById(R.id.listview_contacts);
        App.waitFor(() -> items(list) >= 2);
        // Row 2 is the conversation with 20003 and shows that member's reply, the last message,
        // not the first greeting.
        assertEquals("周末有空吗", row(list, 1, R.id.contact_content));
        assertEquals("陈安琪", row(list, 2, R.id.contact_name));
        assertEquals("你好，很高兴认识你", row(list, 2, R.id.contact_content));
        list.performItemClick(null, 2, 0);
        Intent chat = App.next(ChatActivity.class).getIntent();
        // The chat is opened with the partner's uid in the "targetuid" extra.
        assertEquals("20003", chat.getStringExtra("targetuid"));
        // back from the chat, and more asked for, without a connection: the contacts shown stay
        int shown = items(list);
        // Clearing the active network makes the screen find no connection.
        shadowOf((ConnectivityManager) contacts.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        // Delivers the chat's result back to the list screen with result code 1 and no data.
        shadowOf(contacts).receiveResult(chat, 1, null);
        // onLoadMore is called directly, as a footer click would; the check below expects it to
        // keep the rows already shown.
        contacts.onLoadMore();
        assertEquals(shown, items(list));
        assertEquals("陈安琪", row(list, 2, R.id.contact_name));
    }

    @Test
    public void mailBoxesPageAndAMailIsOpenedAndAnswered() throws Exception {
        // Eleven mails, one more than a page of 10.
        for (int i = 1; i <= 11; i++) call("20006", "mail/send", "receiveuid", "20003", "mailinfo", "第" + i + "封信");
        session("20003", 40);
        EmailListActivity mails = start(EmailListActivity.class);
        MyListView received = (MyListView) mails.findViewById(R.id.et_lv_mail_receive);
        App.waitFor(() -> items(received) == 10);
        assertTrue(received.footerView.performClick());
        App.waitFor(() -> items(received) > 10);
        // Position 1 is the newest mail, the eleventh.
        received.performItemClick(null, 1, 0);
        EmailContentActivity mail = App.next(EmailContentActivity.class);
        App.waitFor(() -> "第11封信".equals(((TextView) mail.findViewById(R.id.et_ts_content)).getText().toString()));
        assertEquals("赵子墨", ((TextView) mail.findViewById(R.id.et_tv_name)).getText().toString());
        ((TextView) mail.findViewById(R.id.et_et_reply)).setText("你好，很高兴认识你");
        assertTrue(mail.findViewById(R.id.et_et_sent).performClick());
        waitForToast("回复成功");
        // A sent reply closes the mail screen.
        assertTrue(mail.isFinishing());
        mails.findViewById(R.id.em_rb2).performClick();
        MyListView sent = (MyListView) mails.findViewById(R.id.et_lv_mail_sent);
        App.waitFor(() -> items(sent) > 0);
        assertEquals("赵子墨", row(sent, 1, R.id.mail_name));
        // The reply is listed in the sent box under the receiver and titled with the text of the
        // mail it answers.
        assertEquals("第11封信", row(sent, 1, R.id.mail_title));
    }

    @Test
    public void mailBoxTabSwitchedBeforeTheInboxArrivesFillsEachBoxWithItsOwnMails() throws Exception {
        call("20006", "mail/send", "receiveuid", "20108", "mailinfo", "你好，我是赵子墨");
        call("20108", "mail/send", "receiveuid", "20001", "mailinfo", "周末一起去爬山吗");
        session("20108", 40);
        // Only create() runs, so the tab is switched before start and resume.
        ActivityController<EmailListActivity> c = Robolectric.buildActivity(EmailListActivity.class).create();
        EmailListActivity mails = c.get();
        mails.findViewById(R.id.em_rb2).performClick();   // while the inbox is still being asked for
        c.start().resume().visible();
        MyListView sent = (MyListView) mails.findViewById(R.id.et_lv_mail_sent);
        App.waitFor(() -> items(sent) > 0);
        // Settling lets a late inbox answer arrive, so one placed in the sent list would fail the
        // loop.
        App.settle();
        // Every sent row must be the mail this account wrote.
        for (int i = 1; i <= items(sent); i++) assertEquals("周末一起去爬山吗", row(sent, i, R.id.mail_title));
        mails.findViewById(R.id.em_rb1).performClick();
        MyListView received = (MyListView) mails.findViewById(R.id.et_lv_mail_receive);
        App.waitFor(() -> items(received) > 0);
        assertEquals("你好，我是赵子墨", row(received, 1, R.id.mail_title));
    }

    /**
     * On the screen as the account: more asked for on a list, the other tab shown before the answer comes (posted:
     * the screen asks on the main loop's next turn), then back: the list asks for more again.
     */
    private static void moreAskedForBeforeTheOtherTab(String uid, Class<? extends Activity> screen, int listId, boolean posted,
                                                      int otherTab, int backTab) throws Exception {
        // Each screen is opened at level 40.
        session(uid, 40);
        Activity a = start(screen);
        MyListView list = (MyListView) a.findViewById(listId);
        App.waitFor(() -> items(list) == 10);
        assertTrue(list.footerView.performClick());
        // For screens that post their request, one main-looper task runs so the request is under
        // way when the tab is switched.
        if (posted) shadowOf(Looper.getMainLooper()).runOneTask();
        a.findViewById(otherTab).performClick();
        // The answer arrives while the other tab shows, and idle runs what it posted to the main
        // loop.
        App.settle();
        shadowOf(Looper.getMainLooper()).idle();
        a.findViewById(backTab).performClick();
        // Back on the first tab the second page shows: 20 rows.
        App.waitFor(() -> items(list) == 20);
        assertTrue(list.footerView.performClick());
        // A third load adds the one remaining row, 21 of the 21 seeded.
        App.waitFor(() -> items(list) == 21);
    }

    @Test
    public void twoTabScreensPageOnAfterATabSwitchedDuringALoad() throws Exception {
        // Each target account gets 21 of its kind, two full pages of 10 and one more.
        for (int i = 1; i <= 21; i++) {
            call("20006", "mail/send", "receiveuid", "20104", "mailinfo", "第" + i + "封信");
            call("20110", "greet", "receiveuid", "20105", "fid", "5");
            call("20111", "entrust", "vid", "20104", "content", "请红娘帮我联系她");
            call("20112", "ask/send", "an_uid", "20107", "ask_cid", "1");
        }
        // Each run uses the account that received that kind: mail, greetings, entrustments made,
        // love questions.
        moreAskedForBeforeTheOtherTab("20104", EmailListActivity.class, R.id.et_lv_mail_receive, true, R.id.em_rb2, R.id.em_rb1);
        moreAskedForBeforeTheOtherTab("20105", QiuBoListActivity.class, R.id.list_tab_receive, false, R.id.tab_request, R.id.tab_receive);
        moreAskedForBeforeTheOtherTab("20111", WeiTuoActivity.class, R.id.first_content_list, false, R.id.second_tab_button, R.id.first_tab_button);
        moreAskedForBeforeTheOtherTab("20107", LoveAskActivity.class, R.id.receiveList, true, R.id.sendRadio, R.id.receiveRadio);
    }

    @Test
    public void friendRecordsListAndASweetheartAndAFollowAreRemoved() throws Exception {
        call("20002", "follow", "vid", "20005");
        call("20004", "follow", "vid", "20002");
        call("20002", "user/info", "visituid", "20006");
        call("20005", "user/info", "visituid", "20002");
        session("20002", 40);
        MyFriendRecordActivity records = start(MyFriendRecordActivity.class);
        // rows and newest match by index: each entry opens FriendRecordActivity, and newest holds
        // the name expected in its first row.
        int[] rows = {R.id.my_message_gift_friend_main_page, R.id.my_friend_request, R.id.my_love_record, R.id.my_love_gift,
                R.id.my_get_gift, R.id.my_filter};
        String[] newest = {"赵子墨", "赵子墨", "李大伟", "王阿杰", "赵子墨", "李大伟"};   // sweethearts, liked me, follows, ...
        for (int type = 0; type < rows.length; type++) {
            assertTrue(records.findViewById(rows[type]).performClick());
            MyListView list = (MyListView) App.next(FriendRecordActivity.class).findViewById(R.id.xlistview_friendrecords);
            // Each pass waits on the list of the screen opened for that entry.
            App.waitFor(() -> items(list) > 0);
            assertEquals(newest[type], row(list, 1, R.id.friend_name));
            if (type == 0 || type == 2) {   // a sweetheart, a follow: removed by a long press
                int before = items(list);
                // The long-press listener is called directly with no view, for position 1, the
                // first row.
                list.getOnItemLongClickListener().onItemLongClick(list, null, 1, 1);
                ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
                // before is taken on each pass, so the wait expects exactly one row fewer.
                App.waitFor(() -> items(list) == before - 1);
                assertEquals("取消成功", ShadowToast.getTextOfLatestToast());
            }
        }
    }

    @Test
    public void winksReceivedAndSentAreListed() throws Exception {
        call("20005", "greet", "receiveuid", "20003", "fid", "5");
        // The two greetings from one sender share a single row that counts both.
        call("20005", "greet", "receiveuid", "20003", "fid", "6");
        call("20003", "greet", "receiveuid", "20006", "fid", "8");
        session("20003", 40);
        QiuBoListActivity winks = start(QiuBoListActivity.class);
        MyListView received = (MyListView) winks.findViewById(R.id.list_tab_receive);
        App.waitFor(() -> items(received) >= 2);
        assertEquals("送花", row(received, 1, R.id.qiubo_message));
        assertEquals("未读 共2次", row(received, 1, R.id.qiubo_state));
        // The sent tab lists the greeting this account sent.
        winks.findViewById(R.id.tab_request).performClick();
        MyListView sent = (MyListView) winks.findViewById(R.id.list_tab_request);
        App.waitFor(() -> items(sent) > 0);
        assertEquals("赵子墨", row(sent, 1, R.id.qiubo_name));
        assertEquals("握手", row(sent, 1, R.id.qiubo_message));
    }

    @Test
    public void entrustmentsMadeAndMadeAboutOneAreListed() throws Exception {
        call("20005", "entrust", "vid", "20003", "content", "请红娘帮我联系她");
        call("20006", "entrust", "vid", "20005", "content", "想认识他");
        session("20005", 40);
        WeiTuoActivity entrustments = start(WeiTuoActivity.class);
        MyListView made = (MyListView) entrustments.findViewById(R.id.first_content_list);
        // The first tab lists the entrustments this account made.
        App.waitFor(() -> items(made) > 0);
        assertEquals("陈安琪", row(made, 1, R.id.weituo_name));
        assertEquals("请红娘帮我联系她", row(made, 1, R.id.weituo_content));
        // The second tab lists the entrustments others made about this account.
        entrustments.findViewById(R.id.second_tab_button).performClick();
        MyListView records = (MyListView) entrustments.findViewById(R.id.weituo_history_list);
        App.waitFor(() -> items(records) > 0);
        assertEquals("赵子墨", row(records, 1, R.id.weituo_name));
        assertEquals("想认识他", row(records, 1, R.id.weituo_content));
    }

    @Test
    public void membersAreFoundByTag() throws Exception {
        session("20002", 40);
        BiaoQianSearchActivity tags = start(BiaoQianSearchActivity.class);
        ((GridView) tags.findViewById(R.id.gv_tags)).performItemClick(null, 0, 0);   // 温柔体贴
        MyListView members = (MyListView) tags.findViewById(R.id.lv_tag_info);
        // The first tag finds three members.
        App.waitFor(() -> items(members) == 3);
        assertEquals("林小雨", row(members, 1, R.id.user_name));
        members.performItemClick(null, 1, 0);
        // The chosen member's uid is passed to UserInfoActivity in the "uid" extra.
        assertEquals("20001", App.next(UserInfoActivity.class).getIntent().getStringExtra("uid"));
    }
}
