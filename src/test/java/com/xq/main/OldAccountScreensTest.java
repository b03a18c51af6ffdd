/*
 * Robolectric tests of the older tab screens: the More grid and its badge, one's own page with the
 * cache size, editing basic and life details, an avatar that is picked, cropped, given an effect
 * and uploaded, and photo uploads. Each test writes a session into AppConfig and the userinfo
 * preferences from the server's older login instead of using a login screen. Helpers work the
 * latest dialog, drag picker wheels with touch events, and build gallery results from JPEG files.
 * Images are checked by downloading them again from the URLs the screens use, which needs the
 * native graphics mode.
 */
package com.xq.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.xq.db.AreaDatabase;
import com.xq.main.utils.ui.pickerview.lib.WheelView;
import com.xq.model.RegionItem;
import com.xq.util.AppConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;

/**
 * The older app's More tab and one's own account, through the screens against the older API of the stand-in server:
 * each job logs in a sample account of its own (uid 20201-20204).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)   // the avatar's effect is drawn and its JPEG written for real
public class OldAccountScreensTest {

    @BeforeClass
    public static void server() {
        App.server();
    }

    @Before
    public void storage() {
        // Set before each test, so screens that check the external storage state find it mounted.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    @After
    public void settle() throws InterruptedException {
        App.settle();
    }

    /** A sample account's session, as the older login leaves it; the day's group mail already offered. */
    private static void session(String phone) {
        // The first value is used as the uid and the second as the uuid.
        String[] session = App.server().old.login(phone, "123456");
        AppConfig.uid = session[0];
        AppConfig.uuid = session[1];
        AppConfig.isLogin = true;
        AppConfig.sCid = 40;
        // Cleared, so a test can wait until a screen fills in the avatar URL itself.
        AppConfig.avatarUrl = null;
        // lastTime is today's day number, milliseconds divided by the 86400000 in a day; commit
        // writes synchronously, so the screen opened next reads these values.
        RuntimeEnvironment.getApplication().getSharedPreferences("userinfo", 0).edit().putString("uid", session[0])
                .putString("uuid", session[1]).putString("lastuid", session[0])
                .putLong("lastTime", System.currentTimeMillis() / 86400000).commit();
    }

    private static <T extends Activity> T start(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    private static void click(View v, int id) {
        assertTrue(v.findViewById(id).performClick());
    }

    private static void waitForToast(String text) throws InterruptedException {
        App.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The window of the bottom dialog that the screen shows last (the picture's source, the cache's question). */
    private static View dialog() {
        return ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView();
    }

    /** The text dialog's text, confirmed. */
    private static void write(String text) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.updateinfo_edittext)).setText(text);
        // Idling the main looper lets work posted by the positive button run before the test goes
        // on.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A drag on a picker wheel over that many items (up: to later ones); the wheel settles on an item and tells its listeners. */
    private static void drag(View wheel, int items, int itemHeight) throws InterruptedException {
        // Every event shares one down time t, as the events of a single gesture do.
        long t = SystemClock.uptimeMillis();
        int x = wheel.getWidth() / 2, y = wheel.getHeight() / 2;
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int step = 1; step <= 10; step++) {
            // Ten moves 200 ms apart, each one tenth of the distance further up; for 4 items of 60
            // px every step adds 24 px, 240 px in all.
            wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + step * 200, MotionEvent.ACTION_MOVE, x, y - step * items * itemHeight / 10f, 0));
        }
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 2400, MotionEvent.ACTION_UP, x, y - items * itemHeight, 0));
        // One second of looper time lets the wheel finish settling and notify its listeners.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void moreTabListsItsEntriesWithTheUnreadBadgeAndOpensEach() throws Exception {
        session("13900000201");
        AppConfig.unreadGifts = 2;
        AppConfig.unreadRequests = 1;
        AppConfig.unreadMessages = 1;
        MainTabActivity main = start(MainTabActivity.class, null);
        assertEquals(View.VISIBLE, MainTabActivity.unreadBadge.getVisibility());
        // The tab badge shows 4, the sum 2 + 1 + 1 of the three unread counts.
        assertEquals("4", MainTabActivity.unreadBadge.getText().toString());
        main.findViewById(R.id.tab_more).performClick();
        assertEquals("more", main.getTabHost().getCurrentTabTag());
        // The More screen is built from the current tab spec's content intent rather than taken
        // from the tab host.
        MoreTabActivity more = start(MoreTabActivity.class, shadowOf(shadowOf(main.getTabHost()).getCurrentTabSpec()).getContentAsIntent());
        GridView grid = (GridView) more.findViewById(R.id.gridview);
        // The grid is filled later, so the test waits for all seven entries.
        App.waitFor(() -> grid.getChildCount() == 7);
        assertEquals("个人中心", text(grid.getChildAt(0), R.id.more_title));
        assertEquals("3", text(grid.getChildAt(3), R.id.more_badge));
        Class<?>[] screens = {MyHnActivity.class, QiuBoListActivity.class, WeiTuoActivity.class, MyFriendRecordActivity.class,
                MyIconActivity.class, XiangQinActivity.class, BiaoQianSearchActivity.class};
        for (int i = 0; i < screens.length; i++) {
            // The entries open their screens in the order of the array above.
            assertTrue(grid.getChildAt(i).performClick());
            Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals(screens[i].getName(), opened.getComponent().getClassName());
        }
        AppConfig.isLogin = false;
        // Logged out, the second entry leads to LoginActivity instead.
        assertTrue(grid.getChildAt(1).performClick());
        App.next(LoginActivity.class);
    }

    @Test
    public void ownPageShowsTheAccountAndClearsTheCache() throws Exception {
        session("13900000202");
        AppConfig.nickname = "韩知夏";
        File cached = new File(AppConfig.imageDir, "cached.jpg");
        cached.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(cached)) {
            // 2048 bytes is reported as 2048 / 1024 = "2.00KB" below.
            out.write(new byte[2048]);
        }
        ActivityController<MyHnActivity> controller = Robolectric.buildActivity(MyHnActivity.class).setup();
        MyHnActivity hn = controller.get();
        assertEquals("韩知夏", text(hn.getWindow().getDecorView(), R.id.tv_user_nickname));
        assertEquals("20202", text(hn.getWindow().getDecorView(), R.id.tv_account));
        assertEquals("2.00KB", text(hn.getWindow().getDecorView(), R.id.tv_cachesize));
        App.waitFor(() -> AppConfig.avatarUrl != null);
        // The avatar URL is built from imageBaseUrl and the account's uid.
        assertEquals(AppConfig.imageBaseUrl + "a20202", AppConfig.avatarUrl);
        hn.findViewById(R.id.ll_clearCache).performClick();
        click(dialog(), R.id.bt_yes);
        assertEquals("清理完成", ShadowToast.getTextOfLatestToast());
        // The files are deleted after the toast, so the test polls until the file is gone.
        App.waitFor(() -> !cached.exists());
        // Pausing and resuming the page refreshes the shown cache size.
        controller.pause().resume();
        assertEquals("0B", text(hn.getWindow().getDecorView(), R.id.tv_cachesize));
    }

    @Test
    public void basicDetailsAreEditedWithThePickersAndTheAreaSavedAndReadBack() throws Exception {
        session("13900000203");
        // Type 0 opens the basic details and type 1 the life details.
        Intent basic = new Intent(RuntimeEnvironment.getApplication(), BasicMaterialActivity.class).putExtra("type", 0);
        BasicMaterialActivity edit = start(BasicMaterialActivity.class, basic);
        View screen = edit.getWindow().getDecorView();
        App.waitFor(() -> text(screen, R.id.basicinfo_nickname).equals("邓明远"));
        assertEquals("本科", text(screen, R.id.basicinfo_income));
        assertEquals("168cm", text(screen, R.id.basicinfo_height));
        click(screen, R.id.basicinfo_nickname_layout);
        write("明远");
        click(screen, R.id.basicinfo_income_layout);
        // Item 5 is read back as "硕士" once the screen is opened again.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(5);
        click(screen, R.id.basicinfo_address_layout);
        Dialog area = ShadowDialog.getLatestDialog();
        // A 4-item drag at 60 px per item moves the province wheel, so the region no longer starts
        // with the name of area code CN1.
        drag(area.findViewById(R.id.wheel_areapicker_province), 4, 60);
        WheelView cities = (WheelView) area.findViewById(R.id.wheel_areapicker_city);
        cities.setCurrentItem(1);
        // The city is read from the activity's cityList at the index the city wheel is set to.
        String city = String.valueOf(((RegionItem) edit.cityList.get(1)).getName());
        click(area.getWindow().getDecorView(), R.id.btnOK);
        String region = text(screen, R.id.basicinfo_address);
        assertTrue(region.endsWith(city) && !region.startsWith(AreaDatabase.getInstance(edit).findByCode("CN1").getName()));
        click(screen, R.id.top_header_save);
        waitForToast("修改成功");
        // The new nickname is also handed back in the screen's result.
        assertEquals("明远", shadowOf(edit).getResultIntent().getStringExtra("nickname"));
        // A second screen reads the details from the server again, so this checks what was saved.
        View again = start(BasicMaterialActivity.class, basic).getWindow().getDecorView();
        App.waitFor(() -> text(again, R.id.basicinfo_nickname).equals("明远"));
        assertEquals("硕士", text(again, R.id.basicinfo_income));
        assertEquals(region, text(again, R.id.basicinfo_address));
    }

    @Test
    public void lifeDetailsAreEditedSavedTogetherWithTheBasicOnesAndReadBack() throws Exception {
        session("13900000203");
        Intent life = new Intent(RuntimeEnvironment.getApplication(), BasicMaterialActivity.class).putExtra("type", 1);
        BasicMaterialActivity edit = start(BasicMaterialActivity.class, life);
        View screen = edit.getWindow().getDecorView();
        App.waitFor(() -> text(screen, R.id.detinfo_corpname).equals("远航科技"));
        assertEquals("不吸烟", text(screen, R.id.detinfo_smoking));
        click(screen, R.id.detinfo_smoking_layout);
        // Item 2 is read back as "偶尔吸" below.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        click(screen, R.id.detinfo_corpname_layout);
        write("星河医院");
        click(screen, R.id.top_header_save);
        waitForToast("修改成功");
        View again = start(BasicMaterialActivity.class, life).getWindow().getDecorView();
        App.waitFor(() -> text(again, R.id.detinfo_corpname).equals("星河医院"));
        assertEquals("偶尔吸", text(again, R.id.detinfo_smoking));
        // A field that was not touched keeps its value after the save.
        assertEquals("匀称", text(again, R.id.detinfo_body));
    }

    /** A picture's file as a gallery hands it over. */
    private static Intent picked(int color, int width, int height) throws Exception {
        File file = new File(AppConfig.photoDir, "picked.jpg");
        file.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return new Intent().setData(Uri.fromFile(file));
    }

    /** An image as the stand-in server serves it. */
    private static Bitmap served(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            return BitmapFactory.decodeStream(in);
        }
    }

    @Test
    public void avatarIsCroppedGivenAnEffectAndUploaded() throws Exception {
        session("13900000201");
        MyHnActivity hn = start(MyHnActivity.class, null);
        App.waitFor(() -> AppConfig.avatarUrl != null);
        click(hn.getWindow().getDecorView(), R.id.iv_user_avatar);
        click(dialog(), R.id.btn_from_gallery);
        // getNextStartedActivityForResult also takes the request off the activity's queue.
        Intent pick = shadowOf(hn).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        shadowOf(hn).receiveResult(pick, Activity.RESULT_OK, picked(Color.RED, 300, 300));
        Intent crop = shadowOf(hn).getNextStartedActivityForResult().intent;
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        // The crop result carries the cropped picture itself as a Bitmap in the "data" extra, not
        // as a file.
        Bitmap cropped = Bitmap.createBitmap(170, 185, Bitmap.Config.ARGB_8888);
        cropped.eraseColor(Color.RED);
        shadowOf(hn).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", cropped));
        Intent edit = shadowOf(hn).getNextStartedActivityForResult().intent;
        EffectsActivity effects = start(EffectsActivity.class, edit);
        GridView grid = (GridView) effects.findViewById(R.id.gridview_effects);
        // The effects grid is filled later, so the test waits for its five entries.
        App.waitFor(() -> grid.getChildCount() == 5);
        assertEquals("黑白", text(grid.getChildAt(1), R.id.effect_name));
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        click(effects.getWindow().getDecorView(), R.id.text_upload);
        waitForToast("头像上传成功");
        App.waitFor(effects::isFinishing);
        // The effects screen's result is handed to MyHnActivity by hand, as Robolectric does not
        // pass it on.
        shadowOf(hn).receiveResult(edit, shadowOf(effects).getResultCode(), shadowOf(effects).getResultIntent());
        // The avatar URL is cleared once the result is received, so the page has to fetch it
        // again.
        assertEquals(null, AppConfig.avatarUrl);
        start(MyHnActivity.class, null);
        App.waitFor(() -> AppConfig.avatarUrl != null);
        // (85, 92) is the middle of the 170x185 crop: 170 / 2 = 85 and 185 / 2 = 92.
        int pixel = served(AppConfig.avatarUrl).getPixel(85, 92);
        // A red and green part that are close together means gray, so the effect was applied
        // before the upload.
        assertTrue(Color.red(pixel) > 40 && Math.abs(Color.red(pixel) - Color.green(pixel)) < 8);   // gray: the red is gone
    }

    @Test
    public void photosAreListedUploadedAndShown() throws Exception {
        session("13900000204");
        MyPhoto photos = start(MyPhoto.class, null);
        GridView grid = (GridView) photos.findViewById(R.id.gv_photos);
        App.waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 3);
        // Thumbnails use the small suffix on the photo's URL.
        assertEquals(AppConfig.imageBaseUrl + "p20204a" + AppConfig.photoSmallSuffix, grid.getAdapter().getItem(0));
        // The last entry is an empty string; clicking it opens the picture source dialog.
        assertEquals("", grid.getAdapter().getItem(2));
        grid.performItemClick(null, 2, 2);
        click(dialog(), R.id.btn_from_gallery);
        Intent pick = shadowOf(photos).getNextStartedActivityForResult().intent;
        shadowOf(photos).receiveResult(pick, Activity.RESULT_OK, picked(Color.BLUE, 240, 160));
        waitForToast("提交成功，等待管理员审核");
        // The upload adds one more entry to the grid.
        App.waitFor(() -> grid.getAdapter().getCount() == 4);
        grid.performItemClick(null, 2, 2);
        Intent pager = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ImagePagerActivity.class.getName(), pager.getComponent().getClassName());
        assertEquals(2, pager.getIntExtra("image_index", -1));
        String large = ((ArrayList<String>) pager.getSerializableExtra("image_urls")).get(2);
        Bitmap shown = served(large);
        // The large image keeps the picked width of 240.
        assertEquals(240, shown.getWidth());
        // The middle pixel, 240 / 2 = 120 and 160 / 2 = 80, is still mostly blue.
        assertTrue(Color.blue(shown.getPixel(120, 80)) > 200 && Color.red(shown.getPixel(120, 80)) < 60);

        // a picture from a documents provider, whose address names no file
        grid.performItemClick(null, 3, 3);
        click(dialog(), R.id.btn_from_gallery);
        pick = shadowOf(photos).getNextStartedActivityForResult().intent;
        Uri document = Uri.parse("content://com.android.providers.media.documents/document/image%3A7");
        // The content resolver serves this uri from a stream of a green JPEG, since the uri itself
        // names no file.
        shadowOf(photos.getContentResolver()).registerInputStream(document, new FileInputStream(picked(Color.GREEN, 200, 200).getData().getPath()));
        shadowOf(photos).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(document));
        // The fifth entry shows that this upload was accepted too.
        App.waitFor(() -> grid.getAdapter().getCount() == 5);
    }
}
