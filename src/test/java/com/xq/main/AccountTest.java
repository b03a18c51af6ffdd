/*
 * Robolectric tests that drive the account screens (register, login, password reset, profile
 * completion, first life photo, logout) and check what they leave behind both on the device and on
 * the server. The server is started once per class and App.settle runs after every test. Helpers
 * create users and read user info directly through NetAccess, rebuild a logged-in state without
 * the login screen, and answer the picture chooser and picker dialogs the way a device would. Each
 * test reads the activity a screen opens through App.next or through the application's queue of
 * started activities.
 */
package com.xq.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.support.v4.app.FragmentTabHost;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.xq.main.activity.AddUserFirstPhoto;
import com.xq.main.activity.ContentInputActivity;
import com.xq.main.activity.FindPasswordStep1;
import com.xq.main.activity.FitUserInfo;
import com.xq.main.activity.Login;
import com.xq.main.activity.MainActivity;
import com.xq.main.activity.Register;
import com.xq.main.activity.Setting;
import com.xq.main.entry.RegisterEntry;
import com.xq.main.entry.SendSmsEntry;
import com.xq.main.entry.TokenEntry;
import com.xq.main.jni.IG;
import com.xq.main.model.LoginModel;
import com.xq.main.model.RegisterResult;
import com.xq.main.model.UserInfoModel;
import com.xq.main.net.Method;
import com.xq.main.net.NetAccess;
import com.xq.main.presenter.LoginRegisterPresenter;
import com.xq.main.utils.AESUtils;
import com.xq.main.utils.ui.pickerview.lib.WheelView;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Random;

import javax.imageio.ImageIO;

/** The account jobs through the app's screens against the stand-in server (auto login: after FitUserInfo). */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    /**
     * App.server() is also used later to read back the SMS codes the server has issued.
     */
    @BeforeClass
    public static void server() {
        App.server();
    }

    @After
    public void settle() throws InterruptedException {
        App.settle();
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private static void click(Activity a, int id) {
        // performClick returns true only when a click listener handled the click, so a view
        // without a listener fails the test here.
        assertTrue(a.findViewById(id).performClick());
    }

    private static void assertToast(Activity a, int text) {
        // Only the latest toast is compared; earlier toasts are not seen.
        assertEquals(a.getString(text), ShadowToast.getTextOfLatestToast());
    }

    private static void waitForToast(String text) throws InterruptedException {
        // The toast appears only after the network answer, so the test polls for it instead of
        // asserting at once.
        App.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    private static RegisterEntry account(String phone, String password) {
        RegisterEntry entry = new RegisterEntry();
        entry.setUser_name(phone);
        entry.setLogin_password(password);
        return entry;
    }

    private static String newPhone() {
        // The number has 11 digits: "1", then one of 3, 5 or 8, then nine zero-padded random
        // digits. For example, 5 drawn as the second digit and 42 as the rest give "15000000042".
        return "1" + "358".charAt(new Random().nextInt(3)) + String.format("%09d", new Random().nextInt(1000000000));
    }

    /** A new user (password 123456) through the server's API. */
    private static String newUser() {
        String phone = newPhone();
        SendSmsEntry sms = new SendSmsEntry();
        sms.setPhone(phone);
        sms.setType("register");
        // The sendSMS request makes the server issue a code, which smsCode reads back below; its
        // own result is not checked.
        NetAccess.netAccess(Method.sendSMS, sms.toBasicNameValuePair(), null);
        RegisterEntry entry = account(phone, "123456");
        entry.setCode(App.server().smsCode(phone, "register"));
        // Registration must succeed, or the test stops here instead of failing later for an
        // unclear reason.
        assertTrue(NetAccess.netAccess(Method.register, entry.toBasicNameValuePair(), RegisterResult.class).isDataSuccess());
        return phone;
    }

    private static LoginModel login(String phone, String password) {
        // getData is null when the server refuses the login;
        // findPasswordResetsItAndTheNewOneLogsIn relies on that for the old password.
        return (LoginModel) NetAccess.netAccess(Method.login, account(phone, password).toBasicNameValuePair(), LoginModel.class).getData();
    }

    /** What a login on the screen leaves: data.db row, saved account, isLogin. */
    private static void loggedIn(String phone) throws InterruptedException {
        // A one-element array, because the lambda can only change state it reaches through an
        // effectively final variable.
        boolean[] saved = new boolean[1];
        LoginRegisterPresenter.saveLoginInfo(login(phone, "123456"), args -> saved[0] = true);
        // saveLoginInfo finishes through its callback, so the test waits until that has run before
        // setting the flags.
        App.waitFor(() -> saved[0]);
        Global.setSpBoolean("isLogin", true);
        Global.setSpString("accountName", phone);
        // Stored encrypted with IG.getKey(), as loginSavesTokenAndEncryptedPasswordAndOpensMain
        // finds the login screen does.
        Global.setSpString("accountPassword", AESUtils.AES_Encrypt(IG.getKey(), "123456"));
    }

    private static UserInfoModel userInfo(String token) {
        TokenEntry entry = new TokenEntry();
        entry.setToken(token);
        return (UserInfoModel) NetAccess.netAccess(Method.getUserInfo, entry.toBasicNameValuePair(), UserInfoModel.class).getData();
    }

    /** Chooses the gallery in the picture chooser, answers its crop request with a JPEG at its output path. */
    private static void pickPhoto(Activity a) throws Exception {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        // Item 1 of the chooser starts the crop request; getNextStartedActivity also takes it off
        // the application's queue.
        Intent crop = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The output uri's path is used directly as a file path, so this helper expects a
        // file-based output here.
        File out = new File(((Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        out.getParentFile().mkdirs();
        // ImageIO.write returns false when it finds no writer for the format, so the assert
        // ensures a 32x32 JPEG really exists.
        assertTrue(ImageIO.write(new BufferedImage(32, 32, BufferedImage.TYPE_INT_RGB), "jpg", out));
        // An empty intent is enough: AddUserFirstPhoto finds the file at its own mPhotoPath and
        // never reads the data.
        shadowOf(a).receiveResult(crop, Activity.RESULT_OK, new Intent());
    }

    /** Confirms the picker on top of the screen after turning its first wheel to item (-1: as it is). */
    private static void confirmPicker(Activity a, int item) throws InterruptedException {
        ViewGroup content = (ViewGroup) a.findViewById(android.R.id.content);
        // The picker is added to the content view as an extra child, so more than one child means
        // it is on screen.
        App.waitFor(() -> content.getChildCount() > 1);
        // The last child is the picker, and its first child is the panel holding the wheels and
        // the buttons.
        ViewGroup panel = (ViewGroup) ((ViewGroup) content.getChildAt(content.getChildCount() - 1)).getChildAt(0);
        if (item >= 0) {
            ((WheelView) ((ViewGroup) panel.getChildAt(1)).getChildAt(0)).setCurrentItem(item);
        }
        ArrayList<View> confirm = new ArrayList<>();
        // The confirm button is found by its text rather than by an id.
        panel.findViewsWithText(confirm, a.getString(R.string.confirm), View.FIND_VIEWS_WITH_TEXT);
        assertTrue(confirm.get(0).performClick());
        // Back to a single child means the picker has closed and its choice has been applied.
        App.waitFor(() -> content.getChildCount() == 1);
    }

    @Test
    public void registerGetsACodeAndOpensFitUserInfoWithTheNewToken() throws Exception {
        Register register = Robolectric.buildActivity(Register.class).setup().get();
        String phone = newPhone();
        click(register, R.id.register_register);
        assertToast(register, R.string.hint_login_account);
        type(register, R.id.register_account, phone);
        click(register, R.id.register_register);
        assertToast(register, R.string.hint_register_password);
        type(register, R.id.register_password, "abc123");
        click(register, R.id.register_register);
        assertToast(register, R.string.hint_verifycode);
        type(register, R.id.register_account, "12345678901");
        type(register, R.id.register_verifycode, "000000");
        click(register, R.id.register_register);
        assertToast(register, R.string.error_phone_number);
        click(register, R.id.get_verifycode);
        assertToast(register, R.string.error_phone_number);
        assertNull(App.server().smsCode("12345678901", "register"));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        type(register, R.id.register_account, phone);
        click(register, R.id.get_verifycode);
        waitForToast(register.getString(R.string.get_verifycode_success));
        type(register, R.id.register_verifycode, App.server().smsCode(phone, "register"));
        click(register, R.id.register_register);
        // The token handed to FitUserInfo must belong to the new phone number, as the server's
        // user info shows.
        FitUserInfo fit = App.next(FitUserInfo.class);
        assertEquals(phone, userInfo(fit.getIntent().getStringExtra(FitUserInfo.EXTRA_TOKEN)).getUser_name());
        assertTrue(register.isFinishing());
    }

    @Test
    public void loginSavesTokenAndEncryptedPasswordAndOpensMain() throws Exception {
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        type(login, R.id.login_account, "13800000002");
        type(login, R.id.login_password, "wrong1");
        click(login, R.id.login_login);
        // The toast carries the server's own message for a wrong password, and the login flag
        // stays false.
        waitForToast("手机号或密码错误");
        assertFalse(Global.isLogin());

        type(login, R.id.login_password, "123456");
        click(login, R.id.login_login);
        App.next(MainActivity.class);
        assertTrue(Global.isLogin());
        assertEquals("13800000002", userInfo(Global.getToken()).getUser_name());
        String stored = Global.getSpString("accountPassword", "");
        // The password is stored encrypted, yet decrypts back to the one typed in.
        assertNotEquals("123456", stored);
        assertEquals("123456", AESUtils.AES_Dncrypt(IG.getKey(), stored));
    }

    @Test
    public void findPasswordResetsItAndTheNewOneLogsIn() throws Exception {
        String phone = newUser();
        FindPasswordStep1 find = Robolectric.buildActivity(FindPasswordStep1.class).setup().get();
        type(find, R.id.find_password_account, phone);
        click(find, R.id.get_verifycode);
        waitForToast(find.getString(R.string.get_verifycode_success));
        type(find, R.id.find_password_verifycode, App.server().smsCode(phone, "findPw"));
        type(find, R.id.find_password_password, "654321");
        type(find, R.id.find_password_password_re, "654321");
        click(find, R.id.find_password_step1);

        // the new password logs in; without a profile the user is asked to complete it
        Login login = App.next(Login.class);
        type(login, R.id.login_account, phone);
        type(login, R.id.login_password, "654321");
        click(login, R.id.login_login);
        // The dialog arrives only after the login's network answer, so the test polls until it has
        // a dialog_ok view.
        App.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok) != null);
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok).performClick());
        // FitUserInfo receives the token that the login saved.
        assertEquals(Global.getToken(), App.next(FitUserInfo.class).getIntent().getStringExtra(FitUserInfo.EXTRA_TOKEN));
        // The password before the reset is now refused, so login returns null data.
        assertNull(login(phone, "123456"));
    }

    @Test
    public void fitUserInfoUploadsProfileAndAvatarThenLogsInByItself() throws Exception {
        String phone = newUser();
        loggedIn(phone);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FitUserInfo.class).putExtra(FitUserInfo.EXTRA_TOKEN, Global.getToken());
        FitUserInfo fit = Robolectric.buildActivity(FitUserInfo.class, intent).setup().get();
        click(fit, R.id.fit_user_info_avatar);
        pickPhoto(fit);
        click(fit, R.id.fit_user_info_nickname_layout);
        ContentInputActivity input = App.next(ContentInputActivity.class);
        type(input, R.id.content_input, "小雨");
        click(input, R.id.top_back);
        // Robolectric does not deliver one activity's result to another, so ContentInputActivity's
        // result is handed to FitUserInfo by hand.
        shadowOf(fit).receiveResult(input.getIntent(), shadowOf(input).getResultCode(), shadowOf(input).getResultIntent());
        click(fit, R.id.fit_user_info_age_layout);
        // Item 90 of the first wheel; theAgeIsPickedOnASmallScreen shows this item gives the year
        // 1990 on the age field.
        confirmPicker(fit, 1990 - 1900);
        for (int id : new int[]{R.id.fit_user_info_height_layout, R.id.fit_user_info_schedule_layout,
                R.id.fit_user_info_income_layout, R.id.fit_user_info_live_address_layout}) {
            click(fit, id);
            // With -1 each picker is confirmed with the values it opened with.
            confirmPicker(fit, -1);
        }
        click(fit, R.id.complete);

        App.next(Login.class);   // with auto login: it logs in by itself
        App.next(AddUserFirstPhoto.class);
        UserInfoModel info = userInfo(Global.getToken());
        assertEquals("小雨", info.getNick_name());
        assertTrue(Integer.parseInt(info.getAge()) >= 35);
        // "150" is what the height picker holds when confirmed unchanged.
        assertEquals("150", info.getHeight());
        assertFalse(info.getUser_region().isEmpty());
        // The avatar picked above was uploaded and stored under /files/.
        assertTrue(info.getHead_img().startsWith("/files/"));
        assertTrue(login(phone, "123456").isCompleteFitUserInfo());
    }

    @Test
    @Config(qualifiers = "ldpi")   // the wheels' 16sp text is 12 px here, the size a new Paint starts with
    @GraphicsMode(GraphicsMode.Mode.NATIVE)   // a real Paint
    public void theAgeIsPickedOnASmallScreen() throws Exception {
        FitUserInfo fit = Robolectric.buildActivity(FitUserInfo.class).setup().get();
        click(fit, R.id.fit_user_info_age_layout);
        confirmPicker(fit, 1990 - 1900);
        // Only the first four characters are compared, since the age field begins with the picked
        // year.
        assertEquals("1990", ((TextView) fit.findViewById(R.id.fit_user_info_age)).getText().toString().substring(0, 4));
    }

    @Test
    public void firstLifePhotoIsUploadedAndOpensMain() throws Exception {
        String phone = newUser();
        loggedIn(phone);
        AddUserFirstPhoto add = Robolectric.buildActivity(AddUserFirstPhoto.class).setup().get();
        click(add, R.id.add_first_photo_image);
        pickPhoto(add);
        click(add, R.id.add_first_photo_upload);
        App.next(MainActivity.class);
        assertTrue(login(phone, "123456").isLifePhotoUploaded());
    }

    @Test
    public void firstLifePhotoIsTakenWithTheCameraOnAndroid7AndLater() throws Exception {
        String phone = newUser();
        loggedIn(phone);
        // the storage the app's paths were made from: a device keeps one for good, each test here gets its own
        ShadowEnvironment.setExternalStorageDirectory(new File(com.xq.main.Config.File.cacheDir).getParentFile().getParentFile().toPath());
        AddUserFirstPhoto add = Robolectric.buildActivity(AddUserFirstPhoto.class).setup().get();
        click(add, R.id.add_first_photo_image);
        StrictMode.enableDeathOnFileUriExposure();   // what Android 7 and later do for the app's target
        try {
            ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
            Intent camera = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            try (OutputStream out = add.getContentResolver().openOutputStream((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT))) {
                assertTrue(ImageIO.write(new BufferedImage(32, 32, BufferedImage.TYPE_INT_RGB), "jpg", out));
            }
            // No data is passed: the screen takes the photo from mCameraFile.
            shadowOf(add).receiveResult(camera, Activity.RESULT_OK, null);
            // This is the crop request that the presenter started with the camera file's content
            // uri.
            Intent crop = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            // The camera file now exists at mPhotoPath, so an empty result intent leads to the
            // photo being shown and marked ready.
            shadowOf(add).receiveResult(crop, Activity.RESULT_OK, new Intent());
        } finally {
            // The StrictMode setting is undone even when the test fails, so later tests do not run
            // with it.
            StrictMode.disableDeathOnFileUriExposure();
        }
        click(add, R.id.add_first_photo_upload);
        App.next(MainActivity.class);
        assertTrue(login(phone, "123456").isLifePhotoUploaded());
    }

    @Test
    public void logoutClearsTheLoginAndReturnsToTheIndexTab() throws Exception {
        // A sample account that the server already knows.
        loggedIn("13800000003");
        click(Robolectric.buildActivity(Setting.class).setup().get(), R.id.setting_quite);
        MainActivity main = App.next(MainActivity.class);
        // After logout the main screen comes back on its index tab.
        assertEquals(Container.INDEX.name(), ((FragmentTabHost) main.findViewById(android.R.id.tabhost)).getCurrentTabTag());
        assertFalse(Global.isLogin());
        // The saved password and the token are both cleared, not just the login flag.
        assertEquals("", Global.getSpString("accountPassword", ""));
        assertEquals("", Global.getToken());
    }
}
