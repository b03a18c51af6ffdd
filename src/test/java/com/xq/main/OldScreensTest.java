/*
 * Drives the older screens through Robolectric against the older API of the server that
 * App.server() brings up once for the class. A test usually calls session() first. It logs a
 * sample phone in through that server and copies the uid and uuid into AppConfig's static fields
 * and the "userinfo" preferences. The test then starts a screen by class and waits through
 * App.waitFor for a view's text, a toast, a dialog or a list count. AppConfig is static, so each
 * test sets the session it needs before it starts a screen.
 */
package com.xq.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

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
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/** The older screens, each started by name with a sample account's session, against the older API of the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class OldScreensTest {

    /**
     * Runs once before any test, so the server is up before the first screen sends a request; the
     * returned server is not kept here.
     */
    @BeforeClass
    public static void server() {
        App.server();
    }

    /**
     * Gives App.settle a turn after every test, before the next test overwrites the static
     * AppConfig session.
     */
    @After
    public void settle() throws InterruptedException {
        App.settle();
    }

    /** What the older login leaves: the session in AppConfig and in the "userinfo" preferences. */
    private static void session(String phone) {
        // The returned array is read as uid at index 0 and uuid at index 1, and every login in
        // these tests uses the same password.
        String[] session = App.server().old.login(phone, "123456");
        AppConfig.uid = session[0];
        AppConfig.uuid = session[1];
        AppConfig.isLogin = true;
        // commit() writes synchronously, so a screen started straight after this finds the session
        // in the preferences as well as in AppConfig.
        RuntimeEnvironment.getApplication().getSharedPreferences("userinfo", 0).edit()
                .putString("uid", session[0]).putString("uuid", session[1]).commit();
    }

    private static <T extends Activity> T start(Class<T> type) {
        // setup() runs create, start, postCreate, resume and visible, so the activity is returned
        // fully laid out and showing.
        return Robolectric.buildActivity(type).setup().get();
    }

    private static TextView text(Activity a, int id) {
        // Returns the live view, so a later read sees text that arrives after the call.
        return (TextView) a.findViewById(id);
    }

    private static String text(View row, int id) {
        // Reads a row view built by an adapter's getView, which is not attached to the list.
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static void waitForText(Activity a, int id, String text) throws InterruptedException {
        // The whole text must match, so a partly filled or still-loading view keeps the wait
        // going.
        App.waitFor(() -> text.equals(text(a, id).getText().toString()));
    }

    private static void waitForToast(String text) throws InterruptedException {
        // Only the most recent toast is seen, so a toast that a later one replaces before the
        // check is missed.
        App.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    private static void click(Activity a, int id) {
        // performClick returns false when the view has no click listener, so the assertion fails
        // on a view that does not react.
        assertTrue(a.findViewById(id).performClick());
    }

    private static int items(ListView list) {
        // Counts data rows only, because header and footer views are part of a ListView's adapter
        // count; a list with no adapter yet counts as 0. Example: an adapter count of 12 with one
        // header and one footer gives 10.
        return list.getAdapter() == null ? 0 : list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    @Test
    public void logoutEndsTheSessionAndTheNextRequestOpensTheReloginDialogAndTheLogin() throws Exception {
        // The session belongs to the account that the next screen logs out.
        session("13900000006");
        start(LogoutActivity.class);
        waitForToast("注销成功");
        // With the session ended, this screen's request is refused, and the test waits for the
        // relogin dialog, which it recognises by its exact message.
        start(MyIconActivity.class);
        App.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && "登录失效重新激活".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
        // Confirming the dialog must lead on to LoginActivity, which App.next expects.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        App.next(LoginActivity.class);
    }

    @Test
    public void aboutOffersTheNewVersionAndDownloadsIt() throws Exception {
        // No session is set, because this screen is used here without a login.
        About_me about = start(About_me.class);
        // The installed version line is asserted straight after setup with no wait, so it must be
        // filled while the screen is created.
        assertEquals("相亲网  V7.1", text(about, R.id.tv_my_newset).getText().toString());
        // The update line changes only once the server's version answer arrives, which is why the
        // test waits for it.
        waitForText(about, R.id.tv_update, "有新版本  V7.2 (点击更新)");
        click(about, R.id.rl_my_newset);
        // The one-slot array lets the lambda keep the intent it found, because a lambda may only
        // capture effectively final locals.
        Intent[] install = new Intent[1];
        // getNextStartedActivity removes the intent it returns, so the assignment keeps it for the
        // checks that follow.
        App.waitFor(() -> (install[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        assertEquals(Intent.ACTION_VIEW, install[0].getAction());
        // The download is checked by reading the file that the view intent's data path names and
        // finding the new version in it.
        assertTrue(new String(Files.readAllBytes(new File(install[0].getData().getPath()).toPath()), "UTF-8").contains("7.2"));
    }

    @Test
    public void introductionIsReadAndSaved() throws Exception {
        session("13900000002");
        IntroduceActivity first = start(IntroduceActivity.class);
        String text = "我是一名中学老师，平时喜欢读书、喝茶和散步，周末偶尔去郊外爬山，希望遇到一个温和踏实的人。";
        // The text is typed only after the progress dialog closes, so that the load started on
        // opening has finished and cannot replace what is typed.
        App.waitFor(() -> !first.progressDialog.isShowing());
        first.contentInput.setText(text);
        click(first, R.id.approve);
        waitForToast("上传成功,等待您的红娘审核");
        // A second screen loads the introduction again from the server, so matching text shows
        // that it was saved.
        IntroduceActivity again = start(IntroduceActivity.class);
        waitForText(again, R.id.content, text);
    }

    @Test
    public void certificationIsSubmittedAndShown() throws Exception {
        session("13900000003");
        CertificationActivity cert = start(CertificationActivity.class);
        // The form is filled only once its content area is visible, that is, after the screen's
        // first answer.
        App.waitFor(() -> cert.findViewById(R.id.ll_cert_content).getVisibility() == View.VISIBLE);
        ((EditText) cert.findViewById(R.id.et_cert_username)).setText("陈安琪");
        ((EditText) cert.findViewById(R.id.et_cert_usercode)).setText("110101199003070011");
        click(cert, R.id.btn_submit_cert);
        // The expected birthday is digits 7 to 14 of the ID number entered, 19900307, written as
        // year, month and day.
        waitForText(cert, R.id.tv_cert_birthday_value, "1990年03月07日");
        // A fresh screen shows the stored name, so it is read back from the server rather than
        // from the form.
        CertificationActivity again = start(CertificationActivity.class);
        waitForText(again, R.id.tv_cert_name_value, "陈安琪");
    }

    @Test
    public void checkInOnceADayAddsGoldCoins() throws Exception {
        // Unlike the other tests, this one logs in through the login screen itself instead of
        // calling session().
        LoginActivity login = start(LoginActivity.class);
        ((EditText) login.findViewById(R.id.et_name)).setText("13900000002");
        ((EditText) login.findViewById(R.id.et_password)).setText("123456");
        click(login, R.id.btn_login);
        // A successful login opens PkActivity.
        App.next(PkActivity.class);
        start(MyIconActivity.class);
        // The profile screen opens the check-in screen by itself, with no click, and App.next
        // hands that screen back.
        QianDaoActivity checkIn = App.next(QianDaoActivity.class);
        click(checkIn, R.id.button_qiandao);
        waitForToast("签到成功，获得5个金币");
        // The check-in screen closes itself once check-in succeeds.
        assertTrue(checkIn.isFinishing());
        // The count of 13 after the 5 coins are added means the account held 8 before.
        waitForText(start(MyIconActivity.class), R.id.tv_coins_number, "您有金币：13 个");
        // A second check-in on the same day is refused with a toast and adds no coins.
        click(start(QianDaoActivity.class), R.id.button_qiandao);
        waitForToast("今天已经签到过了");
    }

    @Test
    public void coinRecordShowsTheNewestFirst() throws Exception {
        session("13900000001");
        XQBRecordActivity record = start(XQBRecordActivity.class);
        MyListView list = (MyListView) record.findViewById(R.id.record_list);
        // This account has 3 records, all of them on the first page.
        App.waitFor(() -> items(list) == 3);
        // Adapter position 1 is the first data row after the header, so it holds the newest
        // record.
        assertEquals("向王阿杰发送爱情问答", text(list.getAdapter().getView(1, null, list), R.id.record_notes));
        session("13900000004");   // more than a page: the next page follows the first
        MyListView many = (MyListView) start(XQBRecordActivity.class).findViewById(R.id.record_list);
        // A page holds 10 records, and the footer click asks for the next one.
        App.waitFor(() -> items(many) == 10);
        assertTrue(many.footerView.performClick());
        App.waitFor(() -> items(many) > 10);
        // Position items(many) is the last data row past the single header, and the oldest record,
        // the registration gift, is expected there because the list runs newest first.
        assertEquals("注册赠送", text(many.getAdapter().getView(items(many), null, many), R.id.record_notes));
        // This account has no records, so the screen shows a toast and its empty view.
        session("13900000006");
        XQBRecordActivity none = start(XQBRecordActivity.class);
        waitForToast("暂无记录");
        assertEquals(View.VISIBLE, none.findViewById(R.id.empty_view).getVisibility());
    }

    @Test
    public void rechargeGoesToUnionPayAndStaysUnpaid() throws Exception {
        session("13900000001");
        XiangQinBiActivity coins = start(XiangQinBiActivity.class);
        // The balance comes from the server, so the test waits for it.
        waitForText(coins, R.id.balance_view, "30￥");
        click(coins, R.id.onlile_charge);
        // The charge button opens a confirmation dialog, and its positive button goes on to the
        // payment.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The payment comes back cancelled and is reported in a result dialog with the asserted
        // title.
        App.waitFor(() -> "支付结果".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString()));
        assertEquals("支付已取消", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // A fresh screen still shows the same balance, so a cancelled payment added nothing.
        waitForText(start(XiangQinBiActivity.class), R.id.balance_view, "30￥");
    }

    @Test
    public void eventsListOpensAnEventsDetail() throws Exception {
        // The events list is opened without a session.
        XiangQinActivity events = start(XiangQinActivity.class);
        MyListView list = (MyListView) events.findViewById(R.id.content_list);
        App.waitFor(() -> items(list) == 3);
        // Position 2 is the second event, because position 0 is the header.
        list.performItemClick(null, 2, 0);
        XiangQinContentActivity event = App.next(XiangQinContentActivity.class);
        waitForText(event, R.id.organizers_view, "活动主办：相亲网上海站");
        // The place line is asserted without a wait, so it is filled together with the organiser
        // line.
        assertEquals("地点：上海市黄浦区西藏中路268号", text(event, R.id.place_view).getText().toString());
    }

    @Test
    public void storiesLoadPageByPageAndOpenAStory() throws Exception {
        GuShiActivity stories = start(GuShiActivity.class);
        MyListView list = (MyListView) stories.findViewById(R.id.listview_story);
        // The first page holds 10 stories.
        App.waitFor(() -> items(list) == 10);
        assertTrue(list.footerView.performClick());
        // One footer click adds the single remaining story, making 11 in all.
        App.waitFor(() -> items(list) == 11);
        // Position 11 is the last row, the story that was just loaded.
        list.performItemClick(null, 11, 0);
        waitForText(App.next(StoryInfoActivity.class), R.id.story_title, "同一所大学的学长");
    }

    @Test
    public void receivedLoveQuestionIsAnsweredAndListedAsAnswered() throws Exception {
        session("13900000001");
        LoveAskActivity asks = start(LoveAskActivity.class);
        MyListView received = (MyListView) asks.findViewById(R.id.receiveList);
        App.waitFor(() -> items(received) == 2);
        // Position 1 is the first received question.
        received.performItemClick(null, 1, 0);
        LoveAskDetailActivity detail = App.next(LoveAskDetailActivity.class);
        // The detail screen lists three questions, one row each.
        App.waitFor(() -> detail.answerList.getChildCount() == 3);
        // Row i gets option i checked, so every row gets a different answer, and each RadioGroup
        // must have at least i+1 options.
        for (int i = 0; i < 3; i++) {
            RadioGroup answers = (RadioGroup) detail.answerList.getChildAt(i).findViewById(R.id.answerlist);
            ((RadioButton) answers.getChildAt(i)).setChecked(true);
        }
        click(detail, R.id.submit);
        waitForToast("提交成功");
        // The received list is refreshed in place: it still has two rows, and the answered one is
        // now marked as answered.
        App.waitFor(() -> items(received) == 2 && "已回答".equals(text(received.getAdapter().getView(1, null, received), R.id.ask_state)));
        // Switching to the sent tab loads that list, and this account has sent one question.
        asks.findViewById(R.id.sendRadio).performClick();
        MyListView sent = (MyListView) asks.findViewById(R.id.sendList);
        App.waitFor(() -> items(sent) == 1);

        session("13900000004");   // opened on the sent questions while the received ones are still asked for
        // The flag is set before the screen is created, so the screen reads it while it opens and
        // shows the sent tab first.
        AppConfig.openSendTab = true;
        LoveAskActivity both = start(LoveAskActivity.class);
        MyListView mine = (MyListView) both.findViewById(R.id.sendList), others = (MyListView) both.findViewById(R.id.receiveList);
        App.waitFor(() -> items(mine) > 0);
        // Settling lets a late received-list answer arrive first, so rows put into the wrong list
        // would show up in the loop.
        App.settle();
        // Every sent row must carry the current account's uid as the asker.
        for (int i = 1; i <= items(mine); i++) assertEquals("20004", ((Map) mine.getAdapter().getItem(i)).get("ask_user_id"));
        both.findViewById(R.id.receiveRadio).performClick();
        App.waitFor(() -> items(others) > 0);
        // The received tab, loaded after the switch, lists questions asked by another account.
        assertEquals("20001", ((Map) others.getAdapter().getItem(1)).get("ask_user_id"));
    }

    @Test
    public void groupMailGoesToTheWomenOfferedOnceADay() throws Exception {
        session("13900000004");
        SendAllMailActivity mail = start(SendAllMailActivity.class);
        GridView grid = (GridView) mail.findViewById(R.id.gridview);
        // The grid offers nine members.
        App.waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 9);
        // The first adapter is kept so that the refresh can be recognised by a new adapter
        // instance.
        ListAdapter first = grid.getAdapter();
        click(mail, R.id.mail_refresh);
        App.waitFor(() -> grid.getAdapter() != null && grid.getAdapter() != first && grid.getAdapter().getCount() == 9);
        // All nine start chosen, and clicking each one clears its choice, so the send that follows
        // is refused with a prompt to choose.
        for (int i = 0; i < 9; i++) grid.performItemClick(grid.getAdapter().getView(i, null, grid), i, i);
        click(mail, R.id.mail_send);
        waitForToast("快去选择你心仪的对象吧");
        // Choosing a single member again is enough for the send to succeed.
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        click(mail, R.id.mail_send);
        waitForToast("恭喜你，离缘分中的ta更近一步！");
        // A successful send closes the screen.
        assertTrue(mail.isFinishing());
        // Reopening on the same day is refused with a toast.
        start(SendAllMailActivity.class);
        waitForToast("记得明天来群发邮件哦");
    }

    @Test
    public void groupMailRefusedForAnAbsentWomanLeavesTheScreenOpenToRefresh() throws Exception {
        session("13900000108");
        SendAllMailActivity mail = start(SendAllMailActivity.class);
        GridView grid = (GridView) mail.findViewById(R.id.gridview);
        App.waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 9);
        ListAdapter first = grid.getAdapter();
        // the women 21001-21035 were last online over 7 days ago, but for these
        List<String> recent = Arrays.asList("21006", "21009", "21013", "21015", "21020", "21027");
        // absent is the grid position of the first offered member outside the recent list; she
        // stays chosen while every other member is clicked off.
        int absent = -1;
        for (int i = 0; i < 9; i++) {
            String uid = (String) ((Map<?, ?>) first.getItem(i)).get("uid");
            if (absent < 0 && uid.startsWith("210") && !recent.contains(uid)) absent = i;
            else grid.performItemClick(first.getView(i, null, grid), i, i);
        }
        mail.findViewById(R.id.check_state).performClick();   // only women online in the last 7 days
        click(mail, R.id.mail_send);
        // With only that absent member chosen and the 7-day filter on, nobody is left to send to.
        waitForToast("没有可以发送的会员");
        click(mail, R.id.mail_refresh);
        // The refresh must bring a new adapter with nine members.
        App.waitFor(() -> grid.getAdapter() != first && grid.getAdapter().getCount() == 9);
        // Unlike a successful send, the refusal leaves the screen open.
        assertFalse(mail.isFinishing());
    }

    /** The phone's contacts: names, numbers and sort keys. */
    public static class Contacts extends ContentProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(projection);
            cursor.addRow(new Object[]{1, "李明", "13911112222", "li 李 ming 明"});
            cursor.addRow(new Object[]{2, "王芳", "13933334444", "wang 王 fang 芳"});
            return cursor;
        }

        @Override
        public boolean onCreate() {
            // Returning true reports that the provider loaded.
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Writes are not supported: they store nothing and report that nothing changed.
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void invitationGoesByTextToTheContactsChosen() throws Exception {
        // Registers the provider under the contacts authority, so the screen's contact queries
        // reach it.
        Robolectric.setupContentProvider(Contacts.class, "com.android.contacts");
        Class<?> service = Class.forName("com.android.internal.telephony.ISms");   // the phone's SMS service: subscription 1
        Field smsService = TelephonyManager.class.getDeclaredField("sISms");
        smsService.setAccessible(true);
        // Sets TelephonyManager's static sISms to a proxy that answers 1 to any int method, false
        // to any boolean method and null to anything else.
        smsService.set(null, Proxy.newProxyInstance(service.getClassLoader(), new Class<?>[]{service},
                (proxy, method, args) -> method.getReturnType() == int.class ? (Object) 1 : method.getReturnType() == boolean.class ? false : null));
        // The handle cache is switched on with it, so that the proxy set above is the service that
        // gets used.
        Field cache = TelephonyManager.class.getDeclaredField("sServiceHandleCacheEnabled");
        cache.setAccessible(true);
        cache.set(null, true);
        session("13900000005");
        InviteFriendActivity invite = start(InviteFriendActivity.class);
        App.waitFor(() -> items(invite.listView) == 2);
        // Adapter position 1 is the second contact, whose number the text must go to.
        invite.listView.performItemClick(invite.listView.getAdapter().getView(1, null, invite.listView), 1, 1);
        click(invite, R.id.invite_button);
        waitForToast("发送成功");
        // The shadow records the texts sent, and only the last one is read here.
        ShadowSmsManager.TextSmsParams sms = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
        assertEquals("13933334444", sms.getDestinationAddress());
        // The sent text only has to be the end of AppConfig.inviteSmsText, so a last part of a
        // longer invitation passes.
        assertTrue(AppConfig.inviteSmsText.endsWith(sms.getText()));
    }
}
