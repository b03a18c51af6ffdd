package com.xq.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.xq.db.AreaDatabase;
import com.xq.main.utils.ui.pickerview.lib.WheelView;
import com.xq.model.RegionItem;
import com.xq.util.AppConfig;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/**
 * The older app's More tab and one's own account, through the screens against the older API of the stand-in server:
 * each job logs in a sample account of its own (uid 20201-20204).
 */
@RunWith(RobolectricTestRunner.class)
public class OldAccountScreensTest {

    @BeforeClass
    public static void server() {
        App.server();
    }

    /** A sample account's session, as the older login leaves it; the day's group mail already offered. */
    private static void session(String phone) {
        String[] session = App.server().old.login(phone, "123456");
        AppConfig.uid = session[0];
        AppConfig.uuid = session[1];
        AppConfig.isLogin = true;
        AppConfig.sCid = 40;
        AppConfig.avatarUrl = null;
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

    /** The text dialog's text, confirmed. */
    private static void write(String text) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.updateinfo_edittext)).setText(text);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A drag on a picker wheel over that many items (up: to later ones); the wheel settles on an item and tells its listeners. */
    private static void drag(View wheel, int items, int itemHeight) throws InterruptedException {
        long t = SystemClock.uptimeMillis();
        int x = wheel.getWidth() / 2, y = wheel.getHeight() / 2;
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int step = 1; step <= 10; step++) {
            wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + step * 200, MotionEvent.ACTION_MOVE, x, y - step * items * itemHeight / 10f, 0));
        }
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 2400, MotionEvent.ACTION_UP, x, y - items * itemHeight, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void basicDetailsAreEditedWithThePickersAndTheAreaSavedAndReadBack() throws Exception {
        session("13900000203");
        Intent basic = new Intent(RuntimeEnvironment.getApplication(), BasicMaterialActivity.class).putExtra("type", 0);
        BasicMaterialActivity edit = start(BasicMaterialActivity.class, basic);
        View screen = edit.getWindow().getDecorView();
        App.waitFor(() -> text(screen, R.id.basicinfo_nickname).equals("邓明远"));
        assertEquals("本科", text(screen, R.id.basicinfo_income));
        assertEquals("168cm", text(screen, R.id.basicinfo_height));
        click(screen, R.id.basicinfo_nickname_layout);
        write("明远");
        click(screen, R.id.basicinfo_income_layout);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(5);
        click(screen, R.id.basicinfo_address_layout);
        Dialog area = ShadowDialog.getLatestDialog();
        drag(area.findViewById(R.id.wheel_areapicker_province), 4, 60);
        WheelView cities = (WheelView) area.findViewById(R.id.wheel_areapicker_city);
        cities.setCurrentItem(1);
        String city = String.valueOf(((RegionItem) edit.cityList.get(1)).getName());
        click(area.getWindow().getDecorView(), R.id.btnOK);
        String region = text(screen, R.id.basicinfo_address);
        assertTrue(region.endsWith(city) && !region.startsWith(AreaDatabase.getInstance(edit).findByCode("CN1").getName()));
        click(screen, R.id.top_header_save);
        waitForToast("修改成功");
        assertEquals("明远", shadowOf(edit).getResultIntent().getStringExtra("nickname"));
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
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        click(screen, R.id.detinfo_corpname_layout);
        write("星河医院");
        click(screen, R.id.top_header_save);
        waitForToast("修改成功");
        View again = start(BasicMaterialActivity.class, life).getWindow().getDecorView();
        App.waitFor(() -> text(again, R.id.detinfo_corpname).equals("星河医院"));
        assertEquals("偶尔吸", text(again, R.id.detinfo_smoking));
        assertEquals("匀称", text(again, R.id.detinfo_body));
    }
}
