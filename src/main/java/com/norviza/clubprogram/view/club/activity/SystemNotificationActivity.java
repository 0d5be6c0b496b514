/*
 * Shows the messages of the "admin" chat conversation as a notification list, reacts to taps on
 * them, and also runs a face-verification upload. loadMessages pulls up to loadLimit messages from
 * the chat SDK's local store, drops refund and red-packet-grab entries from both the list and the
 * conversation, and reverses the order the SDK returns. It then either builds the adapter and its
 * click, long-click and link listeners, or only swaps in the new data. A long-press stores
 * selectedMessage and opens a context menu; result code 2 deletes that message and posts handler
 * message 2, which reloads the list. Granting the camera permission opens
 * RealCertificationActivity under request code 120; the image it returns is re-saved and uploaded,
 * and the resulting URL goes to the presenter, whose success callback records it in the user data.
 */
package com.norviza.clubprogram.view.club.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import app.account.ProfilePresenter;
import app.account.ProfileUpdateView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.utils.EaseCommonUtils;
import com.hyphenate.exceptions.HyphenateException;
import com.norviza.clubprogram.application.MyApplication;
import com.norviza.clubprogram.base.activity.BaseMvpActivity;
import com.norviza.clubprogram.easemob.domain.EaseBackData;
import com.norviza.clubprogram.entiy.login.UserData;
import com.norviza.clubprogram.view.club.adapter.SystemNotificationAdapter;
import com.norviza.clubprogram.view.home.activity.FaceCardActivity;
import com.norviza.clubprogram.view.home.dialog.AuthenticationDialogFragment;
import com.norviza.clubprogram.view.login.activity.RealCertificationActivity;
import com.norviza.clubprogram.view.main.activity.WebviewActivity;
import com.norviza.clubprogram.view.my.activity.UserHomepageActivity;
import com.norviza.clubprogram.widget.RechargeDialogFragment;
import com.norviza.clubprogram.widget.dialog.LevelUpExDialogFragment;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.tempi.pecktb.R;

import app.util.AppUtils;
import app.util.DialogUtils;
import app.util.FileUploader;
import app.util.ImageUtils;
import app.util.PermissionConstants;
import app.util.TitleBar;

import app.chat.EaseChatManager;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class SystemNotificationActivity extends BaseMvpActivity<ProfilePresenter> implements ProfileUpdateView {


    /**
     * Filled by SystemNotificationActivity_ViewBinding from R.id.rv_system_notification; it is
     * null before binding and after unbind.
     */
    @BindView(R.id.rv_system_notification)
    RecyclerView rvSystemNotification;

    /**
     * Created on the first loadMessages call; its null check decides whether listeners are
     * attached or only the data is replaced, so listeners are set once.
     */
    private SystemNotificationAdapter systemNotificationAdapter;

    /**
     * Fetched again on each load; removeRefundMessages and onActivityResult delete messages from
     * it, so it must be set before either runs.
     */
    private EMConversation conversation;

    /**
     * Message from the last long-press, kept across the trip to ContextMenuActivity so that
     * onActivityResult can delete it.
     */
    private EMMessage selectedMessage;

    private List<EMMessage> messages;

    /**
     * URL of the uploaded face image, set in the upload success callback and copied into the user
     * data by onUpdateSucceeded; stays null until an upload finishes.
     */
    private String faceUrl;
    /**
     * Cap on messages held in memory: with 30 in memory and 200 stored, loadMoreMsgFromDB is asked
     * for 10000 - 30 = 9970 older ones, so all 170 remaining are loaded.
     */
    private int loadLimit = 10000;
    /**
     * Message what 2 reloads the list; refreshMessages posts it so the reload runs after the
     * current callback returns.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 2) {
                loadMessages();
            }
        }
    };

    /**
     * Opens this app's system settings page so the user can grant the camera permission there,
     * then closes the dialog.
     */
    private void openPermissionSettings(DialogInterface dialog, int which) {
        AppUtils.openAppSettings(this);
        dialog.dismiss();
    }

    /**
     * On refusal offers the settings page through a dialog; on grant opens
     * RealCertificationActivity with request code 120, which onActivityResult handles.
     */
    private void onCameraPermissionResult(Boolean aBoolean) throws Exception {
        if (!aBoolean) {
            //用户点了拒绝,相机权限被你禁止了，无法拍照需要前往设置界面重新授权
            DialogUtils.createAlertDialog(SystemNotificationActivity.this, "去申请权限",
                    "相机权限被你禁止了，无法完成拍照功能，是否要去重新设置？",
                    (dialog, which) -> openPermissionSettings(dialog, which)).show();
        } else {
            //进入详细的认证界面
            startActivityForResult(new Intent(SystemNotificationActivity.this, RealCertificationActivity.class),
                    120);
        }
    }


    private void loadMessages() {
        conversation = EMClient.getInstance().chatManager().getConversation("admin", EaseCommonUtils.getConversationType(1), true);
        // Marked read on every load, so unread notifications are cleared whenever the screen
        // reloads.
        conversation.markAllMessagesAsRead();
        List<EMMessage> messages = conversation.getAllMessages();
        int msgCount = messages != null ? messages.size() : 0;
        // Loads from the database only when the store holds more than is in memory and the cap is
        // not yet reached.
        if (msgCount < conversation.getAllMsgCount() && msgCount < loadLimit) {
            String msgId = null;
            if (messages != null && messages.size() > 0) {
                // The first message in memory is the anchor for loading older ones; msgId stays
                // null when nothing is in memory.
                msgId = messages.get(0).getMsgId();
            }
            conversation.loadMoreMsgFromDB(msgId, loadLimit - msgCount);
        }
        // Read again after loading so the list includes the messages just pulled from the
        // database.
        this.messages = conversation.getAllMessages();
        // Filtering also deletes the matching messages from the conversation, so they do not come
        // back on later loads.
        removeRefundMessages(this.messages);
        Collections.reverse(this.messages);
        // The first call builds the adapter and wires the listeners; later calls only replace its
        // data.
        if (systemNotificationAdapter == null) {
            systemNotificationAdapter = new SystemNotificationAdapter(this.messages);
            rvSystemNotification.setLayoutManager(new LinearLayoutManager(this));
            systemNotificationAdapter.setEmptyView(R.layout.layout_data, rvSystemNotification);
            rvSystemNotification.setAdapter(systemNotificationAdapter);
            systemNotificationAdapter.setOnItemLongClickListener(new BaseQuickAdapter.OnItemLongClickListener() {
                @Override
                public boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
                    // Kept for onActivityResult under request code 1.
                    selectedMessage = (EMMessage) adapter.getItem(position);
                    startActivityForResult(new Intent(SystemNotificationActivity.this, ContextMenuActivity.class), 1);
                    return true;
                }
            });
            systemNotificationAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    EMMessage message = (EMMessage) adapter.getItem(position);
                    try {
                        // message_type picks where the tap leads; content holds JSON that only the
                        // liked-post case reads.
                        String messageType = message.getStringAttribute("message_type");
                        String content = message.getStringAttribute("content");
                        switch (messageType) {
                            case "ETM_DynamicBeLiked":
                                // Parses content into EaseBackData to get the user id whose
                                // homepage is opened.
                                EaseBackData thumbsUp = new Gson().fromJson(content, EaseBackData.class);
                                //跳转至用户主页
                                UserHomepageActivity.launch(SystemNotificationActivity.this, thumbsUp.getUserId());
                                break;
                            case "ETM_BeautyCertificationFail":
                                startActivity(new Intent(SystemNotificationActivity.this, FaceCardActivity.class));
                                break;
                            case "ETM_RankNotice":
                                WebviewActivity.startWebviewHidingTitle(SystemNotificationActivity.this, "https://app.service.example/background/charm-level", true);
                                break;
                            default:
                                break;
                        }
                    } catch (HyphenateException e) {
                        e.printStackTrace();
                    }
                }
            });
            systemNotificationAdapter.setListener(new SystemNotificationAdapter.TextCallback() {
                @Override
                public void onSelect(String url) {
                    Uri uri = Uri.parse(url);
                    if (!"juyue".equals(uri.getScheme())) {
                        Intent webviewIntent = new Intent(Intent.ACTION_VIEW, uri);
                        startActivity(webviewIntent);
                    } else {
                        if ("action".equals(uri.getHost())) {
                            if ("/recharge".equals(uri.getPath())) {
                                new RechargeDialogFragment().show(getSupportFragmentManager(), "RechargeDialogFragment");
                            } else if (("/vipexperience".equals(uri.getPath()))) {
                                new LevelUpExDialogFragment().show(getSupportFragmentManager(), "LevelUpExDialogFragment");
                            }
                        }
                    }
                }
            });
        } else {
            systemNotificationAdapter.setNewData(this.messages);
        }
    }

    private void refreshMessages() {
        handler.sendEmptyMessage(2);
    }

    @Override
    public void onAvatarUploaded(String avatarUrl) {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_system_notification;
    }

    /**
     * Entry point for the first load; loadMessages fetches the conversation again by itself.
     */
    @Override
    protected void initData() {
        conversation = EMClient.getInstance().chatManager().getConversation("admin", EaseCommonUtils.getConversationType(1), true);
        conversation.markAllMessagesAsRead();
        loadMessages();
    }

    @Override
    protected void initListener() {

    }

    /**
     * Removes ETM_RefundRedpacket and ETM_DayRedpacketBeGrab messages from the list and from the
     * conversation; a message whose attribute read throws is logged and kept.
     */
    public void removeRefundMessages(List<EMMessage> messages) {
        Iterator<EMMessage> iterator = messages.iterator();
        while (iterator.hasNext()) {
            EMMessage message = iterator.next();
            try {
                String messageType = message.getStringAttribute("message_type");
                if (messageType.equals("ETM_RefundRedpacket") || messageType.equals("ETM_DayRedpacketBeGrab")) {
                    // Removing through the iterator lets the list change while it is being walked,
                    // which a direct list removal inside this loop would not allow.
                    iterator.remove();
                    conversation.removeMessage(message.getMsgId());
                }
            } catch (HyphenateException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Hides the loading indicator and shows the failed-verification dialog with its retry button.
     */
    @Override
    public void onUpdateError(String message) {
        dismissLoading();
        AuthenticationDialogFragment.newInstance(false, R.drawable.pink_gradient_shape_bg, "验证不通过！",
                "请保持面部在框内，并按提示\n做动作。", "重试一次").show(getSupportFragmentManager(), "AuthenticationDialogFragment");
    }

    @Override
    protected ProfilePresenter createPresenter() {
        return new ProfilePresenter();
    }

    /**
     * Copies faceUrl into the cached face data only when an upload set it, always sets the status
     * to 1, then saves the user data back through MyApplication.
     */
    @Override
    public void onUpdateSucceeded() {
        UserData data = MyApplication.getInstance().getUserData();
        if (faceUrl != null) {
            data.getFaceData().setFaceUrl(faceUrl);
        }
        data.getFaceData().setStatus(1);
        MyApplication.getInstance().updateUserData(data);
        showMessage("提交审核，请耐心等待");
        dismissLoading();
    }


    /**
     * The grant result is handed to onCameraPermissionResult.
     */
    public void requestCameraPermission() {
        new RxPermissions(this)
                .request(PermissionConstants.getCameraPermissions())
                .subscribe(aBoolean -> onCameraPermissionResult(aBoolean));
    }

    @Override
    protected void initView() {
        super.initView();
        TitleBar titleBar = new TitleBar(this);
        titleBar.setTitle("系统通知");
    }

    /**
     * Request 1 with result 2 deletes the long-pressed message and reloads; request 120 with
     * RESULT_OK uploads the returned image, and with 999 shows the retry dialog.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1: {
                switch (resultCode) {
                    case 2: {
                        conversation.removeMessage(selectedMessage.getMsgId());
                        refreshMessages();
                    }
                    default:
                        break;
                }
            }
            break;
            case 120: {
                switch (resultCode) {
                    case Activity.RESULT_OK: {
                        // This local shadows the field; the field is only set once the upload
                        // succeeds.
                        String faceUrl = data.getStringExtra("url");
                        Bitmap bitmap = ImageUtils.decodeBitmap(faceUrl);
                        // Re-encodes the returned image into a local file named best_image.jpg,
                        // and that file's path is what gets uploaded.
                        String path = ImageUtils.saveBitmap(this, bitmap, "best_image.jpg", 50);
                        showLoading("正在上传...");
                        FileUploader.getInstance().upload("face-verification", path, 2, new FileUploader.UploadCallback() {
                            @Override
                            public boolean isCancelled() {
                                return false;
                            }

                            @Override
                            public void onStateChanged(boolean cancelled) {

                            }

                            @Override
                            public void onProgress(int type, long uploaded, long total) {

                            }

                            @Override
                            public void onFailure(int type, String message, boolean uploaded, int durationMs, String url) {
                                // Upload callbacks may arrive off the main thread, so the UI work
                                // is posted with runOnUiThread.
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        dismissLoading();
                                        showMessage("上传失败，请重新上传");
                                    }
                                });
                            }

                            @Override
                            public void onSuccess(String url, int type, int width, int height, int durationMs) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // The URL is stored for onUpdateSucceeded, then
                                        // DES-encrypted and sent to the presenter with the user's
                                        // mobile number.
                                        SystemNotificationActivity.this.faceUrl = url;
                                        String mobile = MyApplication.getInstance().getUserInfo2().getMobile();
                                        String encryptedFaceUrl = AppUtils.encryptDes(url);
                                        presenter.uploadFace(mobile, encryptedFaceUrl);
                                    }
                                });
                            }
                        });
                    }
                    break;
                    case 999: {
                        AuthenticationDialogFragment.newInstance(false, R.drawable.pink_gradient_shape_bg, "验证不通过！",
                                "请保持面部在框内，并按提示\n做动作。", "重试一次").show(getSupportFragmentManager(), "AuthenticationDialogFragment");
                    }
                    default:
                        break;
                }
                break;
            }
            default:
                break;
        }
    }

    /**
     * Resets the chat notifier whenever the screen is shown; a NumberFormatException from the
     * reset is logged instead of crashing the screen.
     */
    @Override
    protected void onResume() {
        super.onResume();
        try {
            EaseChatManager.getInstance().getNotifier().reset();
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }
}
