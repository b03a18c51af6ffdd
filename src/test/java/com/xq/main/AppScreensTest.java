/*
 * Exercises following a profile, switching the hot-users city, editing the zodiac row, opening an
 * unpaid chat, and the local tips list. Setup mostly goes through NetAccess: newUser registers an
 * account and can save a profile with a city, and loggedIn stores the login locally as the Login
 * screen would, without any screen. Screens are then built directly, and App.waitFor polls
 * wherever a result arrives from a network call or a background thread.
 */
package com.xq.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dortetor.mainsupport.core.ui.pulltorefresh.PullToRefreshBase;
import com.xq.main.activity.FakeConversationActivity;
import com.xq.main.activity.MainActivity;
import com.xq.main.activity.QYTipsDetail;
import com.xq.main.activity.UserInfoDetail;
import com.xq.main.entry.RegisterEntry;
import com.xq.main.entry.SaveUsreInfoEntry;
import com.xq.main.entry.SendSmsEntry;
import com.xq.main.entry.TokenEntry;
import com.xq.main.model.LoginModel;
import com.xq.main.model.QYTipsModel;
import com.xq.main.model.RegisterResult;
import com.xq.main.model.UserInfoModel;
import com.xq.main.net.Method;
import com.xq.main.net.NetAccess;
import com.xq.main.presenter.LoginRegisterPresenter;
import com.xq.main.utils.DataDao;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Random;

/** Jobs of the app run from its screens against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class AppScreensTest {

    @BeforeClass
    public static void server() {
        App.server();
    }

    @After
    public void settle() throws InterruptedException {
        App.settle();
    }

    /** A new user (password 123456) through the server's API, with a profile in the given city unless null. */
    private static String newUser(String city) {
        // "139" plus eight zero-padded digits gives 11 digits; 1234 becomes "13900001234".
        String phone = "139" + String.format("%08d", new Random().nextInt(100000000));
        SendSmsEntry sms = new SendSmsEntry();
        sms.setPhone(phone);
        sms.setType("register");
        NetAccess.netAccess(Method.sendSMS, sms.toBasicNameValuePair(), null);
        RegisterEntry entry = new RegisterEntry();
        entry.setUser_name(phone);
        entry.setLogin_password("123456");
        entry.setCode(App.server().smsCode(phone, "register"));
        // The registration reply supplies the token used below when a city is given.
        RegisterResult registered = (RegisterResult) NetAccess.netAccess(Method.register, entry.toBasicNameValuePair(), RegisterResult.class).getData();
        if (city != null) {
            SaveUsreInfoEntry info = new SaveUsreInfoEntry();
            info.setToken(registered.getUser_info().getToken());
            // substring(7) of the 11-digit phone keeps its last four digits, so the nickname
            // differs per user.
            info.setNickName("用户" + phone.substring(7));
            info.setUser_city(city);
            assertTrue(NetAccess.netAccess(Method.saveUserInfo, info.toBasicNameValuePair(), null).isSuccess());
        }
        return phone;
    }

    /** Logs a new user in as the login screen leaves it: data.db row and isLogin. */
    private static void loggedIn() throws InterruptedException {
        // A fresh user without a profile, so no other test's actions affect it.
        loggedIn(newUser(null));
    }

    private static void loggedIn(String phone) throws InterruptedException {
        RegisterEntry account = new RegisterEntry();
        account.setUser_name(phone);
        account.setLogin_password("123456");
        boolean[] saved = new boolean[1];
        // Saves the same local login as AccountTest's helper, but without the account name and
        // encrypted password, so nothing here can log in again by itself.
        LoginRegisterPresenter.saveLoginInfo((LoginModel) NetAccess.netAccess(Method.login, account.toBasicNameValuePair(), LoginModel.class).getData(), args -> saved[0] = true);
        App.waitFor(() -> saved[0]);
        Global.setSpBoolean("isLogin", true);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static UserInfoDetail sampleUser(String id) throws InterruptedException {
        // Sample user "1" is a profile the server is expected to hold.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserInfoDetail.class).putExtra(UserInfoDetail.EXTRA_USER_ID, id);
        UserInfoDetail detail = Robolectric.buildActivity(UserInfoDetail.class, intent).setup().get();
        // The profile loads asynchronously; a filled name shows the screen has its data.
        App.waitFor(() -> !text(detail, R.id.mine_user_name).isEmpty());
        return detail;
    }

    @Test
    public void followOnAProfileStartsFromItsServerState() throws Exception {
        loggedIn();
        UserInfoDetail detail = sampleUser("1");
        // A fresh user follows nobody, so the button must start on the follow label the server
        // state implies.
        assertEquals(detail.getString(R.string.collect_ta), text(detail, R.id.user_info_detail_attend_text));
        assertTrue(detail.findViewById(R.id.user_info_detail_attend).performClick());
        App.waitFor(() -> "已关注".equals(ShadowToast.getTextOfLatestToast()));
        // After the toast, the button label switches to the cancel text.
        assertEquals(detail.getString(R.string.cancel_collect), text(detail, R.id.user_info_detail_attend_text));
    }

    @Test
    public void choosingACityReloadsTheHotUsersOfManyPages() throws Exception {
        // Two users with a Beijing profile give the default city content before the switch.
        newUser("北京");
        newUser("北京");
        loggedIn();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // linearlayout4 opens the tab holding the hot-users pager.
        assertTrue(main.findViewById(R.id.linearlayout4).performClick());
        App.waitFor(() -> main.findViewById(R.id.pager) != null && ((ViewPager) main.findViewById(R.id.pager)).getAdapter().getCount() > 2);
        ViewPager pager = (ViewPager) main.findViewById(R.id.pager);
        // Moving to the third page first checks that the reload reaches pages other than the
        // first.
        pager.setCurrentItem(2, false);
        assertTrue(main.findViewById(R.id.top_right_text_layout).performClick());
        // The city chooser is not run; its start intent is answered directly with the extra_city
        // the screen reads.
        Intent choose = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        shadowOf(main).receiveResult(choose, Activity.RESULT_OK, new Intent().putExtra("extra_city", "深圳"));
        ArrayList<View> found = new ArrayList<>();
        App.waitFor(() -> {
            // findViewsWithText appends to the list on every poll, so only emptiness is checked.
            pager.findViewsWithText(found, "海涛", View.FIND_VIEWS_WITH_TEXT);
            return !found.isEmpty();
        });
    }

    @Test
    public void choosingACityAfterAStartWithoutConnectionLoadsItsHotUsers() throws Exception {
        loggedIn();
        // Keeps the current network info so it can be put back after MainActivity starts offline.
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(main.findViewById(R.id.linearlayout4).performClick());
        // Runs the start-up work while there is still no connection.
        shadowOf(Looper.getMainLooper()).idle();
        // The connection returns before the city is chosen, so only the choice can trigger the
        // load.
        shadowOf(connectivity).setActiveNetworkInfo(network);
        assertTrue(main.findViewById(R.id.top_right_text_layout).performClick());
        Intent choose = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        shadowOf(main).receiveResult(choose, Activity.RESULT_OK, new Intent().putExtra("extra_city", "深圳"));
        ArrayList<View> found = new ArrayList<>();
        App.waitFor(() -> {
            main.findViewById(R.id.pager).findViewsWithText(found, "海涛", View.FIND_VIEWS_WITH_TEXT);
            return !found.isEmpty();
        });
    }

    @Test
    public void theZodiacRowOfTheMineTabIsEdited() throws Exception {
        loggedIn();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(main.findViewById(R.id.linearlayout5).performClick());
        // The member id is filled once user info has loaded, so edit mode can be entered safely.
        App.waitFor(() -> main.findViewById(R.id.mine_info_edit) != null && text(main, R.id.mine_memeber_id).length() > 0);
        // The first click enters edit mode; the click further down leaves it, which is what sends
        // the change to the server.
        assertTrue(main.findViewById(R.id.mine_info_edit).performClick());
        assertTrue(main.findViewById(R.id.mine_info_zodiac_layout).performClick());
        ViewGroup content = (ViewGroup) main.findViewById(android.R.id.content);
        App.waitFor(() -> content.getChildCount() > 1);
        ArrayList<View> confirm = new ArrayList<>();
        // Confirms without turning the wheel, so the first entry of the zodiac array is expected.
        content.getChildAt(content.getChildCount() - 1).findViewsWithText(confirm, main.getString(R.string.confirm), View.FIND_VIEWS_WITH_TEXT);
        assertTrue(confirm.get(0).performClick());
        String zodiac = main.getResources().getStringArray(R.array.zodiac)[0];
        assertEquals(zodiac, text(main, R.id.mine_info_zodiac));
        assertTrue(main.findViewById(R.id.mine_info_edit).performClick());
        TokenEntry token = new TokenEntry();
        token.setToken(Global.getToken());
        // Polls the server because saving runs in the background; each poll makes its own request.
        App.waitFor(() -> zodiac.equals(((UserInfoModel) NetAccess.netAccess(Method.getUserInfo, token.toBasicNameValuePair(), UserInfoModel.class).getData()).getZodiac()));
    }

    @Test
    public void theUnpaidChatWithAPaidMemberShowsTheirName() throws Exception {
        // A fixed account; user_avatar set to false shapes how the chat entry opens.
        loggedIn("13800000002");
        Global.setSpBoolean("user_avatar", false);
        UserInfoDetail detail = sampleUser("1");
        assertTrue(detail.findViewById(R.id.user_info_detail_contact).performClick());
        // The chat title must show the other user's name from their profile.
        assertEquals("小雨", text(App.next(FakeConversationActivity.class), R.id.top_title));
    }

    @Test
    public void qyTipsPageOnAndADeletedTipLeavesTheList() throws Exception {
        // Twelve tips a minute apart are written straight to the database, more than fit on the
        // list's first page.
        for (int i = 1; i <= 12; i++) {
            QYTipsModel tip = new QYTipsModel();
            tip.setContent("提醒" + i);
            tip.setTime(1500000000000L + i * 60000L);
            DataDao.getInstance().insert(tip);
        }
        QYTipsDetail tips = Robolectric.buildActivity(QYTipsDetail.class).setup().get();
        ListView list = (ListView) tips.findViewById(R.id.list);
        // The first load shows 10 rows; pulling up must load the remaining 2.
        App.waitFor(() -> list.getAdapter().getCount() == 10);
        pullUp((PullToRefreshBase) tips.findViewById(R.id.pullto_refresh));
        App.waitFor(() -> list.getAdapter().getCount() == 12);

        // The long-click listener is called directly for the last row, position 11.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 11, 11);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Both the list and the database must drop to 11 rows after confirming.
        App.waitFor(() -> list.getAdapter().getCount() == 11);
        assertEquals(11, DataDao.getInstance().getList(QYTipsModel.class, null).size());
    }

    /** Scrolls the pull-to-refresh view to its end and drags it up past its footer. */
    private static void pullUp(PullToRefreshBase refresh) {
        // Child 1 of the pull-to-refresh view is taken as its scroll view.
        ScrollView scroll = (ScrollView) refresh.getChildAt(1);
        // Scrolling to the bottom first makes the upward drag count as a pull past the end.
        scroll.scrollTo(0, scroll.getChildAt(0).getHeight());
        float x = refresh.getWidth() / 2f;
        // A drag from y 400 through 380 to 100, 300 px upward in all.
        float[] ys = {400, 380, 100};
        long time = SystemClock.uptimeMillis();
        // Runs length + 1 times: DOWN at 400, MOVE at 380, MOVE at 100, then UP at 100 through the
        // clamped index, 20 ms apart.
        for (int i = 0; i <= ys.length; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == ys.length ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            refresh.dispatchTouchEvent(MotionEvent.obtain(time, time + i * 20, action, x, ys[Math.min(i, ys.length - 1)], 0));
        }
    }
}
