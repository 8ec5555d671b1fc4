/*
 * Static helpers that post or cancel a notification by id through the system NotificationManager;
 * posting again with the same id replaces the earlier notification.
 */
package com.dorroria.ituji_new.tool;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.support.v7.app.NotificationCompat;

public final class NotifyManager {

    /**
     * Private constructor, so only the static methods are used.
     */
    private NotifyManager() {
    }

    //取消通知
    public static void cancelNotify(Context context, int notifyId) {
        NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        mNotificationManager.cancel(notifyId);
    }

    /**
     * @param context      Context
     * @param iconRes      图标
     * @param ticker       状态栏产生一个提示
     * @param contentTitle 通知内容标题
     * @param contentText  通知内容
     * @param autoCancel   点击完后是否自动删除通知
     */
    public static void showNotify(Context context, int id, int iconRes, PendingIntent pi,
                                  String ticker, String contentTitle, String contentText, boolean autoCancel) {


        NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        // setOngoing(true) stops the user from swiping it away, so a tap with autoCancel or a
        // cancelNotify call removes it; setWhen stamps it with the posting time, and PRIORITY_MAX
        // gives it the highest priority.
        Notification n = builder.setContentIntent(pi)
                .setSmallIcon(iconRes).setTicker(ticker)
                .setWhen(System.currentTimeMillis())
                .setAutoCancel(autoCancel)
                .setOngoing(true)
                .setContentTitle(contentTitle)
                .setPriority(Notification.PRIORITY_MAX)
                .setContentText(contentText).build();

        mNotificationManager.notify(id, n);

    }

}
