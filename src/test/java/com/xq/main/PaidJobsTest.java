/*
 * Checks the app's paid views (the latest visitors, the followers, a member's activities and
 * sign-up for a paid activity), which stay closed while payment answers unpaid and open once it
 * answers paid. Each test first creates something to look at through a second account's direct API
 * call, then logs the tested account in the way the login screen does. The shared cycle runs like
 * this: open the view, check with asksToPay that the tip shows and nothing started, pay(false)
 * down to a cancel toast, rebuild and find it still closed, then pay(true). After that the view
 * must open both on the kept screen and on a newly built one.
 */
package com.xq.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.xq.main.activity.ActivityDetail;
import com.xq.main.activity.AttenderList;
import com.xq.main.activity.LatestVisitUserList;
import com.xq.main.activity.MainActivity;
import com.xq.main.activity.UserInfoDetail;
import com.xq.main.entry.AttendUserEntry;
import com.xq.main.entry.GetActivityDetailEntry;
import com.xq.main.entry.GetOtherUserInfoEntry;
import com.xq.main.entry.RegisterEntry;
import com.xq.main.model.LoginModel;
import com.xq.main.net.Method;
import com.xq.main.net.NetAccess;
import com.xq.main.presenter.LoginRegisterPresenter;
import com.xq.main.wxapi.WXPayEntryActivity;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The paid jobs through the app's screens: a paywall stays closed while the payment answers unpaid (WeChat
 * cancels), and opens, also after reopening, once the test's own call makes WeChat answer paid.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)   // the blur of the closed lists reads the avatars' pixels
public class PaidJobsTest {

    @BeforeClass
    public static void server() {
        App.server();
        // Set once for the class, before any payment screen is built.
        WXAPIFactory.setWXAppInstalled(true);
    }

    @After
    public void settle() throws InterruptedException {
        App.settle();
    }

    /** Logs a sample user (password 123456) in through the server's API. */
    private static LoginModel login(String phone) {
        RegisterEntry entry = new RegisterEntry();
        entry.setUser_name(phone);
        entry.setLogin_password("123456");
        // Calls the login method synchronously through NetAccess with the entry's fields as
        // name-value pairs and casts the returned data to LoginModel, whose token the setup calls
        // send.
        return (LoginModel) NetAccess.netAccess(Method.login, entry.toBasicNameValuePair(), LoginModel.class).getData();
    }

    /** A sample user logged in as the login screen leaves it. */
    private static void loggedIn(String phone) throws InterruptedException {
        // A one-element array lets the callback lambda record that saveLoginInfo finished, and the
        // wait polls it.
        boolean[] saved = new boolean[1];
        LoginRegisterPresenter.saveLoginInfo(login(phone), args -> saved[0] = true);
        App.waitFor(() -> saved[0]);
        Global.setSpBoolean("isLogin", true);
    }

    private static void click(Activity a, int id) {
        // performClick returns true only when the view has a click listener, so a view with no
        // handler fails the test here.
        assertTrue(a.findViewById(id).performClick());
    }

    /** Whether the app asks to pay: the buy tip shows, and nothing is opened. */
    private static boolean asksToPay() {
        Dialog tip = ShadowDialog.getLatestDialog();
        // peekNextStartedActivity leaves the queue untouched, so a later getNextStartedActivity
        // still sees anything that was started.
        return tip != null && tip.isShowing() && tip.findViewById(R.id.dialog_content) != null
                && shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() == null;
    }

    /** From the buy tip on screen, pays with WeChat, which answers paid only when the test says so, and waits for the answer. */
    private static void pay(boolean paid) throws InterruptedException {
        // Clearing the toasts means the wait at the end can only match the answer to this payment.
        ShadowToast.reset();
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok).performClick());
        // The pay dialog becomes the latest dialog, and the wait lasts until it is showing and has
        // the WeChat option.
        App.waitFor(() -> ShadowDialog.getLatestDialog().isShowing() && ShadowDialog.getLatestDialog().findViewById(R.id.pay_by_wechat) != null);
        Dialog payDialog = ShadowDialog.getLatestDialog();
        assertTrue(payDialog.findViewById(R.id.pay_by_wechat).performClick());
        // Without setNextResult(0) the WeChat answer is unpaid, so pay(false) sets nothing.
        if (paid) {
            WXAPIFactory.setNextResult(0);
        }
        assertTrue(payDialog.findViewById(R.id.dialog_ok).performClick());
        App.next(WXPayEntryActivity.class);
        // The expected toast is the app's pay_success string for a paid answer and pay_cancel
        // otherwise.
        String answer = RuntimeEnvironment.getApplication().getString(paid ? R.string.pay_success : R.string.pay_cancel);
        App.waitFor(() -> ShadowToast.showedToast(answer));
    }

    private static LatestVisitUserList visitors() throws InterruptedException {
        LatestVisitUserList screen = Robolectric.buildActivity(LatestVisitUserList.class).setup().get();
        ListView list = (ListView) screen.findViewById(R.id.list);
        // At least one row beyond the footers must be there, so position 0 is a user and not a
        // footer.
        App.waitFor(() -> list.getAdapter().getCount() > list.getFooterViewsCount());
        return screen;
    }

    /** Taps the first user of the screen's list; true when that opens the user's profile. */
    private static boolean rowOpens(Activity screen) {
        ((ListView) screen.findViewById(R.id.list)).performItemClick(null, 0, 0);
        // The started intent is taken off the queue, so one call to rowOpens does not affect the
        // next.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return next != null && UserInfoDetail.class.getName().equals(next.getComponent().getClassName());
    }

    @Test
    public void latestVisitorsOpenOnlyAfterAPaidAnswer() throws Exception {
        // Another account opens the profile with id 4 so that there is a visitor to list.
        GetOtherUserInfoEntry visit = new GetOtherUserInfoEntry();
        visit.setToken(login("13800000001").getToken());
        visit.setOther_userid("4");
        visit.setIs_push("1");
        NetAccess.netAccess(Method.getOtherUserInfo, visit.toBasicNameValuePair(), null);
        loggedIn("13800000004");

        LatestVisitUserList screen = visitors();
        assertTrue(!rowOpens(screen) && asksToPay());
        pay(false);
        screen = visitors();
        assertTrue(!rowOpens(screen) && asksToPay());
        pay(true);
        // screen is reassigned above, so the lambda needs this final copy, and the wait is there
        // because the unlock may arrive after the payment toast.
        LatestVisitUserList paid = screen;
        App.waitFor(() -> rowOpens(paid));
        assertTrue(rowOpens(visitors()));
    }

    /** The mine tab of a new main screen, loaded, opens its followers' list. */
    private static AttenderList followers() throws InterruptedException {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // linearlayout5 switches to the mine tab, and the wait for the user name shows its data
        // has loaded before the pay-to-look entry is clicked.
        click(main, R.id.linearlayout5);
        App.waitFor(() -> main.findViewById(R.id.mine_user_name) != null
                && "子墨".contentEquals(((TextView) main.findViewById(R.id.mine_user_name)).getText()));
        click(main, R.id.mine_pay_to_look_attend);
        return App.next(AttenderList.class);
    }

    @Test
    public void followersOpenOnlyAfterAPaidAnswer() throws Exception {
        // Another account follows id 8 with status true, so there is a follower to list.
        AttendUserEntry follow = new AttendUserEntry();
        follow.setToken(login("13800000001").getToken());
        follow.setAttend_id("8");
        follow.setStatus(true);
        NetAccess.netAccess(Method.attend, follow.toBasicNameValuePair(), null);
        loggedIn("13800000008");

        // The first screen is not kept, and after pay(true) the kept screen must open at once,
        // without a wait.
        assertTrue(!rowOpens(followers()) && asksToPay());
        pay(false);
        AttenderList screen = followers();
        assertTrue(!rowOpens(screen) && asksToPay());
        pay(true);
        assertTrue(rowOpens(screen));
        assertTrue(rowOpens(followers()));
    }

    private static UserInfoDetail member() throws InterruptedException {
        // extra_id selects the member to show, and the wait for the name text shows the profile
        // has loaded.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserInfoDetail.class).putExtra("extra_id", "6");
        UserInfoDetail screen = Robolectric.buildActivity(UserInfoDetail.class, intent).setup().get();
        TextView name = (TextView) screen.findViewById(R.id.mine_user_name);
        App.waitFor(() -> "海涛".contentEquals(name.getText()));
        return screen;
    }

    private static boolean activitiesOpen(UserInfoDetail screen) {
        click(screen, R.id.user_info_detail_look_activity);
        // Counts as open only when the activity layout is VISIBLE after the look button is
        // clicked.
        return screen.findViewById(R.id.user_info_detail_activity_layout).getVisibility() == View.VISIBLE;
    }

    @Test
    public void membersActivitiesOpenOnlyAfterAPaidAnswer() throws Exception {
        // Another account signs up for activity 102, so the member has an activity to show.
        GetActivityDetailEntry signUp = new GetActivityDetailEntry();
        signUp.setToken(login("13800000006").getToken());
        signUp.setActivityId("102");
        NetAccess.netAccess(Method.signUpActivity, signUp.toBasicNameValuePair(), null);
        loggedIn("13800000005");

        assertTrue(!activitiesOpen(member()) && asksToPay());
        pay(false);
        UserInfoDetail screen = member();
        assertTrue(!activitiesOpen(screen) && asksToPay());
        pay(true);
        assertTrue(activitiesOpen(screen));
        assertTrue(activitiesOpen(member()));
    }

    private static ActivityDetail activity() throws InterruptedException {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityDetail.class)
                .putExtra(ActivityDetail.EXTRA_ACTIVITY_ID, "104");
        ActivityDetail screen = Robolectric.buildActivity(ActivityDetail.class, intent).setup().get();
        TextView title = (TextView) screen.findViewById(R.id.activity_detail_title);
        App.waitFor(() -> "滴水湖骑行".contentEquals(title.getText()));
        return screen;
    }

    @Test
    public void paidActivitySignsUpOnlyAfterAPaidAnswer() throws Exception {
        loggedIn("13800000007");

        ActivityDetail screen = activity();
        click(screen, R.id.activity_detail_sign_up);
        // The tip is waited for, not asserted, since it need not appear at the same moment as the
        // click.
        App.waitFor(PaidJobsTest::asksToPay);
        pay(false);
        screen = activity();
        click(screen, R.id.activity_detail_sign_up);
        App.waitFor(PaidJobsTest::asksToPay);
        pay(true);
        // After a paid answer the sign-up is expected to finish with the 报名成功 toast.
        App.waitFor(() -> ShadowToast.showedToast("报名成功"));
        TextView signUp = (TextView) activity().findViewById(R.id.activity_detail_sign_up);
        // A freshly loaded detail must show the have_taked text on its sign-up button.
        assertEquals(screen.getString(R.string.have_taked), signUp.getText().toString());
    }
}
