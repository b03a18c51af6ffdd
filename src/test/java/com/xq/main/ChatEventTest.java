/*
 * Robolectric tests of private chat between sample accounts: messages are sent in
 * ConversationActivity and checked in the chat list, as notifications, and on the main screen's
 * message tab. Each test logs in through the Login screen, and switching user goes through the
 * Setting screen's logout. The helpers reach into the conversation fragment's view by child
 * position, with the message list at index 0 and the input bar at index 1, and build rows straight
 * from the list's adapter. The other tests check that a recreated main screen lets its old message
 * tab be collected and that a chat works under the Turkish locale.
 */
package com.xq.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dortetor.mainsupport.core.net.FormFile;
import com.xq.main.activity.Login;
import com.xq.main.activity.MainActivity;
import com.xq.main.activity.Setting;
import com.xq.main.activity.fragment.TabMessage;
import com.xq.main.entry.TokenEntry;
import com.xq.main.model.MessageModel;
import com.xq.main.net.Method;
import com.xq.main.net.NetAccess;
import com.xq.main.utils.RongCloudUtils;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.ref.WeakReference;
import java.time.Duration;

import javax.imageio.ImageIO;

import io.rong.app.ui.activity.ConversationActivity;

/** Chat between two sample users through the app's screens: 雨桐 (id 7) writes to 子墨 (id 8). */
@RunWith(RobolectricTestRunner.class)
public class ChatEventTest {

    @BeforeClass
    public static void server() {
        App.server();
    }

    @After
    public void settle() throws InterruptedException {
        App.settle();
    }

    /**
     * Every sample account here uses the password 123456; the MainActivity that the login opens is
     * returned.
     */
    private static MainActivity login(String phone) throws InterruptedException {
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        ((EditText) login.findViewById(R.id.login_account)).setText(phone);
        ((EditText) login.findViewById(R.id.login_password)).setText("123456");
        assertTrue(login.findViewById(R.id.login_login).performClick());
        return App.next(MainActivity.class);
    }

    /** The chat's input bar: its text field and its send button. */
    private static ViewGroup inputBar(ConversationActivity chat) {
        // Child 1 of the conversation fragment's root view is the input bar; child 0 is the
        // message list.
        return (ViewGroup) ((ViewGroup) chat.getSupportFragmentManager().findFragmentById(R.id.conversation).getView()).getChildAt(1);
    }

    /** The name on the chat's first message row. */
    private static CharSequence firstSender(ConversationActivity chat) {
        ListView list = (ListView) ((ViewGroup) chat.getSupportFragmentManager().findFragmentById(R.id.conversation).getView()).getChildAt(0);
        // Row 0 is built freshly from the adapter each call; an empty list gives "" so a polling
        // check just stays false.
        return list.getAdapter().getCount() == 0 ? "" : ((TextView) ((ViewGroup) list.getAdapter().getView(0, null, list)).getChildAt(0)).getText();
    }

    @Test
    public void aMessageWaitingAtLoginIsNotifiedAndShownWithTheSendersNickname() throws Exception {
        login("13800000007");
        // the sender has an avatar: the message tab drops chats with users who have none
        File avatar = File.createTempFile("avatar", ".jpg");
        assertTrue(ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "jpg", avatar));
        // The sender needs an avatar for the message tab to list the chat; the upload listener
        // ignores every callback, so the upload's outcome is not checked here.
        NetAccess.uploadFiles(Method.updateUserAvatar, new TokenEntry().toBasicNameValuePair(), new NetAccess.OnUploadListener() {
            public void onUploading(Object... values) {
            }

            public void onUploadError(Exception e) {
            }

            public void onUploadComplete(String content) {
            }
        }, new FormFile("head_img", avatar.getPath()));
        // A private chat with user id 8 under the given title.
        ConversationActivity chat = Robolectric.buildActivity(ConversationActivity.class,
                RongCloudUtils.getPrivateChatIntent("8", "子墨")).setup().get();
        ((EditText) inputBar(chat).getChildAt(0)).setText("你好");
        assertTrue(inputBar(chat).getChildAt(1).performClick());
        App.waitFor(() -> "雨桐".contentEquals(firstSender(chat)));   // own rows show the own name too
        // The chat is closed before the sender logs out.
        chat.finish();

        // 子墨 logs in on the Login screen after 雨桐 has logged out on the Setting screen
        assertTrue(Robolectric.buildActivity(Setting.class).setup().get().findViewById(R.id.setting_quite).performClick());
        App.next(MainActivity.class);
        MainActivity main = login("13800000008");
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // The waiting message arrives some time after the login, so the test polls for the
        // notification.
        App.waitFor(() -> !shadowOf(manager).getAllNotifications().isEmpty());
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        // The notification's title is the sender's nickname and its text is the message.
        assertEquals("雨桐", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("你好", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());

        assertTrue(main.findViewById(R.id.linearlayout3).performClick());
        // Idling the main looper lets the tab switch's pending work run before the list is read.
        shadowOf(Looper.getMainLooper()).idle();
        ListView tab = (ListView) main.findViewById(R.id.listview);
        // The tab shows four chats, and the one from the sender is the fourth (index 3).
        App.waitFor(() -> tab.getAdapter().getCount() == 4 && "雨桐".equals(((MessageModel) tab.getAdapter().getItem(3)).getName()));
        tab.performItemClick(null, 3, 3);
        Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();   // rong://…/conversation/private
        // The chat is opened from the intent that the tab's item click started, not from a new
        // one.
        ConversationActivity reply = Robolectric.buildActivity(ConversationActivity.class, open).setup().get();
        App.waitFor(() -> "雨桐".contentEquals(firstSender(reply)));
    }

    /** The chat's rows as the list draws them. */
    private static ViewGroup row(ConversationActivity chat, int position) {
        // getView with no view to reuse builds a new row each call, so the row reflects the data
        // at that moment.
        ListView list = (ListView) ((ViewGroup) chat.getSupportFragmentManager().findFragmentById(R.id.conversation).getView()).getChildAt(0);
        return (ViewGroup) list.getAdapter().getView(position, null, list);
    }

    @Test
    public void theReportEntryStaysOnTheFirstReceivedMessageAsTheChatGrows() throws Exception {
        // This account writes first, so the other account's chat opens on a received message.
        login("13800000006");
        ConversationActivity first = Robolectric.buildActivity(ConversationActivity.class,
                RongCloudUtils.getPrivateChatIntent("5", "安琪")).setup().get();
        ((EditText) inputBar(first).getChildAt(0)).setText("你好");
        assertTrue(inputBar(first).getChildAt(1).performClick());
        App.waitFor(() -> "海涛".contentEquals(firstSender(first)));
        first.finish();
        assertTrue(Robolectric.buildActivity(Setting.class).setup().get().findViewById(R.id.setting_quite).performClick());
        App.next(MainActivity.class);
        login("13800000005");
        ConversationActivity chat = Robolectric.buildActivity(ConversationActivity.class,
                RongCloudUtils.getPrivateChatIntent("6", "海涛")).setup().get();
        // The jb view is shown on the first row, which is the received message.
        App.waitFor(() -> "海涛".contentEquals(firstSender(chat)) && row(chat, 0).findViewById(R.id.jb).getVisibility() == View.VISIBLE);
        // a hundred answers: the latest hundred messages no longer hold 海涛's
        for (int i = 1; i <= 100; i++) {
            ((EditText) inputBar(chat).getChildAt(0)).setText("第" + i + "条");
            assertTrue(inputBar(chat).getChildAt(1).performClick());
        }
        // After a hundred sent messages the first row is one of the account's own, under its own
        // name.
        App.waitFor(() -> "安琪".contentEquals(firstSender(chat)));
        // The jb view is now hidden on the first row.
        assertEquals(View.GONE, row(chat, 0).findViewById(R.id.jb).getVisibility());
    }

    @Test
    public void aRecreatedMainScreenLeavesItsOldMessageTabBehind() throws Exception {
        login("13800000007");
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        assertTrue(main.get().findViewById(R.id.linearlayout3).performClick());
        shadowOf(Looper.getMainLooper()).idle();
        // A weak reference, so the test can see whether the old fragment is collected without
        // holding it itself.
        WeakReference<Fragment> old = new WeakReference<>(main.get().getSupportFragmentManager().findFragmentByTag(Container.MESSAGE.name()));
        assertTrue(old.get() instanceof TabMessage);
        main.recreate();
        App.settle();
        // Idling two minutes of looper time runs any delayed posts that could still refer to the
        // old fragment.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(120));
        // Up to 20 GC rounds with 50 ms pauses, since one System.gc() call does not guarantee a
        // collection.
        for (int i = 0; i < 20 && old.get() != null; i++) {
            System.gc();
            Thread.sleep(50);
        }
        assertNull(old.get());
    }

    @Test
    @Config(qualifiers = "tr")
    public void aChatOpensAndSendsOnATurkishDevice() throws Exception {
        login("13800000007");
        ConversationActivity chat = Robolectric.buildActivity(ConversationActivity.class,
                RongCloudUtils.getPrivateChatIntent("6", "海涛")).setup().get();
        ((EditText) inputBar(chat).getChildAt(0)).setText("merhaba");
        assertTrue(inputBar(chat).getChildAt(1).performClick());
        // The own name on the first row shows the message was sent and listed.
        App.waitFor(() -> "雨桐".contentEquals(firstSender(chat)));
    }
}
