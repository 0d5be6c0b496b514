/*
 * Runs one chat screen. It reads the peer id, chat type and origin from the fragment arguments,
 * loads the stored conversation into EaseChatMessageList, and turns input-menu actions (text,
 * dice, finger guess, gifts, photos, video, voice, calls) into local saves plus ChatPresenter
 * requests. Most sends first pass canSendMessage, a balance check and, for media, an intimacy
 * gate; sendTrackedMessage then hands the JSON payload to the presenter. FileUploader callbacks
 * return here and build the message once the URL is known, with sendMode, voicePath and onlineFlag
 * carrying state from upload start to finish. Incoming SDK messages, EventBus events and
 * eventHandler codes update the shared userData, intimacyValue and the view.
 */
package com.norviza.clubprogram.view.club.fragment;

import dialog.AccostLimitDialog;
import dialog.ActionDialog;
import dialog.NoticeDialog;
import dialog.RechargeHintDialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ClipboardManager;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.google.gson.Gson;
import com.hyphenate.EMCallBack;
import com.hyphenate.EMMessageListener;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMGroupReadAck;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easecallkit.EaseCallKit;
import com.hyphenate.easecallkit.base.EaseCallType;
import com.hyphenate.easeui.domain.EaseEmojicon;
import com.hyphenate.easeui.utils.EaseCommonUtils;
import com.hyphenate.easeui.widget.EaseAlertDialog;
import com.hyphenate.exceptions.HyphenateException;
import com.hyphenate.util.EMLog;
import com.lcw.library.imagepicker.activity.ImagePickerActivity;
import com.lcw.library.imagepicker.data.MediaFile;
import com.opensource.svgaplayer.SVGAImageView;
import com.norviza.clubprogram.application.MyApplication;
import com.norviza.clubprogram.base.fragment.EaseFragment;
import com.norviza.clubprogram.easemob.domain.EaseDice;
import com.norviza.clubprogram.easemob.domain.EaseFinger;
import com.norviza.clubprogram.easemob.domain.EaseUser;
import com.norviza.clubprogram.easemob.widget.EaseChatInputMenu;
import com.norviza.clubprogram.easemob.widget.EaseChatMessageList;
import com.norviza.clubprogram.easemob.widget.EaseVoiceRecorderView;
import com.norviza.clubprogram.entiy.MessageBean;
import com.norviza.clubprogram.entiy.SystemBarData;
import com.norviza.clubprogram.entiy.VersionData;
import com.norviza.clubprogram.entiy.club.GiftSendData;
import com.norviza.clubprogram.entiy.club.GiftTemplateData;
import com.norviza.clubprogram.entiy.club.MemberData;
import com.norviza.clubprogram.entiy.login.UserData;
import com.norviza.clubprogram.entiy.login.UserInfo;
import com.norviza.clubprogram.view.club.activity.IntimacyValueActivity;
import com.norviza.clubprogram.view.club.activity.MultiMediaPreviewActivity;
import com.norviza.clubprogram.view.club.activity.ReportActivity;
import com.norviza.clubprogram.view.club.activity.VideoCallActivity;
import com.norviza.clubprogram.view.club.dialog.CameraDialogFragment;
import com.norviza.clubprogram.view.club.dialog.ChatNoDiamondDialog;
import com.norviza.clubprogram.view.club.dialog.PrivateChatDialogFragment;
import com.norviza.clubprogram.view.club.dialog.VoiceCallConfirmDialog;
import com.norviza.clubprogram.view.fun.dialog.HoldPartyBalanceNotEnoughDialogFragment;
import com.norviza.clubprogram.view.main.activity.VideoActivity;
import com.norviza.clubprogram.view.main.activity.WebviewActivity;
import com.norviza.clubprogram.view.microphone.GiftDialogFragment;
import com.norviza.clubprogram.view.my.dialog.EditTextInfoDialogFragment;
import com.norviza.clubprogram.widget.RechargeDialogFragment;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.tempi.pecktb.R;

import app.util.AudioRecordChecker;
import app.util.CompressConfig;
import app.util.DialogUtils;
import app.util.FileUploader;
import app.util.ImageLoader;
import app.util.AppUtils;
import app.util.LoginUtils;
import app.util.PermissionConstants;
import app.util.StringUtils;

import app.chat.ChatHelper;
import app.chat.EaseChatManager;

import picker.ImagePickerBuilder;

import message.ChatMessageSaver;

import extension.ChatExtension;

import event.AnimationEvent;
import event.AttentionEvent;
import event.CallShowEvent;
import event.ChatEvent;
import event.ChatRefreshEvent;
import event.ChatStateEvent;
import event.CrashEvent;
import event.RefreshEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import presenter.ChatPresenter;
import presenter.ChatView;

import app.dialog2.ProgressDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Random;

import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the presenter's ChatView, the SDK's message listener, the private-chat menu's listener
 * and the uploader's callback, so results from all four arrive as method calls on this one object
 * and share its fields.
 */
public class EaseChatFragment extends EaseFragment<ChatPresenter> implements ChatView, EMMessageListener,
        PrivateChatDialogFragment.PrivateChatListener, FileUploader.UploadCallback {

    private LinearLayout backLayout;
    private LinearLayout rightMenuLayout;

    /**
     * Peer profile from the presenter, set in showUserData. Many gates (canSendMessage,
     * checkIntimacyUnlock, sendChatMessage, sendMessageDirect) treat null as "not loaded yet" and
     * refuse to act.
     */
    protected UserData userData;

    protected Bundle args;

    /**
     * Message remembered while trackPending is set; messageCallback removes it from its
     * conversation when the SDK reports success or error, then clears both fields.
     */
    private EMMessage pendingMessage;
    private boolean trackPending;

    @BindView(R.id.iv_chat_gift)
    ImageView ivChatGift;
    @BindView(R.id.layout_chat_gift_animation)
    RelativeLayout layoutChatGiftAnimation;
    @BindView(R.id.layout_warn)
    ImageView layoutWarn;

    /**
     * Becomes true only at the end of setupMessageList; every listener refresh checks it, so for
     * chat rooms (chatType 3), where the list is never set up, those refreshes are skipped.
     */
    private boolean messageListReady;


    private TextView diamondText;
    /**
     * Highest intimacy seen so far. showIntimacy and showUserData only ever raise it, and it
     * drives checkIntimacyUnlock, the title badge and the private-menu "friend" flag.
     */
    private int intimacyValue;
    @BindView(R.id.tv_intimacy_value)
    TextView intimacyValueTv;
    @BindView(R.id.img_intimacy_level)
    ImageView intimacyLevelImg;
    @BindView(R.id.img_avatar_me)
    ImageView myAvatarImg;
    @BindView(R.id.img_avatar_other)
    ImageView otherAvatarImg;

    private LinearLayout intimacyTitleLayout;

    private TextView titleText;


    @BindView(R.id.svgaImageView)
    SVGAImageView svgaImageView;

    @BindView(R.id.giftNumAnimation)
    SVGAImageView giftNumAnimation;

    protected EaseChatMessageList messageList;
    protected EaseChatInputMenu inputMenu;

    protected InputMethodManager inputManager;
    protected ClipboardManager clipboardManager;
    /**
     * Main-thread handler for delayed history loading; onPause clears its queue so a pending load
     * never runs while paused.
     */
    protected Handler uiHandler = new Handler();

    protected EaseVoiceRecorderView voiceRecorder;
    protected SwipeRefreshLayout refreshLayout;
    protected ListView listView;

    private ProgressDialog progressDialog;
    /**
     * Time of the last shown upload progress update, used by onProgress to throttle; onMediaSent
     * resets it to 0 so the next upload shows its first update at once.
     */
    private long lastProgressTime = 0;
    private Unbinder unbinder;

    protected boolean loading;
    protected boolean hasMoreMessages = true; // there is more message
    protected int pageSize = 20; // default page size is 20

    protected EMConversation conversation;

    /**
     * Read from the arguments with default 1. sendMessageDirect maps 2 to GroupChat and 3 to
     * ChatRoom; several gates and menus apply only when it is 1.
     */
    protected int chatType;
    /**
     * Conversation id as the SDK uses it. Wherever a backend id is needed the code strips the
     * "co.user." prefix with replace before passing it on.
     */
    protected String userId;

    protected EMMessage selectedMessage;
    protected ChatActionListener chatActionListener;
    /**
     * Dispatches the numbered codes built in initView. It is posted to from SDK listeners,
     * ChatEvent handling and sendMediaMessage, and onDestroy drops anything still queued.
     */
    private Handler eventHandler = null;
    /**
     * Selects the branch of sendMediaMessage after an upload: 0 builds an image or video message,
     * 3 builds a voice message from voicePath and voiceDuration. The picker also reads it for its
     * video duration limits.
     */
    private int sendMode = 0;
    /**
     * Stored in the media message and payload as "online": onActivityResult sets "1" for results
     * from request 1004 and "0" for picker uploads; sendVoiceMessage also resets it to "0".
     */
    private String onlineFlag = "0";

    private String voicePath = null;
    private int voiceDuration = 0;
    /**
     * Output location handed to the camera in launchCamera; onActivityResult reads it back for
     * request 100, because an image capture with EXTRA_OUTPUT writes there rather than returning
     * data.
     */
    private Uri cameraUri = null;
    /**
     * Origin code from the "from" argument, passed with every accost, gift, message and call.
     * updateOrderType replaces 0 with 1 or 2 the first time a send needs it.
     */
    private int fromType = 0;
    /**
     * Volatile because uploader callbacks read it through isCancelled, possibly off the main
     * thread. Once it is true, pending upload results are dropped.
     */
    private volatile boolean finishing = false;

    @Override
    public void onViewUserProfile() {
        // Does nothing until the peer profile has loaded; chatActionListener must be set, as this
        // call does not check it for null.
        if (userData != null) {
            chatActionListener.onUserNameClicked(userData.getUserInfo().getUserId());
        }

    }

    @Override
    protected void initView() {
        // Without a peer id nothing on this screen can work, so the activity closes before any
        // view is looked up.
        if (StringUtils.isEmpty(userId)) {
            activity.finish();
            return;
        }
        titleText = getView().findViewById(R.id.tv_title);
        intimacyTitleLayout = getView().findViewById(R.id.view_intimacy_title);
        backLayout = getView().findViewById(R.id.rl_btn_back);
        rightMenuLayout = getView().findViewById(R.id.layout_right_menu);
        voiceRecorder = getView().findViewById(R.id.voice_recorder);
        messageList = getView().findViewById(R.id.message_list);
        // Nicknames over bubbles are shown for every chat type except 1.
        if (chatType != 1) {
            messageList.setShowUserNick(true);
        }
        listView = messageList.getListView();
        diamondText = getView().findViewById(R.id.tv_chat_diamond);
        // The diamond counter can only show for sex code 2, and is hidden even then in review
        // mode, for the group-send assistant and for admin peers. The text is set either way so a
        // later visibility change shows a current value.
        if (MyApplication.getInstance().getUserInfo2().getSex() == 2) {
            if (AppUtils.isReviewMode(activity) || userId.equals("groupsending") || AppUtils.isAdminUser(userId.replace("co.user.", "")))
                diamondText.setVisibility(View.GONE);
            else
                diamondText.setVisibility(View.VISIBLE);
            diamondText.setText(MyApplication.getInstance().getUserInfo2().getAssetDiamond());
        } else
            diamondText.setVisibility(View.GONE);
        inputMenu = getView().findViewById(R.id.input_menu);
        inputMenu.init();
        inputMenu.setChatInputMenuListener(new EaseChatInputMenu.ChatInputMenuListener() {
            @Override
            public void onSendMessage(String content) {
                // Send path for typed text: a login check, then trimming so whitespace-only input
                // is dropped, then canSendMessage. Admin peers skip the balance check; otherwise
                // hasEnoughBalance must pass.
                if (!LoginUtils.isLoggedIn()) {
                    return;
                }
                String text = content.trim();
                if (text.length() < 1)
                    return;
                if (!canSendMessage())
                    return;
                if (AppUtils.isAdminUser(userId.replace("co.user.", ""))|| hasEnoughBalance()) {
                    // The message is saved locally and shown before the server request, so the
                    // bubble appears at once; the JSON built next is the payload the presenter
                    // sends.
                    EMMessage message = ChatMessageSaver.saveTextMessage(chatType, userId, text);
                    messageList.refreshSelectLast();
                    JSONObject jsonObject = new JSONObject();
                    String contentString = null;
                    try {
                        jsonObject.put("message_type", "text");
                        jsonObject.put("message_content", text);
                        ChatMessageSaver.applyJsonPreview(jsonObject, text);
                        contentString = jsonObject.toString();


                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    sendTrackedMessage(text, message, contentString);
                }
                else {
                    showNoDiamondDialog(true);
                    ChatMessageSaver.saveFailedTextMessage(chatType, userId, text, false);
                    messageList.refreshSelectLast();
                }
            }

            @Override
            public void onTyping(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void onBigExpressionClicked(EaseEmojicon emojicon) {
                sendExpressionMessage(emojicon.getName(), emojicon.getIdentityCode());
            }

            @Override
            public void onCallClicked() {
                startVoiceCall();
            }

            @Override
            public void onDiceClicked() {

                if (!canSendMessage())
                    return;
                // nextInt(6) yields 0 to 5, so the roll is 1 to 6; for example a raw 4 gives a
                // five. The value goes to the presenter both in the JSON and as the separate
                // number argument.
                int number = new Random().nextInt(6) + 1;
                EaseDice dice = new EaseDice(number, 1);
                Gson gson = new Gson();
                String content = gson.toJson(dice);

                JSONObject jsonObject = new JSONObject();
                String jsonString = null;

                try {
                    jsonObject.put("message_type", "interaction_dice");
                    jsonObject.put("message_content", content);
                    ChatMessageSaver.applyJsonPreview(jsonObject, "[摇骰子]");
                    jsonString = jsonObject.toString();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // fromType must be settled before sendAccost because it is passed as the last
                // argument.
                updateOrderType();
                // Accost type "5" is the same code onAccostSent checks to rebuild a dice message;
                // any other type there is treated as a finger guess.
                presenter.sendAccost(userId.replace("co.user.", ""), "5", jsonString, number,fromType);
            }

            @Override
            public void onFingerClicked() {
                if (!canSendMessage())
                    return;
                // nextInt(3) gives 0, 1 or 2, which becomes the EaseFinger type and the number
                // argument to sendAccost with accost type "7".
                int type = new Random().nextInt(3);
                EaseFinger finger = new EaseFinger(type);
                Gson gson = new Gson();
                String content = gson.toJson(finger);
                JSONObject jsonObject = new JSONObject();
                String jsonString = null;
                try {
                    jsonObject.put("message_type", "finger_guess");
                    jsonObject.put("message_content", content);
                    ChatMessageSaver.applyJsonPreview(jsonObject, "[猜拳]");
                    jsonString = jsonObject.toString();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                updateOrderType();
                presenter.sendAccost(userId.replace("co.user.", ""), "7", jsonString, type,fromType);
            }

            @Override
            public void onGiftClicked() {
                if (getActivity() == null)
                    return;
                if (!canSendMessage())
                    return;
                // Gifts are offered only when chatType is 1; any other chat type ignores the tap.
                if (chatType == 1) {

                    String id = userId.replace("co.user.", "");
                    updateOrderType();
                    // Gating by sex code: for code 1 the local user needs a nonzero VIP level,
                    // otherwise a recharge hint opens. For any other code, the check moves to the
                    // peer: a peer with code 1 and VIP 0 gets a toast and no dialog.
                    if (MyApplication.getInstance().getUserInfo2().getSex() == 1) {
                        if (MyApplication.getInstance().getUserInfo2().getVip() == 0) {
                            // this::showRecharge refers to the private helper of this anonymous
                            // input-menu listener, not the fragment's showRechargeDialog; both
                            // open the same recharge sheet.
                            new RechargeHintDialog(getActivity(), this::showRecharge).show();
                            return;
                        }
                    }
                    else if (userData.getUserInfo().getSex() == 1)
                        if (userData.getUserInfo().getVip() == 0){
                            showToast("非VIP男用户无法接收礼物");
                            return;
                        }

                    GiftDialogFragment dialogFragment = GiftDialogFragment.newInstanceFrom(id, id, 1, false, true,fromType);
                    dialogFragment.setListener(new GiftDialogFragment.GiftDialogListener() {
                        @Override
                        public void onSendGift(GiftTemplateData gift, int num, GiftSendData giftCount) {
                            // After a gift the list scrolls to the new bubble. Sex code 1 updates
                            // intimacy from the returned gift data, floored to an int, while sex
                            // code 2 redisplays the diamond balance held in the app user info.
                            messageList.refreshSelectLast();

                            if (MyApplication.getInstance().getUserInfo2().getSex() == 1)
                                showIntimacy(AppUtils.floorToInt(giftCount.getIntimacy()));
                            if (MyApplication.getInstance().getUserInfo2().getSex() == 2) {
                                if (diamondText != null)
                                    diamondText.setText(MyApplication.getInstance().getUserInfo2().getAssetDiamond());
                            }

                        }

                        @Override
                        public void onClose() {
                            // Closing the gift dialog always opens the recharge sheet, through
                            // this callback.
                            new RechargeDialogFragment().show(getChildFragmentManager(), "RechargeDialogFragment");
                        }
                    });
                    dialogFragment.show(getChildFragmentManager(), "GiftDialogFragment");
                }
            }

            private void showRecharge() {
                RechargeDialogFragment.newInstance("0").show(getChildFragmentManager(), "RechargeDialogFragment");
            }

            @Override
            public void onPhotoClicked() {
                if (getActivity() == null)
                    return;
                if (!canSendMessage())
                    return;
                // Each of the four camera-sheet actions repeats the same order of gates: balance
                // (admins skip it), then an intimacy gate (2 for images, 3 for video), then
                // permissions, before any capture or picker opens.
                CameraDialogFragment dialogFragment = CameraDialogFragment.newInstance(userId);
                dialogFragment.show(getChildFragmentManager(), "CameraDialogFragment");
                dialogFragment.setListener(new CameraDialogFragment.OnCameraActionListener() {
                    @Override
                    public void onRecordVideo() {
                        if (!AppUtils.isAdminUser(userId.replace("co.user.", "")) && !hasEnoughBalance()) {
                            showNoDiamondDialog(true);
                            return;
                        }
                        // Video capture alone is also blocked while MyApplication reports enabled.
                        if (MyApplication.getInstance().isEnabled()) {
                            showToast("连麦中，无法拍摄视频");
                            return;
                        }
                        if (!checkIntimacyUnlock(3))
                            return;
                        RxPermissions rxPermissions = new RxPermissions(getActivity());
                        // The permission request is asynchronous; on denial an alert offers the
                        // system app settings through openAppSettings, otherwise sendMode is reset
                        // to 0 so the upload result builds an image or video message.
                        rxPermissions.request(PermissionConstants.videoPermissions()).subscribe(granted -> {
                            if (!granted) {
                                DialogUtils.createAlertDialog(activity, "去申请权限", "相机权限被你禁止了，无法完成拍照功能，是否要去重新设置？", (dialog, which) -> {
                                    openAppSettings(dialog, which);
                                }).show();
                            } else {
                                sendMode = 0;
                                launchCamera(false);
                            }
                        });
                    }

                    @Override
                    public void onTakePhoto() {
                        if (!AppUtils.isAdminUser(userId.replace("co.user.", "")) && !hasEnoughBalance()) {
                            showNoDiamondDialog(true);
                            return;
                        }
                        if (!checkIntimacyUnlock(2))
                            return;
                        RxPermissions rxPermissions = new RxPermissions(getActivity());
                        rxPermissions.request(PermissionConstants.getCameraPermissions()).subscribe(granted -> {
                            if (!granted) {
                                DialogUtils.createAlertDialog(activity, "去申请权限", "相机权限被你禁止了，无法完成拍照功能，是否要去重新设置？", (dialog, which) -> {
                                    openAppSettings(dialog, which);
                                }).show();
                            } else {
                                sendMode = 0;
                                launchCamera(true);
                            }
                        });
                    }

                    @Override
                    public void onPickImage() {
                        if (!AppUtils.isAdminUser(userId.replace("co.user.", "")) && !hasEnoughBalance()) {
                            showNoDiamondDialog(true);
                            return;
                        }
                        if (!checkIntimacyUnlock(2))
                            return;
                        sendMode = 0;
                        openImagePicker(true);
                    }

                    @Override
                    public void onPickVideo() {
                        if (!AppUtils.isAdminUser(userId.replace("co.user.", "")) && !hasEnoughBalance()) {
                            showNoDiamondDialog(true);
                            return;
                        }
                        if (!checkIntimacyUnlock(3))
                            return;
                        sendMode = 0;
                        openImagePicker(false);
                    }
                });
            }

            @Override
            public boolean onVoiceBtnClicked() {
                // The result goes back to EaseChatInputMenu and is true only when every gate
                // passes: canSendMessage, balance, the voice setting for sex code 2, the relation
                // block and the voice intimacy gate.
                if (!canSendMessage()) {
                    return false;
                }
                if (!AppUtils.isAdminUser(userId.replace("co.user.", "")) && !hasEnoughBalance()) {
                    showNoDiamondDialog(true);
                    return false;
                }
                if (MyApplication.getInstance().getUserInfo2().getSex() == 2
                        && MyApplication.getInstance().getUserInfo2().getIsVoiceOpen() == 0) {
                    showToast("请在【我的】页面完成\"声音认证\"");
                    return false;
                }
                // A relation block posts ChatEvent type 8, which onEvent(ChatEvent) shows as a
                // toast with this message.
                if (userData.getInDeleteRelationBlock() == 1) {
                    ChatEvent event = new ChatEvent(8);
                    event.setMessage("解除关系72小时内，无法发起互动");
                    EventBus.getDefault().post(event);
                    return false;
                }
                if (!checkIntimacyUnlock(1))
                    return false;
                return true;
            }

            @Override
            public boolean onPressToSpeakBtnTouch(View v, MotionEvent event) {
                // EaseVoiceRecorderView handles the press-and-hold gesture; only a finished
                // recording reaches sendVoiceMessage with its file path and length.
                return voiceRecorder.onPressToSpeakBtnTouch(v, event, new EaseVoiceRecorderView.EaseVoiceRecorderCallback() {
                    @Override
                    public void onVoiceRecordComplete(String voiceFilePath, int voiceTimeLength) {
                        sendVoiceMessage(voiceFilePath, voiceTimeLength);
                    }
                });
            }
        });

        refreshLayout = messageList.getSwipeRefreshLayout();
        refreshLayout.setColorSchemeResources(R.color.holo_blue_bright, R.color.holo_green_light,
                R.color.holo_orange_light, R.color.holo_red_light);

        inputManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        clipboardManager = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);

        // Keeps the keyboard closed when the screen opens, so it only appears after the user taps
        // the input.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        VersionData versionData = MyApplication.getInstance().getVersionData();
        // Admin peers always see the fixed service banner. Others see a banner only when the
        // version data's notification JSON is present and switched on (flag 1); if version data is
        // null the banner keeps its layout visibility.
        if (AppUtils.isAdminUser(userId.replace("co.user.", ""))) {
            layoutWarn.setVisibility(View.VISIBLE);
            ImageLoader.loadResourceImage(layoutWarn, R.mipmap.bg_service_warnning);
        } else if (versionData != null) {
            Gson gson = new Gson();
            SystemBarData data = gson.fromJson(versionData.getSystemNotificationBarContent(), SystemBarData.class);
            if (data != null && data.getIsPmSystemNotificationOpen() == 1) {
                layoutWarn.setVisibility(View.VISIBLE);
                ImageLoader.loadScaledImage(layoutWarn, data.getPmSystemNotificationTitle());
                // The click handler is attached only for a real URL: null and the literal text
                // "null" are both treated as absent.
                if (data.getPmSystemNotificationUrl() != null && !"null".equals(data.getPmSystemNotificationUrl())) {
                    layoutWarn.setOnClickListener(v -> {
                        WebviewActivity.startWebview(getActivity(), data.getPmSystemNotificationUrl());
                    });
                }
            } else
                layoutWarn.setVisibility(View.GONE);
        }
        // Created during initView, so the handler is bound to the looper of the thread running it,
        // and its cases run there.
        eventHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 0:
                        break;
                    case 1:
                        int chatCount = msg.getData().getInt("chatCount");
                        // Count 1 closes the keyboard before locking input with setChatLimit(true,
                        // 1); count 2 unlocks it. Any other count changes nothing.
                        if (chatCount == 1) {
                            if (inputMenu.getPrimaryMenu().getEditText().hasFocus()) {
                                AppUtils.hideKeyboard(inputMenu.getPrimaryMenu().getEditText(), activity);
                            }
                            inputMenu.setChatLimit(true,1);
                        } else if (chatCount == 2) {
                            inputMenu.setChatLimit(false,1);
                        }
                        break;
                    case 2:
                        showToast("对方已与你解除聊天关系");
                        activity.finish();
                        break;
                    // Code 3 is sent by sendMediaMessage after an image or video bubble is saved,
                    // ending the upload's progress display.
                    case 3:
                        onMediaSent();
                        break;
                    case 4:
                        break;

                    case 7:
                        inputMenu.setFreeViewShow(false);
                        break;

                    // Code 8 follows a "remove_friend" command: the relation and stored intimacy
                    // are cleared and the delete-relation block is set, which sendTrackedMessage
                    // and the voice button then enforce.
                    case 8:
                        userData.getUserInfo().setIsTalkRelation(0);
                        userData.getUserInfo().setIntimacy(0);
                        userData.setInDeleteRelationBlock(1);
                        messageList.refresh();
                        break;
                    default:
                        super.handleMessage(msg);
                        break;
                }
            }
        };

    }

    @Override
    public void showIntimacy(int num) {
        // Intimacy only rises: with intimacyValue 30, a call with 25 is ignored, while 40 stores
        // 40, redraws the badge and persists it through ChatHelper.
        if (num > intimacyValue) {
            intimacyValue = num;
            refreshIntimacyView();
            ChatHelper.getInstance().updateIntimacy(userId.replace("co.user.", ""),intimacyValue);
        }
    }


    private void openAppSettings(DialogInterface dialog, int which) {
        AppUtils.openAppSettings(activity);
        dialog.dismiss();
    }

    /**
     * Host callbacks. Several call sites use chatActionListener without a null check (voice bubble
     * clicks, onViewUserProfile), so the host must set it before those can happen.
     */
    public interface ChatActionListener {
        void onMessageSending(EMMessage message);

        ChatExtension getChatExtension();

        void onMemberClicked(MemberData userId);

        void onUserNameClicked(String userId);

        void onMessageSelected(EMMessage message);

        boolean handleVoiceClick(EMMessage message);
    }

    public void exitIfAllowed() {
        // The input menu decides first, for example closing an open panel; the activity finishes
        // only when it reports nothing left to close.
        boolean canExit = inputMenu.onBackPressed();
        if (canExit)
            getActivity().finish();
    }

    @Override
    public boolean isCancelled() {
        // Polled by FileUploader; it follows the finishing flag that onStateChanged and the
        // video-upload exit dialog set.
        return finishing;
    }

    protected void loadConversation() {
        // The final true asks the SDK to create the conversation if none exists, so conversation
        // is not null after this for the chat types that call it.
        conversation = EMClient.getInstance().chatManager().getConversation(userId,
                EaseCommonUtils.getConversationType(chatType), true);

        conversation.markAllMessagesAsRead();

        final List<EMMessage> msgs = conversation.getAllMessages();
        int msgCount = msgs != null ? msgs.size() : 0;
        // Tops up memory to one page. Example: 5 messages loaded, 100 stored, pageSize 20 loads 15
        // older ones before the oldest in memory; with nothing in memory msgId stays null.
        if (msgCount < conversation.getAllMsgCount() && msgCount < pageSize) {
            String msgId = null;
            if (msgs != null && msgs.size() > 0) {
                msgId = msgs.get(0).getMsgId();
            }
            conversation.loadMoreMsgFromDB(msgId, pageSize - msgCount);
        }
    }

    protected void setupMessageList() {
        messageList.init(userId, chatType, chatActionListener != null ? chatActionListener.getChatExtension() : null, null);
        setupItemClickListener();
        // Any touch on the list closes the keyboard and the extension panel; returning false
        // leaves the event to the list so scrolling still works.
        messageList.getListView().setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                hideKeyboard();
                inputMenu.hideExtendMenuContainer();
                return false;
            }
        });
        messageListReady = true;
    }

    @Override
    public void onFriendDeleted() {
        EventBus.getDefault().post(new ChatStateEvent(false));
        try {
            // Deleting with true also removes stored messages; a failure is only logged, and the
            // member cache entry and activity are cleared either way.
            EMClient.getInstance().chatManager().deleteConversation(userId, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        ChatHelper.getInstance().removeMember(userId.replace("co.user.", ""));
        activity.finish();
    }

    @Override
    protected ChatPresenter createPresenter() {
        return new ChatPresenter();
    }


    public void openImagePicker(boolean selectImage) {
        // Settings are held by ImagePickerBuilder and read by ImagePickerActivity; the later
        // setShowImage(selectImage) is the value in effect. With sendMode 0 videos may run 0 to
        // 300000 ms, and only one item can be chosen.
        ImagePickerBuilder.builder()
                .setBackText("返回")
                .setShowCamera(false)
                .setShowImage(sendMode == 0)
                .setMultiSelect(true)
                .setShowImage(selectImage)
                .setShowVideo(!selectImage)
                .setMinVideoDuration(sendMode == 1 ? 10000L : 0L)
                .setMaxVideoDuration(sendMode == 1 ? 60000L : 300000L)
                .setMaxCount(1)
                .setCompress(true)
                .setCompressConfig(new CompressConfig());
        // Request code 96 is what onActivityResult matches to start the upload of the chosen file.
        startActivityForResult(new Intent(getActivity(), ImagePickerActivity.class), 96);
    }

    // Stores the message locally as sent; it is not pushed through the chat server.
    protected void sendChatMessage(EMMessage message) {
        // Both guards return silently; a null userData means the profile has not loaded, so
        // nothing is saved.
        if (userData == null)
            return;
        if (message == null)
            return;

        if (chatActionListener != null) {
            chatActionListener.onMessageSending(message);
        }
        // The callback is attached even though nothing is sent here, so later SDK status changes
        // on this message still refresh the list.
        message.setMessageStatusCallback(messageCallback);
        if (trackPending) {
            pendingMessage = message;
        }
        // Status SUCCESS and read are set before saving so the bubble is drawn as delivered and
        // never counted unread.
        message.setStatus(EMMessage.Status.SUCCESS);
        message.setUnread(false);
        ChatMessageSaver.saveMessage(message);
        if (messageListReady && !trackPending) {
            messageList.refreshSelectLast();
        }
    }

    protected void sendExpressionMessage(String emojiName, String identityCode) {
        sendMessageDirect(EaseCommonUtils.createExpressionMessage(userId, emojiName, identityCode));
    }

    @Override
    protected void initData() {
        if (StringUtils.isEmpty(userId)) {
            activity.finish();
            return;
        }
        // setChatInfo must run before the free-view and limit settings that follow; the free view
        // shows only for sex code 2 when findEaseBackData has an entry for this pair of users.
        inputMenu.setChatInfo(chatType, userId);
        if (MyApplication.getInstance().getUserInfo2().getSex() == 2
                && AppUtils.findEaseBackData(MyApplication.getInstance().getUserInfo2().getUserId(), userId.replace("co.user.", "")) != null) {
            inputMenu.setFreeViewShow(true);
        }
        else
            inputMenu.setFreeViewShow(false);
        inputMenu.setChatLimit(false,1);      // 初始默认不可以发消息
        // For chatType 1 the menu is hidden until showUserData makes it visible; the group-send
        // assistant keeps it and gets a fixed title.
        if (chatType == 1) {
            if (!userId.equals("groupsending"))
                rightMenuLayout.setVisibility(View.GONE);
            else
                titleText.setText("群发助手");
        } else {
            rightMenuLayout.setVisibility(View.VISIBLE);
        }
        // Chat rooms (type 3) skip loading, so conversation stays null and messageListReady stays
        // false for them.
        if (chatType != 3) {
            loadConversation();
            setupMessageList();
        }
        backLayout.setOnClickListener(this::onBackClicked);
        intimacyTitleLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (userData==null)
                    return;
                if (userData.getUserInfo()==null)
                    return;
                // The flag is true when the user with sex code 1 reaches the override VIP level,
                // or when the user has sex code 2 and the peer reaches it; it tells the intimacy
                // screen the override applies.
                boolean sex = MyApplication.getInstance().getUserInfo2().getSex() == 1 && MyApplication.getInstance().getUserInfo2().getVip() >= MyApplication.getInstance().getVersionData().getIntimacyConfig().getOverrideMinVip()
                        || MyApplication.getInstance().getUserInfo2().getSex() == 2 && userData.getUserInfo().getVip() >= MyApplication.getInstance().getVersionData().getIntimacyConfig().getOverrideMinVip();
                IntimacyValueActivity.start(activity, MyApplication.getInstance().getUserInfo2().getAvatar(), userData.getUserInfo().getAvatar(), intimacyValue, sex);
            }
        });
        rightMenuLayout.setOnClickListener(this::onRightMenuClicked);
        setupRefreshListener();
    }

    @Override
    public void onStateChanged(boolean cancelled) {
        // Set through the uploader's state callback; once true, onSuccess, onFailure and
        // onProgress drop their results.
        finishing = cancelled;
    }

    protected void sendMessageDirect(EMMessage message) {
        if (userData == null)
            return;
        if (message == null)
            return;
        if (chatActionListener != null) {
            chatActionListener.onMessageSending(message);
        }
        // chatType 1, the default, keeps the chat type the message was created with; only 2 and 3
        // are rewritten before sending.
        if (chatType == 2)
            message.setChatType(EMMessage.ChatType.GroupChat);
        else if (chatType == 3)
            message.setChatType(EMMessage.ChatType.ChatRoom);

        message.setMessageStatusCallback(messageCallback);
        if (trackPending) {
            pendingMessage = message;
        }
        //send message
        EMClient.getInstance().chatManager().sendMessage(message);

        if (messageListReady && !trackPending) {
            //refresh to show the message
            messageList.refreshSelectLast();
        }
    }

    protected void sendVideoMessage(String videoPath, String uri, int videoLength) {
        // Builds an SDK video message from local path, thumbnail string and length and sends it
        // through sendMessageDirect.
        EMMessage videoMessage = EMMessage.createVideoSendMessage(videoPath, uri, videoLength, userId);
        sendMessageDirect(videoMessage);
    }

    protected void sendVoiceMessage(String filePath, int length) {
        // Without a presenter the screen cannot finish any send, so it closes instead.
        if (presenter == null) {
            activity.finish();
            return;
        }
        // Only the upload starts here. sendMode 3, voicePath and voiceDuration are kept so that
        // onSuccess builds the voice message in sendMediaMessage's voice branch once the URL
        // is known.
        EMMessage voiceMessage = EMMessage.createVoiceSendMessage(filePath, length, userId);
        ChatMessageSaver.applyPreview(voiceMessage, "语音");
        voicePath = filePath;
        voiceDuration = length;
        sendMode = 3;
        onlineFlag = "0";
        FileUploader.getInstance().uploadFile("pm/voice", filePath, 1, this);
    }

    public void setChatActionListener(ChatActionListener chatActionListener) {
        this.chatActionListener = chatActionListener;
    }

    @Override
    public void showUserData(UserData data) {
        // userData is assigned before the null check, so a null result also clears the previous
        // profile.
        userData = data;
        if (data == null)
            return;
        int intimacy = AppUtils.floorToInt(data.getUserInfo().getIntimacy());
        // Max keeps a value raised by a live message from being lowered by an older profile.
        // Example: intimacyValue 50 and profile 42.7 floors to 42, so 50 stays and is saved with
        // the member.
        intimacyValue = Math.max(intimacyValue, intimacy);
        MemberData member = new MemberData(data.getUserInfo().getUserId(), data.getUserInfo().getNickname(), data.getUserInfo().getAvatar(), data.getUserInfo().getSex(), data.getUserInfo().getCharmValue(), data.getUserInfo().getVip(), intimacyValue);
        refreshIntimacyView();
        ChatHelper.getInstance().saveMember(member);

        titleText.setText(data.getUserInfo().getNickname());
        // Peers with sex code 1 get the VIP icon after their name, everyone else the charm-level
        // icon.
        if (data.getUserInfo().getSex() == 1)
            titleText.setCompoundDrawablesWithIntrinsicBounds(0, 0, AppUtils.getVipNameIcon(data.getUserInfo().getVip()), 0);
        else
            titleText.setCompoundDrawablesWithIntrinsicBounds(0, 0, AppUtils.getCharmNameIcon(data.getUserInfo().getCharmLevel()), 0);
        rightMenuLayout.setVisibility(View.VISIBLE);
        // The free or busy call icon appears only when the local user has sex code 1 and the peer
        // has code 2, chosen by the peer's isAvi flag; every other pairing gets the plain icon.
        if (MyApplication.getInstance().getUserInfo2().getSex() == 1 && data.getUserInfo().getSex() == 2)
            inputMenu.setVoiceIcon(data.getUserInfo().getIsAvi() == 1 ? R.mipmap.club_icon_message_chat_call_free : R.mipmap.club_icon_message_chat_call_busy);
        else
            inputMenu.setVoiceIcon(R.mipmap.club_icon_message_chat_call);
    }

    @Override
    public void reportUser() {
        if (userData!=null)
            ReportActivity.start(activity, userData.getUserInfo().getUserId(), userData.getUserInfo().getSex(), userData.getUserInfo().getAvatar(), userData.getUserInfo().getNickname(), userData.getUserInfo().getUserId(), 2);
    }

    protected void setupItemClickListener() {
        messageList.setItemClickListener(new EaseChatMessageList.ChatMessageActions() {
            @Override
            public boolean onResendClick(EMMessage message) {
                EMLog.i("EaseChatFragment", "onResendClick");
                // Resending needs confirmation; the status is reset to CREATE so the SDK treats it
                // as a new send, through sendMessageDirect.
                new EaseAlertDialog(getContext(), R.string.resend, R.string.confirm_resend, null, new EaseAlertDialog.AlertDialogUser() {
                    @Override
                    public void onResult(boolean confirmed, Bundle bundle) {
                        if (!confirmed) {
                            return;
                        }
                        message.setStatus(EMMessage.Status.CREATE);
                        sendMessageDirect(message);
                    }
                }, true).show();
                return true;
            }

            @Override
            public boolean onBubbleClick(EMMessage message) {
                // Text bubbles carry the real type in attributes. If message_type is missing, type
                // stays "text" and msg becomes empty, so nothing opens. Image and video both open
                // VideoActivity with mode 0, unless AppUtils reports the URL expired.
                if (message.getType() == EMMessage.Type.TXT) {
                    String type = "text";
                    String msg;
                    try {
                        type = message.getStringAttribute("message_type");
                        msg = message.getStringAttribute("message_content");
                    } catch (HyphenateException e) {
                        e.printStackTrace();
                        msg = "";
                    }
                    if (type.contains("image")) {
                        if (!AppUtils.isUrlExpired(msg))
                            VideoActivity.startVideoWithType(getActivity(), msg, 0);
                    } else if (type.contains("video")) {
                        if (!AppUtils.isUrlExpired(msg))
                            VideoActivity.startVideoWithType(getActivity(), msg, 0);
                    } else if (type.equals("ETM_SendManyUsers") || type.equals("ETM_SendPm")) {
                        try {
                            String content = message.getStringAttribute("content");
                            Gson gson = new Gson();
                            MessageBean bean = gson.fromJson(content, MessageBean.class);
                            String beanType = bean.getMessage_type();
                            String beanContent = bean.getMessage_content();
                            if (beanType.contains("image")) {
                                if (!AppUtils.isUrlExpired(beanContent))
                                    VideoActivity.startVideoWithType(getActivity(), beanContent, 0);
                            } else if (beanType.contains("video")) {
                                if (!AppUtils.isUrlExpired(beanContent))
                                    VideoActivity.startVideoWithType(getActivity(), beanContent, 0);
                            }
                        } catch (HyphenateException e) {
                            e.printStackTrace();
                        }
                    }
                    // Every text bubble click reports handled; voice clicks are left to the host,
                    // and other types return false.
                    return true;
                } else if (message.getType() == EMMessage.Type.VOICE) {
                    return chatActionListener.handleVoiceClick(message);
                }

                return false;
            }

            @Override
            public void onMessageInProgress(EMMessage message) {
                // Reattaches the status callback to a message still in progress, so later updates
                // refresh the list.
                message.setMessageStatusCallback(messageCallback);
            }

            @Override
            public void onBubbleLongClick(EMMessage message) {
                selectedMessage = message;
                if (chatActionListener != null) {
                    chatActionListener.onMessageSelected(message);
                }
            }

            @Override
            public void onCallClick() {
                startVoiceCall();
            }

            @Override
            public void onUserAvatarLongClick(MemberData userId) {
                if (chatActionListener != null) {
                    chatActionListener.onMemberClicked(userId);
                }
            }

            @Override
            public void onUserAvatarClick(String userId) {
                if (chatActionListener != null)
                    chatActionListener.onUserNameClicked(userId);
            }

            @Override
            public void onMessageClick(EMMessage message) {

            }

            @Override
            public void onRechargeClick() {
                if (getActivity() == null)
                    return;
                new RechargeDialogFragment().show(getChildFragmentManager(), "RechargeDialogFragment");
            }
        });
    }

    @Override
    public void onProgress(int type, long uploaded, long total) {
        // Updates are throttled to one per 200 ms. total 0 is skipped, which would otherwise
        // divide by zero, and uploaded larger than total is ignored. For example, uploaded=512 and total=2048
        // shows 25%.
        if (uploaded <= total) {
            if (total == 0)
                return;
            long currentTime = System.currentTimeMillis();
            if (currentTime - lastProgressTime < 200)
                return;
            lastProgressTime = currentTime;
            // The dialog is touched only on the UI thread, and the finishing check is repeated
            // there because it may have changed after the throttle.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    if (finishing)
                        return;
                    showProgressDialog(type, "上传中" + uploaded * 100 / total + "%");
                }
            });
        }
    }

    protected void setupRefreshListener() {
        // Pull-to-refresh only schedules onRefreshMessages; the spinner is stopped inside
        // loadMoreMessages on every path.
        refreshLayout.setOnRefreshListener(this::onRefreshMessages);
    }

    private void sendMediaMessage(String mediaUrl, int imgWidth, int imgHeight, int duration, int messageType) {
        // Selected by the mode stored when the upload began. Video example: width 1080, height
        // 1920, 15500 ms gives "video?width=1080&height=1920&duration=15", since integer division
        // floors to seconds.
        if (sendMode == 0) {
            if (messageType == 3) {
                String message_type = "video?width=" + imgWidth +
                        "&height=" + imgHeight + "&duration=" + duration / 1000;
                EMMessage videoMessage = ChatMessageSaver.saveMediaMessage(chatType, userId, message_type, mediaUrl, onlineFlag);
                messageList.refreshSelectLast();
                // Code 3 runs onMediaSent on the handler, closing the progress dialog and
                // resetting the throttle for the next upload.
                eventHandler.sendEmptyMessage(3);
                JSONObject jsonObject = new JSONObject();
                String jsonString = null;
                try {
                    jsonObject.put("message_type", message_type);
                    jsonObject.put("message_content", mediaUrl);
                    jsonObject.put("online", onlineFlag);
                    ChatMessageSaver.applyJsonPreview(jsonObject, "视频");
                    jsonString = jsonObject.toString();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The media URL doubles as the reply text passed to the presenter, while the JSON
                // payload carries type, URL and online flag.
                sendTrackedMessage(mediaUrl, videoMessage, jsonString);
            }
            else {
                String type = "image?width=" + imgWidth +
                        "&height=" + imgHeight;
                EMMessage videoMessage = ChatMessageSaver.saveMediaMessage(chatType, userId, type, mediaUrl, onlineFlag);
                messageList.refreshSelectLast();
                eventHandler.sendEmptyMessage(3);
                JSONObject jsonObject = new JSONObject();
                String jsonString = null;
                try {
                    jsonObject.put("message_type", type);
                    jsonObject.put("message_content", mediaUrl);
                    jsonObject.put("online", onlineFlag);
                    ChatMessageSaver.applyJsonPreview(jsonObject, "图片");
                    jsonString = jsonObject.toString();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                sendTrackedMessage(mediaUrl, videoMessage, jsonString);
            }
        }
        else if (sendMode == 3){
            // The voice payload is the URL plus the length kept by sendVoiceMessage, for example
            // "…?duration=7"; the local bubble is built from the recorded file, not the URL.
            String type = mediaUrl+"?duration="+voiceDuration;
            // Without a profile the voice message is dropped here, after its upload has finished.
            if(userData==null)
                return;
            EMMessage videoMessage = ChatMessageSaver.saveVoiceMessage(voicePath,voiceDuration,userId);
            messageList.refreshSelectLast();
            ChatMessageSaver.applyPreview(videoMessage,"语音");
            JSONObject jsonObject = new JSONObject();
            String jsonString = null;
            try {
                jsonObject.put("message_type", "msg_voice");
                jsonObject.put("message_content", type);
                ChatMessageSaver.applyJsonPreview(jsonObject, "[语音]");
                jsonString = jsonObject.toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            sendTrackedMessage("语音", videoMessage, jsonString);
        }
    }

    @Override
    public void onSuccess(String url, int type, int width, int height, int durationMs) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Upload results are ignored once finishing is set; otherwise the dialog closes
                // before the message is built, on the UI thread.
                if (finishing)
                    return;
                dismissProgressDialog();
                sendMediaMessage(url, width, height, durationMs, type);
            }
        });
    }

    private void onRefreshMessages() {
        // The 600 ms delay lets the refresh spinner show before history is read; onPause removes
        // it if still pending.
        uiHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                loadMoreMessages();
            }
        }, 600);
    }

    protected void hideKeyboard() {
        // Hides the keyboard only when the window is not already in the hidden state and some view
        // has focus to take the window token from.
        if (getActivity().getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
            if (getActivity().getCurrentFocus() != null)
                inputManager.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    private void onBackClicked(View view) {
        exitIfAllowed();
    }

    private void onRightMenuClicked(View view) {
        if (userData == null)
            return;
        if (getActivity() == null)
            return;
        if (chatType == 1) {
            // The menu gets two flags: the relation is active (isTalkRelation 1 and no delete
            // block), and intimacy has reached the friend level from version data. Its choices
            // return through this fragment's listener callbacks.
            PrivateChatDialogFragment dialogFragment =
                    PrivateChatDialogFragment.newInstance(userData.getUserInfo().getIsTalkRelation() == 1 && userData.getInDeleteRelationBlock() != 1, intimacyValue >= MyApplication.getInstance().getVersionData().getIntimacyConfig().getBecomeFriendValue());
            dialogFragment.setListener(this);
            dialogFragment.showDialog(getChildFragmentManager());
        }
    }

    private void onRemarkInput(String remark) {
        // An empty remark is stored as the literal text "null"; showEditRemarkDialog turns a
        // stored text containing "null" back into an empty field.
        if (TextUtils.isEmpty(remark))
            remark = "null";
        presenter.saveRemark(userData.getUserInfo().getUserId(), remark);
    }

    @Override
    public void onDeleteRelationRequested() {
        // Deletion only starts on confirm; the warning includes the block length in hours from
        // version data.
        ActionDialog dialog = new ActionDialog(getActivity(), new ActionDialog.ActionDialogCallback() {
            @Override
            public void onConfirm() {
                presenter.deleteFriend(userId.replace("co.user.", ""));
            }

            @Override
            public void cancel() {

            }
        }, "解除关系后，聊天记录将清空且" + MyApplication.getInstance().getVersionData().getDeleteRelationBlockHours() + "小时内无法建立联系");

        dialog.setConfirmText("解除关系");
        dialog.show();
    }

    @Override
    public void showRemarkEditor() {
        showEditRemarkDialog(userData.getUserInfo().getRemark(), "备注名", 8, "请输入");
    }

    private void loadMoreMessages() {
        // Loads older history only when the list is scrolled to its first item, no load is running
        // and more may exist; otherwise a "no more messages" toast appears.
        if (listView.getFirstVisiblePosition() == 0 && !loading && hasMoreMessages) {
            // get messages from database
            List<EMMessage> messages;
            try {
                // An empty conversation passes "" as the start id; otherwise paging continues from
                // the oldest message in memory.
                messages = conversation.loadMoreMsgFromDB(conversation.getAllMessages().size() == 0 ? "" : conversation.getAllMessages().get(0).getMsgId(), pageSize);
            } catch (Exception e1) {
                refreshLayout.setRefreshing(false);
                return;
            }
            // A short page means the store is exhausted. Example: pageSize 20 returning 12 seeks
            // to index 11, the last of the new rows, and stops further loads.
            if (messages.size() > 0) {
                messageList.refreshSeekTo(messages.size() - 1);
                if (messages.size() != pageSize) {
                    hasMoreMessages = false;
                }
            } else {
                hasMoreMessages = false;
            }
            loading = false;

        } else {
            Toast.makeText(getActivity(), getResources().getString(R.string.no_more_messages), Toast.LENGTH_SHORT).show();
        }
        refreshLayout.setRefreshing(false);
    }

    /**
     * Shared by every message this fragment sends or tracks. Success and error both refresh when
     * no tracked message is pending; when one is, it is removed from its conversation and tracking
     * ends instead.
     */
    protected EMCallBack messageCallback = new EMCallBack() {
        @Override
        public void onSuccess() {
            if (messageListReady && !trackPending) {
                messageList.refresh();
            }
            if (trackPending && pendingMessage != null) {
                EMClient.getInstance().chatManager().getConversation(pendingMessage.getTo())
                        .removeMessage(pendingMessage.getMsgId());
                trackPending = false;
                pendingMessage = null;
            }
        }

        @Override
        public void onError(int code, String error) {
            if (messageListReady && !trackPending) {
                messageList.refresh();
            }
            if (trackPending && pendingMessage != null) {
                EMClient.getInstance().chatManager().getConversation(pendingMessage.getTo())
                        .removeMessage(pendingMessage.getMsgId());
                trackPending = false;
                pendingMessage = null;
            }
        }

        @Override
        public void onProgress(final int progress, String status) {
            if (messageListReady) {
                messageList.refresh();
            }
        }

    };

    @Override
    public void onAccostSent(String type, int num) {
        // "5" matches the dice accost code; the dice or finger is rebuilt from num and stored
        // locally only, since the presenter already sent the accost.
        if("5".equals(type)) {
            EaseDice dice = new EaseDice(num, 1);
            Gson gson = new Gson();
            String content = gson.toJson(dice);
            sendDiceMessage(content);
        }
        else {
            EaseFinger finger = new EaseFinger(num);
            Gson gson = new Gson();
            String content = gson.toJson(finger);
            sendFingerMessage(content);
        }

    }

    private void sendTrackedMessage(String replyText, EMMessage message, String payload) {
        // In the delete-relation block the message is marked send_fail 2 and kept.
        // ChatRefreshEvent redraws the list through onEvent(ChatRefreshEvent), and ChatEvent 8
        // shows the block toast.
        if (userData.getInDeleteRelationBlock() == 1) {
            EMConversation conversation = EMClient.getInstance().chatManager().getConversation(message.getTo());
            message.setAttribute("send_fail", 2);
            conversation.updateMessage(message);
            EventBus.getDefault().post(new ChatRefreshEvent());
            ChatEvent event = new ChatEvent(8);
            event.setMessage("解除关系72小时内，无法发起互动");
            EventBus.getDefault().post(event);
            return;
        }
        // fromType is fixed before the request because the presenter receives it with the payload.
        updateOrderType();
        if (presenter != null && userData != null)
            presenter.sendMessage(userData.getUserInfo().getUserId(), replyText, message, payload,fromType);
    }

    private void sendDiceMessage(String content) {
        // Stores a dice bubble whose JSON content holds the rolled number, without sending it
        // through the SDK.
        EMMessage message = EMMessage.createTxtSendMessage("摇骰子", userId);
        message.setAttribute("message_type", "interaction_dice");
        message.setAttribute("message_content", content);
        ChatMessageSaver.applyPreview(message, "摇骰子");
        sendChatMessage(message);
    }

    private void sendFingerMessage(String content) {
        EMMessage message = EMMessage.createTxtSendMessage("[猜拳]", userId);
        message.setAttribute("message_type", "finger_guess");
        message.setAttribute("message_content", content);
        ChatMessageSaver.applyPreview(message, "[猜拳]");
        sendChatMessage(message);
    }

    private void showEditRemarkDialog(String currentText, String title, int limit, String hint) {
        // A remark containing "null" is shown as an empty field; the new value returns through
        // onRemarkInput.
        EditTextInfoDialogFragment dialogFragment = new EditTextInfoDialogFragment(currentText.contains("null") ? "" : currentText, title);
        dialogFragment.setMaxLength(limit);
        dialogFragment.setHint(hint);
        dialogFragment.showDialog(getChildFragmentManager());
        dialogFragment.setOnConfirmListener(name -> onRemarkInput(name));
    }

    private void showRechargeDialog() {
        new RechargeDialogFragment().show(getChildFragmentManager(), "RechargeDialogFragment");
    }

    public static File getFileFromUri(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        File file = null;
        if (null != uri.getScheme()) {
            new StringBuilder().append("uri.getScheme()：").append(uri.getScheme());
            if (uri.getScheme().equals(ContentResolver.SCHEME_FILE) && uri.getPath() != null) {
                file = new File(uri.getPath());
            } else if (uri.getScheme().equals(ContentResolver.SCHEME_CONTENT)) {
                // copy the content into the external cache so it can be read as a file
                ContentResolver resolver = context.getContentResolver();
                Cursor cursor = resolver.query(uri, null, null, null, null);
                if (cursor != null && cursor.moveToFirst()) {
                    @SuppressLint("Range") String fileName = cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME));
                    InputStream is = null;
                    FileOutputStream fos = null;
                    try {
                        is = resolver.openInputStream(uri);
                        File cacheDir = context.getExternalCacheDir();
                        // getName keeps only the last path segment of the display name, and the
                        // canonical-parent comparison writes only when the target sits directly in
                        // the cache directory.
                        File cacheFile = cacheDir != null ? new File(cacheDir, new File(fileName).getName()) : null;
                        if (cacheFile != null && cacheDir.getCanonicalFile().equals(cacheFile.getCanonicalFile().getParentFile())) {
                            fos = new FileOutputStream(cacheFile);
                            if (is != null) {
                                // The buffer is sized from available(), clamped to 1 byte…1 MiB: 0
                                // available gives 1 byte, 5 MB available gives 1048576 bytes.
                                byte[] buffer = new byte[Math.max(1, Math.min(is.available(), 1024 * 1024))];
                                int len;
                                while ((len = is.read(buffer)) != -1) {
                                    fos.write(buffer, 0, len);
                                }
                                // The file is returned only after the whole stream is copied; if a
                                // read or write throws, file stays null, and both streams are
                                // still closed in finally.
                                file = cacheFile;
                            }
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    } finally {
                        try {
                            if (fos != null)
                                fos.close();
                            if (is != null)
                                is.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
                if (cursor != null)
                    cursor.close();
            }
        }
        return file;
    }

    @Override
    public void showInsufficientBalance() {
        new RechargeDialogFragment().show(getChildFragmentManager(), "RechargeDialogFragment");
    }

    @Override
    public void onOrderEnded() {
        // Clearing the stored order number lets startVoiceCall's permission and confirm steps
        // continue; this runs when the presenter reports the old order ended.
        MyApplication.getInstance().setVoiceOrderNum(null);
        checkRecordPermission();
    }

    private void showVoiceCallConfirm() {
        if (getActivity() == null)
            return;
        // Sex code 1 sees the peer's voice price, sex code 2 a fixed "24".
        String voicePrice = MyApplication.getInstance().getUserInfo2().getSex() == 1 ? userData.getUserInfo().getVoicePrice() : "24";
        VoiceCallConfirmDialog dialogFragment = VoiceCallConfirmDialog.newInstance(voicePrice);
        dialogFragment.setListener(new VoiceCallConfirmDialog.OnConfirmListener() {
            @Override
            public void onConfirm() {
                // Every check repeats at confirm time, since state may have changed while the
                // dialog was open.
                if (EMClient.getInstance().isConnected()) {
                    UserInfo userInfo = MyApplication.getInstance().getUserInfo2();
                    if (userInfo.getSex() == 1 && userInfo.getVip() == 0) {
                        new RechargeHintDialog(getActivity(), this::showRecharge).show();
                        return;
                    }
                    EMLog.i("EaseChatFragment", "Intent to the ding-msg send activity.");
                    if (userInfo.getSex() == 1) {
                        // The balance must cover one price unit before calling: for example 30
                        // diamonds against a price of 40 shows the balance dialog and stops.
                        double balance = Double.parseDouble(userInfo.getAssetDiamond());

                        String voicePrice = userData.getUserInfo().getVoicePrice();
                        if (balance < Double.parseDouble(voicePrice)) {
                            HoldPartyBalanceNotEnoughDialogFragment dialogFragment = HoldPartyBalanceNotEnoughDialogFragment.newInstance(voicePrice, "为防止因余额不足至突然断线，钱包中预留至少" + AppUtils.truncateToIntString(voicePrice)
                                    + "钻后发连麦");
                            dialogFragment.show(getChildFragmentManager(), "HoldPartyBalanceNotEnoughDialogFragment");
                            dialogFragment.setListener(new HoldPartyBalanceNotEnoughDialogFragment.BalanceNotEnoughListener() {
                                @Override
                                public void onRecharge() {
                                    new RechargeDialogFragment().show(getChildFragmentManager(), "RechargeDialogFragment");
                                }
                            });
                            return;
                        }
                    }
                    else {
                        // For sex code 2 the peer is checked instead: a peer with sex code 1 and
                        // VIP 0 cannot receive the call.
                        if (userData != null && userData.getUserInfo() != null && userData.getUserInfo().getSex() == 1 && userData.getUserInfo().getVip() == 0) {
                            showToast("非VIP男用户无法接受连麦");
                            return;
                        }
                    }
                    updateOrderType();
                    // fromType is settled first because startSingleCall receives it as its last
                    // argument.
                    EaseCallKit.getInstance().startSingleCall(EaseCallType.SINGLE_VOICE_CALL, userId,null, VideoCallActivity.class,1,fromType);
                } else {
                    Toast.makeText(getActivity(), R.string.not_connect_to_server, Toast.LENGTH_SHORT).show();
                }
            }

            private void showRecharge() {
                new RechargeDialogFragment().show(getChildFragmentManager(), "RechargeDialogFragment");
            }
        });
        dialogFragment.show(getChildFragmentManager(), "VoiceCallConfirmDialog");

    }

    private void checkRecordPermission() {
        // When audio recording already works the confirm dialog opens at once; otherwise the
        // permission request decides, and denial offers the settings screen.
        if (!AudioRecordChecker.canRecordAudio(activity))
            new RxPermissions(activity).request(PermissionConstants.getRecordAudioPermissions()).subscribe(granted -> {
                if (!granted) {
                    DialogUtils.createAlertDialog(activity, "去申请录音权限", "录音权限被你禁止了，无法连麦，是否要去重新设置？", (dialog, which) -> {
                        openAppSettings(dialog, which);
                    }).show();
                } else {
                    showVoiceCallConfirm();
                }
            });
        else
            showVoiceCallConfirm();
    }


    private void startVoiceCall() {
        if (userData == null)
            return;
        if (!canSendMessage())
            return;
        if (MyApplication.getInstance().getUserInfo2().getSex() == 2
                && MyApplication.getInstance().getUserInfo2().getIsVoiceOpen() == 0) {
            showToast("请在【我的】页面完成\"声音认证\"");
            return;
        }
        if (MyApplication.getInstance().isEnabled()) {
            showToast("正在连麦中");
            return;
        }
        // An order number still stored means an earlier call order is open; it is finished through
        // the presenter first, and onOrderEnded then clears it and continues.
        String orderNum = MyApplication.getInstance().getVoiceOrderNum();
        if (orderNum != null && orderNum.length() > 0) {
            presenter.finishChat(orderNum);
        } else
            checkRecordPermission();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ChatEvent event) {
        // The subscription already runs on the main thread; runOnUiThread then runs the block
        // directly there.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (event.getType() == 1) {
                    if (userData == null)
                        return;
                    userData.getUserInfo().setIsTalkRelation(1);
                    rightMenuLayout.setVisibility(View.VISIBLE);
                } else if (event.getType() == 2) {
                    activity.finish();
                } else if (event.getType() == 3) {
                    if (userData == null)
                        return;
                    // Type 3 is a balance shortage: users with VIP above 0 get an inline tip
                    // bubble, others the no-diamond dialog without a toast.
                    if (MyApplication.getInstance().getUserInfo2().getVip() > 0) {
                        ChatMessageSaver.saveTipMessage(userId, "co.user." + MyApplication.getInstance().getUserInfo2().getUserId(), false, "当前余额不足，请充值延续这段缘分");
                        messageList.refreshSelectLast();
                    } else {
                        if (getActivity() == null)
                            return;
                        showNoDiamondDialog(false);
                    }
                } else if (event.getType() == 4) {
                    // Type 4 hands the event's count to handler code 1, which locks or unlocks
                    // input.
                    if (eventHandler != null) {
                        Message message = new Message();
                        message.what = 1;
                        Bundle bundle = new Bundle();
                        bundle.putInt("chatCount", event.getCount());
                        message.setData(bundle);
                        eventHandler.sendMessage(message);
                    }
                } else if (event.getType() == 5) {
                    showToast("您的内容涉嫌违规，请重新编辑");
                    messageList.refresh();
                } else if (event.getType() == 6) {
                    showToast("内容发送失败，请重新发送");
                    messageList.refresh();
                } else if (event.getType() == 7) {

                } else if (event.getType() == 8) {
                    showToast(event.getMessage());
                } else if (event.getType() == 9) {
                    eventHandler.sendEmptyMessage(7);
                } else if (event.getType() == 10) {
                    inputMenu.clearInput();
                    messageList.refresh();
                } else if (event.getType() == 12) {
                    messageList.refresh();
                    eventHandler.sendEmptyMessage(7);
                } else if (event.getType() == 13) {
                    if (userData == null)
                        return;
                    userData.setHasSendToTarget(1);
                } else if (event.getType() == 14) {
                    messageList.refreshSelectLast();
                }
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.ease_fragment_chat, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        unbinder = ButterKnife.bind(this, view);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        EventBus.getDefault().register(this);
        args = getArguments();
        // Arguments are read and the bus is registered before super.onActivityCreated, so
        // chatType, userId and fromType are set when the base class continues.
        chatType = args.getInt("chatType", 1);
        userId = args.getString("userId");
        fromType = args.getInt("from",0);
        super.onActivityCreated(savedInstanceState);

    }

    @Override
    public void onPause() {
        super.onPause();
        // The message listener is attached only while resumed; onResume adds it back, so messages
        // that arrive while paused do not reach this screen.
        EMClient.getInstance().chatManager().removeMessageListener(this);
        EaseChatManager.getInstance().removeActivity(getActivity());
        uiHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (messageListReady) {
            messageList.refresh();
        }
        presenter.loadDiamondBalance();
        // Each resume reloads the peer profile and diamond balance, so showUserData and
        // onDiamondBalanceChanged redraw changes made elsewhere.
        presenter.loadUserData(userId.replace("co.user.", ""));
        EaseChatManager.getInstance().addActivity(getActivity());
        EMClient.getInstance().chatManager().addMessageListener(this);
        if (presenter == null) {
            activity.finish();
        }
    }

    @Override
    public void onMessageReceived(List<EMMessage> messages) {
        for (EMMessage message : messages) {
            String username = null;
            // group message
            if (message.getChatType() == EMMessage.ChatType.GroupChat || message.getChatType() == EMMessage.ChatType.ChatRoom) {
                username = message.getTo();
            } else {
                // single chat message
                username = message.getFrom();
            }

            // if the message is for current conversation
            if (username.equals(userId) || message.getTo().equals(userId) || message.conversationId().equals(userId)) {
                try {
                    // A message can carry an "intimacy" attribute; it is floored and applied only
                    // if it raises the value.
                    showIntimacy(AppUtils.parseFloorInt(message.getStringAttribute("intimacy")));
                } catch (HyphenateException e) {
                    e.printStackTrace();
                }
                messageList.refreshSelectLast();
                conversation.markMessageAsRead(message.getMsgId());

                if (message.getType() == EMMessage.Type.TXT) {
                    try {
                        String type = message.getStringAttribute("message_type");
                        if ("talk_relation_attention".equals(type)) {
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (userData == null || rightMenuLayout == null) {
                                        return;
                                    }
                                    userData.getUserInfo().setIsTalkRelation(1);
                                    rightMenuLayout.setVisibility(View.VISIBLE);
                                }
                            });
                        }
                        // This local shadows the field: it is the app's own user data, while
                        // this.userData below still names the peer profile.
                        UserData userData = MyApplication.getInstance().getUserData();
                        // 聊天室消息不扣钻
                        if (message.getChatType() == EMMessage.ChatType.Chat && !AppUtils.isAdminUser(userId.replace("co.user.", ""))
                                && userData.getUserInfo().getSex() == 2) {
                            // For sex code 2, in one-to-one chats with non-admin peers, each
                            // listed content type adds 1 to the shown balance (for example "12"
                            // becomes "13"), unless its message_content holds the marker string
                            // checked below.
                            if (type.equals("text") || type.contains("image") || type.contains("video") || type.contains("ETM_SendPm") || type.contains("redpacket_photo") || type.contains("burn_photo")) {
                                boolean charge = true;
                                if (message.getType() == EMMessage.Type.TXT) {
                                    try {
                                        charge = !message.getStringAttribute("message_content").contains("连麦邀请");
                                    } catch (HyphenateException e) {
                                        e.printStackTrace();
                                    }
                                }
                                if (charge && this.userData != null)
                                    activity.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            String update = AppUtils.sumDecimal(userData.getUserInfo().getAssetDiamond(), "1");
                                            diamondText.setText(update);
                                            userData.getUserInfo().setAssetDiamond(update);
                                            MyApplication.getInstance().updateUserData(userData);
                                        }
                                    });
                            } else if (type.equals("gift") || type.equals("interaction_company") || type.equals("interaction_dice") || type.equals("finger_guess")) {
                                presenter.loadDiamondBalance();
                            }
                        }

                    } catch (HyphenateException e) {
                        e.printStackTrace();
                    }
                } else if (message.getType() == EMMessage.Type.VOICE) {
                    UserData userData = MyApplication.getInstance().getUserData();
                    if (this.userData != null && message.getChatType() == EMMessage.ChatType.Chat
                            && !AppUtils.isAdminUser(userId.replace("co.user.", ""))
                            && userData.getUserInfo().getSex() == 2)
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                String update = AppUtils.sumDecimal(userData.getUserInfo().getAssetDiamond(), "1");
                                diamondText.setText(update);
                                userData.getUserInfo().setAssetDiamond(update);
                                MyApplication.getInstance().updateUserData(userData);
                            }
                        });
                }
            }
        }
    }

    @Override
    public void onCmdMessageReceived(List<EMMessage> messages) {
        for (EMMessage message : messages) {
            String username = null;
            // group message
            if (message.getChatType() == EMMessage.ChatType.GroupChat || message.getChatType() == EMMessage.ChatType.ChatRoom) {
                username = message.getTo();
            } else {
                // single chat message
                username = message.getFrom();
            }

            // if the message is for current conversation
            if (username.equals(userId) || message.getTo().equals(userId) || message.conversationId().equals(userId)) {
                try {
                    String content = message.getStringAttribute("message_type");
                    // For chatType 1 only "remove_friend" (code 8) and "remove_pm_record" (code 2)
                    // are acted on; other chat types only react to the top-text commands.
                    if (chatType == 1) {
                        if ("remove_friend".equals(content))
                            eventHandler.sendEmptyMessage(8);
                        else if ("remove_pm_record".equals(content)) {
                            eventHandler.sendEmptyMessage(2);
                        }
                    } else {
                        if ("club_top_text".equals(content)) {
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        Gson gson = new Gson();
                                        // The topId attribute is read but its value is not used;
                                        // only content, expiry and user reach scheduleTopText.
                                        EaseUser user = gson.fromJson(message.getStringAttribute("user"), EaseUser.class);
                                        message.getStringAttribute("topId");
                                        String topContent = message.getStringAttribute("content");
                                        String expire = message.getStringAttribute("expireTime");
                                        scheduleTopText(expire, topContent, user);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                        } else if ("cancel_top_text".equals(content)) {
                            // Removing pending code 4 first keeps only one such message queued,
                            // sent now in place of the earlier timed one.
                            eventHandler.removeMessages(4);
                            eventHandler.sendEmptyMessage(4);
                        }
                    }
                } catch (HyphenateException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onMessageRead(List<EMMessage> messages) {
        if (messageListReady) {
            messageList.refresh();
        }
    }

    @Override
    public void onMessageChanged(EMMessage message, Object change) {
        if (messageListReady) {
            messageList.refresh();
        }
    }

    @Override
    public void onReadAckForGroupMessageUpdated() {

    }

    @Override
    public void onGroupMessageRead(List<EMGroupReadAck> groupReadAcks) {
    }

    @Override
    public void onMessageDelivered(List<EMMessage> messages) {
        if (messageListReady) {
            messageList.refresh();
        }
    }

    @Override
    public void onMessageRecalled(List<EMMessage> messages) {
        if (messageListReady) {
            messageList.refresh();
        }
    }

    private boolean hasEnoughBalance() {
        // Sex code 2 always passes. Otherwise an unparseable balance counts as 0, and the check
        // passes at 2 or more diamonds or with at least one valid card: "1.5" with no cards fails.
        if (MyApplication.getInstance().getUserInfo2().getSex() == 2)
            return true;
        double balance;
        try {
            balance = Double.valueOf(MyApplication.getInstance().getUserInfo2().getAssetDiamond());
        } catch (NumberFormatException e) {
            e.printStackTrace();
            balance = 0;
        }
        return balance >= 2 || AppUtils.countValidCards(1) >= 1;
    }

    // type: 1 voice, 2 image, 3 video
    private boolean checkIntimacyUnlock(int type) {
        if (userData != null && userData.getUserInfo() != null) {
            // The VIP override applies to the user with sex code 1 or, for sex code 2, to the
            // peer; it skips the thresholds.
            if (MyApplication.getInstance().getUserInfo2().getSex() == 1
                    && MyApplication.getInstance().getUserInfo2().getVip() >= MyApplication.getInstance().getVersionData().getIntimacyConfig().getOverrideMinVip()) {
                return true;
            }
            if (MyApplication.getInstance().getUserInfo2().getSex() == 2
                    && userData.getUserInfo().getVip() >= MyApplication.getInstance().getVersionData().getIntimacyConfig().getOverrideMinVip()) {
                return true;
            }
            // Maps type 1 to the voice threshold, 2 to image, 3 to video and any other value to 0.
            // Example: intimacy 10 with an image threshold of 20 shows AccostLimitDialog and
            // returns false.
            int unlockValue = type != 1
                    ? type != 2 ? type != 3 ? 0 : MyApplication.getInstance().getVersionData().getIntimacyConfig().getVideoMsgUnlockValue()
                    : MyApplication.getInstance().getVersionData().getIntimacyConfig().getImageMsgUnlockValue()
                    : MyApplication.getInstance().getVersionData().getIntimacyConfig().getVoiceMsgUnlockValue();
            if (intimacyValue < unlockValue) {
                new AccostLimitDialog(activity, type).show();
                return false;
            }
            return true;
        }
        // Without a loaded profile every media type is refused, with no dialog.
        return false;
    }

    private void scheduleTopText(String expireTime, String content, EaseUser user) {
        long currentTime = new Date().getTime();
        // Delay is the expiry in epoch milliseconds minus now; an expiry already past gives a
        // negative delay, which Handler treats as 0, so code 4 is sent immediately.
        long delay = Long.parseLong(expireTime) - currentTime;
        eventHandler.removeMessages(4);
        eventHandler.sendEmptyMessageDelayed(4, delay);
    }

    private boolean canSendMessage() {
        if (AppUtils.isAdminUser(userId.replace("co.user.", "")))
            return true;
        // Only chatType 1 is checked further; other chat types always pass once the admin check is
        // past.
        if (chatType == 1) {
            if ("groupsending".equals(userId))
                return true;
            if (userData == null) {
                // A missing profile triggers a reload and refuses this attempt; the user must
                // retry after showUserData arrives.
                presenter.loadUserData(userId.replace("co.user.", ""));
                return false;
            }
            // Users with the same sex code cannot chat at all: the conversation is deleted and the
            // screen closes.
            if (MyApplication.getInstance().getUserInfo2().getSex() == userData.getUserInfo().getSex()) {
                showToast("同性之间无法发送消息");
                exitChat();
                return false;
            }
        }
        return true;
    }

    private void exitChat() {
        try {
            // Reads as (chatType 1 with a loaded profile) or chatType 2; other cases close without
            // deleting.
            if (chatType == 1 && userData != null || chatType == 2)
                EMClient.getInstance().chatManager().deleteConversation(userId, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        activity.finish();
    }

    @Override
    public void onSendFailed(String errorMsg) {
        // Only errors whose text contains the balance-shortage marker react; the handling matches
        // ChatEvent type 3.
        if (errorMsg.contains("余额不足") && userData != null) {
            if (MyApplication.getInstance().getUserInfo2().getVip() > 0) {
                ChatMessageSaver.saveTipMessage(userId, "co.user." + MyApplication.getInstance().getUserInfo2().getUserId(), false, "当前余额不足，请充值延续这段缘分");
                messageList.refreshSelectLast();
            } else {
                if (getActivity() == null)
                    return;
                showNoDiamondDialog(false);
            }
        }
    }

    @Override
    public void onDiamondBalanceChanged(String diamondBalance) {
        if (diamondText != null)
            diamondText.setText(diamondBalance);
        // The new balance is also written into the app's cached user data so other screens read
        // it.
        UserData userData = MyApplication.getInstance().getUserData();
        userData.getUserInfo().setAssetDiamond(diamondBalance);
        MyApplication.getInstance().updateUserData(userData);
    }

    @Override
    public void onRemarkSaved(String name) {
        ChatHelper.getInstance().updateUserAttribute(userData.getUserInfo().getUserId(), name);
        userData.getUserInfo().setRemark(name);
    }

    private void showNoDiamondDialog(boolean showToast) {
        if (showToast)
            showToast("钻石余额不足，请充值");
        // Requires a loaded profile, since the dialog shows the peer's avatar.
        ChatNoDiamondDialog dialog = ChatNoDiamondDialog.newInstance(userData.getUserInfo().getAvatar());
        dialog.setListener(() -> showRechargeDialog());
        dialog.show(getChildFragmentManager(), "ChatNoDiamondDialog");
    }

    private void showProgressDialog(int type, String message) {
        if (activity.isFinishing())
            return;
        // The dialog is created once and reused, so its back-key listener keeps the type from the
        // first call; later calls only change the message.
        if (progressDialog != null) {
            if (!progressDialog.isShowing()) {
                progressDialog.setMessage(message);
                progressDialog.show();
            } else
                progressDialog.setMessage(message);
        } else {
            progressDialog = ProgressDialog.createDialog(activity, message, false, new ProgressDialog.BackKeyListener() {
                @Override
                public boolean onBackKey() {
                    // Back on an image (2) or type-1 upload returns false; any other type asks for
                    // confirmation, and on confirm sets finishing so pending results are dropped
                    // before the activity finishes.
                    if (type == 2 || type == 1) {
                        return false;
                    }
                    ActionDialog actionDialog = new ActionDialog(getActivity(), new ActionDialog.ActionDialogCallback() {
                        @Override
                        public void onConfirm() {
                            progressDialog.dismiss();
                            finishing = true;
                            getActivity().finish();
                        }

                        @Override
                        public void cancel() {

                        }
                    }, "视频发送中，退出会导致视频发送失败");
                    actionDialog.setConfirmText("退出");
                    actionDialog.show();
                    return true;
                }
            });
            progressDialog.show();
        }
    }

    // Handler code 3: a media message is out, so the upload's progress state starts over.
    private void onMediaSent() {
        lastProgressTime = 0;
        dismissProgressDialog();
    }

    private void dismissProgressDialog() {
        if (!activity.isFinishing()) {
            if (progressDialog != null && progressDialog.isShowing())
                progressDialog.dismiss();
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ChatRefreshEvent event) {
        messageList.refreshSelectLast();
    }

    private void loadAvatars() {
        ImageLoader.loadScaledImage(otherAvatarImg, userData.getUserInfo().getAvatar());
        ImageLoader.loadScaledImage(myAvatarImg, MyApplication.getInstance().getUserInfo2().getAvatar());
    }

    /**
     * Posted to the UI thread because showIntimacy can be reached from SDK message callbacks.
     */
    private void refreshIntimacyView() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (userData==null)
                    return;
                // Below 1 the plain name title shows. At or above 1 the intimacy header replaces
                // it, with avatars loaded only on the first change from hidden.
                if (intimacyValue < 1) {
                    titleText.setVisibility(View.VISIBLE);
                    intimacyTitleLayout.setVisibility(View.GONE);
                } else {
                    titleText.setVisibility(View.GONE);

                    if (intimacyTitleLayout.getVisibility() == View.GONE)
                        loadAvatars();
                    intimacyTitleLayout.setVisibility(View.VISIBLE);
                    // Badge tiers come from version data: close-friend value gives level three,
                    // friend value gives level two, lower values keep the layout's image.
                    if (intimacyValue >= MyApplication.getInstance().getVersionData().getIntimacyConfig().getBecomeCloseFriendValue())
                        ImageLoader.loadResourceImage(intimacyLevelImg, R.mipmap.icon_intimacy_level_three);
                    else if (intimacyValue >= MyApplication.getInstance().getVersionData().getIntimacyConfig().getBecomeFriendValue())
                        ImageLoader.loadResourceImage(intimacyLevelImg, R.mipmap.icon_intimacy_level_two);
                    // The shown value is capped at 360: an intimacy of 420 displays as 360.
                    intimacyValueTv.setText("心动值: " + Math.min(intimacyValue, 360) + "°C");
                }
            }
        });
    }

    @Override
    public void onFailure(final int type, String message, final boolean uploaded, final int durationMs, final String url) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (finishing)
                    return;
                // If the file reached the server but sending failed, a placeholder bubble with
                // 100x100 size is saved and marked send_fail 2, image for type 2 and video
                // otherwise.
                if (uploaded) {
                    EMMessage message;
                    if (type == 2)
                        message = ChatMessageSaver.saveMediaMessage(chatType, userId, "image?width=100&height=100", url, onlineFlag);
                    else
                        message = ChatMessageSaver.saveMediaMessage(chatType, userId, "video?width=100&height=100&duration=" + durationMs / 1000, url, onlineFlag);
                    EMConversation conversation = EMClient.getInstance().chatManager().getConversation(message.getTo());
                    message.setAttribute("send_fail", 2);
                    conversation.updateMessage(message);
                    messageList.refreshSelectLast();
                }
                dismissProgressDialog();
                // This uses the String parameter; the EMMessage with the same name exists only
                // inside the if block.
                showToast(message);
            }
        });
    }

    @Subscribe
    public void onEvent(AttentionEvent event) {
        if (userData == null) {
            return;
        }
        // Only the current peer gains the relation; the list redraws for any attention event.
        if (event.getUserId().equals(userId.replace("co.user.", ""))) {
            userData.getUserInfo().setIsTalkRelation(1);
            rightMenuLayout.setVisibility(View.VISIBLE);
        }
        messageList.refresh();

    }

    @Subscribe
    public void onEvent(AnimationEvent event) {
        EMMessage message = event.getMessage();
        // The message is flagged hasAnimation and saved back to this conversation.
        message.setAttribute("hasAnimation", true);
        EMConversation conversation = EMClient.getInstance().chatManager().getConversation(userId);
        conversation.updateMessage(message);
    }

    @Subscribe
    public void onEvent(CrashEvent event) {
        throw  null;
    }

    @Subscribe
    public void onEvent(RefreshEvent event) {
        if (getActivity() != null && presenter != null) {
            presenter.loadDiamondBalance();
        }
    }

    @Override
    public void onDestroy() {

        // Unbinding first drops view references; the bus, handler queue, list and in-memory
        // conversation are then released before super.onDestroy.
        if (unbinder != null && unbinder != Unbinder.EMPTY) {
            unbinder.unbind();
            unbinder = null;
        }

        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this);

        if (eventHandler != null)
            eventHandler.removeCallbacksAndMessages(null);

        if (messageList != null)
            messageList.release();
        if(conversation!=null)
            conversation.clear();

        super.onDestroy();
    }

    @Subscribe
    public void onEvent(CallShowEvent event) {
        if (getActivity() != null && presenter != null) {
            NoticeDialog dialog = new NoticeDialog(getActivity(), String.valueOf(event.getValue()));
            dialog.show();
        }
    }

    private void launchCamera(boolean fromCamera) {
        Intent intent = new Intent();
        // The output folder is created when missing; its path is used for the file URI only below
        // Android 10.
        String path = Environment.getExternalStorageDirectory().getPath()
                + File.separator + "honey";//使用自己相应的路径
        File dest = new File(path);
        if (!dest.exists()) {//判断有没有此文件
            dest.mkdirs();
        }

        // The file name is the current time in milliseconds, with no extension.
        String absoultPath = path + File.separator + System.currentTimeMillis();
        File file = new File(absoultPath);
        // Android 10 and later get a MediaStore entry under Pictures/honey, or Movies/honey for
        // video. Android 7 to 9 use
        // FileProvider, whose authority must match the manifest. Older versions use a raw file
        // URI.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            cameraUri = fromCamera ? insertImageUri(String.valueOf(System.currentTimeMillis()), "honey")
                    : insertVideoUri(String.valueOf(System.currentTimeMillis()), "honey");
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                cameraUri = FileProvider.getUriForFile(getActivity(), "com.tempi.pecktb.FileProvider", file);
            } else {
                cameraUri = Uri.fromFile(file);//生成file路径
            }
        }
        if (fromCamera) {
            intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
            startActivityForResult(intent, 100);
        } else {
            intent.setAction(MediaStore.ACTION_VIDEO_CAPTURE);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
            // Video capture asks for quality 1, at most 45 seconds, and at most 75 MiB (78643200
            // bytes); results return with request 101.
            intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
            intent.putExtra(MediaStore.EXTRA_DURATION_LIMIT, 45);
            intent.putExtra(MediaStore.EXTRA_SIZE_LIMIT, 75 * 1024 * 1024L);
            startActivityForResult(intent, 101);
        }
    }

    private Uri insertImageUri(String fileName, String saveName) {
        ContentValues values = new ContentValues();
        ContentResolver resolver = getActivity().getContentResolver();
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, fileName);
        values.put(MediaStore.MediaColumns.MIME_TYPE, "image/*");
        // A null or empty folder name saves straight into Pictures; otherwise into a subfolder of
        // it.
        if (saveName == null || saveName.equals(""))
            values.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_PICTURES);
        else
            values.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_PICTURES + "/" + saveName);
        return resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }

    private Uri insertVideoUri(String fileName, String saveName) {
        ContentValues values = new ContentValues();
        ContentResolver resolver = getActivity().getContentResolver();
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, fileName);
        values.put(MediaStore.MediaColumns.MIME_TYPE, "video/mp4");
        // Unlike images, video always goes to a Movies subfolder with MIME type video/mp4.
        values.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_MOVIES + "/" + saveName);
        return resolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK && requestCode == 96) {
            // Only the first selection is used. mediaFile.isVideo() true takes the video upload (type
            // 3), otherwise the image upload (type 2).
            ArrayList<MediaFile> list = data.getParcelableArrayListExtra("selectMedias");
            if (list != null && list.size() > 0) {
                MediaFile mediaFile = list.get(0);
                if (mediaFile.isVideo()) {
                    showProgressDialog(3, "处理中");
                    onlineFlag = "0";
                    FileUploader.getInstance().uploadMedia("pm/video", mediaFile.getPath(), 3, true, -1, 180000, this);
                } else {
                    showProgressDialog(2, "处理中");
                    onlineFlag = "0";
                    FileUploader.getInstance().uploadImage("pm/images", mediaFile.getPath(), 2, true, this);
                }
            }
        } else if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
            // Image capture writes to cameraUri instead of returning data, so that URI is read
            // back; failure to copy it shows a toast.
            File file = getFileFromUri(getActivity(), cameraUri);
            if (file == null) {
                showToast("拍摄失败");
                return;
            }
            // Captures go to a preview screen first, with type 2 for images and 3 for video,
            // rather than uploading directly.
            MultiMediaPreviewActivity.start(this, file.getPath(), 2);
        } else if (requestCode == 101 && resultCode == Activity.RESULT_OK) {
            if (data == null) {
                showTip("拍摄失败");
                return;
            }
            // Video capture reads the URI returned in the result intent, not cameraUri.
            Uri uri = data.getData();
            File file = getFileFromUri(getActivity(), uri);
            if (file == null) {
                showTip("拍摄失败");
                return;
            }
            MultiMediaPreviewActivity.start(this, file.getPath(), 3);
        } else if (requestCode == 1004 && resultCode == Activity.RESULT_OK) {
            // Request 1004 carries a file path and a media type that defaults to 2 (image); the
            // upload then marks the message online "1".
            String path = data.getStringExtra("intent_path");
            int type = data.getIntExtra("result_data_type", 2);
            showProgressDialog(type, "处理中");
            onlineFlag = "1";
            FileUploader.getInstance().uploadMedia(type == 2 ? "pm/images" : "pm/video", path, type, true, 1600, 180000, this);
        }
    }

    private void updateOrderType() {
        if (MyApplication.getInstance().getUserInfo2().getSex() == 1) {
            // Only sex code 1 with an unset origin inspects history: the second-to-last message
            // decides, chat_order true giving 1 and false giving 2. Example: with 3 messages,
            // index 1 is checked.
            if (fromType == 0 && conversation != null) {
                List<EMMessage> messages = conversation.getAllMessages();
                if (messages.size() >= 2) {
                    EMMessage lastMessage = messages.get(messages.size() - 2);
                    if (lastMessage.getBooleanAttribute("chat_order", false))
                        fromType = 1;
                    else
                        fromType = 2;
                }

            }
        }
        // Any other case still at 0 becomes 2, so after the first call fromType is never 0 again.
        if (fromType == 0)
        fromType = 2;
    }
}
