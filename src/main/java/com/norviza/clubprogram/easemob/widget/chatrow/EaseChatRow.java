/*
 * Renders one chat message as a list row and leaves the message-specific part to subclasses. The
 * constructor calls initViews, which first has the subclass inflate its layout and then looks up
 * the shared views, ending with the subclass's own lookups. Each bindMessage call points the row
 * at a message and fills in the timestamp and sender info. It then calls the subclass's
 * bindContent and attaches click handlers. Sender info comes from the group member list, the
 * ChatHelper member cache, or JSON stored in message attributes. Status changes reach subclasses
 * through updateStatusOnUi on the UI thread, and most clicks go to messageListener first, with
 * actionListener as the fallback for bubble and resend clicks.
 */
package com.norviza.clubprogram.easemob.widget.chatrow;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.model.styles.EaseMessageListItemStyle;
import com.hyphenate.exceptions.HyphenateException;
import com.hyphenate.util.DateUtils;
import com.norviza.clubprogram.application.MyApplication;
import com.norviza.clubprogram.easemob.domain.EaseBackData;
import com.norviza.clubprogram.easemob.domain.EaseUser;
import com.norviza.clubprogram.easemob.widget.EaseChatMessageList;
import com.norviza.clubprogram.entiy.MessageBean;
import com.norviza.clubprogram.entiy.club.MemberData;
import com.tempi.pecktb.R;

import app.util.LoginUtils;
import app.util.ImageLoader;
import app.util.StringUtils;

import app.chat.ChatHelper;

import java.util.Date;
import java.util.List;

public abstract class EaseChatRow extends LinearLayout {

    protected Context context;
    protected BaseAdapter adapter;
    protected Activity activity;
    protected LayoutInflater inflater;
    /**
     * Assigned only in bindMessage; it stays null until the first bind.
     */
    protected EaseMessageListItemStyle style;

    /**
     * Both are replaced on every bindMessage, so one row instance can be reused for different
     * messages; the click handlers read these fields when clicked, not when attached.
     */
    protected EMMessage message;
    protected int position;
    /**
     * Group member list scanned by user id to find a sender's avatar, nickname and role; may be
     * null, which sends every group message to the attribute-based fallback.
     */
    protected List<MemberData> members;
    protected TextView timestamp;
    protected ImageView avatarView;
    protected TextView nicknameView;
    protected TextView imAdminIconView;
    protected TextView vipTextView;
    protected FrameLayout vipLayout;
    protected FrameLayout charmLayout;
    protected View bubble;

    /**
     * Looked up in initViews; any id missing from a subclass layout leaves the field null, which
     * is why setClickListeners checks each one.
     */
    TextView rechargeView, callRechargeView, callAgainView, welcomeView;
    ImageView noDiamondIcon, adminBadgeView, selfMsgStatusView;
    protected TextView percentageView;
    protected ProgressBar progressBar;
    protected ImageView msgStatusView;
    protected TextView ackView;
    protected TextView deliveredView;

    protected EaseChatMessageList.ChatMessageActions messageListener;
    /**
     * Secondary listener: it gets bubble and resend clicks only when messageListener is absent or
     * returns false, and it receives onDetachedFromWindow.
     */
    private RowActionListener actionListener;
    /**
     * When false, received messages skip all sender lookup and show the launcher icon with a fixed
     * nickname.
     */
    protected boolean showReceivedInfo = true;
    /**
     * When non-empty, this replaces the logged-in user's avatar on sent messages; it is read only
     * in updateUserInfo, so it takes effect on the next bindMessage.
     */
    private String myPubAvatar;

    /**
     * The context is cast to Activity, so a non-Activity context throws ClassCastException here.
     * initViews runs last because inflateLayout depends on inflater and message. It runs inside
     * the superclass constructor, before the subclass constructor body, so a subclass field with
     * an initializer would be reset after findSubViews assigns it.
     */
    public EaseChatRow(Context context, EMMessage message, int position, BaseAdapter adapter,List<MemberData> list) {
        super(context);
        this.context = context;
        this.message = message;
        this.position = position;
        this.adapter = adapter;
        this.members = list;
        activity = (Activity) context;
        inflater = LayoutInflater.from(context);
        initViews();
    }

    public void setMyPubAvatar(String avatar) {
        this.myPubAvatar = avatar;
    }

    /**
     * Inflation must come first because every findViewById call searches the children that
     * inflateLayout adds to this row.
     */
    private void initViews() {
        inflateLayout();
        // 时间戳
        timestamp = findViewById(R.id.timestamp);
        // 用户头像
        avatarView = findViewById(R.id.iv_userhead);
        // 气泡，即消息显示区域
        bubble = findViewById(R.id.bubble);
        // 昵称
        nicknameView = findViewById(R.id.tv_userid);
        imAdminIconView = findViewById(R.id.im_admin_icon);
        //vip
        vipTextView = findViewById(R.id.tv_user_vip);
        vipLayout = findViewById(R.id.layout_user_vip);
        charmLayout = findViewById(R.id.layout_user_charm);
        //充值
        rechargeView = findViewById(R.id.tv_recharge);
        noDiamondIcon = findViewById(R.id.iv_no_diamond_desc);
        callRechargeView = findViewById(R.id.tv_call_recharge);
        callAgainView = findViewById(R.id.tv_call_again);

        // 显示消息发送进度
        progressBar = findViewById(R.id.progress_bar);
        // 消息状态显示view
        msgStatusView = findViewById(R.id.msg_status);
        ackView = findViewById(R.id.tv_ack);
        deliveredView = findViewById(R.id.tv_delivered);
        //欢迎
        welcomeView = findViewById(R.id.tv_welcome);
        //管理员图标
        adminBadgeView = findViewById(R.id.iv_admin_icon);
        selfMsgStatusView = findViewById(R.id.self_msg_status);
        findSubViews();
    }

    /**
     * Refresh user info and update UI
     */
    private void updateUserInfo() {
        // A local lookup that shadows the timestamp field; it has the same effect because both
        // search the same view tree.
        TextView timestamp = findViewById(R.id.timestamp);
        if (timestamp != null) {
            // The first row always shows its time because there is no earlier message to compare
            // against.
            if (position == 0) {
                timestamp.setText(LoginUtils.formatMessageTime(new Date(message.getMsgTime())));
                timestamp.setVisibility(View.VISIBLE);
            } else {
                // hide time stamp if the message is close enough to the previous one
                EMMessage prevMessage = (EMMessage) adapter.getItem(position - 1);
                if (prevMessage != null && DateUtils.isCloseEnough(message.getMsgTime(), prevMessage.getMsgTime())) {
                    timestamp.setVisibility(View.GONE);
                } else {
                    timestamp.setText(LoginUtils.formatMessageTime(new Date(message.getMsgTime())));
                    timestamp.setVisibility(View.VISIBLE);
                }
            }
        }

        if (avatarView != null) {
            if (message.direct() == EMMessage.Direct.SEND) {
                // Sent messages always use the logged-in user's nickname, and use their avatar
                // unless myPubAvatar has been set.
                if (StringUtils.isEmpty(myPubAvatar)) {
                    ImageLoader.loadImage(avatarView, MyApplication.getInstance().getUserInfo2().getAvatar());
                } else {
                    ImageLoader.loadImage(avatarView, myPubAvatar);
                }
                nicknameView.setText(MyApplication.getInstance().getUserInfo2().getNickname());
            } else {
                if (showReceivedInfo) {
                    String type;
                    // A missing message_type attribute throws HyphenateException, and the message
                    // is then treated as type "text".
                    try {
                        type = message.getStringAttribute("message_type");
                    } catch (HyphenateException e) {
                        e.printStackTrace();
                        type = "text";
                    }
                    // Notice messages return before any sender view is touched, so the avatar,
                    // nickname and badges keep whatever they last displayed.
                    if (type.equals("notice_message")) {
                        return;
                    }

                    // All role and level indicators are hidden first so a reused row does not keep
                    // badges from the message it showed before.
                    imAdminIconView.setVisibility(GONE);
                    charmLayout.setVisibility(GONE);
                    vipLayout.setVisibility(GONE);
                    if (adminBadgeView != null) {
                        adminBadgeView.setVisibility(GONE);
                    }
                    if (message.getChatType() == EMMessage.ChatType.GroupChat) {
                        boolean b = false;
                        if (members != null) {
                            for (int i = 0; i < members.size(); i++) {
                                // The sender id has its prefix stripped before matching, e.g.
                                // "co.user.42" becomes "42", which is compared with getUserId();
                                // the first match wins.
                                if (message.getFrom().replace("co.user.", "").equals(members.get(i).getUserId())) {
                                    ImageLoader.loadImage(avatarView, members.get(i).getAvatar());
                                    nicknameView.setText(members.get(i).getNickname());
                                    // Member type 2 shows imAdminIconView and type 1 shows
                                    // adminBadgeView; any other type shows neither.
                                    if (members.get(i).getType() == 2) {
                                        imAdminIconView.setVisibility(VISIBLE);
                                    } else {
                                        imAdminIconView.setVisibility(GONE);
                                    }
                                    if (adminBadgeView != null) {
                                        adminBadgeView.setVisibility(members.get(i).getType() == 1 ? VISIBLE : GONE);
                                    }
                                    b = true;
                                    break;
                                }
                            }
                        }

                        // Reached when there is no member list or no member matched. Sender
                        // "admin" gets the default group icon and its raw id, and other senders
                        // are decoded from the message_userinfo JSON.
                        if (!b) {
                            if (!message.getFrom().equals("admin")) {
                                try {
                                    String string = message.getStringAttribute("message_userinfo");
                                    EaseUser easeUser = new Gson().fromJson(string, EaseUser.class);
                                    ImageLoader.loadImage(avatarView, easeUser.getAvatar());
                                    nicknameView.setText(easeUser.getNickname());
                                    imAdminIconView.setVisibility(GONE);
                                    if (adminBadgeView != null) {
                                        adminBadgeView.setVisibility(GONE);
                                    }
                                } catch (HyphenateException e) {
                                    e.printStackTrace();
                                    // A missing attribute falls back to the default group icon and
                                    // the unstripped sender id as nickname.
                                    avatarView.setImageResource(R.mipmap.club_icon_club_group_noatavar);
                                    nicknameView.setText(message.getFrom());
                                }
                            } else {
                                avatarView.setImageResource(R.mipmap.club_icon_club_group_noatavar);
                                nicknameView.setText(message.getFrom());
                            }
                        }
                    } else if (message.getChatType() == EMMessage.ChatType.Chat) {
                        if (adminBadgeView != null) {
                            adminBadgeView.setVisibility(View.GONE);
                        }
                        imAdminIconView.setVisibility(View.GONE);
                        // The member cache is keyed by the stripped user id; a hit skips every
                        // attribute-based lookup.
                        MemberData memberData = ChatHelper.getInstance().getMemberCache().get(message.getFrom().replace("co.user.", ""));
                        if (memberData != null) {
                            nicknameView.setText(memberData.getNickname());
                            ImageLoader.loadImage(avatarView, memberData.getAvatar());
                        } else {
                            // For these two types the sender data is nested: the content attribute
                            // is MessageBean JSON whose message_userinfo field is itself EaseUser
                            // JSON, so it is parsed twice.
                            if (type.equals("ETM_SendManyUsers") || type.equals("ETM_SendPm")) {
                                try {
                                    String string = message.getStringAttribute("content");
                                    Gson gson = new Gson();
                                    MessageBean messageBean = gson.fromJson(string, MessageBean.class);
                                    String jsonData = messageBean.getMessage_userinfo();
                                    EaseUser easeUser = new Gson().fromJson(jsonData, EaseUser.class);
                                    ImageLoader.loadImage(avatarView, easeUser.getAvatar());
                                    nicknameView.setText(easeUser.getNickname());
                                } catch (HyphenateException e) {
                                    e.printStackTrace();
                                    avatarView.setImageResource(R.mipmap.club_icon_club_group_noatavar);
                                    nicknameView.setText(message.getFrom());
                                }
                            } else if (type.equals("ETM_RedPacketAccost")) {
                                try {
                                    String string = message.getStringAttribute("content");
                                    Gson gson = new Gson();
                                    EaseBackData easeBackData = gson.fromJson(string, EaseBackData.class);
                                    ImageLoader.loadImage(avatarView, easeBackData.getAvatar());
                                    nicknameView.setText(easeBackData.getNickname());
                                } catch (HyphenateException e) {
                                    e.printStackTrace();
                                }
                            } else {
                                // The same message_userinfo decoding as the group fallback, with
                                // the same default icon and raw-id fallback.
                                try {
                                    String string = message.getStringAttribute("message_userinfo");
                                    EaseUser easeUser = new Gson().fromJson(string, EaseUser.class);
                                    ImageLoader.loadImage(avatarView, easeUser.getAvatar());
                                    nicknameView.setText(easeUser.getNickname());
                                } catch (HyphenateException e) {
                                    e.printStackTrace();
                                    avatarView.setImageResource(R.mipmap.club_icon_club_group_noatavar);
                                    nicknameView.setText(message.getFrom());
                                }
                            }
                        }
                    }
                } else {
                    // With received info turned off, every received row shows the launcher icon
                    // and a fixed nickname string.
                    ImageLoader.loadResourceImage(avatarView, R.mipmap.icon_launcher);
                    nicknameView.setText("她");
                }
            }
        }
    }

    /**
     * set property according message and postion
     *
     * @param message
     * @param position
     */
    public void bindMessage(EMMessage message, int position, EaseChatMessageList.ChatMessageActions messageListener,
                            RowActionListener itemActionCallback, EaseMessageListItemStyle itemShowType) {
        // All fields are set before the three steps below because each of them reads message,
        // position and the listeners. Sender info is filled first, then subclass content, then
        // handlers.
        this.message = message;
        this.position = position;
        this.messageListener = messageListener;
        this.actionListener = itemActionCallback;
        style = itemShowType;
        updateUserInfo();
        bindContent();
        setClickListeners();
    }

    /**
     * Runs updateStatus on the UI thread so callers on other threads can report status changes.
     * The final parameter shadows the message field, so the subclass receives the message passed
     * here.
     */
    public void updateStatusOnUi(final EMMessage message) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                updateStatus(message);
            }

        });
    }

    /**
     * Has no effect; avatar visibility is not changed by this call.
     */
    public void setCanShowAvatar(boolean showAvatar) {
    }

    /**
     * set event listener
     */
    private void setClickListeners() {
        if (bubble != null) {
            // 点击消息，如图片会放大点击的图片
            bubble.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A true return from messageListener consumes the click, and actionListener is
                    // skipped.
                    if (messageListener != null && messageListener.onBubbleClick(message)) {
                        return;
                    }
                    if (actionListener != null) {
                        actionListener.onBubbleClick(message);
                    }
                }
            });

            // 长按
            bubble.setOnLongClickListener(new OnLongClickListener() {

                @Override
                public boolean onLongClick(View v) {
                    // Returns true whether or not a listener is set, so a long press on the bubble
                    // is always consumed.
                    if (messageListener != null) {
                        messageListener.onBubbleLongClick(message);
                    }
                    return true;
                }
            });

        }

        // rechargeView, callRechargeView and noDiamondIcon all lead to the same onRechargeClick
        // callback.
        if (rechargeView != null) {
            rechargeView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (messageListener != null) {
                        messageListener.onRechargeClick();
                    }
                }
            });

        }

        if (selfMsgStatusView != null) {
            selfMsgStatusView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Reads the send_fail attribute: 1 shows a content-violation notice and 2
                    // shows a send-failure notice. Other values show nothing, and a missing
                    // attribute is caught and also shows nothing.
                    try {
                        int serverErrorNum = message.getIntAttribute("send_fail");
                        if (serverErrorNum == 1) {
                            Toast.makeText(context, "您的内容涉嫌违规，请重新编辑", Toast.LENGTH_SHORT).show();
                        } else if (serverErrorNum == 2) {
                            Toast.makeText(context, "内容发送失败，请重新发送", Toast.LENGTH_SHORT).show();
                        }
                    } catch (HyphenateException e) {
                        e.printStackTrace();
                    }
                }
            });

        }

        if (callRechargeView != null) {
            callRechargeView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (messageListener != null) {
                        messageListener.onRechargeClick();
                    }
                }
            });

        }

        if (callAgainView != null) {
            callAgainView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (messageListener != null) {
                        messageListener.onCallClick();
                    }
                }
            });

        }

        if (noDiamondIcon != null) {
            noDiamondIcon.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (messageListener != null) {
                        messageListener.onRechargeClick();
                    }
                }
            });

        }

        if (welcomeView != null) {
            welcomeView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (messageListener != null) {
                        messageListener.onWelcomeClick(message);
                    }
                }
            });
        }

        if (msgStatusView != null) {
            msgStatusView.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Same precedence as the bubble click: a true return from messageListener
                    // stops the resend from reaching actionListener.
                    if (messageListener != null && messageListener.onResendClick(message)) {
                        return;
                    }
                    if (actionListener != null) {
                        actionListener.onResendClick(message);
                    }
                }
            });
        }

        if (avatarView != null) {
            avatarView.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (messageListener != null) {
                        // Only received messages report avatar clicks, and the sender id is passed
                        // with its prefix still attached.
                        if (message.direct() != EMMessage.Direct.SEND) {
                            messageListener.onUserAvatarClick(message.getFrom());
                        }
                    }
                }

            });

            avatarView.setOnLongClickListener(new OnLongClickListener() {

                @Override
                public boolean onLongClick(View view) {
                    // Returns true, consuming the press, whenever messageListener is set, even if
                    // no MemberData could be built. It returns false only without a listener.
                    if (messageListener != null) {
                        if (message.direct() != EMMessage.Direct.SEND) {
                            if (nicknameView != null) {
                                MemberData memberData = null;
                                if (members != null) {
                                    for (int i = 0; i < members.size(); i++) {
                                        if (message.getFrom().replace("co.user.", "").equals(members.get(i).getUserId())) {
                                            memberData = members.get(i);
                                            break;
                                        }
                                    }
                                }
                                // For senders outside the member list, a MemberData is built from
                                // message_userinfo. Sex, charm level and vip are parsed as
                                // integers, so a non-numeric or missing value throws
                                // NumberFormatException and leaves memberData null. In that case
                                // no callback is made.
                                if (memberData == null) {
                                    try {
                                        String string = message.getStringAttribute("message_userinfo");
                                        EaseUser easeUser = new Gson().fromJson(string, EaseUser.class);

                                        String userId = message.getFrom().replace("co.user.", "");
                                        memberData = new MemberData(userId, easeUser.getNickname(), easeUser.getAvatar(),
                                                Integer.parseInt(easeUser.getSex()), Integer.parseInt(easeUser.getCharmLevel()), Integer.parseInt(easeUser.getVip()));
                                    } catch (HyphenateException | NumberFormatException e) {
                                        e.printStackTrace();
                                    }
                                }
                                if (memberData != null) {
                                    messageListener.onUserAvatarLongClick(memberData);
                                }
                            }
                        }
                        return true;
                    }
                    return false;
                }
            });
        }
    }

    /**
     * 填充消息
     */
    protected abstract void inflateLayout();

    /**
     * 找到各种控件
     */
    protected abstract void findSubViews();

    /**
     * 绑定消息内容
     */
    protected abstract void bindContent();

    /**
     * 更新消息状态
     *
     * @param message 消息
     */
    protected abstract void updateStatus(final EMMessage message);

    /**
     * 消息列表项监听器
     */
    public interface RowActionListener {
        /**
         * when resend button is clicked
         *
         * @param message
         */
        void onResendClick(EMMessage message);

        /**
         * when bubble is clicked
         *
         * @param message
         */
        void onBubbleClick(EMMessage message);

        /**
         * Forwarded from the row's own onDetachedFromWindow so the callback owner can react when
         * the row leaves the window.
         */
        void onDetachedFromWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        // actionListener is assigned only in bindMessage, so this relies on a non-null callback
        // having been bound before the row is detached.
        actionListener.onDetachedFromWindow();
        super.onDetachedFromWindow();
    }

}
