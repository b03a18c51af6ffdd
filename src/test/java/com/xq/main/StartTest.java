/*
 * Robolectric tests that drive the app's launch: a fresh SplashActivity leads to the guide while
 * the "isFirst" preference reads true, or to MainActivity once it is stored as false. The main
 * screen's tabs and a connectivity broadcast are also exercised. The App helpers start a server
 * once for the class, return the next started activity, poll until a condition holds, and settle
 * after each test.
 */
package com.xq.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.ListView;

import com.xq.main.activity.GuideActivity;
import com.xq.main.activity.LoginEntrance;
import com.xq.main.activity.MainActivity;
import com.xq.main.activity.Register;
import com.xq.main.activity.SplashActivity;
import com.xq.main.model.UserModel;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The app's start from the launcher: the guide on first run, the main screen and its tabs later. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /**
     * Runs once, before any test in the class.
     */
    @BeforeClass
    public static void server() {
        App.server();
    }

    /**
     * Runs after each test, whether it passed or failed.
     */
    @After
    public void settle() throws InterruptedException {
        App.settle();
    }

    @Test
    public void firstStartOpensTheGuideAndItsLastPageRegisters() throws Exception {
        Robolectric.buildActivity(SplashActivity.class).setup();
        // With no "isFirst" value stored, the splash is expected to start the guide.
        GuideActivity guide = App.next(GuideActivity.class);
        // The pager is taken as the first child of the guide container, so this depends on that
        // layout order.
        ViewPager pager = (ViewPager) ((ViewGroup) guide.findViewById(R.id.guide)).getChildAt(0);
        // Jumps straight to the last page; with four pages that is item 3. Idling the looper
        // afterwards lets the pager lay that page out before it is looked up.
        pager.setCurrentItem(pager.getAdapter().getCount() - 1, false);
        shadowOf(Looper.getMainLooper()).idle();
        // Each page is found by a tag equal to its position.
        ViewGroup lastPage = (ViewGroup) pager.findViewWithTag(pager.getAdapter().getCount() - 1);
        // performClick returns true only if a click listener ran.
        assertTrue(lastPage.findViewById(R.id.login_entrance_register).performClick());
        App.next(Register.class);
        // Because the read defaults to true, this passes only if false was actually written.
        assertFalse(Global.getSpBoolean("isFirst", true));
    }

    @Test
    public void laterStartShowsTheServersRecommendedUsers() throws Exception {
        // Storing false before launch sends the splash to MainActivity instead of the guide.
        Global.setSpBoolean("isFirst", false);
        Robolectric.buildActivity(SplashActivity.class).setup();
        MainActivity main = App.next(MainActivity.class);
        ListView list = (ListView) main.findViewById(R.id.index_list);
        // The list fills later, so the test polls until it has at least one row.
        App.waitFor(() -> list.getAdapter().getCount() > 0);
        // those of the located city, 北京: its member 小雨 first, and not 上海's member 晓晓
        assertEquals("小雨", ((UserModel) list.getAdapter().getItem(0)).getNick_name());
        // Checks every row, not just the first.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            assertNotEquals("晓晓", ((UserModel) list.getAdapter().getItem(i)).getNick_name());
        }
    }

    @Test
    public void loggedOutTabsOpenTheLoginEntrance() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(main.findViewById(R.id.linearlayout3).performClick());
        App.next(LoginEntrance.class);
        // The tab host must still be on the INDEX tab after the click.
        assertEquals(Container.INDEX.name(), ((android.support.v4.app.FragmentTabHost) main.findViewById(android.R.id.tabhost)).getCurrentTabTag());
    }

    @Test
    public void aLostConnectionWithNoScreenOpenIsIgnored() {
        // Clearing the active network and broadcasting CONNECTIVITY_ACTION simulates a dropped
        // connection. With no asserts, the test passes as long as handling the broadcast throws
        // nothing.
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(null);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
