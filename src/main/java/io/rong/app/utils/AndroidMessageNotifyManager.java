/*
 * Posts Android status-bar notifications for incoming chat messages and for general pushes. Both
 * methods wrap an intent in a PendingIntent and build the notification with NotificationCompat,
 * using the app icon, auto-cancel and all default alerts. They then post it through the system
 * NotificationManager and log the text. The chat variant builds its own private-chat intent and
 * derives the notification id from the chat id, while the push variant takes both the intent and
 * the id from the caller.
 */
package io.rong.app.utils;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v7.app.NotificationCompat;

import com.xq.main.Global;
import com.xq.main.R;
import com.xq.main.utils.Printer;
import com.xq.main.utils.RongCloudUtils;

import java.util.Random;

/**
 * 融云推送工具类
 */
public class AndroidMessageNotifyManager {

    @SuppressWarnings("deprecation")
    public static void sendRongCloudMessageNotification(
            String targetChatId, String targetUsername,
            String title, String content) {
        Intent intent = RongCloudUtils.getPrivateChatIntent(
                targetChatId, targetUsername);
        // The request code is random in 0..99999. Two chats therefore usually get separate
        // PendingIntents instead of one being updated in place by FLAG_UPDATE_CURRENT, though a
        // collision is possible.
        PendingIntent pend = PendingIntent.getActivity(Global.getContext(),
                new Random().nextInt(100000), intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        StringBuffer mergeTitle = new StringBuffer("");
        // The buffer starts empty, so for content "hi" the ticker is ":hi".
        String ticker = mergeTitle.append(":").append(content).toString();
        // A defaults value of -1 sets every bit, which turns on sound, vibration and lights.
        Notification notify = new NotificationCompat.Builder(Global.getContext())
                .setSmallIcon(R.mipmap.icon).setContentTitle(title)
                .setTicker(ticker).setContentText(content).setAutoCancel(true)
                .setWhen(System.currentTimeMillis()).setDefaults(-1)
                .setContentIntent(pend).build();
        NotificationManager manager = (NotificationManager) Global
                .getContext().getSystemService(Context.NOTIFICATION_SERVICE);
        // The fallback id is the current time in seconds, used only when neither parse below
        // succeeds.
        int notificationId = (int) (System.currentTimeMillis() / 1000);
        try {
            // A numeric chat id becomes the notification id, so a new message from the same chat
            // replaces the earlier notification.
            notificationId = Integer.valueOf(targetChatId);
        } catch (Exception e) {
            // For a non-numeric id longer than 14 characters, the code tries to parse the text
            // from index 13 up to but not including the last character. For a 20-character id this
            // is substring(13, 19), six characters.
            if (targetChatId.length() > 8 + 5 + 1) {
                try {
                    notificationId = Integer.valueOf(targetChatId.substring(8 + 5,
                            targetChatId.length() - 1));
                } catch (Exception e1) {
                }
            }

        }
        // Posting with an id that is already showing replaces that notification.
        manager.notify(notificationId, notify);
        Printer.println("=====userName:" + targetUsername + ","
                + "title=" + title + "," + "content=" + content);
    }

    /**
     * Here the title is used only as the ticker, and contentTitle is the heading shown in the
     * notification.
     */
    @SuppressWarnings("deprecation")
    public static void sendPushNotification(int notifyId, String title,
            String contentTitle, String contentText, Intent intent) {
        PendingIntent pend = PendingIntent.getActivity(Global.getContext(),
                new Random().nextInt(100000), intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        StringBuffer mergeTitle = new StringBuffer("");
        Notification notify = new NotificationCompat.Builder(Global.getContext())
                .setSmallIcon(R.mipmap.icon).setContentTitle(contentTitle)
                .setTicker(title).setContentText(contentText).setAutoCancel(true)
                .setWhen(System.currentTimeMillis()).setDefaults(-1)
                .setContentIntent(pend).build();
        NotificationManager manager = (NotificationManager) Global
                .getContext().getSystemService(Context.NOTIFICATION_SERVICE);
        manager.notify(notifyId, notify);
        Printer.println("=====userName:" + title + "," + "title="
                + contentTitle + "," + "content=" + contentText);
    }
}
