/*
 * Promotes itself to a foreground service with an ongoing call notification titled by the "name"
 * extra of the start intent; tapping the notification opens VideoCallActivity. Each start command
 * with a non-null intent rebuilds the channel and the notification and calls startForeground
 * again.
 */
package com.norviza.clubprogram.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.IBinder;

import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;

import com.norviza.clubprogram.view.club.activity.VideoCallActivity;
import com.tempi.pecktb.R;

public class ForegroundService extends Service {

    private void showForegroundNotification(String name) {
        // Stays empty below Android O, where the builder ignores the channel id. From O on it
        // names the channel created just below.
        String channelId = "";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            channelId = "call_kit_notification";
            String channelName = "连麦推送通道";
            NotificationChannel chan = new NotificationChannel(channelId,
                    channelName, NotificationManager.IMPORTANCE_DEFAULT);
            chan.setLightColor(Color.BLUE);
            chan.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
            NotificationManager service = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            service.createNotificationChannel(chan);
        }
        Intent alarmIntent =  new Intent(this, VideoCallActivity.class);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0,
                alarmIntent, 0);
        Notification notification = new NotificationCompat.Builder(this, channelId)
                .setOngoing(true)
                .setSmallIcon(R.mipmap.icon_launcher)
                .setPriority(NotificationCompat.PRIORITY_MIN)
                .setCategory(Notification.CATEGORY_CALL)
                .setContentTitle(name)
                .setContentIntent(pendingIntent)
                .setContentText("语音通话中")
                .build();
        // The id 1 is fixed, so each repeated start replaces the same foreground notification
        // instead of adding another.
        startForeground(1, notification);
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent, as when the system restarts a sticky service, skips the notification. The
        // default onStartCommand result is returned either way.
        if (intent != null) {
            showForegroundNotification(intent.getStringExtra("name"));
        }
        return super.onStartCommand(intent, flags, startId);
    }
}
