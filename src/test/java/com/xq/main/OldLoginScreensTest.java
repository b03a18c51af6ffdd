/*
 * Drives the older app's start, login, registration, password recovery and change, the daily PK,
 * the paid services form and the account poll. Every flow runs through the screens against the
 * older API of the server App.server() provides. Sessions come from session(), which fills the
 * AppConfig statics and the userinfo preferences. Each step is checked through App.next for the
 * activity that should follow, through toasts raised after requests, through the preferences the
 * screens write, and through logins tried directly on the server. SMS codes are read from the
 * server's record, not from a message.
 */
package com.xq.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static android.content.Context.TELEPHONY_SERVICE;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.telephony.TelephonyManager;
import android.widget.EditText;
import android.widget.TextView;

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
import org.robolectric.shadows.ShadowToast;

/**
 * The older app's start, login, registration, PK and services, through the screens against the older API of the
 * stand-in server. Each job uses sample accounts of its own (the PK's, uid 20101-20114), as it changes them.
 */
@RunWith(RobolectricTestRunner.class)
public class OldLoginScreensTest {

    @BeforeClass
    public static void server() {
        App.server();
    }

    @After
    public void settle() throws InterruptedException {
        App.settle();
    }

    private static SharedPreferences prefs() {
        // The screens keep uid, uuid, uname, psw, autologin and pked here; the tests both seed and
        // check these keys.
        return RuntimeEnvironment.getApplication().getSharedPreferences("userinfo", 0);
    }

    /** A sample account's session, as the older login leaves it. */
    private static void session(String phone) {
        String[] session = App.server().old.login(phone, "123456");
        AppConfig.uid = session[0];
        AppConfig.uuid = session[1];
        AppConfig.isLogin = true;
        prefs().edit().putString("uid", session[0]).putString("uuid", session[1]).commit();
    }

    private static <T extends Activity> T start(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void click(Activity a, int id) {
        assertTrue(a.findViewById(id).performClick());
    }

    private static void click(Dialog dialog, int id) {
        assertTrue(dialog.findViewById(id).performClick());
    }

    private static void waitForToast(String text) throws InterruptedException {
        App.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** LoadingActivity started by name: the newer version offered is put off, and the start goes on. */
    private static void startLoading() throws InterruptedException {
        start(LoadingActivity.class, null);
        // The test waits until the update dialog is actually showing, so the negative click cannot
        // land before it exists. Pressing negative lets the start go on to whatever screen the
        // stored session leads to.
        App.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertEquals("发现新版本 V7.2", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
    }

    @Test
    public void firstStartOffersLoginOrRegistration() throws Exception {
        startLoading();
        // With no stored login, the start leads to the login-or-register choice.
        LoginRegistActivity choice = App.next(LoginRegistActivity.class);
        click(choice, R.id.loginBtn);
        App.next(LoginActivity.class);
    }

    @Test
    public void registrationVerifiesThePhoneBySmsCodeAndLogsIn() throws Exception {
        // the device's own line number, however short, is offered
        shadowOf((TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(TELEPHONY_SERVICE)).setLine1Number("12");
        Intent registration = new Intent(RuntimeEnvironment.getApplication(), LoginRegistActivity.class);
        click(start(LoginRegistActivity.class, registration), R.id.registBtn);
        RegistActivity regist = App.next(RegistActivity.class);
        // The phone field is prefilled from the device line number, here just 12, and then
        // replaced.
        assertEquals("12", text(regist, R.id.regist_phonenumber));
        type(regist, R.id.regist_phonenumber, "13712345678");
        click(regist, R.id.regist_birthday);
        // Confirming the date dialog without moving it keeps the activity's birthYear, birthMonth
        // and birthDay, shown joined by hyphens.
        click(regist.dateDialog, R.id.user_give_sure);
        assertEquals(regist.birthYear + "-" + regist.birthMonth + "-" + regist.birthDay, text(regist, R.id.regist_birthday));
        // The gender button submits the form and opens phone verification with the typed number.
        click(regist, R.id.fe_male_regist_btn);
        CertPhoneNumberActivity cert = App.next(CertPhoneNumberActivity.class);
        assertEquals("13712345678", text(cert, R.id.et_cert_phone));
        click(cert, R.id.btn_get_code);
        waitForToast("验证码已发送，请查收短信");
        // The code is the one the server recorded for the SMS it sent to that number.
        type(cert, R.id.et_cert_code, App.server().old.smsCode("13712345678"));
        click(cert, R.id.btn_cert);
        ModifyPasswordActivity changePassword = App.next(ModifyPasswordActivity.class);
        assertTrue(AppConfig.isLogin);
        // Verification logs in, saves the account, and passes the saved psw to the password
        // change. The server accepting a login with that psw shows it is the account's real
        // password.
        assertEquals(AppConfig.uid, prefs().getString("uname", ""));
        assertEquals(prefs().getString("psw", ""), changePassword.getIntent().getStringExtra("password"));
        assertNotNull(App.server().old.login("13712345678", prefs().getString("psw", "")));
    }

    @Test
    public void loginRefusesAWrongPasswordAndTheSavedAccountLogsInAtTheNextStart() throws Exception {
        LoginActivity login = start(LoginActivity.class, null);
        type(login, R.id.et_name, "13900000103");
        type(login, R.id.et_password, "654321");
        click(login, R.id.btn_login);
        waitForToast("账号或密码错误");
        type(login, R.id.et_password, "123456");
        click(login, R.id.btn_login);
        App.next(PkActivity.class);
        // Clearing uid and restarting proves the next start logs in from the saved preferences
        // alone, restoring uid 20103 and the stored uuid.
        AppConfig.uid = "";
        startLoading();
        App.next(PkActivity.class);
        assertEquals("20103", AppConfig.uid);
        assertEquals(AppConfig.uuid, prefs().getString("uuid", ""));
    }

    @Test
    public void aLoginWithoutRememberingKeepsNoPassword() throws Exception {
        LoginActivity login = start(LoginActivity.class, null);
        type(login, R.id.et_name, "13900000103");
        type(login, R.id.et_password, "123456");
        // The remember option starts on, so one click turns it off and psw stays empty.
        click(login, R.id.icon_remember);
        click(login, R.id.btn_login);
        App.next(PkActivity.class);
        assertEquals("", prefs().getString("psw", ""));
    }

    @Test
    public void afterRegisteringTheAccountIsSentToThePhoneBound() throws Exception {
        session("13900000104");
        // The login extra of 1, with uid, uuid, tel and password, is how a finished registration
        // hands its new account to this screen.
        Intent registered = new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class).putExtra("login", 1)
                .putExtra("uid", AppConfig.uid).putExtra("uuid", AppConfig.uuid).putExtra("tel", "13900000104").putExtra("password", "123456");
        LoginActivity login = start(LoginActivity.class, registered);
        type(login, R.id.tv_tel, "13811112222");
        click(login, R.id.bt_send);
        waitForToast("账号信息已发送到13811112222");
        // After sending, the send button stays disabled, and the server accepts the new number
        // with the old password.
        App.waitFor(() -> !login.sendCodeButton.isEnabled());
        assertNotNull(App.server().old.login("13811112222", "123456"));
    }

    @Test
    public void passwordIsFoundBySmsCode() throws Exception {
        // autologin is set first so the test can see recovery turn it off.
        prefs().edit().putBoolean("autologin", true).commit();
        ForGetPassWordActivity find = start(ForGetPassWordActivity.class, null);
        type(find, R.id.edt_tel, "13900000102");
        click(find, R.id.btn_get_code);
        waitForToast("验证码已发送，请查收短信");
        type(find, R.id.edt_code, App.server().old.smsCode("13900000102"));
        click(find, R.id.btn_next);
        waitForToast("验证成功，账号和密码已发送到您的手机");
        assertTrue(find.isFinishing());
        assertFalse(prefs().getBoolean("autologin", true));
    }

    @Test
    public void passwordIsChanged() throws Exception {
        session("13900000105");
        ModifyPasswordActivity modify = start(ModifyPasswordActivity.class, new Intent(RuntimeEnvironment.getApplication(), ModifyPasswordActivity.class).putExtra("type", 1));
        // The first submit uses an old password that is not the account's, so it must be refused.
        type(modify, R.id.et_old_password, "111111");
        type(modify, R.id.et_new_password, "Lan+2024");
        type(modify, R.id.et_confirm_password, "Lan+2024");
        click(modify, R.id.btn_modify_submit);
        waitForToast("原密码不正确");
        type(modify, R.id.et_old_password, "123456");
        click(modify, R.id.btn_modify_submit);
        waitForToast("密码修改成功");
        assertTrue(modify.isFinishing());
        assertEquals("Lan+2024", prefs().getString("psw", ""));
        assertNotNull(App.server().old.login("13900000105", "Lan+2024"));
        // Storing a remembered login with the new password means the next start must log in with
        // it and reach the PK.
        prefs().edit().putBoolean("autologin", true).putString("uname", "13900000105").commit();
        startLoading();
        App.next(PkActivity.class);
    }

    @Test
    public void dailyPkTakesFiveRoundsThenOpensTheMainTabs() throws Exception {
        session("13900000107");
        // gender 1 decides which hint text and left_info prefix the PK shows.
        AppConfig.gender = 1;
        PkActivity pk = start(PkActivity.class, null);
        App.waitFor(() -> !text(pk, R.id.left_info).isEmpty());
        assertEquals("快来看看你喜欢的哪位男生？\n让真爱距离更近一步！", text(pk, R.id.hint_text));
        // The counter counts down from 5 with a trailing space. Four left picks reach round 1, and
        // the right pick in that round ends the PK.
        for (int round = 5; round > 1; round--) {
            assertEquals(round + " ", text(pk, R.id.count_text));
            click(pk, R.id.left_select);
        }
        assertTrue(text(pk, R.id.left_info).startsWith("帅哥 "));
        click(pk, R.id.right_select);
        App.next(MainTabActivity.class);
        // pked holds the first ten characters of formatDate for the current time in seconds, the
        // day the PK was done.
        String today = AppUtils.formatDate(System.currentTimeMillis() / 1000 + "").substring(0, 10);
        assertEquals(today, prefs().getString("pked", ""));
        Intent[] poll = new Intent[1];
        // Opening the main tabs also starts the ReadUserInfo poll; the test waits for a started
        // service intent and keeps it in poll.
        App.waitFor(() -> (poll[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null);
        assertEquals("com.xq.main.ReadUserInfo", poll[0].getAction());
    }

    @Test
    public void servicesListAndAPaidServicesFormWhoseOrderStaysUnpaid() throws Exception {
        session("13900000101");
        ServiceActivity services = start(ServiceActivity.class, null);
        MyListView list = (MyListView) services.findViewById(R.id.datalistview);
        // The list's adapter counts its header and footer views, so they are subtracted to leave
        // the three services.
        App.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == 3);
        list.performItemClick(null, 2, 0);
        MoneyServiceActivity pay = App.next(MoneyServiceActivity.class);
        assertEquals("红娘牵线", text(pay, R.id.money_service_price_title));
        assertEquals("300/次", text(pay, R.id.money_service_price_content));
        type(pay, R.id.money_service_1_name_input, "苏婉清");
        type(pay, R.id.money_service_1_bank_card_input, "6222020200112233445");
        type(pay, R.id.money_service_1_phone_input, "13900000101");
        type(pay, R.id.money_service_1_id_card_input, "110101199003070011");
        click(pay, R.id.money_service_submit_1);
        // Submitting ends at this toast; no step here pays the order.
        waitForToast("订单已提交，请接听银行的来电完成支付");
    }

    @Test
    public void theAccountPollLogsALockedAccountOut() throws Exception {
        session("13900000106");
        prefs().edit().putBoolean("autologin", true).putString("psw", "123456").commit();
        ReadUserInfo poll = Robolectric.buildIntentService(ReadUserInfo.class).create().get();
        App.server().old.lock("20106");
        // The account is locked on the server before the poll runs, so its first check sees the
        // lock. onHandleIntent runs on a daemon thread and is interrupted once the lock toast
        // shows, so the test never blocks on it. The app must then be on the login screen, with
        // isLogin and autologin cleared.
        Thread thread = new Thread(() -> poll.onHandleIntent(ReadUserInfo.createIntent()));
        thread.setDaemon(true);
        thread.start();
        waitForToast("您的账号已被封锁");
        thread.interrupt();
        App.next(LoginActivity.class);
        assertFalse(AppConfig.isLogin);
        assertFalse(prefs().getBoolean("autologin", true));
    }
}
