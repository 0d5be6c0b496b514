/*
 * Keeps the device awake and posts an ongoing notification that reopens CallActivity while a voice
 * call runs. onCreate takes a partial wake lock. onStartCommand creates the notification channel
 * on Android O and later, then posts a full-screen call notification on Q and later or a plain one
 * before that. stopCallService or onDestroy releases the lock, and onDestroy also cancels the
 * notification. The constructor stores the service in the static instance field, which gives other
 * code a handle for calling stopCallService.
 */
package com.norviza.clubprogram.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.os.PowerManager;

import androidx.annotation.RequiresApi;
import androidx.core.app.NotificationCompat;

import com.norviza.clubprogram.view.club.activity.CallActivity;
import com.tempi.pecktb.R;

public class CallUpService extends Service {

    public static CallUpService instance;

    public CallUpService() {
        instance = this;
    }

    private PowerManager.WakeLock wakeLock = null;

    /**
     * Serves as the notify id in onStartCommand and the cancel id in onDestroy, so changing only
     * one of them leaves the notification showing. It is also the PendingIntent request code.
     */
    protected static int notificationId = 342;
    protected NotificationManager notificationManager = null;
    private String packageName;
    /**
     * Android vibration pattern in milliseconds: wait 0, vibrate 180, pause 80, vibrate 120.
     */
    protected static final long[] vibrationPattern = {0, 180, 80, 120};

    private NotificationCompat.Builder buildNotification(){
        Intent notificationIntent = new Intent(this, CallActivity.class);
        // FLAG_UPDATE_CURRENT reuses an existing PendingIntent with the same request code and
        // replaces its extras, so repeated starts do not create separate intents.
        PendingIntent intent = PendingIntent.getActivity(this, notificationId,
                notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        return new NotificationCompat.Builder(this, "ateen_pay_notification")
                .setSmallIcon(com.tempi.pecktb.R.mipmap.icon_launcher)
                .setContentTitle("语音连麦")
                .setContentText("轻触继续")
                .setWhen(System.currentTimeMillis())
                .setContentIntent(intent)
                .setOngoing(true);
    }

    @RequiresApi(api = Build.VERSION_CODES.Q)
    private NotificationCompat.Builder buildFullScreenNotification(){
        Intent notificationIntent = new Intent(this, CallActivity.class);

        PendingIntent fullScreenIntent = PendingIntent.getActivity(this, notificationId,
                notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        return new NotificationCompat.Builder(this, "ateen_pay_notification")
                .setSmallIcon(com.tempi.pecktb.R.mipmap.icon_launcher)
                .setContentTitle("语音连麦")
                .setContentText("轻触继续")
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setCategory(NotificationCompat.CATEGORY_CALL)
                .setWhen(System.currentTimeMillis())
                .setFullScreenIntent(fullScreenIntent, true)
                .setOngoing(true);
    }

    public void stopCallService() {
        // The null check and the reset let this run twice safely. onDestroy calls it again after
        // an explicit stop, and releasing the lock a second time would throw.
        if (wakeLock!=null) {
            wakeLock.release();
            wakeLock = null;
        }
        stopSelf();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);

        wakeLock = powerManager.newWakeLock(android.os.PowerManager.PARTIAL_WAKE_LOCK,
                CallUpService.class.getName());
        wakeLock.acquire();
    }

    @Override
    public void onDestroy() {
        if(notificationManager != null){
            notificationManager.cancel(notificationId);
        }
        stopCallService();
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The channel and both builders share one channel id. On O and later the channel must
        // exist before notify, otherwise the notification is not shown.
        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        packageName = getApplicationInfo().packageName;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel =
                    new NotificationChannel("ateen_pay_notification", "连麦通道", NotificationManager.IMPORTANCE_DEFAULT);
            channel.setVibrationPattern(vibrationPattern);
            notificationManager.createNotificationChannel(channel);
        }
        try {
            NotificationCompat.Builder notificationBuilder;
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {
                notificationBuilder = buildFullScreenNotification();
            } else {
                notificationBuilder = buildNotification();
            }
            Notification notification = notificationBuilder.build();
            // Adds FLAG_ONGOING_EVENT on top of setOngoing so the posted notification cannot be
            // swiped away.
            notification.flags |= Notification.FLAG_ONGOING_EVENT;
            notificationManager.notify(notificationId, notification);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // START_NOT_STICKY means the system does not recreate the service after killing it, so the
        // notification is not restored in that case.
        return Service.START_NOT_STICKY;
    }

}
