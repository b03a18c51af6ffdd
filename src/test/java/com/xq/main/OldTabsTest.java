/*
 * Drives the older tab screens and the partner standard screen in Robolectric against the server
 * that App.server() starts once for the class, with App.settle() run after every test. Tests that
 * need an account first call session(), which logs in through the server's old login and writes
 * the resulting uid and uuid pair, the age and a fixed province and city into the static
 * AppConfig. The same method stores gender in the userinfo prefs and hands them to
 * AppUtils.saveUserPrefs. Activities are built directly with start(), because the tab host only
 * records which tab's intent is current, and tabOnShow reads that intent back. Saved settings are
 * checked by building the screen again and reading its texts.
 */
package com.xq.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.GridView;
import android.widget.TextView;

import com.xq.c.HomeItem;
import com.xq.main.utils.ui.pickerview.lib.WheelView;
import com.xq.util.AppConfig;
import com.xq.util.AppUtils;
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
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/** The older tabs (home, recommendation, search with its settings) and the partner standard, started by name. */
@RunWith(RobolectricTestRunner.class)
public class OldTabsTest {

    @BeforeClass
    public static void server() {
        // Runs once, before any activity is built, so the screens' first requests have a server to
        // reach.
        App.server();
    }

    @After
    public void settle() throws InterruptedException {
        // Runs after every test, so the next test begins only once App.settle returns.
        App.settle();
    }

    /** What the older login leaves: the session, the account's gender (through the prefs) and age, and a place, 北京. */
    private static void session(String phone, int gender, int age) {
        // The returned array gives the uid first and the uuid second, and every sample account
        // shares the password 123456.
        String[] session = App.server().old.login(phone, "123456");
        AppConfig.uid = session[0];
        AppConfig.uuid = session[1];
        // AppConfig is static, so these values stay in place for later tests in the same JVM until
        // one overwrites them, which is why the logged-out home test sets isLogin back to false
        // itself.
        AppConfig.isLogin = true;
        AppConfig.age = age;
        // The fixed province and city codes are what the search test expects to come back as the
        // region 北京北京.
        AppConfig.province = "CN1";
        AppConfig.city = "1";
        SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("userinfo", 0);
        // commit() writes synchronously, so the gender is already stored when saveUserPrefs reads
        // these prefs on the next line.
        prefs.edit().putInt("gender", gender).commit();
        AppUtils.saveUserPrefs(prefs);
    }

    private static <T extends Activity> T start(Class<T> type) {
        // setup() takes the activity through create, start and resume and makes it visible, so
        // findViewById works on the returned instance.
        return Robolectric.buildActivity(type).setup().get();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static String started() {
        // getNextStartedActivity removes the intent it returns, so each call to started() sees the
        // activity opened after the previous call.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName();
    }

    /** The activity of the main tabs' tab on show (Robolectric runs no tab's activity inside MainTabActivity). */
    private static String tabOnShow(MainTabActivity main) {
        // Reads the current tab spec from the TabHost's shadow and takes the class name from the
        // intent set as that tab's content.
        return shadowOf(shadowOf(main.getTabHost()).getCurrentTabSpec()).getContentAsIntent().getComponent().getClassName();
    }

    /**
     * Swipes through a paged tab, once its 5 pages are there: each page fills the next, so the 5 grids seen hold 9
     * users each, of the gender; gives a grid on show.
     */
    private static GridView pagesThrough(ScrollScreenActivity tab, int gender) throws Exception {
        // The adapter may still be null before the first load, hence the null check ahead of the
        // page count of 5.
        App.waitFor(() -> tab.scrollScreen.getAdapter() != null && tab.scrollScreen.getAdapter().getCount() == 5);
        Set<GridView> grids = new HashSet<>();
        // Starting at page 1 makes the first move a real page change, and the set of children seen
        // after moving to pages 1 to 4 must in the end hold all 5 grids, page 0 included.
        for (int page = 1; page < 5; page++) {
            tab.scrollScreen.setCurrentItem(page);
            for (int child = 0; child < tab.scrollScreen.getChildCount(); child++) {
                GridView grid = (GridView) tab.scrollScreen.getChildAt(child);
                // Every child grid, not only the current page, must already hold exactly 9 items,
                // each of the expected gender.
                assertEquals(9, grid.getAdapter().getCount());
                for (int i = 0; i < 9; i++) {
                    assertEquals(gender, ((HomeItem) grid.getAdapter().getItem(i)).getGender());
                }
                grids.add(grid);
            }
        }
        // Because the set holds the grid views themselves, a view reused for two pages would leave
        // fewer than 5 entries.
        assertEquals(5, grids.size());
        // Returns the pager's first child after the last move to page 4.
        return (GridView) tab.scrollScreen.getChildAt(0);
    }

    @Test
    public void homeTabLoggedOutShowsTheOtherGenderAndLeadsToLoginAndRegistration() throws Exception {
        // Logged out with gender 1, the home tab is expected to show gender 0 users on every page.
        AppConfig.isLogin = false;
        AppConfig.gender = 1;
        HomeTabActivity home = start(HomeTabActivity.class);
        pagesThrough(home, 0);
        // started() is read right after each click, so each assertion checks the activity that
        // click opened.
        home.findViewById(R.id.btn_login).performClick();
        assertEquals(LoginActivity.class.getName(), started());
        home.findViewById(R.id.btn_regist).performClick();
        assertEquals(RegistActivity.class.getName(), started());
    }

    @Test
    public void recommendationTabPagesThroughItsGridAndOpensAProfile() throws Exception {
        // With gender 0 the main tabs are expected to open on the recommendation tab, whose grids
        // must hold gender 1 users.
        session("13900000004", 0, 37);
        assertEquals(RecommentTabActivity.class.getName(), tabOnShow(start(MainTabActivity.class)));
        RecommentTabActivity tab = start(RecommentTabActivity.class);
        GridView grid = pagesThrough(tab, 1);
        // The intent started by clicking position 2 must carry that same item's uid under the uid
        // extra.
        grid.performItemClick(null, 2, 2);
        Intent profile = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(UserInfoActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals(((HomeItem) grid.getAdapter().getItem(2)).getUid(), profile.getStringExtra("uid"));
    }

    @Test
    public void searchTabListsPagesAndSearchesWithTheSettingsSavedAndReadBack() throws Exception {
        session("13900000001", 1, 33);
        MainTabActivity main = start(MainTabActivity.class);
        main.searchTabButton.performClick();
        assertEquals(SearchTabActivity.class.getName(), tabOnShow(main));
        SearchTabActivity search = start(SearchTabActivity.class);
        MyListView list = (MyListView) search.findViewById(R.id.maindlistView);
        // The first load is expected to bring 10 results, and a handled click on the list footer
        // brings 10 more.
        App.waitFor(() -> search.results.size() == 10);
        assertTrue(list.footerView.performClick());
        App.waitFor(() -> search.results.size() == 20);

        search.findViewById(R.id.setting_btn).performClick();
        SearchSettingActivity settings = App.next(SearchSettingActivity.class);
        // For the session's age of 33 the settings screen is expected to start with the range
        // 28-38岁.
        assertEquals("28-38岁", text(settings, R.id.searchSetting_ageText));
        settings.findViewById(R.id.searchSetting_modeSelector_photo).performClick();
        settings.findViewById(R.id.searchSetting_toggle_container).performClick();   // photos or not
        settings.findViewById(R.id.searchSetting_educationButton).performClick();
        // Item 4 of the education dialog and item 1 of the marriage dialog are the ones read back
        // at the end as 本科 and 未婚.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(4);
        settings.findViewById(R.id.searchSetting_marriageButton).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        // Wheel positions 13 and 0 give the ages 30 to 不限, and 20 and 35 the heights 170 to 185
        // cm, as the reopened settings screen shows.
        pick(settings, R.id.searchSetting_ageButton, R.id.areaPicker_wheel1, 13, R.id.areaPicker_wheel2, 0, R.id.dialog_submit);
        pick(settings, R.id.searchSetting_heightButton, R.id.areaPicker_wheel1, 20, R.id.areaPicker_wheel2, 35, R.id.dialog_submit);
        settings.findViewById(R.id.searchSetting_searchButton).performClick();
        // The search button must finish with result code 1, and that result is then delivered to
        // the search screen by hand because the two activities were built separately.
        assertEquals(1, shadowOf(settings).getResultCode());
        shadowOf(search).receiveResult(new Intent(search, SearchSettingActivity.class), 1, shadowOf(settings).getResultIntent());

        App.waitFor(() -> !search.results.isEmpty());   // men of 北京, 本科, 未婚, 30 or older, 170-185 cm
        // Only the uids are compared, as a set, so the order of the results does not matter.
        Set<Object> found = new HashSet<>();
        for (Object user : search.results) {
            found.add(((Map) user).get("uid"));
        }
        assertEquals(new HashSet<>(Arrays.asList("20004", "21081")), found);
        Map user = (Map) search.results.get(0);
        // The region is expected as province followed by city, with no separator between them.
        assertEquals("本科 未婚 北京北京", user.get("education") + " " + user.get("marriage") + " " + user.get("region"));
        // A fresh settings screen must show the choices that the search saved.
        SearchSettingActivity again = start(SearchSettingActivity.class);
        assertEquals("本科 未婚 30-不限岁 170-185cm", text(again, R.id.searchSetting_educationText) + " "
                + text(again, R.id.searchSetting_marriageText) + " " + text(again, R.id.searchSetting_ageText) + " "
                + text(again, R.id.searchSetting_heightText));
    }

    /** Opens a two-wheel picker with the button, turns its wheels and confirms. */
    private static void pick(Activity a, int button, int wheel1, int item1, int wheel2, int item2, int ok) {
        a.findViewById(button).performClick();
        // The latest dialog is the picker the button just opened, and its wheels are set directly
        // before the confirm button is clicked.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((WheelView) dialog.findViewById(wheel1)).setCurrentItem(item1);
        ((WheelView) dialog.findViewById(wheel2)).setCurrentItem(item2);
        dialog.findViewById(ok).performClick();
    }

    @Test
    public void partnerStandardIsShownAndSaved() throws Exception {
        // Gender 0 and age 39 go into this session, and the standard itself comes from the server.
        session("13900000005", 0, 39);
        ZeOuActivity standard = start(ZeOuActivity.class);
        // Waiting for the age text shows the standard has loaded, after which the other fields are
        // checked at once.
        App.waitFor(() -> "25-32岁".equals(text(standard, R.id.ze_ou_age_text)));
        assertEquals("158-168cm 大专 未婚 浙江/杭州 不吸烟", text(standard, R.id.ze_ou_height_text) + " "
                + text(standard, R.id.ze_ou_education_text) + " " + text(standard, R.id.ze_ou_marriage_text) + " "
                + text(standard, R.id.ze_ou_region_text) + " " + text(standard, R.id.ze_ou_smoking_text));
        standard.findViewById(R.id.ze_ou_education_layout).performClick();
        // Education item 5 and wheel positions 13 and 18 are the choices read back as 硕士 and
        // 30-35岁 on the reopened screen.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(5);
        pick(standard, R.id.ze_ou_age_layout, R.id.wheel_view_01, 13, R.id.wheel_view_02, 18, R.id.button_ok);
        standard.findViewById(R.id.top_menu_right_btn).performClick();
        // Saving is expected to show the saved toast and then finish the screen.
        App.waitFor(() -> "择偶条件已保存".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(standard.isFinishing());

        ZeOuActivity again = start(ZeOuActivity.class);
        App.waitFor(() -> "30-35岁".equals(text(again, R.id.ze_ou_age_text)));
        // The region was not touched, so it must still read 浙江/杭州 after the save.
        assertEquals("硕士 浙江/杭州", text(again, R.id.ze_ou_education_text) + " " + text(again, R.id.ze_ou_region_text));
    }
}
