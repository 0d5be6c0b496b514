/*
 * Sends voice-call server requests from intents. The static starters pack an action and extras,
 * and onHandleIntent picks sendCallPay or fetchOrderStatus by that action. Each request's outcome
 * reaches the rest of the app only as EventBus posts on the main thread. From Android O the
 * starters use startForegroundService, which is why onCreate promotes the service to the
 * foreground with a notification. The network calls are asynchronous, so onHandleIntent returns
 * once the request is subscribed, and the response arrives later.
 */
package com.norviza.clubprogram.view;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.norviza.clubprogram.application.MyApplication;
import com.norviza.clubprogram.entiy.BaseData;
import com.norviza.clubprogram.entiy.community.VoiceData;
import com.norviza.clubprogram.entiy.login.UserInfo;
import com.norviza.clubprogram.entiy.summon.VoiceOrderData;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import rxandroid.AndroidScheduler;

import event.MessageEvent;

import org.greenrobot.eventbus.EventBus;

import app.network.ApiServiceFactory;

import app.api.ClubApi;

import rx.IoScheduler;

/**
 * 连麦时向服务器发送请求的service
 *
 */
public class CallPayService extends IntentService {

    public CallPayService() {
        super("callpayservice");
    }

    /**
     * The parameter named form is stored under the "from" key, which is the key onHandleIntent
     * reads back.
     */
    public static void start(Context context, String uid, String orderNum, int type, String channelName, boolean isCallSquare, int form, long chatOrderId) {
        Intent startIntent = new Intent(context, CallPayService.class);
        startIntent.setAction("callPay");
        startIntent.putExtra("userId", uid);
        startIntent.putExtra("orderNum", orderNum);
        startIntent.putExtra("type", type);
        startIntent.putExtra("channelName", channelName);
        startIntent.putExtra("isCallSquare", isCallSquare);
        startIntent.putExtra("chatOrderId", chatOrderId);
        startIntent.putExtra("from", form);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.startForegroundService(startIntent);
        } else {
            context.startService(startIntent);
        }
    }

    /**
     * 获取语音订单状态
     *
     * @param context
     */
    public static void startOrderStatus(Context context) {
        // Carries no extras; the action alone selects fetchOrderStatus.
        Intent startIntent = new Intent(context, CallPayService.class);
        startIntent.setAction("orderStatus");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.startForegroundService(startIntent);
        } else {
            context.startService(startIntent);
        }
    }

    private void sendCallPay(String uid, String orderNum, int type, String channelName, boolean isCallSquare, int from, long chatOrderId) {
        // Example: isCallSquare true with type 1 sends paytype 2, while isCallSquare false with
        // type 1 sends 1.
        int paytype = isCallSquare ? 2 : type;//广场连麦专用2
        // The request carries the logged-in user's id and token taken from the application object.
        final UserInfo userInfo = MyApplication.getInstance().getUserInfo2();
        ApiServiceFactory.getRetrofit().create(ClubApi.class).createVoiceCall(userInfo.getUserId(), userInfo.getToken(), uid, orderNum, paytype, channelName,from,chatOrderId)
                .subscribeOn(IoScheduler.io())
                .unsubscribeOn(IoScheduler.io())
                .observeOn(AndroidScheduler.mainThread())
                .subscribe(new Observer<BaseData<VoiceData>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(BaseData<VoiceData> voiceDataBaseData) {
                        // Code 1 posts the server's VoiceData followed by an empty MessageEvent.
                        // Any other code posts a fresh VoiceData carrying only the server message
                        // as errorMsg, so subscribers tell failure apart by that field.
                        if (voiceDataBaseData.getCode() == 1) {
                            VoiceData voiceData = voiceDataBaseData.getData();
                            EventBus.getDefault().post(voiceData);
                            MessageEvent event = new MessageEvent();
                            EventBus.getDefault().post(event);
                        } else {
                            VoiceData voiceData = new VoiceData();
                            voiceData.setErrorMsg(voiceDataBaseData.getMsg());
                            EventBus.getDefault().post(voiceData);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Errors from the request post a VoiceData with a fixed retry message, so
                        // the same subscriber handles every outcome.
                        VoiceData voiceData = new VoiceData();
                        voiceData.setErrorMsg("系统错误，请重试");
                        EventBus.getDefault().post(voiceData);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }


    public void fetchOrderStatus() {
        final UserInfo userInfo = MyApplication.getInstance().getUserInfo2();
        ApiServiceFactory.getRetrofit().create(ClubApi.class).getInProcessVoiceOrder(userInfo.getUserId(), userInfo.getToken())
                .subscribeOn(IoScheduler.io())
                .unsubscribeOn(IoScheduler.io())
                .observeOn(AndroidScheduler.mainThread())
                .subscribe(new Observer<BaseData<VoiceOrderData>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(BaseData<VoiceOrderData> orderData) {
                        // Only code 1 posts. Other codes and errors post nothing, so subscribers
                        // receive no event for a failed check.
                        if (orderData.getCode() == 1) {
                            VoiceOrderData order = orderData.getData();
                            EventBus.getDefault().post(order);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    @Override
    public void onCreate() {
        super.onCreate();
        NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // Below O the starters use startService, so no channel or foreground promotion happens
        // there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String CHANNEL_ID = "ateen_pay_notification";
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID,
                    "连麦通道",
                    NotificationManager.IMPORTANCE_HIGH);
            manager.createNotificationChannel(channel);
            Notification notification = new Notification.Builder(getApplicationContext(), CHANNEL_ID).build();
            // startForeground must follow startForegroundService promptly; 1688 is the id of this
            // notification.
            startForeground(1688, notification);
        }
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // Intents whose action is neither "callPay" nor "orderStatus" are ignored.
        if (intent != null) {
            final String action = intent.getAction();
            if (action.equals("callPay")) {
                // Missing extras fall back to type 1, from 0 and chatOrderId 0.
                sendCallPay(
                        intent.getStringExtra("userId"),
                        intent.getStringExtra("orderNum"),
                        intent.getIntExtra("type", 1),
                        intent.getStringExtra("channelName"),
                        intent.getBooleanExtra("isCallSquare", false),
                        intent.getIntExtra("from",0),
                        intent.getLongExtra("chatOrderId",0l)
                );
            } else if (action.equals("orderStatus")) {
                fetchOrderStatus();
            }
        }
    }

}
