/*
 * Runs a chat screen on the Hyphenate chat SDK. Outgoing text, media and voice are saved locally
 * through ChatMessageSaver and then reported to the server through UserProfilePresenter, while
 * dice and finger-guess moves are first bought through the presenter and only become local
 * messages in onSkillPurchased. onActivityCreated fills chatType, chatUserId and fromSource from
 * the arguments before calling super. showUserInfo then stores the peer profile in peerInfo, loads
 * the conversation and sets up the message list, and from then on listenersReady lets SDK
 * callbacks refresh it. SDK listener callbacks, EventBus events and FileUploader callbacks pass
 * their UI work to the handler built in initView or to runOnUiThread. checkCanChat and
 * hasEnoughBalance are checked before most sends, and the closed flag, shared with FileUploader
 * through isCancelled and onStateChanged, makes late upload callbacks return early.
 */
package com.norviza.clubprogram.view.club.fragment;

import dialog.ActionDialog;
import dialog.NoticeDialog;
import dialog.RechargeHintDialog;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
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

import app.dialog.GiftInviteDialog;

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
import com.norviza.clubprogram.entiy.PubUserInfoBean;
import com.norviza.clubprogram.entiy.SystemBarData;
import com.norviza.clubprogram.entiy.VersionData;
import com.norviza.clubprogram.entiy.club.GiftSendData;
import com.norviza.clubprogram.entiy.club.GiftTemplateData;
import com.norviza.clubprogram.entiy.club.MemberData;
import com.norviza.clubprogram.entiy.login.UserData;
import com.norviza.clubprogram.entiy.login.UserInfo;
import com.norviza.clubprogram.view.club.activity.MultiMediaPreviewActivity;
import com.norviza.clubprogram.view.club.activity.ReportActivity;
import com.norviza.clubprogram.view.club.activity.VideoCallActivity;
import com.norviza.clubprogram.view.club.dialog.CameraDialogFragment;
import com.norviza.clubprogram.view.club.dialog.ChatNoDiamondDialog;
import com.norviza.clubprogram.view.club.dialog.PubChatDialogFragment;
import com.norviza.clubprogram.view.club.dialog.VoiceCallConfirmDialog;
import com.norviza.clubprogram.view.fun.dialog.HoldPartyBalanceNotEnoughDialogFragment;
import com.norviza.clubprogram.view.main.activity.VideoActivity;
import com.norviza.clubprogram.view.main.activity.WebviewActivity;
import com.norviza.clubprogram.view.microphone.GiftDialogFragment;
import com.norviza.clubprogram.view.my.activity.UserHomepageActivity;
import com.norviza.clubprogram.view.my.dialog.EditTextInfoDialogFragment;
import com.norviza.clubprogram.widget.RechargeDialogFragment;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.tempi.pecktb.R;

import app.util.AppUtils;
import app.util.AudioRecordChecker;
import app.util.CompressConfig;
import app.util.DialogUtils;
import app.util.FileUploader;
import app.util.ImageLoader;
import app.util.LoginUtils;
import app.util.PermissionConstants;
import app.util.StringUtils;

import app.chat.ChatHelper;
import app.chat.EaseChatManager;

import app.dialog2.ProgressDialog;

import picker.ImagePickerBuilder;

import message.ChatMessageSaver;

import presenter.UserProfilePresenter;
import presenter.UserProfileView;

import event.CallShowEvent;
import event.ChatEvent;
import event.ChatRefreshEvent;
import event.CrashEvent;
import event.AnimationEvent;
import event.RefreshEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Date;
import java.util.List;
import java.util.Random;

import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class PubChatFragment extends EaseFragment<UserProfilePresenter>
        implements UserProfileView, EMMessageListener, PubChatDialogFragment.OnMenuClickListener,
        FileUploader.UploadCallback {

    /**
     * Found in initView, but only initialised by initListView once the peer profile arrives, which
     * is why SDK-driven refreshes are gated on listenersReady.
     */
    protected EaseChatMessageList messageList;
    protected EaseChatInputMenu inputMenu;

    /**
     * Null until loadConversation runs from showUserInfo, and it never runs for chatType 3, so
     * onMessageReceived, updateChatSource and onDestroy check it for null before use.
     */
    protected EMConversation conversation;
    protected InputMethodManager inputMethodManager2;
    protected ClipboardManager clipboardManager;

    protected EaseVoiceRecorderView voiceRecorderView;
    protected SwipeRefreshLayout refreshLayout;
    protected ListView listView;
    private LinearLayout backView;
    private LinearLayout rightMenuView;
    private TextView diamondView;
    private TextView titleView;
    private ProgressDialog progressDialog;

    /**
     * Only carries the delayed history reload posted by reloadHistory, and onPause clears all of
     * its callbacks, so a reload still pending when the screen pauses is dropped.
     */
    protected Handler mainHandler = new Handler();
    /**
     * Wall-clock time of the last upload-progress update shown, used by onProgress for its 200 ms
     * throttle; handler code 3 resets it to 0 so the next progress tick after a dismiss is shown
     * at once.
     */
    private long lastProgressTime = 0;
    /**
     * Parsed from the chatOrderId attribute of the conversation's last message in loadConversation
     * and passed to every presenter call that concerns this chat; it stays 0 when no last message
     * carries the attribute.
     */
    private long chatOrderId = 0;
    /**
     * Set by the quit_pub command (handler code 8), an accepted invite (code 11 or
     * onInviteAnswered(1)) and a deleted peer profile; while it is true checkCanChat refuses
     * interactions, and loadConversation clears it again when the last message carries an order
     * id.
     */
    private boolean chatEnded = false;

    /**
     * Defaults to 1 when the argument is missing; 2 is sent as a GroupChat and 3 as a ChatRoom by
     * sendMessageWithChatType, and showUserInfo does not load a conversation or message list for
     * 3.
     */
    protected int chatType;
    protected String chatUserId;

    /**
     * While awaitingSend is true, the last message passed to sendChatMessage or
     * sendMessageWithChatType is kept here, and messageCallback deletes it from its conversation
     * when the SDK reports success or error; list refreshes are skipped while in this mode.
     */
    private EMMessage pendingMessage;
    private boolean awaitingSend;

    protected boolean isloading;
    protected boolean haveMoreData = true;
    protected int pageSize = 20;
    protected Bundle args;
    protected EMMessage selectedMessage;
    /**
     * Set only at the end of initListView, after messageList.init, so refreshes triggered by SDK
     * callbacks or onResume before the peer profile loads do not touch an uninitialised list.
     */
    private boolean listenersReady;

    /**
     * Null until initView builds it. Its codes are documented inside handleMessage, and SDK and
     * upload callbacks post to it so that view changes happen on the thread that built it.
     */
    private Handler handler = null;
    /**
     * Read by sendMediaMessage after an upload finishes to choose the media or voice branch, so it
     * must be set before the upload starts, as each caller does.
     */
    private int sendMode = 0; // 0 图片或视频 3 语音
    /**
     * "0" for uploads straight from the picker and for voice, "1" for results coming back from
     * MultiMediaPreviewActivity (request 1004); the value is written into the "online" field of
     * media messages and passed to saveMediaMessage.
     */
    private String onlineFlag = "0";
    /**
     * Both filled by sendVoice and read back by the voice branch of sendMediaMessage once the
     * upload returns, which saves the local message from this path rather than from the uploaded
     * url.
     */
    private String voicePath = null;
    private int voiceDuration = 0;

    /**
     * Target of the camera intent, created in takePhoto; the photo result (request 100) reads the
     * file back through this uri, while the video result (101) uses the uri in the returned
     * intent.
     */
    private Uri photoUri = null;
    /**
     * Starts from the "from" argument; updateChatSource replaces 0 with 1 or 2 before each paid or
     * server-bound action.
     */
    private int fromSource = 0;
    @BindView(R.id.layout_warn)
    ImageView layoutWarn;
    /**
     * volatile because FileUploader reads and writes it through isCancelled and onStateChanged
     * while the upload callbacks check it inside runOnUiThread blocks, so a write on one thread is
     * seen on the other.
     */
    private volatile boolean closed = false;

    @BindView(R.id.tv_chat_count)
    TextView tvChatCount;
    @BindView(R.id.img_invite_open_status)
    ImageView imgOpenStatus;
    private Unbinder unbinder;

    @BindView(R.id.svgaImageView)
    SVGAImageView svgaImageView;
    @BindView(R.id.iv_chat_gift)
    ImageView ivChatGift;
    @BindView(R.id.layout_chat_gift_animation)
    RelativeLayout layoutChatGiftAnimation;
    @BindView(R.id.giftNumAnimation)
    SVGAImageView giftNumAnimation;

    /**
     * Null until the presenter delivers the profile to showUserInfo; most actions return early or
     * refuse (checkCanChat) while it is null.
     */
    protected PubUserInfoBean peerInfo;

    /**
     * One shared callback, attached in sendChatMessage, sendMessageWithChatType and
     * onMessageInProgress, so every tracked message drives the same list refresh and
     * pending-message cleanup.
     */
    protected EMCallBack messageCallback = new EMCallBack() {
        @Override
        public void onSuccess() {
            // Refresh only when the list is initialised and no pending message is waiting to be
            // removed, since that message is about to disappear from the conversation.
            if (listenersReady && !awaitingSend) {
                messageList.refresh();
            }
            // The pending message is removed from the conversation of its recipient and the
            // pending state is cleared, so the next send returns to the normal refresh path.
            if (awaitingSend && pendingMessage != null) {
                EMConversation wpConv = EMClient.getInstance().chatManager().getConversation(pendingMessage.getTo());
                wpConv.removeMessage(pendingMessage.getMsgId());
                awaitingSend = false;
                pendingMessage = null;
            }
        }

        @Override
        public void onError(int i, String s) {
            new StringBuilder()
                    .append("onError: ")
                    .append(i)
                    .append(", error: ")
                    .append(s);
            if (listenersReady && !awaitingSend) {
                messageList.refresh();
            }
            // The error path performs the same removal as onSuccess, so a pending message is
            // deleted however its send ends.
            if (awaitingSend && pendingMessage != null) {
                EMConversation wpConv = EMClient.getInstance().chatManager().getConversation(pendingMessage.getTo());
                wpConv.removeMessage(pendingMessage.getMsgId());
                awaitingSend = false;
                pendingMessage = null;
            }
        }

        @Override
        public void onProgress(int i, String s) {
            new StringBuilder()
                    .append("onProgress: ")
                    .append(i);
            // Unlike success and error, progress refreshes even while a pending message is
            // waiting, so upload progress on bubbles stays current.
            if (listenersReady) {
                messageList.refresh();
            }
        }
    };

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // Registered here and unregistered in onDestroy only if still registered, so the
        // @Subscribe methods below receive events for the whole life of the fragment.
        EventBus.getDefault().register(this);
        // getArguments must be non-null here; a missing "chatType" falls back to 1 and a missing
        // "from" to 0, which updateChatSource later resolves.
        args = getArguments();
        chatType = args.getInt("chatType", 1);
        chatUserId = args.getString("userId");
        fromSource = args.getInt("from", 0);
        // The fields are filled before super.onActivityCreated, so whatever that call starts
        // already sees chatType, chatUserId and fromSource.
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.pub_ease_fragment_chat, container, false);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ChatEvent event) {
        // Each ChatEvent type selects one reaction: 1 shows the right menu once the peer is known,
        // 2 closes the screen, 3 reports a balance shortfall, 4 forwards a chat count to handler
        // code 1, 5 and 6 toast and refresh, 8 toasts the event's message, 9 and 12 hide the free
        // view through code 7, 10 clears the input, 14 scrolls to the last message, and 7 and 13
        // do nothing.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (event.getType() == 1) {
                    if (peerInfo == null) {
                        return;
                    }
                    rightMenuView.setVisibility(View.VISIBLE);
                } else if (event.getType() == 2) {
                    activity.finish();
                } else if (event.getType() == 3) {
                    if (peerInfo == null) {
                        return;
                    }
                    // On a shortfall, a user with vip above 0 gets a local tip message written
                    // into the conversation, while anyone else gets the no-diamond dialog without
                    // a toast; onSendFailed handles the same case the same way.
                    if (MyApplication.getInstance().getUserInfo2().getVip() > 0) {
                        ChatMessageSaver.saveTipMessage(chatUserId,
                                "co.user." + MyApplication.getInstance().getUserInfo2().getUserId(), false,
                                "当前余额不足，请充值延续这段缘分");
                        messageList.refreshSelectLast();
                    } else {
                        if (getActivity() == null) {
                            return;
                        }
                        showNoDiamondDialog(false);
                    }
                } else if (event.getType() == 4) {
                    // ChatEvent can arrive before initView has created the handler, so the count
                    // is only forwarded once it exists.
                    if (handler != null) {
                        Message msg = new Message();
                        msg.what = 1;
                        Bundle bundle = new Bundle();
                        bundle.putInt("chatCount", event.getCount());
                        msg.setData(bundle);
                        handler.sendMessage(msg);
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
                    handler.sendEmptyMessage(7);
                } else if (event.getType() == 10) {
                    inputMenu.clearInput();
                    messageList.refresh();
                } else if (event.getType() == 12) {
                    messageList.refresh();
                    handler.sendEmptyMessage(7);
                } else if (event.getType() == 13) {

                } else if (event.getType() == 14) {
                    messageList.refreshSelectLast();
                }
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ChatRefreshEvent event) {
        // Delivered on the main thread, so the list can be scrolled to its newest message
        // directly.
        messageList.refreshSelectLast();
    }

    @Subscribe
    public void onEvent(AnimationEvent event) {
        // Runs on the posting thread (no thread mode); it sets hasAnimation on the message and
        // writes it back through this chat's conversation so the stored copy keeps the flag.
        EMMessage emMessage = event.getMessage();
        emMessage.setAttribute("hasAnimation", true);
        EMConversation conversation = EMClient.getInstance().chatManager().getConversation(chatUserId);
        conversation.updateMessage(emMessage);
    }

    @Subscribe
    public void onEvent(CrashEvent event) {
        // throw null raises a NullPointerException on the posting thread every time a CrashEvent
        // is delivered.
        throw null;
    }

    @Subscribe
    public void onEvent(RefreshEvent event) {
        // Re-fetching the balance needs both an attached activity and a presenter; the result
        // comes back through showDiamondBalance.
        if (getActivity() != null && presenter != null) {
            presenter.loadDiamondBalance();
        }
    }

    @Subscribe
    public void onEvent(CallShowEvent event) {
        if (getActivity() != null && presenter != null) {
            // Shows the event value as the text of a NoticeDialog, under the same
            // attached-and-presenter condition.
            new NoticeDialog(getActivity(), String.valueOf(event.getValue())).show();
        }
    }

    @Override
    protected void initView() {
        // Without a peer id nothing below can be built, so the activity closes and setup stops;
        // initData repeats the same check.
        if (StringUtils.isEmpty(chatUserId)) {
            activity.finish();
            return;
        }

        titleView = getView().findViewById(R.id.tv_title);
        backView = getView().findViewById(R.id.rl_btn_back);
        rightMenuView = getView().findViewById(R.id.layout_right_menu);

        voiceRecorderView = getView().findViewById(R.id.voice_recorder);

        messageList = getView().findViewById(R.id.message_list);
        if (chatType != 1) {
            // Sender nicknames are shown only for chat types other than 1.
            messageList.setShowUserNick(true);
        }
        listView = messageList.getListView();

        diamondView = getView().findViewById(R.id.tv_chat_diamond);
        // The diamond counter applies only to users of sex code 2, and is hidden for isReviewMode,
        // the "groupsending" id and admin peers; its text is set from cached user info even when
        // hidden.
        if (MyApplication.getInstance().getUserInfo2().getSex() == 2) {
            if (AppUtils.isReviewMode(activity) || chatUserId.equals("groupsending") ||
                    AppUtils.isAdminUser(chatUserId.replace("co.user.", ""))) {
                diamondView.setVisibility(View.GONE);
            } else {
                diamondView.setVisibility(View.VISIBLE);
            }
            diamondView.setText(MyApplication.getInstance().getUserInfo2().getAssetDiamond());
        } else {
            diamondView.setVisibility(View.GONE);
        }

        inputMenu = getView().findViewById(R.id.input_menu);

        inputMenu.init();

        inputMenu.setChatInputMenuListener(new EaseChatInputMenu.ChatInputMenuListener() {
            @Override
            public void onTyping(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void onSendMessage(String content) {
                // A send is dropped when logged out or when the trimmed text is empty, e.g. "   "
                // trims to "" and returns here.
                if (!LoginUtils.isLoggedIn()) {
                    return;
                }
                content = content.trim();
                if (content.length() < 1) {
                    return;
                }

                if (!checkCanChat()) {
                    return;
                }
                // Admin peers skip the balance check. Otherwise a short balance still saves the
                // text as a failed message, so it appears in the list, before returning without
                // contacting the server.
                if (!AppUtils.isAdminUser(chatUserId.replace("co.user.", "")) &&
                        !hasEnoughBalance()) {
                    showNoDiamondDialog(true);
                    ChatMessageSaver.saveFailedTextMessage(chatType, chatUserId, content, false);
                    messageList.refreshSelectLast();
                    return;
                }
                // The message is saved and shown first; the JSON payload then carries type "text"
                // and the content, and if building it throws, contentStr stays null and the send
                // still goes ahead.
                EMMessage emMessage = ChatMessageSaver.saveTextMessage(chatType, chatUserId, content);
                messageList.refreshSelectLast();

                String contentStr = null;
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("message_type", "text");
                    jsonObject.put("message_content", content);
                    ChatMessageSaver.applyJsonPreview(jsonObject, content);
                    contentStr = jsonObject.toString();
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                sendMessageToServer(content, emMessage, contentStr);
            }

            @Override
            public void onBigExpressionClicked(EaseEmojicon easeEmojicon) {
                sendExpression(easeEmojicon.getName(), easeEmojicon.getIdentityCode());
            }

            @Override
            public void onCallClicked() {
                startVoiceCall();
            }

            @Override
            public void onFingerClicked() {
                if (!checkCanChat()) {
                    return;
                }
                // nextInt(3) yields 0, 1 or 2. No message is saved here: buySkill is called with
                // skill type 7, and the visible message is only created in onSkillPurchased once
                // the purchase returns.
                Random random = new Random();
                int fingerType = random.nextInt(3);
                EaseFinger easeFinger = new EaseFinger(fingerType);
                String content = new Gson().toJson(easeFinger);

                String contentStr = null;
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("message_type", "finger_guess");
                    jsonObject.put("message_content", content);
                    ChatMessageSaver.applyJsonPreview(jsonObject, "[猜拳]");
                    contentStr = jsonObject.toString();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                updateChatSource();
                presenter.buySkill(peerInfo.getTargetUserId(), 7, contentStr, fingerType, chatOrderId);

            }

            @Override
            public void onDiceClicked() {
                if (!checkCanChat()) {
                    return;
                }
                Random random = new Random();
                int diceType = 1;
                // nextInt(6) + 1 gives 1 to 6 with dice type fixed at 1, bought as skill type 5,
                // which onSkillPurchased maps back to a dice message.
                int diceValue = random.nextInt(6) + 1;
                EaseDice easeDice = new EaseDice(diceValue, diceType);
                String content = new Gson().toJson(easeDice);

                String contentStr = null;
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("message_type", "interaction_dice");
                    jsonObject.put("message_content", content);
                    ChatMessageSaver.applyJsonPreview(jsonObject, "[掷骰子]");
                    contentStr = jsonObject.toString();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                updateChatSource();
                presenter.buySkill(peerInfo.getTargetUserId(), 5, contentStr, diceValue, chatOrderId);

            }

            @Override
            public void onPhotoClicked() {
                if (getActivity() == null) {
                    return;
                }
                if (!checkCanChat()) {
                    return;
                }
                // Each of the four camera actions repeats the non-admin balance check because the
                // dialog can stay open while the balance changes.
                CameraDialogFragment cameraDialogFragment = CameraDialogFragment.newInstance(chatUserId);
                cameraDialogFragment.show(getChildFragmentManager(), "CameraDialogFragment");
                cameraDialogFragment.setListener(new CameraDialogFragment.OnCameraActionListener() {
                    @Override
                    public void onRecordVideo() {
                        if (!AppUtils.isAdminUser(chatUserId.replace("co.user.", "")) &&
                                !hasEnoughBalance()) {
                            showNoDiamondDialog(true);
                            return;
                        }
                        // While MyApplication.isEnabled() is true, video recording is refused with
                        // a toast before any permission is requested.
                        if (MyApplication.getInstance().isEnabled()) {
                            showToast("连麦中，无法拍摄视频");
                            return;
                        }
                        // If the permission is denied, an alert offers the app settings page; if
                        // granted, sendMode is reset to 0 so the later upload takes the media
                        // branch of sendMediaMessage.
                        new RxPermissions(getActivity())
                                .request(PermissionConstants.videoPermissions())
                                .subscribe(granted -> {
                                    if (!granted) {
                                        DialogUtils.createAlertDialog(activity, "去申请权限", "相机权限被你禁止了，无法完成拍照功能，是否要去重新设置？", (dialog, which) -> {
                                            AppUtils.openAppSettings(activity);
                                            dialog.dismiss();
                                        }).show();
                                    } else {
                                        sendMode = 0;
                                        takePhoto(false);
                                    }
                                });
                    }

                    @Override
                    public void onTakePhoto() {
                        if (!AppUtils.isAdminUser(chatUserId.replace("co.user.", "")) &&
                                !hasEnoughBalance()) {
                            showNoDiamondDialog(true);
                            return;
                        }
                        new RxPermissions(getActivity())
                                .request(PermissionConstants.getCameraPermissions())
                                .subscribe(granted -> {
                                    if (!granted) {
                                        DialogUtils.createAlertDialog(activity, "去申请权限", "相机权限被你禁止了，无法完成拍照功能，是否要去重新设置？", (dialog, which) -> {
                                            AppUtils.openAppSettings(activity);
                                            dialog.dismiss();
                                        }).show();
                                    } else {
                                        sendMode = 0;
                                        takePhoto(true);
                                    }
                                });
                    }

                    @Override
                    public void onPickImage() {
                        if (!AppUtils.isAdminUser(chatUserId.replace("co.user.", "")) &&
                                !hasEnoughBalance()) {
                            showNoDiamondDialog(true);
                            return;
                        }
                        // openImagePicker(true) offers only images and false only videos; both
                        // results come back as request 96.
                        sendMode = 0;
                        openImagePicker(true);
                    }

                    @Override
                    public void onPickVideo() {
                        if (!AppUtils.isAdminUser(chatUserId.replace("co.user.", "")) &&
                                !hasEnoughBalance()) {
                            showNoDiamondDialog(true);
                            return;
                        }
                        sendMode = 0;
                        openImagePicker(false);
                    }
                });
            }

            @Override
            public void onGiftClicked() {
                if (getActivity() == null) {
                    return;
                }
                if (!checkCanChat()) {
                    return;
                }
                // Gifts exist only for chatType 1; a user of sex code 1 with vip 0 is shown the
                // recharge hint instead of the gift dialog.
                if (chatType == 1) {
                    String targetUserId = chatUserId.replace("co.user.", "");
                    updateChatSource();
                    if (MyApplication.getInstance().getUserInfo2().getSex() == 1 &&
                            MyApplication.getInstance().getUserInfo2().getVip() == 0) {
                        new RechargeHintDialog(getActivity(), () -> {
                            RechargeDialogFragment dialogFragment = RechargeDialogFragment.newInstance("0");
                            dialogFragment.show(getChildFragmentManager(), "RechargeDialogFragment");
                        }).show();
                        return;
                    }
                    GiftDialogFragment giftDialog = GiftDialogFragment.newChatInstance(peerInfo.getTargetUserId(),
                            chatOrderId);
                    giftDialog.setListener(new GiftDialogFragment.GiftDialogListener() {
                        @Override
                        public void onSendGift(GiftTemplateData gift, int count, GiftSendData data) {
                            // After a gift is sent, the list scrolls to the newest message and,
                            // for sex code 2, the counter is redrawn from cached user info.
                            messageList.refreshSelectLast();
                            if (MyApplication.getInstance().getUserInfo2().getSex() == 2 && diamondView != null) {
                                diamondView.setText(MyApplication.getInstance().getUserInfo2().getAssetDiamond());
                            }
                        }

                        @Override
                        public void onClose() {
                            // Closing the gift dialog always opens a recharge dialog.
                            RechargeDialogFragment dialogFragment = new RechargeDialogFragment();
                            dialogFragment.show(getChildFragmentManager(), "RechargeDialogFragment");
                        }
                    });
                    giftDialog.show(getChildFragmentManager(), "GiftDialogFragment");
                }
            }

            @Override
            public boolean onPressToSpeakBtnTouch(View v, MotionEvent event) {
                // The recorder view consumes the touch; when recording completes, sendVoice starts
                // the upload that ends in sendMediaMessage.
                return voiceRecorderView.onPressToSpeakBtnTouch(v, event, new EaseVoiceRecorderView.EaseVoiceRecorderCallback() {
                    @Override
                    public void onVoiceRecordComplete(String voiceFilePath, int voiceTimeLength) {
                        sendVoice(voiceFilePath, voiceTimeLength);
                    }
                });
            }

            @Override
            public boolean onVoiceBtnClicked() {
                // Returning false keeps voice input closed; a send must pass checkCanChat, the
                // non-admin balance check and, for sex code 2, voice verification (getIsVoiceOpen
                // not 0).
                if (!checkCanChat()) {
                    return false;
                }
                String targetUserId = chatUserId.replace("co.user.", "");
                if (!AppUtils.isAdminUser(targetUserId) && !hasEnoughBalance()) {
                    showNoDiamondDialog(true);
                    return false;
                }
                if (MyApplication.getInstance().getUserInfo2().getSex() == 2
                        && MyApplication.getInstance().getUserInfo2().getIsVoiceOpen() == 0) {
                    showToast("请在【我的】页面完成\"声音认证\"");
                    return false;
                }
                return true;
            }
        });
        refreshLayout = messageList.getSwipeRefreshLayout();
        refreshLayout.setColorSchemeResources(R.color.holo_blue_bright, R.color.holo_green_light,
                R.color.holo_orange_light, R.color.holo_red_light);

        // Both system services are fetched once; hideKeyboard depends on inputMethodManager2 being
        // set here.
        inputMethodManager2 = (InputMethodManager) getActivity()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        clipboardManager = (ClipboardManager) getActivity()
                .getSystemService(Context.CLIPBOARD_SERVICE);
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        VersionData versionData = MyApplication.getInstance().getVersionData();
        // Admin peers always get a fixed warning image. Otherwise the notification bar JSON from
        // the version data is parsed with Gson and the banner shows when its flag is 1; it is
        // clickable only if the url is neither null nor the literal text "null". With no version
        // data, the banner keeps its layout visibility.
        if (AppUtils.isAdminUser(chatUserId.replace("co.user.", ""))) {
            layoutWarn.setVisibility(View.VISIBLE);
            ImageLoader.loadResourceImage(layoutWarn, R.mipmap.bg_service_warnning);
        } else if (versionData != null) {
            SystemBarData barData = new Gson()
                    .fromJson(versionData.getSystemNotificationBarContent(), SystemBarData.class);
            if (barData != null && barData.getIsPmSystemNotificationOpen() == 1) {
                layoutWarn.setVisibility(View.VISIBLE);
                ImageLoader.loadScaledImage(layoutWarn, barData.getPmSystemNotificationTitle());
                if (barData.getPmSystemNotificationUrl() != null && !"null".equals(barData.getPmSystemNotificationUrl())) {
                    layoutWarn.setOnClickListener(v -> openSystemNotification(barData, v));
                }
            } else {
                layoutWarn.setVisibility(View.GONE);
            }
        }

        // Created with no Looper argument, so it is bound to the looper of the thread running
        // initView; background callbacks post here to reach the views.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // Handler codes: 1 sets the input limit from chatCount, 2 means the peer removed
                // the chat, 3 dismisses the upload progress, 5 redraws the talk-count label, 7 hides the
                // free-chat view, 8 marks the chat ended, 9 shows the peer's invite, 10 marks the
                // invite as rejected, and 11 marks it as accepted. Codes 0 and 4 are consumed with
                // no action here.
                switch (msg.what) {
                    case 3:
                        lastProgressTime = 0; dismissProgress();
                        break;
                    case 5:
                        // The bound view is null after unbinding, so a late code 5 does nothing.
                        if (tvChatCount == null) {
                            return;
                        }
                        tvChatCount.setVisibility(View.VISIBLE);
                        // For a talk count of 12 the text is "消息数12条"; indexOf finds "12" at index
                        // 3 and the span covers indices 3 to 5, since the prefix contains no
                        // digits.
                        String countStr = "消息数" + peerInfo.getTalkCount() + "条";
                        SpannableString spanString = new SpannableString(countStr);
                        int findIndex = countStr.indexOf(String.valueOf(peerInfo.getTalkCount()));
                        ForegroundColorSpan span = new ForegroundColorSpan(Color.parseColor("#FF335A"));
                        spanString.setSpan(span, findIndex, findIndex + String.valueOf(peerInfo.getTalkCount()).length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        tvChatCount.setText(spanString);
                        updateInviteStatusIcon();
                        break;
                    case 1:
                        int chatCount = msg.getData().getInt("chatCount");
                        // chatCount 1 opens the input (setChatLimit true) and drops the keyboard if
                        // the edit box has focus, and 2 locks it. Any other count leaves it as it is.
                        if (chatCount == 1) {
                            if (inputMenu.getPrimaryMenu().getEditText().hasFocus()) {
                                AppUtils.hideKeyboard(inputMenu.getPrimaryMenu().getEditText(), activity);
                            }
                            inputMenu.setChatLimit(true, 1);
                        } else if (chatCount == 2) {
                            inputMenu.setChatLimit(false, 1);
                        }
                        break;
                    case 2:
                        showToast("对方已与你解除聊天关系");
                        activity.finish();
                        break;
                    case 7:
                        inputMenu.setFreeViewShow(false);
                        break;
                    case 8:
                        chatEnded = true;
                        messageList.refresh();
                        break;
                    case 9:
                        if (peerInfo == null) {
                            return;
                        }
                        // The invite dialog counts down from 300; because of the fall-through, the
                        // status becomes 2 and the icon and list update as soon as the dialog
                        // opens.
                        messageList.refresh();
                        GiftInviteDialog giftInviteDialog = new GiftInviteDialog(activity,
                                false, peerInfo.getOpenInviteGiftName(),
                                peerInfo.getOpenInviteGiftPrice(), 300);
                        giftInviteDialog.setListener(new GiftInviteDialog.InviteListener() {
                            @Override
                            public void onConfirm() {
                                // The answer codes are 1 for accept and 2 for refuse; the result
                                // returns through onInviteAnswered.
                                presenter.answerOpenInvite(peerInfo.getTargetUserId(), 1);
                            }

                            @Override
                            public void onCancel() {
                                presenter.answerOpenInvite(peerInfo.getTargetUserId(), 2);
                            }

                            @Override
                            public void onTimeout() {
                                // A timeout is recorded locally like a refusal (status 2), without
                                // calling answerOpenInvite.
                                onInviteAnswered(2);
                            }
                        });
                        giftInviteDialog.show();
                        // 没有 break，继续执行 case 10
                    case 10:
                        peerInfo.setOpenInviteStatus(2);
                        updateInviteStatusIcon();
                        messageList.refresh();
                        break;
                    case 11:
                        // An accepted invite ends the chat and sets status 3, which hides the
                        // invite icon and makes checkCanChat refuse further interactions.
                        chatEnded = true;
                        peerInfo.setOpenInviteStatus(3);
                        updateInviteStatusIcon();
                        messageList.refresh();
                        break;
                    case 0:
                    case 4:
                        break;
                    default:
                        super.handleMessage(msg);
                }
            }
        };
    }

    private void onBackClick(View v) {
        // The activity finishes only when inputMenu.onBackPressed returns true; otherwise the
        // press is left to the input menu.
        closeIfInputHidden();
    }

    private void onRightMenuClick(View v) {
        if (peerInfo == null) {
            return;
        }
        if (getActivity() == null) {
            return;
        }
        // The menu is told whether any counted messages exist, and this fragment receives its
        // delete, block, report and remark callbacks.
        boolean hasChatRecord = peerInfo.getTalkCount() != 0;
        PubChatDialogFragment dialogFragment = PubChatDialogFragment.newInstance(hasChatRecord);
        dialogFragment.setListener(this);
        dialogFragment.showDialog(getChildFragmentManager());
    }

    @Override
    protected void initData() {
        if (StringUtils.isEmpty(chatUserId)) {
            activity.finish();
            return;
        }
        // The same empty-id guard as initView, because initData reads chatUserId to configure the
        // input menu.
        inputMenu.setChatInfo(chatType, chatUserId);

        // The free view is shown only to users of sex code 2 for whom AppUtils.findEaseBackData
        // returns data for this peer.
        if (MyApplication.getInstance().getUserInfo2().getSex() == 2
                && AppUtils.findEaseBackData(MyApplication.getInstance().getUserInfo2().getUserId(),
                chatUserId.replace("co.user.", "")) != null) {
            inputMenu.setFreeViewShow(true);
        } else {
            inputMenu.setFreeViewShow(false);
        }

        // Input starts locked; showUserInfo unlocks it once the peer profile arrives.
        inputMenu.setChatLimit(false, 1);

        backView.setOnClickListener(v -> onBackClick(v));
        rightMenuView.setOnClickListener(v -> onRightMenuClick(v));
        initRefresh();

        imgOpenStatus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An invite can be sent only in status 0 or 2 and once the talk count reaches the
                // peer's threshold, e.g. 8 of 10 returns here; the dialog has no countdown (0),
                // and success comes back through onInviteSent.
                if (peerInfo.getOpenInviteStatus() != 0 &&
                        peerInfo.getOpenInviteStatus() != 2) {
                    return;
                }
                if (peerInfo.getTalkCount() < peerInfo.getOpenInviteTalkCount()) {
                    return;
                }
                GiftInviteDialog giftInviteDialog = new GiftInviteDialog(activity,
                        true, peerInfo.getOpenInviteGiftName(),
                        peerInfo.getOpenInviteGiftPrice(), 0);
                giftInviteDialog.setListener(new GiftInviteDialog.InviteListener() {
                    @Override
                    public void onConfirm() {
                        presenter.sendOpenInvite(peerInfo.getTargetUserId());
                    }

                    @Override
                    public void onCancel() {

                    }

                    @Override
                    public void onTimeout() {

                    }
                });
                giftInviteDialog.show();
            }
        });
    }

    protected void initListView() {
        // The peer avatar comes from peerInfo, so this runs only from showUserInfo after the
        // profile is stored.
        messageList.init(chatUserId, chatType, null, null, peerInfo.getUserAvtar());
        initMessageListener();
        messageList.getListView().setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                hideKeyboard();
                inputMenu.hideExtendMenuContainer();
                return false;
            }
        });
        listenersReady = true;
    }

    protected void initRefresh() {
        // A pull-to-refresh gesture leads to reloadHistory, which waits before loading older
        // messages.
        refreshLayout.setOnRefreshListener(this::reloadHistory);
    }

    protected void loadConversation() {
        // The third argument creates the conversation if it does not exist yet; all its messages
        // are then marked read.
        conversation = EMClient.getInstance()
                .chatManager()
                .getConversation(chatUserId, EaseCommonUtils.getConversationType(chatType), true);
        conversation.markAllMessagesAsRead();

        int loadCount;

        List<EMMessage> messages = conversation.getAllMessages();
        if (messages != null) {
            loadCount = messages.size();
        } else {
            loadCount = 0;
        }

        int totalCount = conversation.getAllMsgCount();
        // Only the first page is topped up from the database. Example: 5 messages in memory, 50 in
        // total and a page size of 20 load 15 older messages before the oldest one held.
        if (loadCount < totalCount && loadCount < pageSize) {
            String messageId = messages != null && messages.size() > 0
                    ? messages.get(0).getMsgId() : null;
            conversation.loadMoreMsgFromDB(messageId, pageSize - loadCount);
        }
        EMMessage lastMessage = conversation.getLastMessage();
        if (lastMessage != null) {
            // The order id comes from the newest message; Long.parseLong throws on a non-numeric
            // value, and when present it also reopens the chat by clearing chatEnded.
            String chatOrderIdStr = lastMessage.getStringAttribute("chatOrderId", "");
            if (!StringUtils.isEmpty(chatOrderIdStr)) {
                chatOrderId = Long.parseLong(chatOrderIdStr);
                chatEnded = false;
            }
        }
    }

    protected void initMessageListener() {
        messageList.setItemClickListener(new EaseChatMessageList.ChatMessageActions() {
            @Override
            public void onRechargeClick() {
                if (getActivity() == null) {
                    return;
                }
                RechargeDialogFragment dialogFragment = new RechargeDialogFragment();
                dialogFragment.show(getChildFragmentManager(), "RechargeDialogFragment");
            }

            @Override
            public void onCallClick() {
                startVoiceCall();
            }

            // After confirmation the message is reset to CREATE and resent through the SDK with
            // sendMessageWithChatType, not through the presenter.
            @Override
            public boolean onResendClick(final EMMessage message2) {
                EMLog.i("EaseChatFragment", "onResendClick");
                new EaseAlertDialog(getContext(), R.string.resend, R.string.confirm_resend, null,
                        new EaseAlertDialog.AlertDialogUser() {
                            @Override
                            public void onResult(boolean confirmed, Bundle bundle) {
                                if (!confirmed) {
                                    return;
                                }
                                message2.setStatus(EMMessage.Status.CREATE);
                                sendMessageWithChatType(message2);
                            }
                        }, true).show();
                return true;

            }

            @Override
            public boolean onBubbleClick(final EMMessage message2) {
                // Text messages carry their real kind in attributes; if a read throws, the
                // defaults "text" and "" remain. Image and video urls open the viewer unless
                // AppUtils reports them expired, person cards open the profile, and the two
                // mass-send types wrap a MessageBean JSON in "content" that is unpacked and
                // handled the same way. Every text message reports the click as handled.
                if (message2.getType() == EMMessage.Type.TXT) {
                    String message_type = "text";
                    String message_content = "";
                    try {
                        message_type = message2.getStringAttribute("message_type");
                        message_content = message2.getStringAttribute("message_content");
                    } catch (HyphenateException e) {
                        e.printStackTrace();
                    }

                    if (message_type.contains("image")) {
                        if (!AppUtils.isUrlExpired(message_content)) {
                            VideoActivity.startVideoWithType(getActivity(), message_content, 0);
                        }
                    } else if (message_type.contains("video")) {
                        if (!AppUtils.isUrlExpired(message_content)) {
                            VideoActivity.startVideoWithType(getActivity(), message_content, 0);
                        }
                    } else if (message_type.contains("person_card")) {
                        String userId = message2.getStringAttribute("userId", "");
                        if (!StringUtils.isEmpty(userId)) {
                            UserHomepageActivity.launch(activity, userId);
                        }
                    } else if (message_type.equals("ETM_SendManyUsers") || message_type.equals("ETM_SendPm")) {
                        try {
                            String content = message2.getStringAttribute("content");
                            MessageBean messageBean = new Gson().fromJson(content, MessageBean.class);
                            message_type = messageBean.getMessage_type();
                            message_content = messageBean.getMessage_content();
                            if (message_type.contains("image")) {
                                if (!AppUtils.isUrlExpired(message_content)) {
                                    VideoActivity.startVideoWithType(getActivity(), message_content, 0);
                                }
                            } else if (message_type.contains("video")) {
                                if (!AppUtils.isUrlExpired(message_content)) {
                                    VideoActivity.startVideoWithType(getActivity(), message_content, 0);
                                }
                            }
                        } catch (HyphenateException e) {
                            e.printStackTrace();
                        }
                    }
                    return true;
                }
                return false;
            }

            @Override
            public void onMessageInProgress(EMMessage message2) {
                // In-progress messages get the shared callback so their progress refreshes the
                // list.
                message2.setMessageStatusCallback(messageCallback);
            }

            @Override
            public void onBubbleLongClick(EMMessage message2) {
                // A long press only records the message; nothing here acts on the selection.
                selectedMessage = message2;
            }

            @Override
            public void onUserAvatarClick(String username) {
            }

            @Override
            public void onUserAvatarLongClick(MemberData member) {
            }


            @Override
            public void onMessageClick(EMMessage message2) {
            }
        });
    }

    @Override
    public void showCardUsed() {
        // A used card counts as one more message: the count is incremented and handler code 5
        // redraws the label and invite icon.
        int talkCount = peerInfo.getTalkCount();
        peerInfo.setTalkCount(++talkCount);
        handler.sendEmptyMessage(5);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 96 is the picker, 100 the photo capture, 101 the video capture and 1004 the
        // preview screen. A picked video is uploaded with type 3 and an image with type 2,
        // matching the type codes that onSuccess and onFailure pass on.
        if (resultCode == Activity.RESULT_OK && requestCode == 96) {
            List<MediaFile> mediaFiles = data.getParcelableArrayListExtra("selectMedias");
            if (mediaFiles != null && mediaFiles.size() > 0) {
                MediaFile selectMedia = mediaFiles.get(0);
                if (selectMedia.isVideo()) {
                    showProgress(3, "处理中");
                    onlineFlag = "0";
                    FileUploader.getInstance().uploadMedia("pm/video", selectMedia.getPath(),
                            3, true, -1, 3 * 60 * 1000,
                            this);
                } else {
                    showProgress(2, "处理中");
                    onlineFlag = "0";
                    FileUploader.getInstance().uploadImage("pm/images",
                            selectMedia.getPath(), 2, true, this);
                }
            }
        } else if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
            // The captured photo is copied to a file through photoUri and sent to the preview
            // screen as type 2; its result returns as request 1004.
            final File originPhotoFile = uriToFile(getActivity(), photoUri);
            if (originPhotoFile == null) {
                showToast("拍摄失败");
                return;
            }
            MultiMediaPreviewActivity.start(this, originPhotoFile.getPath(), 2);
        } else if (requestCode == 101 && resultCode == Activity.RESULT_OK) {
            if (data == null) {
                showTip("拍摄失败");
                return;
            }
            Uri uri = data.getData();
            // The recorded video is taken from the returned intent's uri and previewed as type 3.
            File videoFile = uriToFile(getActivity(), uri);
            if (videoFile == null) {
                showTip("拍摄失败");
                return;
            }
            MultiMediaPreviewActivity.start(this, videoFile.getPath(), 3);
        } else if (requestCode == 1004 && resultCode == Activity.RESULT_OK) {
            String path = data.getStringExtra("intent_path");
            // The preview returns the final path and type (default 2); the upload folder follows
            // the type, and onlineFlag "1" marks the message as coming from the preview.
            int type = data.getIntExtra("result_data_type", 2);
            showProgress(type, "处理中");
            onlineFlag = "1";
            FileUploader.getInstance().uploadMedia(type == 2 ? "pm/images" : "pm/video", path, type, true, 1600, 3 * 60 * 1000, this);
        }
    }

    private void takePhoto(boolean fromPhoto) {
        Intent intent = new Intent();
        // The folder is created on every version, but the file path is only used below Android Q,
        // where it backs a FileProvider uri (N and later) or a plain file uri.
        String rootDir = Environment.getExternalStorageDirectory().getPath()
                + File.separator + "honey";
        File rootFile = new File(rootDir);
        if (!rootFile.exists()) {
            rootFile.mkdirs();
        }
        String targetPath = rootDir + File.separator + System.currentTimeMillis();

        File targetFile = new File(targetPath);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // On Android Q and later the capture writes into a new MediaStore row named by the
            // current time.
            photoUri = fromPhoto ? insertImageToMediaStore(String.valueOf(System.currentTimeMillis()), "honey")
                    : insertVideoToMediaStore(String.valueOf(System.currentTimeMillis()), "honey");
        } else {
            //获取文件所在的Uri
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                photoUri = FileProvider.getUriForFile(getActivity(), "com.tempi.pecktb" +
                                ".FileProvider",
                        targetFile);

            } else {
                photoUri = Uri.fromFile(targetFile);
            }
        }

        if (fromPhoto) {
            intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.addCategory(Intent.CATEGORY_DEFAULT);

            intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
            startActivityForResult(intent, 100);
        } else {
            intent.setAction(MediaStore.ACTION_VIDEO_CAPTURE);
            intent.addCategory(Intent.CATEGORY_DEFAULT);

            intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
            intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
            intent.putExtra(MediaStore.EXTRA_DURATION_LIMIT, 45);
            // 100 * 1024 * 1024 * 3 = 314572800 still fits an int, and dividing by 4L gives the
            // long 78643200 bytes; recording is also limited to 45 seconds at quality 1.
            intent.putExtra(MediaStore.EXTRA_SIZE_LIMIT, 100 * 1024 * 1024 * 3 / 4L);
            startActivityForResult(intent, 101);
        }
    }

    private Uri insertImageToMediaStore(String fileName, String dirName) {
        ContentValues values = new ContentValues();
        ContentResolver resolver = getActivity().getContentResolver();
        // The row gets the given display name and an image MIME type, and sits under Pictures, in
        // a subfolder when dirName is non-empty; the returned uri is the capture target.
        values.put(MediaStore.Images.Media.DISPLAY_NAME, fileName);
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/*");
        if (dirName != null && !dirName.equals("")) {
            values.put(MediaStore.Images.Media.RELATIVE_PATH,
                    Environment.DIRECTORY_PICTURES + "/" + dirName);
        } else {
            values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES);
        }
        return resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }

    private Uri insertVideoToMediaStore(String fileName, String dirName) {
        ContentValues values = new ContentValues();
        ContentResolver resolver = getActivity().getContentResolver();
        // Video rows always go under Movies/dirName as video/mp4.
        values.put(MediaStore.Video.Media.DISPLAY_NAME, fileName);
        values.put(MediaStore.Video.Media.MIME_TYPE, "video/mp4");
        values.put(MediaStore.Video.Media.RELATIVE_PATH, Environment.DIRECTORY_MOVIES + "/" + dirName);
        return resolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
    }

    public static File uriToFile(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        String scheme = null;
        File file = null;
        // A file uri maps directly to a File; a content uri is copied into the external cache
        // under its display name. Null is returned for a null uri, a missing scheme, an empty
        // cursor, a missing cache dir, a null stream or an IOException.
        if (uri.getScheme() != null) {
            scheme = uri.getScheme();
            new StringBuilder().append("uri.getScheme()：").append(uri.getScheme());
            if (scheme.equals(ContentResolver.SCHEME_FILE) && uri.getPath() != null) {
                file = new File(uri.getPath());
            } else if (scheme.equals(ContentResolver.SCHEME_CONTENT)) {
                ContentResolver contentResolver = context.getContentResolver();
                // The query itself passes no projection; this array only names the column read for
                // the display name.
                final String[] projection = new String[]{MediaStore.Images.Media.DISPLAY_NAME};
                Cursor cursor = contentResolver.query(uri, null, null, null, null);
                if (cursor != null && cursor.moveToFirst()) {
                    String displayName = cursor.getString(cursor.getColumnIndex(projection[0]));
                    cursor.close();
                    InputStream is = null;
                    FileOutputStream os = null;
                    File cache;
                    try {
                        is = contentResolver.openInputStream(uri);
                        if (context.getExternalCacheDir() == null) {
                            return file;
                        }
                        cache = new File(context.getExternalCacheDir(), displayName);
                        os = new FileOutputStream(cache);
                        if (is == null) {
                            return file;
                        }
                        // The copy reads and writes in 1 MiB chunks until read returns -1; both
                        // streams are closed in finally whichever way the copy ends.
                        byte[] buffer = new byte[1024 * 1024];
                        int length;
                        while ((length = is.read(buffer)) != -1) {
                            os.write(buffer, 0, length);
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                        return file;
                    } finally {
                        try {
                            if (os != null) {
                                os.close();
                            }
                            if (is != null) {
                                is.close();
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    file = cache;
                } else if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return file;
    }

    public void openImagePicker(boolean imageOnly) {
        // The picker builder is a shared instance configured before each launch. With sendMode 1
        // the video length must be 10 to 60 seconds, otherwise 0 to 5 minutes; one item of a
        // single type can be chosen.
        ImagePickerBuilder.getInstance().setTitle("返回")
                .showCamera(false).showImage(sendMode == 0)
                .setCompress(true).showImage(imageOnly).showVideo(!imageOnly)
                .setMinDuration(sendMode == 1 ? (10 * 1000L) : 0)
                .setMaxDuration(sendMode == 1 ? (60 * 1000L) : (5 * 60 * 1000L))
                .setMaxCount(1).setSingleType(true)
                .setCompressConfig(new CompressConfig());

        Intent intent = new Intent(getActivity(), ImagePickerActivity.class);
        startActivityForResult(intent, 96);
    }


    /**
     * 发消息
     */
    protected void sendChatMessage(EMMessage message) {
        // Used for dice and finger messages after purchase; nothing is sent through the SDK here,
        // the message is marked SUCCESS and read and stored locally.
        if (peerInfo == null) {
            return;
        }
        if (message == null) {
            return;
        }
        message.setMessageStatusCallback(messageCallback);

        if (awaitingSend) {
            pendingMessage = message;
        }
        message.setStatus(EMMessage.Status.SUCCESS);
        message.setUnread(false);
        ChatMessageSaver.saveMessage(message);
        if (listenersReady && !awaitingSend) {
            messageList.refreshSelectLast();
        }
    }

    /**
     * 发送消息
     */
    protected void sendMessageWithChatType(EMMessage message) {
        if (peerInfo == null) {
            return;
        }
        if (message == null) {
            return;
        }

        // Type 1 keeps the SDK's default chat type; 2 and 3 are switched to group and chat-room
        // messages before the SDK sends them.
        if (chatType == 2) {
            message.setChatType(EMMessage.ChatType.GroupChat);
        } else if (chatType == 3) {
            message.setChatType(EMMessage.ChatType.ChatRoom);
        }

        message.setMessageStatusCallback(messageCallback);

        if (awaitingSend) {
            pendingMessage = message;
        }

        //send message
        EMClient.getInstance().chatManager().sendMessage(message);

        if (listenersReady && !awaitingSend) {
            messageList.refreshSelectLast();
        }
    }

    /**
     * send file
     */
    private void sendMediaMessage(String insert, int w, int h, int playTime, int mediaType) {
        EMMessage message = null;

        if (sendMode == 0) {
            String contentStr = null;
            if (mediaType == 3) {
                // Example: width 720, height 1280 and playTime 15300 ms give
                // "video?width=720&height=1280&duration=15", because the integer division drops
                // the fraction of a second.
                String msg_type = "video?width=" + w + "&height=" + h + "&duration=" + (playTime / 1000);
                message = ChatMessageSaver.saveMediaMessage(chatType, chatUserId, msg_type, insert, onlineFlag);
                messageList.refreshSelectLast();
                // Code 3 dismisses the upload progress once the local message is shown, before the
                // server call.
                handler.sendEmptyMessage(3);

                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("message_type", msg_type);
                    jsonObject.put("message_content", insert);
                    jsonObject.put("online", onlineFlag);
                    ChatMessageSaver.applyJsonPreview(jsonObject, "视频");
                    contentStr = jsonObject.toString();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                String msg_type = "image?width=" + w + "&height=" + h;
                message = ChatMessageSaver.saveMediaMessage(chatType, chatUserId, msg_type, insert, onlineFlag);
                messageList.refreshSelectLast();
                handler.sendEmptyMessage(3);
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("message_type", msg_type);
                    jsonObject.put("message_content", insert);
                    jsonObject.put("online", onlineFlag);
                    ChatMessageSaver.applyJsonPreview(jsonObject, "图片");
                    contentStr = jsonObject.toString();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            sendMessageToServer(insert, message, contentStr);
        } else if (sendMode == 3) {
            // Voice mode appends the recorded duration to the uploaded url, e.g. a 7-second clip
            // adds "?duration=7". The local message is saved from voicePath, and the server gets
            // the fixed text shown below plus the JSON.
            insert = insert + "?duration=" + voiceDuration;
            String contentStr = null;
            if (peerInfo == null) {
                return;
            }
            message = ChatMessageSaver.saveVoiceMessage(voicePath, voiceDuration, chatUserId);
            messageList.refreshSelectLast();
            ChatMessageSaver.applyPreview(message, "语音");

            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("message_type", "msg_voice");
                jsonObject.put("message_content", insert);
                ChatMessageSaver.applyJsonPreview(jsonObject, "[语音]");
                contentStr = jsonObject.toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            sendMessageToServer("语音", message, contentStr);
        }
    }

    public void closeIfInputHidden() {
        // onBackPressed on the input menu decides whether the screen may close; when it returns
        // false the activity stays.
        if (inputMenu.onBackPressed()) {
            getActivity().finish();
        }
    }

    protected void hideKeyboard() {
        // The keyboard is hidden only if the window's soft input mode is not already hidden and
        // some view holds focus.
        if ((getActivity().getWindow().getAttributes().softInputMode) != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN && getActivity().getCurrentFocus() != null)
            inputMethodManager2.hideSoftInputFromWindow(getActivity().getCurrentFocus()
                    .getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    @Override
    public void onCmdMessageReceived(List<EMMessage> messages) {
        for (EMMessage message : messages) {
            EMMessage.ChatType chatType = message.getChatType();
            // Group and chat-room commands are matched by recipient, single chats by sender; a
            // match on recipient or conversation id also counts.
            String fromOrTo = chatType == EMMessage.ChatType.GroupChat || chatType == EMMessage.ChatType.ChatRoom
                    ? message.getTo() : message.getFrom();
            if (fromOrTo.equals(chatUserId)
                    || message.getTo().equals(chatUserId)
                    || message.conversationId().equals(chatUserId)) {
                try {
                    String type = message.getStringAttribute("message_type");
                    // In single chats each command type maps to a handler code (8 quit, 2 removed,
                    // 9 invite, 10 reject, 11 accept). In other chats a top text schedules code 4
                    // at its expiry and a cancel posts code 4 at once.
                    if (this.chatType == 1) {
                        if ("quit_pub".equals(type)) {
                            handler.sendEmptyMessage(8);
                        } else if ("remove_pm_record".equals(type)) {
                            handler.sendEmptyMessage(2);
                        } else if ("pub_open_invite".equals(type)) {
                            handler.sendEmptyMessage(9);
                        } else if ("pub_open_reject".equals(type)) {
                            handler.sendEmptyMessage(10);
                        } else if ("pub_open_accept".equals(type)) {
                            handler.sendEmptyMessage(11);
                        }
                    } else {
                        if ("club_top_text".equals(type)) {
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        // Any missing attribute or malformed user JSON is caught
                                        // here and the top message is skipped.
                                        String userJson = message.getStringAttribute("user");
                                        EaseUser user = new Gson().fromJson(userJson, EaseUser.class);
                                        String topId = message.getStringAttribute("topId");
                                        String content = message.getStringAttribute("content");
                                        String expireTime = message.getStringAttribute("expireTime");
                                        showTopMessage(expireTime, content, user);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                }
                            });
                        } else if ("cancel_top_text".equals(type)) {
                            handler.removeMessages(4);
                            handler.sendEmptyMessage(4);
                        }
                    }
                } catch (HyphenateException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onMessageReceived(List<EMMessage> messages) {
        for (EMMessage message : messages) {
            EMMessage.ChatType chatType = message.getChatType();
            String fromOrTo = chatType == EMMessage.ChatType.GroupChat || chatType == EMMessage.ChatType.ChatRoom
                    ? message.getTo() : message.getFrom();
            // Messages for other conversations are skipped with the same matching rule as
            // onCmdMessageReceived.
            if (!fromOrTo.equals(chatUserId)
                    && !message.getTo().equals(chatUserId)
                    && !message.conversationId().equals(chatUserId)) {
                continue;
            }
            if (listenersReady) {
                messageList.refreshSelectLast();
            }
            if (conversation != null) {
                conversation.markMessageAsRead(message.getMsgId());
            }
            if (message.getType() == EMMessage.Type.TXT) {
                try {
                    String type = message.getStringAttribute("message_type");
                    UserData userData = MyApplication.getInstance().getUserData();
                    // Counting applies only to single chats with non-admin peers for a user of sex
                    // code 2; gift and interaction messages instead reload the balance from the
                    // server.
                    if (message.getChatType() == EMMessage.ChatType.Chat
                            && !AppUtils.isAdminUser(chatUserId.replace("co.user.", ""))
                            && userData.getUserInfo().getSex() == 2) {
                        if (type.equals("text") || type.contains("image") || type.contains("video")
                                || type.contains("ETM_SendPm") || type.contains("redpacket_photo")
                                || type.contains("burn_photo")) {
                            // 连麦邀请消息不计入消息数
                            boolean countable;
                            try {
                                // If the content attribute cannot be read, the message is counted
                                // anyway.
                                countable = !message.getStringAttribute("message_content").contains("连麦邀请");
                            } catch (HyphenateException e) {
                                e.printStackTrace();
                                countable = true;
                            }
                            if (countable && peerInfo != null) {
                                int talkCount = peerInfo.getTalkCount() + 1;
                                peerInfo.setTalkCount(talkCount);
                                handler.sendEmptyMessage(5);
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Each counted message adds one diamond locally through
                                        // sumDecimal, e.g. "10.5" and "1" give "11.5", and the
                                        // cached user data is saved so other screens see it.
                                        String diamond = AppUtils.sumDecimal(userData.getUserInfo().getAssetDiamond(), "1");
                                        diamondView.setText(diamond);
                                        userData.getUserInfo().setAssetDiamond(diamond);
                                        MyApplication.getInstance().setUserData(userData);
                                    }
                                });
                            }
                        } else if (type.equals("gift") || type.equals("interaction_company")
                                || type.equals("interaction_dice") || type.equals("finger_guess")) {
                            presenter.loadDiamondBalance();
                        }
                    }
                } catch (HyphenateException e) {
                    e.printStackTrace();
                }
            } else if (message.getType() == EMMessage.Type.VOICE) {
                // Voice messages are counted on every received voice message; as for texts, only
                // a user of sex code 2 is credited one diamond.
                UserData userData = MyApplication.getInstance().getUserData();
                if (peerInfo != null) {
                    int talkCount = peerInfo.getTalkCount() + 1;
                    peerInfo.setTalkCount(talkCount);
                    handler.sendEmptyMessage(5);
                    if (userData.getUserInfo().getSex() == 2) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                String diamond = AppUtils.sumDecimal(userData.getUserInfo().getAssetDiamond(), "1");
                                diamondView.setText(diamond);
                                userData.getUserInfo().setAssetDiamond(diamond);
                                MyApplication.getInstance().setUserData(userData);
                            }
                        });
                    }
                }
            }
        }
    }

    @Override
    public void onGroupMessageRead(List<EMGroupReadAck> groupReadAcks) {
    }

    @Override
    public void onMessageChanged(EMMessage message, Object change) {
        if (listenersReady) {
            messageList.refresh();
        }
    }

    @Override
    public void onMessageDelivered(List<EMMessage> messages) {
        if (listenersReady) {
            messageList.refresh();
        }
    }

    @Override
    public void onMessageRead(List<EMMessage> messages) {
        if (listenersReady) {
            messageList.refresh();
        }
    }

    @Override
    public void onMessageRecalled(List<EMMessage> messages) {
        if (listenersReady) {
            messageList.refresh();
        }
    }

    @Override
    public void onReadAckForGroupMessageUpdated() {
    }

    @Override
    public void onResume() {
        super.onResume();
        if (listenersReady) {
            messageList.refresh();
        }
        // Balance and profile are reloaded on every resume, and each profile arrival runs
        // showUserInfo again, which reloads the conversation and the list setup.
        presenter.loadDiamondBalance();
        presenter.loadUserInfo(chatUserId.replace("co.user.", ""), chatOrderId);
        EaseChatManager.getInstance().addActivity(getActivity());
        // The SDK listener is added here and removed in onPause, so messages arriving while the
        // screen is paused are not handled by this fragment.
        EMClient.getInstance().chatManager().addMessageListener(this);
        if (presenter == null) {
            activity.finish();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        EMClient.getInstance().chatManager().removeMessageListener(this);
        EaseChatManager.getInstance().removeActivity(getActivity());
        mainHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onDestroy() {
        // Teardown order: unbind views, leave EventBus, drop queued handler messages, release the
        // list, then clear the conversation before super.onDestroy.
        if (unbinder != null && unbinder != Unbinder.EMPTY) {
            unbinder.unbind();
            unbinder = null;
        }
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        if (messageList != null) {
            messageList.release();
        }
        if (conversation != null) {
            conversation.clear();
        }
        super.onDestroy();
    }

    protected void sendExpression(String expressionName, String identityCode) {
        // Expressions go straight through the SDK with sendMessageWithChatType and do not contact
        // the presenter.
        sendMessageWithChatType(EaseCommonUtils.createExpressionMessage(chatUserId, expressionName, identityCode));
    }

    protected void sendVoice(String voiceFilePath, int voiceTimeLength) {
        if (presenter == null) {
            activity.finish();
            return;
        }
        EMMessage voiceMessage = EMMessage.createVoiceSendMessage(voiceFilePath, voiceTimeLength, chatUserId);
        ChatMessageSaver.applyPreview(voiceMessage, "语音");
        // The path and duration are kept and sendMode set to 3 before the upload, because
        // onSuccess leads into sendMediaMessage, which reads them.
        voicePath = voiceFilePath;
        voiceDuration = voiceTimeLength;
        sendMode = 3;
        onlineFlag = "0";
        FileUploader.getInstance().uploadFile("pm/voice", voiceFilePath, 1, this);
    }

    private void reloadHistory() {

        // The history load runs 600 ms after the pull; onPause cancels it through mainHandler.
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                loadMoreMessages();
            }
        }, 600);
    }

    private void loadMoreMessages() {
        // Older messages load only when the list is at its top, nothing is loading and more data
        // is expected; otherwise a toast says there are no more messages.
        if (listView.getFirstVisiblePosition() == 0 &&
                !isloading && haveMoreData) {
            List<EMMessage> messages;
            try {
                // With no messages in memory the start id is an empty string; any exception here
                // stops the spinner and returns.
                String startMsgId = conversation.getAllMessages().size() == 0 ? ""
                        : conversation.getAllMessages().get(0).getMsgId();
                messages = conversation.loadMoreMsgFromDB(startMsgId, pageSize);
            } catch (Exception e1) {
                refreshLayout.setRefreshing(false);
                return;
            }
            if (messages.size() > 0) {
                messageList.refreshSeekTo(messages.size() - 1);
                // A short page ends the history, e.g. a page size of 20 with 7 returned sets
                // haveMoreData to false.
                if (messages.size() != pageSize) {
                    haveMoreData = false;
                }
            } else {
                haveMoreData = false;
            }

            isloading = false;

        } else {
            Toast.makeText(getActivity(), getResources().getString(R.string.no_more_messages), Toast.LENGTH_SHORT).show();
        }
        // The spinner is stopped on every path that reaches here.
        refreshLayout.setRefreshing(false);
    }

    @Override
    public void showUserInfo(PubUserInfoBean data) {
        // A null profile still overwrites peerInfo, so the screen returns to its no-peer state.
        peerInfo = data;
        if (data == null) {
            return;
        }
        // The chat opens for sending once the peer is known, as ChatFragment does for private chats.
        inputMenu.setChatLimit(true, 1);
        MemberData memberData = new MemberData(String.valueOf(data.getTargetUserId()), data.getTargetUserNickname(),
                data.getTargetUserAvatar(), data.getTargetSex(), 0, 0);
        ChatHelper.getInstance().saveMember(memberData);
        titleView.setText(data.getTargetUserNickname());
        titleView.setVisibility(View.VISIBLE);
        rightMenuView.setVisibility(View.VISIBLE);
        if (MyApplication.getInstance().getUserInfo2().getSex() == 1 &&
                data.getTargetSex() == 2) {
            // A viewer of sex code 1 with a peer of sex code 2 sees a free or busy call icon
            // depending on the peer's voice state; everyone else sees the plain icon.
            inputMenu.setVoiceIcon(data.getTargetVoiceOpen() == 1L ?
                    R.mipmap.club_icon_message_chat_call_free : R.mipmap.club_icon_message_chat_call_busy);
        } else {
            inputMenu.setVoiceIcon(R.mipmap.club_icon_message_chat_call);
        }

        if (data.getDeleted() == 1L) {
            chatEnded = true;
        }
        // Chat type 3 gets no conversation load or list setup here.
        if (chatType != 3) {
            loadConversation();
            initListView();
        }
        if (data.getTalkCount() != 0) {
            tvChatCount.setVisibility(View.VISIBLE);
            String countStr = "消息数" + data.getTalkCount() + "条";
            SpannableString spanString = new SpannableString(countStr);
            int findIndex = countStr.indexOf(String.valueOf(data.getTalkCount()));
            ForegroundColorSpan span = new ForegroundColorSpan(Color.parseColor("#FF335A"));
            spanString.setSpan(span, findIndex, findIndex + String.valueOf(data.getTalkCount()).length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            tvChatCount.setText(spanString);
        }
        updateInviteStatusIcon();
        // A pending invite (status 1) seen by a user of sex code 2 reopens the answer dialog with
        // the server's remaining seconds.
        if (data.getOpenInviteStatus() == 1 &&
                MyApplication.getInstance().getUserInfo2().getSex() == 2) {
            GiftInviteDialog giftInviteDialog = new GiftInviteDialog(activity, false,
                    data.getOpenInviteGiftName(), data.getOpenInviteGiftPrice(),
                    data.getOpenInviteAcceptLeftSeconds());
            giftInviteDialog.setListener(new GiftInviteDialog.InviteListener() {
                @Override
                public void onConfirm() {
                    presenter.answerOpenInvite(data.getTargetUserId(), 1);
                }

                @Override
                public void onCancel() {
                    presenter.answerOpenInvite(data.getTargetUserId(), 2);
                }

                @Override
                public void onTimeout() {
                    onInviteAnswered(2);
                }
            });
            giftInviteDialog.show();
        }
        // For status 2 the stored invite message, found through ChatHelper, is marked with invite
        // status 3 and the list redrawn.
        if (data.getOpenInviteStatus() == 2 &&
                MyApplication.getInstance().getUserInfo2().getSex() == 2) {
            String alias = ChatHelper.getInstance().getInviteMessageId(String.valueOf(data.getTargetUserId()));
            EMMessage msg = EMClient.getInstance().chatManager().getMessage(alias);
            if (msg == null) {
                return;
            }
            EMConversation conversation = EMClient.getInstance().chatManager().getConversation(chatUserId);
            msg.setAttribute("message_invite_status", 3);
            if (conversation != null) {
                conversation.updateMessage(msg);
            }
            EaseChatMessageList tempMessageList = messageList;
            if (tempMessageList != null) {
                tempMessageList.refresh();
            }
        }
    }

    private void updateInviteStatusIcon() {
        // The icon is hidden when no peer is known and for users of sex code 2. Status 0 shows it
        // once the talk count reaches the threshold (5 of 10 stays hidden), 1 shows the disabled
        // image, 2 the enabled one, 3 hides it, and other values leave it unchanged.
        if (peerInfo == null ||
                MyApplication.getInstance().getUserInfo2().getSex() == 2) {
            imgOpenStatus.setVisibility(View.GONE);
            return;
        }
        if (peerInfo.getOpenInviteStatus() == 0) {
            if (peerInfo.getTalkCount() >= peerInfo.getOpenInviteTalkCount()) {
                imgOpenStatus.setVisibility(View.VISIBLE);
                ImageLoader.loadResourceImage(imgOpenStatus, R.mipmap.icon_invite_open_status_enable);
            } else {
                imgOpenStatus.setVisibility(View.GONE);
            }
        } else if (peerInfo.getOpenInviteStatus() == 1) {
            imgOpenStatus.setVisibility(View.VISIBLE);
            ImageLoader.loadResourceImage(imgOpenStatus, R.mipmap.icon_invite_open_status_disable);
        } else if (peerInfo.getOpenInviteStatus() == 2) {
            imgOpenStatus.setVisibility(View.VISIBLE);
            ImageLoader.loadResourceImage(imgOpenStatus, R.mipmap.icon_invite_open_status_enable);
        } else if (peerInfo.getOpenInviteStatus() == 3) {
            imgOpenStatus.setVisibility(View.GONE);
        }
    }

    private boolean checkCanChat() {
        // Admin peers, and the "groupsending" id in single chats, skip every rule; other chat
        // types pass without the single-chat checks.
        if (AppUtils.isAdminUser(chatUserId.replace("co.user.", ""))) {
            return true;
        }
        if (chatType == 1) {
            if ("groupsending".equals(chatUserId)) {
                return true;
            }
            if (peerInfo == null) {
                // With no profile yet, the profile is requested and the action refused; the user
                // can retry after showUserInfo has run.
                presenter.loadUserInfo(chatUserId.replace("co.user.", ""), chatOrderId);
                return false;
            } else if (MyApplication.getInstance().getUserInfo2().getSex() == peerInfo.getTargetSex()) {
                showToast("同性之间无法发送消息");
                exitChat();
                return false;
            } else if (peerInfo.getOpenInviteStatus() == 3) {
                showToast("请通过个人主页与对方联系吧，小酒馆消息记录将于72小时后清空");
                return false;
            } else if (chatEnded) {
                showToast("对方已退出小酒馆，无法发起互动");
                return false;
            }
        }
        return true;
    }

    private void exitChat() {
        try {
            // The conversation is deleted together with its messages for single chats with a known
            // peer and for group chats; the activity closes in every case.
            if (chatType == 1 && peerInfo != null) {
                EMClient.getInstance().chatManager().deleteConversation(chatUserId, true);
            } else if (chatType == 2) {
                EMClient.getInstance().chatManager().deleteConversation(chatUserId, true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        activity.finish();
    }

    private void showProgress(int type, String message) {
        if (activity.isFinishing()) {
            return;
        }
        // One dialog is reused, so later calls only change its text; the back-key listener keeps
        // the type from the call that created it.
        if (progressDialog != null) {
            if (!progressDialog.isShowing()) {
                progressDialog.setMessage(message);
                progressDialog.show();
            } else {
                progressDialog.setMessage(message);
            }
        } else {
            progressDialog = ProgressDialog.createDialog(activity,
                    message,
                    false,
                    new ProgressDialog.BackKeyListener() {
                        @Override
                        public boolean onBackKey() {
                            // For types other than 1 and 2 (video uploads), back asks for
                            // confirmation before leaving; for 1 and 2 the back key is not
                            // consumed here.
                            if (type != 2 && type != 1) {
                                ActionDialog actionDialog = new ActionDialog(getActivity(),
                                        new ActionDialog.ActionDialogCallback() {
                                            @Override
                                            public void onConfirm() {
                                                progressDialog.dismiss();
                                                // Setting closed makes onFailure, onProgress and
                                                // onSuccess drop their late callbacks, so
                                                // nothing touches views after the activity finishes.
                                                closed = true;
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
                            return false;
                        }
                    });
            progressDialog.show();
        }
    }


    private void dismissProgress() {
        if (activity.isFinishing()) {
            return;
        }
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    private void showTopMessage(String expireStr, String content, EaseUser easeUser) {
        long currentTimeStamp = new Date().getTime();
        long timeStamp = Long.parseLong(expireStr);
        // Example: an expiry 5000 ms in the future gives a delay of 5000 ms before code 4;
        // Long.parseLong throws on non-numeric text, which the caller's catch absorbs.
        long diff = timeStamp - currentTimeStamp;
        handler.removeMessages(4);
        handler.sendEmptyMessageDelayed(4, diff);
    }

    private void sendMessageToServer(String content, EMMessage emMessage, String contentStr) {
        // The source is resolved before the call; if presenter or peer is missing, nothing reaches
        // the server while the local message stays saved.
        updateChatSource();
        if (presenter != null
                && peerInfo != null) {
            presenter.sendMessage(peerInfo.getTargetUserId(), content,
                    emMessage, contentStr, chatOrderId);
        }
    }

    private boolean hasEnoughBalance() {
        double balance = 0d;
        // Users of sex code 2 always pass. An unparsable balance counts as 0, so "1.5" with no
        // valid card fails, while "2" or one valid card passes.
        if (MyApplication.getInstance().getUserInfo2().getSex() == 2) {
            return true;
        }
        try {
            balance = Double.valueOf(MyApplication.getInstance().getUserInfo2().getAssetDiamond());
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        // 至少两颗钻石 或者有免费消息数都可以聊天
        return balance >= 2.0 || AppUtils.countValidCards(1) >= 1;
    }

    @Override
    public void showDiamondBalance(String balance) {
        // The new balance is written to the counter and to the cached user data, which
        // hasEnoughBalance and the call dialog read.
        if (diamondView != null) {
            diamondView.setText(balance);
        }
        UserData userData = MyApplication.getInstance().getUserData();
        userData.getUserInfo().setAssetDiamond(balance);
        MyApplication.getInstance().setUserData(userData);
    }

    // 发起语音通话
    private void startVoiceCall() {
        if (peerInfo == null) {
            return;
        }
        if (!checkCanChat()) {
            return;
        }

        if (MyApplication.getInstance().getUserInfo2().getSex() == 2
                && MyApplication.getInstance().getUserInfo2().getIsVoiceOpen() == 0) {
            showToast("请在【我的】页面完成\"声音认证\"");
            return;
        }

        if (MyApplication.getInstance().isEnabled()) {
            showToast("正在连麦中");
            return;
        }

        // A call needs at least one counted message; an existing voice order is ended first
        // through endChat, and onActionDone then clears it and continues.
        if (peerInfo.getTalkCount() <= 0) {
            showToast("先打个招呼再连麦吧");
            return;
        }

        String callingId = MyApplication.getInstance().getVoiceOrderNum();
        if (callingId == null || callingId.length() <= 0) {
            requestVoiceCall();
        } else {
            presenter.endChat(callingId);
        }
    }

    @Override
    public void onActionDone() {
        MyApplication.getInstance().setVoiceOrderNum(null);
        // The stored order number is cleared before the next request, so startVoiceCall does not
        // try to end it again.
        requestVoiceCall();
    }

    private void showVoiceCallDialog() {
        if (getActivity() == null) {
            return;
        }
        VoiceCallConfirmDialog dialog = VoiceCallConfirmDialog.newInstance(
                MyApplication.getInstance().getUserInfo2().getSex() == 1 ? peerInfo.getTargetVoicePrice() : "24");
        dialog.setListener(new VoiceCallConfirmDialog.OnConfirmListener() {
            @Override
            public void onConfirm() {
                if (!EMClient.getInstance().isConnected()) {
                    Toast.makeText(getActivity(), R.string.not_connect_to_server, Toast.LENGTH_SHORT).show();
                } else {
                    UserInfo userInfo = MyApplication.getInstance().getUserInfo2();
                    if (userInfo.getSex() == 1 && userInfo.getVip() == 0) {
                        new RechargeHintDialog(getActivity(), () -> showRechargeDialog()).show();
                        return;
                    }
                    EMLog.i("EaseChatFragment", "Intent to the ding-msg send activity.");
                    if (userInfo.getSex() == 1) {
                        // Example: a balance of 30 against a voice price of 40 opens the
                        // low-balance dialog instead of starting the call.
                        double bal = Double.parseDouble(userInfo.getAssetDiamond());
                        String voicePrice = peerInfo.getTargetVoicePrice();
                        if (bal < Double.parseDouble(voicePrice)) {
                            HoldPartyBalanceNotEnoughDialogFragment dialogFragment = HoldPartyBalanceNotEnoughDialogFragment.newInstance(voicePrice,
                                    "为防止因余额不足至突然断线，钱包中预留至少" + AppUtils.truncateToIntString(voicePrice) + "钻后发连麦");
                            dialogFragment.show(getChildFragmentManager(), "HoldPartyBalanceNotEnoughDialogFragment");
                            dialogFragment.setListener(new HoldPartyBalanceNotEnoughDialogFragment.BalanceNotEnoughListener() {
                                @Override
                                public void onRecharge() {
                                    RechargeDialogFragment dialogFragment = new RechargeDialogFragment();
                                    dialogFragment.show(getChildFragmentManager(), "RechargeDialogFragment");
                                }
                            });
                            return;
                        }
                    }
                    updateChatSource();
                    // The call targets the peer's real id, passes the peer id as the second id,
                    // and carries the current order id.
                    EaseCallKit.getInstance().startPubSingleCall("co.user." + peerInfo.getTargetUserRealId(),
                            "co.user." + peerInfo.getTargetUserId(), VideoCallActivity.class,
                            chatOrderId);
                }
            }

            private void showRechargeDialog() {
                RechargeDialogFragment dialogFragment = new RechargeDialogFragment();
                dialogFragment.show(getChildFragmentManager(), "RechargeDialogFragment");
            }
        });
        dialog.show(getChildFragmentManager(), "VoiceCallConfirmDialog");
    }

    private void updateChatSource() {
        // For a user of sex code 1 with no source yet, the second-to-last message decides:
        // chat_order true gives 1, otherwise 2. Fewer than two messages leave 0, which the
        // fallback below turns into 2.
        if (MyApplication.getInstance().getUserInfo2().getSex() == 1 && fromSource == 0) {
            if (conversation != null) {
                List<EMMessage> messageList = conversation.getAllMessages();
                if (messageList.size() >= 2) {
                    EMMessage message = messageList.get(messageList.size() - 2);
                    if (message.getBooleanAttribute("chat_order", false)) {
                        fromSource = 1;
                    } else {
                        fromSource = 2;
                    }
                }
            }
        }
        if (fromSource == 0) {
            fromSource = 2;
        }
    }

    @Override
    public void onQuitFailed(String message) {
    }

    // Quitting the pub succeeded: the chat closes.
    @Override
    public void onPubQuit() {
        activity.finish();
    }

    @Override
    public void onInviteSent() {
        // The sent invite is saved locally with status 1, and the peer status 1 switches the icon
        // to its disabled image.
        ChatMessageSaver.saveInviteGiftMessage(peerInfo.getOpenInviteGiftName(), peerInfo.getOpenInviteGiftImage(),
                peerInfo.getOpenInviteGiftPrice(), 1, "co.user." + peerInfo.getTargetUserId());
        messageList.refreshSelectLast();
        peerInfo.setOpenInviteStatus(1L);
        updateInviteStatusIcon();
    }

    @Override
    public void onInviteAnswered(int status) {
        // A missing stored invite message means nothing is updated. Answer 1 ends the chat, sets
        // peer status 3, marks the message with 2 and saves an accepted notice; answer 2 only
        // marks the message with 3.
        String alias = ChatHelper.getInstance().getInviteMessageId(String.valueOf(peerInfo.getTargetUserId()));
        EMMessage msg = EMClient.getInstance().chatManager().getMessage(alias);
        if (msg == null) {
            return;
        }
        EMConversation conversation = EMClient.getInstance().chatManager().getConversation(msg.getFrom());
        if (status == 1) {
            chatEnded = true;
            peerInfo.setOpenInviteStatus(3);
            msg.setAttribute("message_invite_status", 2);
            ChatMessageSaver.saveInviteAcceptedMessage(msg.getFrom(), String.valueOf(peerInfo.getTargetUserRealId()));
        } else if (status == 2) {
            msg.setAttribute("message_invite_status", 3);
        }
        conversation.updateMessage(msg);
        messageList.refreshSelectLast();
    }

    @Override
    public void onSkillPurchased(int skillType, int value) {
        // The value echoed by the purchase rebuilds the payload; skill type 5 is dice and any
        // other type a finger guess.
        if (skillType == 5) {
            EaseDice easeDice = new EaseDice(value, 1);
            String content = new Gson().toJson(easeDice);
            sendDice(content);
        } else {
            EaseFinger easeFinger = new EaseFinger(value);
            String content = new Gson().toJson(easeFinger);
            sendFinger(content);
        }
    }

    private void sendDice(String messageContent) {
        // The text body and preview label go with the type and content attributes, and
        // sendChatMessage stores the result locally.
        EMMessage emMessage = EMMessage.createTxtSendMessage("掷骰子", chatUserId);
        emMessage.setAttribute("message_type", "interaction_dice");
        emMessage.setAttribute("message_content", messageContent);
        ChatMessageSaver.applyPreview(emMessage, "掷骰子");
        sendChatMessage(emMessage);
    }

    private void sendFinger(String messageContent) {
        EMMessage emMessage = EMMessage.createTxtSendMessage("[猜拳]", chatUserId);
        emMessage.setAttribute("message_type", "finger_guess");
        emMessage.setAttribute("message_content", messageContent);
        ChatMessageSaver.applyPreview(emMessage, "[猜拳]");
        sendChatMessage(emMessage);
    }

    @Override
    public void onMessageFailed(String message) {
        showToast(message);
    }

    @Override
    public void onSendFailed(String message) {
        // Only failures whose message contains the balance marker are handled; other failures
        // return silently.
        if (!message.contains("余额不足")) {
            return;
        }
        if (peerInfo == null) {
            return;
        }
        if (MyApplication.getInstance().getUserInfo2().getVip() > 0) {
            ChatMessageSaver.saveTipMessage(chatUserId, "co.user." + MyApplication.getInstance().getUserInfo2().getUserId(), false,
                    "当前余额不足，请充值延续这段缘分");
            messageList.refreshSelectLast();
        } else {
            if (getActivity() == null) {
                return;
            }
            showNoDiamondDialog(false);
        }
    }

    private void showNoDiamondDialog(boolean showToast) {
        if (showToast) {
            showToast("钻石余额不足，请充值");
        }
        // The dialog shows the peer's avatar, so peerInfo must be set; its action opens the
        // recharge dialog.
        ChatNoDiamondDialog dialog = ChatNoDiamondDialog.newInstance(peerInfo.getTargetUserAvatar());
        dialog.setListener(() -> showRechargeDialog());
        dialog.show(getChildFragmentManager(), "ChatNoDiamondDialog");
    }

    private void showRechargeDialog() {
        RechargeDialogFragment dialogFragment = new RechargeDialogFragment();
        dialogFragment.show(getChildFragmentManager(), "RechargeDialogFragment");
    }

    @Override
    public void onViewCreated(@NonNull View contentView, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(contentView, savedInstanceState);
        // @BindView fields are null until this binding runs and after onDestroy unbinds them.
        unbinder = ButterKnife.bind(this, contentView);
    }

    private void setRemark(String content) {
        if (TextUtils.isEmpty(content)) {
            // An empty remark is sent as the literal text "null", and showRemarkDialog turns any
            // remark containing "null" back into an empty field.
            content = "null";
        }
        presenter.saveRemark(peerInfo.getTargetUserId(), content);
    }

    private void showRemarkDialog(String remark, String title, int maxLength, String hint) {
        EditTextInfoDialogFragment dialogFragment = new EditTextInfoDialogFragment(remark.contains("null") ? "" : remark, title);
        dialogFragment.setMaxLength(maxLength);
        dialogFragment.setHint(hint);
        dialogFragment.showDialog(getChildFragmentManager());
        dialogFragment.setOnConfirmListener(content -> setRemark(content));
    }

    @Override
    public void onDeleteClick() {
        try {
            // The conversation and its messages, the stored user attribute and the saved member
            // are all removed before the screen closes; removeMember takes the id without its
            // prefix.
            EMClient.getInstance().chatManager().deleteConversation(chatUserId, true);
            ChatHelper.getInstance().removeUserAttribute(chatUserId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        ChatHelper.getInstance().removeMember(chatUserId.replace("co.user.", ""));
        activity.finish();
    }

    @Override
    public void onRemarkSaved(String content) {
        // The saved remark replaces the nickname in the title.
        ChatHelper.getInstance().updateUserAttribute(String.valueOf(peerInfo.getTargetUserId()), content);
        peerInfo.setTargetUserRemark(content);
        titleView.setText(content);
    }

    @Override
    public void showInsufficientBalance() {
        RechargeDialogFragment dialogFragment = new RechargeDialogFragment();
        dialogFragment.show(getChildFragmentManager(), "RechargeDialogFragment");
    }

    @Override
    public void onBlockClick() {
        if (peerInfo == null) {
            return;
        }
        // A successful quit comes back through onPubQuit, which closes the screen.
        presenter.quitPub(peerInfo.getTargetUserId());
    }

    @Override
    public void onReportClick() {
        if (peerInfo != null) {
            ReportActivity.start(activity, String.valueOf(peerInfo.getTargetUserId()), peerInfo.getTargetSex(),
                    peerInfo.getTargetUserAvatar(),
                    peerInfo.getTargetUserNickname(), String.valueOf(peerInfo.getTargetUserId()), 2);
        }
    }

    @Override
    public void onRemarkClick() {
        showRemarkDialog(peerInfo.getTargetUserRemark(), "备注名", 8, "请输入");
    }

    @Override
    public void onFailure(int type, String message, boolean uploaded, int durationMs, String url) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (closed) {
                    return;
                }
                if (uploaded) {
                    EMMessage emMessage;
                    if (type == 2) {
                        // A successful upload is saved with fixed 100x100 dimensions. Videos get
                        // their duration in whole seconds (durationMs / 1000), and send_fail is set
                        // to 2 on the stored message.
                        emMessage = ChatMessageSaver.saveMediaMessage(chatType, chatUserId, "image?width=100&height=100", url, onlineFlag);
                    } else {
                        String msg_type = "video?width=100&height=100&duration=" + (durationMs / 1000);
                        emMessage = ChatMessageSaver.saveMediaMessage(chatType, chatUserId, msg_type, url, onlineFlag);
                    }
                    // The message is looked up through its recipient's conversation and rewritten
                    // with send_fail 2 so the stored copy keeps the flag.
                    EMConversation conversation = EMClient.getInstance().chatManager().getConversation(emMessage.getTo());
                    emMessage.setAttribute("send_fail", 2);
                    conversation.updateMessage(emMessage);
                    messageList.refreshSelectLast();
                }
                dismissProgress();
                showToast(message);
            }
        });
    }

    @Override
    public void onProgress(int type, long uploaded, long total) {
        // Updates are throttled to one every 200 ms, and total 0 is rejected to avoid dividing by
        // zero. Example: 3500000 of 10000000 bytes shows "上传中35%". The long arithmetic keeps
        // uploaded * 100 from overflowing for any realistic file size.
        if (uploaded > total || total == 0
                || System.currentTimeMillis() - lastProgressTime < 200) {
            return;
        }
        // The timestamp is taken before posting, so the 200 ms throttle counts from dispatch, not
        // from when the UI runs.
        lastProgressTime = System.currentTimeMillis();
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (closed) {
                    return;
                }
                showProgress(type, "上传中" + ((uploaded * 100) / total) + "%");
            }
        });
    }

    @Override
    public void onInviteFailed(String msg) {
        showToast(msg);
    }

    @Override
    public void onSuccess(String url, int type, int width, int height, int durationMs) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (closed) {
                    return;
                }
                // Posted to the UI thread and dropped once closed; the progress is dismissed
                // before sendMediaMessage saves and reports the message.
                dismissProgress();
                sendMediaMessage(url, width, height, durationMs, type);
            }
        });
    }

    private void goToPermissionSettings(DialogInterface dialog, int which) {
        AppUtils.openAppSettings(activity);
        dialog.dismiss();
    }

    private void onRecordPermissionResult(Boolean granted) throws Exception {
        // A denial offers the settings page; a grant goes straight to the call confirmation.
        if (!granted) {
            DialogUtils.createAlertDialog(activity, "去申请录音权限", "录音权限被你禁止了，无法连麦，是否要去重新设置？",
                    (dialog, which) -> goToPermissionSettings(dialog, which)).show();
        } else {
            showVoiceCallDialog();
        }
    }

    private void requestVoiceCall() {
        // The permission prompt is skipped when AudioRecordChecker reports that recording already
        // works.
        if (AudioRecordChecker.canRecordAudio(activity)) {
            showVoiceCallDialog();
        } else {
            new RxPermissions(activity).request(PermissionConstants.getRecordAudioPermissions())
                    .subscribe(granted -> onRecordPermissionResult(granted));
        }
    }

    @Override
    protected UserProfilePresenter createPresenter() {
        return new UserProfilePresenter();
    }

    @Override
    public boolean isCancelled() {
        // Shared with FileUploader together with onStateChanged, so the uploader and the exit
        // confirmation in showProgress read and set the same flag.
        return closed;
    }

    @Override
    public void onStateChanged(boolean cancelled) {
        this.closed = cancelled;
    }

    private void openSystemNotification(SystemBarData barData, View v) {
        // The banner opens the configured notification url in the in-app web view.
        WebviewActivity.startWebview(getActivity(), barData.getPmSystemNotificationUrl());
    }

}
