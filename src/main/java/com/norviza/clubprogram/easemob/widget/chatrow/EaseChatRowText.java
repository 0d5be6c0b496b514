/*
 * Renders one chat row for a message whose real kind is carried in its string attribute
 * message_type, choosing among text, image, video, gift, dice, finger-guess, call and many
 * system-notice layouts. bindContent reads that attribute, defaulting to "text", calls
 * hideAllBubbles, and then shows and fills only the views that the chosen branch needs. The two
 * forwarded types instead unpack a JSON MessageBean from the content attribute. Image and video
 * bubbles are sized from width and height query parameters in the type string through
 * adjustImageSize. Dice and finger-guess rows play a frame animation timed by the shared handler
 * and post an AnimationEvent on the default EventBus, while updateStatus and the ack listener
 * drive the send-state and group read-count views.
 */
package com.norviza.clubprogram.easemob.widget.chatrow;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.easeui.model.EaseDingMessageHelper;
import com.hyphenate.easeui.utils.EaseSmileUtils;
import com.hyphenate.exceptions.HyphenateException;
import com.norviza.clubprogram.application.MyApplication;
import com.norviza.clubprogram.easemob.domain.EaseDice;
import com.norviza.clubprogram.easemob.domain.EaseFinger;
import com.norviza.clubprogram.easemob.domain.EaseGift;
import com.norviza.clubprogram.entiy.MessageBean;
import com.norviza.clubprogram.entiy.club.MemberData;
import com.norviza.clubprogram.widget.RoundRectImageView;
import com.norviza.clubprogram.widget.RoundedImageView;
import com.tempi.pecktb.R;

import app.util.TimeUtils;
import app.util.AppUtils;
import app.util.ImageLoader;

import java.util.List;

import event.AnimationEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * Extends EaseChatRow and uses inflater, message, context, selfMsgStatusView, progressBar,
 * msgStatusView, ackView and noDiamondIcon, none of which are declared here; this class supplies
 * the layout choice, the view lookup, the content binding and the status display.
 */
public class EaseChatRowText extends EaseChatRow {

    private TextView redPacketStatusText;
    private TextView redPacketImageIcon;

    RelativeLayout messageItemLayout;
    TextView textContent;
    LinearLayout textBubble;
    LinearLayout personCardBubble;
    TextView cardContent;

    RoundedImageView imageView;
    TextView imageOnlineIcon;
    FrameLayout imageBubble;
    private ImageView playVideoIcon;

    RoundedImageView videoImageView;
    TextView videoOnlineIcon;
    TextView videoTime;
    FrameLayout videoBubble;

    RoundRectImageView giftAvatar;
    TextView giftName;
    TextView diamondText;
    FrameLayout giftBubble;
    ImageView acceptStatusIcon;

    TextView noticeText;
    LinearLayout singleNoticeLayout;
    LinearLayout girlNoticeLayout;
    TextView attentionTypeText;
    ImageView boyNoticeIcon;
    ImageView girlNoticeIcon;

    LinearLayout noDiamondNoticeLayout;
    TextView noDiamondTitle;
    TextView noDiamondContent;

    LinearLayout callBubble;
    TextView callContent;
    private ImageView diceIcon;
    private LinearLayout voiceHangupDescLayout;
    private LinearLayout voiceHangupPhoneInLayout;
    private LinearLayout callCloseNoticeLayout;
    private RelativeLayout joinClubLayout;

    private ImageView joinClubAvatar;
    private TextView joinClubName;
    private TextView sendFlowerText;
    private FrameLayout groupSendingLayout;
    private ImageView fingerIcon;

    /**
     * Built with the no-argument constructor, so it posts to the looper of the thread that creates
     * the row; the dice and finger animations use it to stop their frame animation later and swap
     * in the final image.
     */
    Handler handler = new Handler();
    private FrameLayout burnImageBubble;
    private ImageView burnImageView;
    private TextView burnImageIcon;
    private TextView burnStatusText;
    private FrameLayout redPacketImageBubble;
    private ImageView redPacketImageView;

    /**
     * Passes the message, its list position, the owning adapter and the member list unchanged to
     * the base row.
     */
    public EaseChatRowText(Context context, EMMessage message, int position, BaseAdapter adapter, List<MemberData> members) {
        super(context, message, position, adapter, members);
    }

    /**
     * Returns an Html.ImageGetter that reads each img source as a decimal drawable resource id and
     * loads it from the application resources. Bounds are set to the intrinsic size so Html text
     * can lay the image out. A source that is not an integer makes Integer.parseInt throw
     * NumberFormatException.
     */
    private Html.ImageGetter getImageGetter() {
        return new Html.ImageGetter() {

            @Override
            public Drawable getDrawable(String source) {
                Resources resources = MyApplication.getInstance().getResources();
                Drawable drawable = resources.getDrawable(Integer.parseInt(source));
                drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                return drawable;
            }
        };
    }

    /**
     * Resets every content view to GONE so that bindContent only has to turn on what the current
     * message needs. Most views are dereferenced without a check, so findSubViews must already
     * have filled these fields.
     */
    private void hideAllBubbles() {
        textBubble.setVisibility(View.GONE);
        imageBubble.setVisibility(View.GONE);
        videoBubble.setVisibility(View.GONE);
        giftBubble.setVisibility(View.GONE);
        diceIcon.setVisibility(View.GONE);
        noticeText.setVisibility(View.GONE);
        messageItemLayout.setVisibility(View.GONE);

        noticeText.setVisibility(View.GONE);
        singleNoticeLayout.setVisibility(View.GONE);
        noDiamondNoticeLayout.setVisibility(View.GONE);
        noDiamondIcon.setVisibility(View.GONE);
        callBubble.setVisibility(View.GONE);

        joinClubLayout.setVisibility(View.GONE);
        // Only these four layouts, and groupSendingLayout below, are null-checked; a layout that
        // lacks one of them still resets cleanly.
        if (voiceHangupDescLayout != null) {
            voiceHangupDescLayout.setVisibility(View.GONE);
        }
        if (voiceHangupPhoneInLayout != null) {
            voiceHangupPhoneInLayout.setVisibility(View.GONE);
        }
        if (callCloseNoticeLayout != null) {
            callCloseNoticeLayout.setVisibility(View.GONE);
        }
        sendFlowerText.setVisibility(View.GONE);
        if (groupSendingLayout != null) {
            groupSendingLayout.setVisibility(View.GONE);
        }
        fingerIcon.setVisibility(View.GONE);
        burnImageBubble.setVisibility(View.GONE);
        redPacketImageBubble.setVisibility(View.GONE);
        personCardBubble.setVisibility(View.GONE);
    }

    @Override
    protected void findSubViews() {
        // Looks up every content view in the inflated row by id. The received and sent layouts are
        // both searched with the same ids, and hideAllBubbles and bindContent rely on these fields
        // being set.
        messageItemLayout = findViewById(R.id.layout_message_item);
        textBubble = findViewById(R.id.bubble_text);
        textContent = findViewById(R.id.tv_chatcontent);

        imageBubble = findViewById(R.id.bubble_image);
        imageView = findViewById(R.id.im_image);
        imageOnlineIcon = findViewById(R.id.tv_image_online_icon);
        videoBubble = findViewById(R.id.bubble_video);
        videoImageView = findViewById(R.id.im_video);
        videoOnlineIcon = findViewById(R.id.tv_video_online_icon);
        videoTime = findViewById(R.id.tv_video_time);
        giftBubble = findViewById(R.id.bubble_gift);
        personCardBubble = findViewById(R.id.bubble_person_card);
        cardContent = findViewById(R.id.tv_card_content);

        acceptStatusIcon = findViewById(R.id.img_accept_status);
        giftAvatar = findViewById(R.id.im_gift_avatar);
        giftName = findViewById(R.id.tv_gift_name);
        diamondText = findViewById(R.id.tv_diamond);

        noticeText = findViewById(R.id.tv_notice_message);
        singleNoticeLayout = findViewById(R.id.layout_single_notice);
        girlNoticeLayout = findViewById(R.id.layout_girl_notice);
        attentionTypeText = findViewById(R.id.tv_attention_type);
        boyNoticeIcon = findViewById(R.id.iv_boy_notice);
        girlNoticeIcon = findViewById(R.id.iv_girl_notice);

        noDiamondNoticeLayout = findViewById(R.id.layout_no_diamond_notice);
        noDiamondTitle = findViewById(R.id.tv_no_diamond_title);
        noDiamondContent = findViewById(R.id.tv_no_diamond_content);

        callBubble = findViewById(R.id.bubble_call);
        callContent = findViewById(R.id.tv_callcontent);
        diceIcon = findViewById(R.id.bubble_interaction_dice);
        voiceHangupDescLayout = findViewById(R.id.layout_voice_hangup_desc);
        voiceHangupPhoneInLayout = findViewById(R.id.layout_voice_hangup_phone_in);
        callCloseNoticeLayout = findViewById(R.id.layout_call_close_notice);
        joinClubLayout = findViewById(R.id.layout_join_club);

        joinClubAvatar = findViewById(R.id.iv_join_club_avatar);
        joinClubName = findViewById(R.id.tv_join_club_name);
        sendFlowerText = findViewById(R.id.tv_send_flower);
        groupSendingLayout = findViewById(R.id.layout_group_sending);
        fingerIcon = findViewById(R.id.bubble_interaction_finger);
        burnImageBubble = findViewById(R.id.bubble_burn_image);
        burnImageView = findViewById(R.id.iv_burn_image);
        burnImageIcon = findViewById(R.id.tv_image_burn_icon);
        burnStatusText = findViewById(R.id.tv_burn_status);
        redPacketImageBubble = findViewById(R.id.bubble_redpacket_image);
        redPacketImageView = findViewById(R.id.iv_redpacket_image);
        redPacketImageIcon = findViewById(R.id.tv_image_redpacket_icon);
        redPacketStatusText = findViewById(R.id.tv_redpacket_status);
        playVideoIcon = findViewById(R.id.img_play_video);
    }

    @Override
    protected void inflateLayout() {
        // Received messages get the received-row layout and every other direction gets the
        // sent-row layout; the layout is inflated straight into this view.
        inflater.inflate(message.direct() == EMMessage.Direct.RECEIVE ?
                R.layout.ease_row_received_message : R.layout.ease_row_sent_message, this);
    }

    @Override
    public void bindContent() {
        // The body is cast to EMTextMessageBody, so this row expects only text-bodied messages;
        // its text is used only as a fallback or for a few notice and call types.
        EMTextMessageBody txtBody = (EMTextMessageBody) message.getBody();
        Spannable span;
        String txt = "";
        // Picks the text bubble background from two axes: group versus other chats, and sent
        // versus received. Received messages use the same background in both chat types.
        if (message.getChatType() == EMMessage.ChatType.GroupChat) {
            if (message.direct() == EMMessage.Direct.SEND) {
                textBubble.setBackgroundResource(R.drawable.ease_chatfrom_send_party_bg);
            } else {
                textBubble.setBackgroundResource(R.drawable.ease_chatfrom_receive_bg);
            }
        } else {
            if (message.direct() == EMMessage.Direct.SEND) {
                textBubble.setBackgroundResource(R.drawable.ease_chatfrom_send_bg);
            } else {
                textBubble.setBackgroundResource(R.drawable.ease_chatfrom_receive_bg);
            }
        }
        String messageType = "text";
        // getStringAttribute throws when the attribute is absent, so a message without
        // message_type keeps the default "text" and is drawn as plain text.
        try {
            messageType = message.getStringAttribute("message_type");
        } catch (HyphenateException e) {
            e.printStackTrace();
        }
        // Runs after the background choice and before any branch below makes a view visible, so
        // nothing from an earlier binding stays shown.
        hideAllBubbles();

        if (message.direct() == EMMessage.Direct.SEND) {
            // Only the presence of send_fail matters, not its value: if the int attribute exists
            // the failure marker shows, and if the lookup throws it is hidden.
            try {
                message.getIntAttribute("send_fail");
                selfMsgStatusView.setVisibility(View.VISIBLE);
            } catch (HyphenateException e) {
                e.printStackTrace();
                selfMsgStatusView.setVisibility(View.GONE);
            }
        }

        // Defaults to true, so a chat_no_diamond message without the isElevenMessage attribute
        // shows the compact icon rather than the full notice layout.
        boolean isElevenMessage = true;
        // These two types wrap another message: the content attribute holds JSON for a MessageBean
        // whose own type and content drive the display. Any failure in here, such as a missing
        // attribute, bad JSON or a null field, is caught by the broad catch and leaves the row
        // hidden.
        if(messageType.equals("ETM_SendManyUsers")||messageType.equals("ETM_SendPm")){
            try {
                String messageElement = message.getStringAttribute("content");
                MessageBean bean = new Gson().fromJson(messageElement, MessageBean.class);
                String beanType=bean.getMessage_type();
                String beanContent = bean.getMessage_content();
                // The checks use contains, in the order image, video, text. A bean type matching
                // none of them shows nothing.
                if (beanType.contains("image")) {
                    messageItemLayout.setVisibility(View.VISIBLE);
                    String isOnline = bean.getOnline();
                    // The type string doubles as a URI whose query carries size hints. For
                    // example, "image?width=300&height=600" yields 300 and 600, a ratio of 0.5 and
                    // a 204 by 408 box.
                    Uri parse = Uri.parse(beanType);
                    String width = parse.getQueryParameter("width");
                    String height = parse.getQueryParameter("height");
                    if (width != null && height != null) {
                        adjustImageSize(Float.valueOf(width) / Float.valueOf(height), imageView);
                    }
                    imageBubble.setVisibility(View.VISIBLE);
                    // Loads the image URL from the bean content with a preload placeholder
                    // drawable; the small online badge shows only when online is exactly "1".
                    ImageLoader.loadImageWithInvalidFallback(imageView, beanContent, R.mipmap.club_bg_picture_preload_06);
                    imageOnlineIcon.setVisibility("1".equals(isOnline) ? View.VISIBLE : View.GONE);
                } else if (beanType.contains("video")) {
                    messageItemLayout.setVisibility(View.VISIBLE);
                    Uri parse = Uri.parse(beanType);
                    String width = parse.getQueryParameter("width");
                    String height = parse.getQueryParameter("height");
                    String duration = parse.getQueryParameter("duration");
                    if (width != null && height != null) {
                        // Unlike the image branch, a height that is zero or negative falls back to
                        // ratio 1.0, which adjustImageSize turns into a 405 by 405 box.
                        adjustImageSize(Float.valueOf(height) > 0 ? Float.valueOf(width) / Float.valueOf(height) : 1.0f, videoImageView);
                    }
                    String isOnline = bean.getOnline();
                    videoBubble.setVisibility(View.VISIBLE);
                    // When AppUtils reports the video URL as expired the play overlay is hidden,
                    // but the preview is still requested.
                    boolean b = AppUtils.isUrlExpired(beanContent);
                    if (b) {
                        playVideoIcon.setVisibility(View.GONE);
                    } else {
                        playVideoIcon.setVisibility(View.VISIBLE);
                    }
                    ImageLoader.loadVideoPreview(videoImageView, beanContent);
                    // duration comes from the same query string and may be null when absent; its
                    // formatting is left to TimeUtils.formatDuration.
                    videoTime.setText(TimeUtils.formatDuration(duration));
                    videoOnlineIcon.setVisibility("1".equals(isOnline) ? View.VISIBLE : View.GONE);
                } else if (beanType.contains("text")) {
                    messageItemLayout.setVisibility(View.VISIBLE);
                    textBubble.setVisibility(View.VISIBLE);
                    txt = beanContent;
                    // EaseSmileUtils converts the raw text into a Spannable with emoji images;
                    // SPANNABLE buffer type keeps the spans on the TextView.
                    span = EaseSmileUtils.getSmiledText(context, txt);
                    // 设置内容
                    textContent.setText(span, TextView.BufferType.SPANNABLE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }else {
            // For every non-forwarded type the payload lives in the message_content attribute;
            // when it is missing this stays an empty string.
            String txtMessage = "";
            try {
                txtMessage = message.getStringAttribute("message_content");
            } catch (HyphenateException e) {
                e.printStackTrace();
            }
            // Same contains-based matching as the forwarded path, but against message_type itself,
            // so the query parameters ride on that attribute.
            if (messageType.contains("image")) {
                messageItemLayout.setVisibility(View.VISIBLE);
                String isOnline = "0";
                try {
                    isOnline = message.getStringAttribute("online");
                } catch (HyphenateException e) {
                    e.printStackTrace();
                }
                // The online flag defaults to "0" when the attribute is missing, which keeps the
                // badge hidden.
                Uri parse = Uri.parse(messageType);
                String width = parse.getQueryParameter("width");
                String height = parse.getQueryParameter("height");
                if (width != null && height != null) {
                    adjustImageSize(Float.valueOf(width) / Float.valueOf(height), imageView);
                }
                imageBubble.setVisibility(View.VISIBLE);
                ImageLoader.loadImageWithInvalidFallback(imageView, txtMessage, R.mipmap.club_bg_picture_preload_06);
                imageOnlineIcon.setVisibility("1".equals(isOnline) ? View.VISIBLE : View.GONE);
            } else if (messageType.contains("video")) {
                messageItemLayout.setVisibility(View.VISIBLE);
                Uri parse = Uri.parse(messageType);
                String width = parse.getQueryParameter("width");
                String height = parse.getQueryParameter("height");
                String duration = parse.getQueryParameter("duration");
                if (width != null && height != null) {
                    // No height guard here: a height of "0" gives an infinite ratio, which
                    // adjustImageSize maps to 510 by 204, and "0" over "0" gives NaN, which maps
                    // to 0 by 0.
                    adjustImageSize(Float.valueOf(width) / Float.valueOf(height), videoImageView);
                }
                String isOnline = "0";
                try {
                    isOnline = message.getStringAttribute("online");
                } catch (HyphenateException e) {
                    e.printStackTrace();
                }
                videoBubble.setVisibility(View.VISIBLE);
                boolean b = AppUtils.isUrlExpired(txtMessage);
                if (b) {
                    playVideoIcon.setVisibility(View.GONE);
                } else {
                    playVideoIcon.setVisibility(View.VISIBLE);
                }
                ImageLoader.loadVideoPreview(videoImageView, txtMessage);
                videoTime.setText(TimeUtils.formatDuration(duration));
                videoOnlineIcon.setVisibility("1".equals(isOnline) ? View.VISIBLE : View.GONE);
            } else if (messageType.equals("notice_message")) {
                try {
                    String messageStringAttribute = message.getStringAttribute("notice_type");
                    noticeText.setVisibility(View.VISIBLE);
                    switch (messageStringAttribute) {
                        // The name comes first, so indexOf finds it at 0 and the colour span
                        // covers exactly the name. For example, "Amy" gives a span from 0 to 3,
                        // with the fixed suffix left in the default colour.
                        case "club_exit":
                            String txt1 = txtMessage + " 退出俱乐部";
                            SpannableString span1 = new SpannableString(txt1);
                            int startValue = txt1.indexOf(txtMessage);
                            span1.setSpan(new ForegroundColorSpan(Color.parseColor("#99FFFFFF")), startValue, startValue + txtMessage.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            noticeText.setText(span1);
                            break;
                        case "club_join":
                            String txt2 = txtMessage + " 加入俱乐部";
                            SpannableString span2 = new SpannableString(txt2);
                            int startValue2 = txt2.indexOf(txtMessage);
                            span2.setSpan(new ForegroundColorSpan(Color.parseColor("#99FFFFFF")), startValue2, startValue2 + txtMessage.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            noticeText.setText(span2);
                            break;
                        case "group_sending_notice":
                            noticeText.setText(txtMessage);
                            break;
                        case "set_secret":
                            String txt3 = txtMessage + " 设为了秘书";
                            SpannableString span3 = new SpannableString(txt3);
                            int startValue3 = txt3.indexOf(txtMessage);
                            span3.setSpan(new ForegroundColorSpan(Color.parseColor("#99FFFFFF")), startValue3, startValue3 + txtMessage.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            noticeText.setText(span3);
                            break;
                        case "cancel_secret":
                            String txt4 = txtMessage + " 取消了秘书";
                            SpannableString span4 = new SpannableString(txt4);
                            int startValue4 = txt4.indexOf(txtMessage);
                            span4.setSpan(new ForegroundColorSpan(Color.parseColor("#99FFFFFF")), startValue4, startValue4 + txtMessage.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            noticeText.setText(span4);
                            break;
                        // Both losing variants share one sentence per direction; the sender and
                        // the receiver see different wording.
                        case "unlucky_getdiamond":
                        case "luck_unget":
                            if (message.direct() == EMMessage.Direct.SEND) {
                                noticeText.setText("未中奖，祝您好运。");
                            } else {
                                noticeText.setText("未中奖，快去安慰一下吧~");
                            }
                            break;
                        case "lucky_getdiamond":
                        case "luck_get":
                            // The amount is placed just before the unit character. The colour span
                            // covers the amount, and an ImageSpan swaps the next single character,
                            // the unit, for the diamond icon. For example, a sent "50" starts at
                            // index 6, so the colour span runs from 6 to 8 and the icon covers 8
                            // to 9.
                            String txt5;
                            if (message.direct() == EMMessage.Direct.SEND) {
                                txt5 = "中奖啦！获得" + txtMessage + "钻";
                            } else {
                                txt5 = "中奖啦！对方获得" + txtMessage + "钻，恭喜TA吧~";
                            }
                            SpannableString span5 = new SpannableString(txt5);
                            Drawable drawable5 = getResources().getDrawable(R.mipmap.club_icon_my_cashback_diamond_small);
                            drawable5.setBounds(0,0,drawable5.getIntrinsicWidth(),drawable5.getIntrinsicHeight());
                            ImageSpan imageSpan5 = new ImageSpan(drawable5, ImageSpan.ALIGN_BOTTOM);
                            int startValue5 = txt5.indexOf(txtMessage);
                            span5.setSpan(new ForegroundColorSpan(Color.parseColor("#FFB367")), startValue5, startValue5 + txtMessage.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            span5.setSpan(imageSpan5, startValue5 + txtMessage.length(), startValue5 + txtMessage.length() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            noticeText.setText(span5);
                            break;
                        case "redpacket_be_grab":
                            // A redpacketType of "6" selects the first red-packet label; any other
                            // value, or a missing attribute, selects the second.
                            String txt6;
                            try {
                                String redpacketType = message.getStringAttribute("redpacketType");
                                if ("6".equals(redpacketType)) {
                                    txt6 = "红" + txtMessage + " 领取了" + "手气红包";
                                } else {
                                    txt6 = "红" + txtMessage + " 领取了" + "游戏红包";
                                }
                            } catch (HyphenateException e) {
                                e.printStackTrace();
                                txt6 = "红" + txtMessage + " 领取了" + "游戏红包";
                            }
                            SpannableString span6 = new SpannableString(txt6);
                            Drawable drawable6 = getResources().getDrawable(R.mipmap.club_icon_club_chat_redbag_small);
                            drawable6.setBounds(0,0,drawable6.getIntrinsicWidth(),drawable6.getIntrinsicHeight());
                            ImageSpan imageSpan6 = new ImageSpan(drawable6, ImageSpan.ALIGN_BOTTOM);
                            // The search starts at index 1 so that the leading placeholder
                            // character is skipped. The name therefore normally starts at 1, and
                            // the icon span at startValue6 - 1 replaces that placeholder with the
                            // red-packet icon. For example, "Amy" gives the icon over 0 to 1 and
                            // the colour over 1 to 4.
                            int startValue6 = txt6.indexOf(txtMessage, 1);
                            span6.setSpan(new ForegroundColorSpan(Color.parseColor("#99FFFFFF")), startValue6, startValue6 + txtMessage.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            span6.setSpan(imageSpan6, startValue6 - 1, startValue6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            noticeText.setText(span6);
                            break;
                        case "refund_redpacket":
                            // The refunded amount is tinted, and the character after it, the unit,
                            // becomes the diamond icon, the same layout as the winning notice.
                            String txt7 = "红包超时未领取，剩余 " + txtMessage + "钻 已退回账户";
                            SpannableString span7 = new SpannableString(txt7);
                            Drawable drawable7 = getResources().getDrawable(R.mipmap.club_icon_my_cashback_diamond_small);
                            drawable7.setBounds(0,0,drawable7.getIntrinsicWidth(),drawable7.getIntrinsicHeight());
                            ImageSpan imageSpan7 = new ImageSpan(drawable7, ImageSpan.ALIGN_BOTTOM);
                            int startValue7 = txt7.indexOf(txtMessage);
                            span7.setSpan(new ForegroundColorSpan(Color.parseColor("#99FFFFFF")), startValue7, startValue7 + txtMessage.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            span7.setSpan(imageSpan7, startValue7 + txtMessage.length(), startValue7 + txtMessage.length() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            noticeText.setText(span7);
                            break;
                        case "change_redpacket":
                            noticeText.setText(Html.fromHtml("秘书修改每日红包为 <font color=\"#FFE1CC\">\u00a5" + txtMessage + "</font>/人"));
                            break;
                        case "redpacket_accost_success":
                            String accostSuccessTxt = "恭喜获得" + txtMessage + "钻红包奖励！\n再接再厉，获得回复将获得更多匹配机会";
                            SpannableString accostSuccessSpan = new SpannableString(accostSuccessTxt);
                            Drawable accostSuccessDrawable = getResources().getDrawable(R.mipmap.club_icon_my_cashback_diamond_small);
                            accostSuccessDrawable.setBounds(0, 0, accostSuccessDrawable.getIntrinsicWidth(), accostSuccessDrawable.getIntrinsicHeight());
                            ImageSpan accostSuccessSpeak = new ImageSpan(accostSuccessDrawable, ImageSpan.ALIGN_BOTTOM);
                            int accostSuccessIndexJinbi = accostSuccessTxt.indexOf(txtMessage);
                            // The icon goes on the first unit character in the whole sentence,
                            // which follows the amount unless txtMessage itself contains that
                            // character.
                            int accostSuccessIndexZuanshi = accostSuccessTxt.indexOf("钻");
                            accostSuccessSpan.setSpan(new ForegroundColorSpan(Color.parseColor("#99FFFFFF")), accostSuccessIndexJinbi, accostSuccessIndexJinbi + txtMessage.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            accostSuccessSpan.setSpan(accostSuccessSpeak, accostSuccessIndexZuanshi, accostSuccessIndexZuanshi + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            noticeText.setText(accostSuccessSpan);
                            break;
                        case "redpacket_accost_fail":
                            String accostFailTxt = "2分钟内未回复，红包钻已过期，\n开启推送，别让红包偷偷溜走哦～";
                            SpannableString accostFailSpan = new SpannableString(accostFailTxt);
                            Drawable accostFailDrawable = getResources().getDrawable(R.mipmap.club_icon_club_chat_redbag_small);
                            accostFailDrawable.setBounds(0, 0, accostFailDrawable.getIntrinsicWidth(), accostFailDrawable.getIntrinsicHeight());
                            ImageSpan accostFailSpeak = new ImageSpan(accostFailDrawable, ImageSpan.ALIGN_BOTTOM);
                            // Offsets 10 to 11 are fixed: in this constant sentence index 10 is
                            // the unit character, which is swapped for the red-packet icon.
                            // Editing the sentence shifts what the icon covers.
                            accostFailSpan.setSpan(accostFailSpeak, 10, 11, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            noticeText.setText(accostFailSpan);
                            break;
                        case "change_club_task":
                            noticeText.setText("秘书修改了俱乐部任务");
                            break;
                        case "chat_award_twenty_five":
                                // The sender sees nothing for this notice, because the view made
                                // visible above is hidden again; the receiver sees the raw payload
                                // text.
                                if (message.direct() == EMMessage.Direct.SEND){
                                    noticeText.setVisibility(View.GONE);
                                }else{
                                    noticeText.setText(txtMessage);
                                }
                            break;
                        // The amount comes from the separate diamond attribute rather than
                        // message_content, and the wording depends on direction. The amount is
                        // tinted and the unit after it becomes the diamond icon.
                        case "invite_recharge_success":
                            try {
                                String diamond = message.getStringAttribute("diamond");
                                // This writes to the method-level txt variable rather than a local
                                // one; only this case and the text branches assign it.
                                txt = "您已接受她的邀请，系统以你的名义免费赠送她" + diamond + "钻红包";
                                if (message.direct() == EMMessage.Direct.RECEIVE){
                                    txt = "已接受你邀请，已收到来自他"+diamond+"钻红包";
                                }
                                SpannableString span8 = new SpannableString(txt);
                                Drawable drawable8 = getResources().getDrawable(R.mipmap.club_icon_my_cashback_diamond_small);
                                drawable8.setBounds(0,0,drawable8.getIntrinsicWidth(),drawable8.getIntrinsicHeight());
                                ImageSpan imageSpan8 = new ImageSpan(drawable8, ImageSpan.ALIGN_BOTTOM);
                                int startValue8 = txt.indexOf(diamond);
                                span8.setSpan(new ForegroundColorSpan(Color.parseColor("#FFC299")), startValue8, startValue8 + diamond.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                span8.setSpan(imageSpan8, startValue8 + diamond.length(), startValue8 + diamond.length() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                noticeText.setText(span8);
                            } catch (HyphenateException e) {
                                e.printStackTrace();
                            }
                            break;
                        // The two punishment notices tint the name wherever it sits: at index 0 in
                        // the first, and after the fixed prefix in the second.
                        case "ETM_SubmitPunishment":
                            String punishTxt = txtMessage + "向你提交了惩罚";
                            SpannableString punishSpanTxt = new SpannableString(punishTxt);
                            int punishIndex = punishTxt.indexOf(txtMessage);
                            punishSpanTxt.setSpan(new ForegroundColorSpan(Color.parseColor("#99FFFFFF")), punishIndex, punishIndex+txtMessage.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            noticeText.setText(punishSpanTxt);
                            break;
                        case "ETM_UnSubmitPunishment":
                            String noSubmitTxt = "惩罚时间到，" + txtMessage + "暂未提交惩罚任务";
                            SpannableString noSubmitSpanTxt = new SpannableString(noSubmitTxt);
                            int noSubmitIndex = noSubmitTxt.indexOf(txtMessage);
                            noSubmitSpanTxt.setSpan(new ForegroundColorSpan(Color.parseColor("#99FFFFFF")), noSubmitIndex, noSubmitIndex+txtMessage.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            noticeText.setText(noSubmitSpanTxt);
                            break;
                        case "club_ban_notice":
                            String banTxt = txtMessage + " 禁言1小时";
                            SpannableString banSpanTxt = new SpannableString(banTxt);
                            int banIndex = banTxt.indexOf(txtMessage);
                            banSpanTxt.setSpan(new ForegroundColorSpan(Color.parseColor("#99FFFFFF")), banIndex, banIndex+txtMessage.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            noticeText.setText(banSpanTxt);
                            break;
                        // Colours the name and puts the red-packet icon on the first unit
                        // character, normally the one in the fixed suffix.
                        case "redpacket_get":
                            String redpacketgetTxt = txtMessage + " 提交每日红包任务，获得5元红包钻";
                            SpannableString redpacketgetSpanTxt = new SpannableString(redpacketgetTxt);
                            Drawable drawableredpacketget = getResources().getDrawable(R.mipmap.club_icon_club_chat_redbag_small);
                            drawableredpacketget.setBounds(0, 0, drawableredpacketget.getIntrinsicWidth(), drawableredpacketget.getIntrinsicHeight());
                            ImageSpan imageredpacketget = new ImageSpan(drawableredpacketget, ImageSpan.ALIGN_BOTTOM);
                            int redpacketgetIndex = redpacketgetTxt.indexOf(txtMessage);
                            int noZuanIndex = redpacketgetTxt.indexOf("钻");
                            redpacketgetSpanTxt.setSpan(new ForegroundColorSpan(Color.parseColor("#99FFFFFF")), redpacketgetIndex, redpacketgetIndex+txtMessage.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            redpacketgetSpanTxt.setSpan(imageredpacketget, noZuanIndex, noZuanIndex+1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            noticeText.setText(redpacketgetSpanTxt);
                            break;
                        // Unknown notice types show the payload text unchanged.
                        default:
                            noticeText.setText(txtMessage);
                            break;
                    }
                } catch (HyphenateException e) {
                    e.printStackTrace();
                }
            } else if (messageType.equals("ETM_SendPunishment")) {
                noticeText.setVisibility(View.VISIBLE);
                noticeText.setText(txtBody.getMessage());
            } else if (messageType.equals("ETM_SubmitDayTask")) {
                noticeText.setVisibility(View.VISIBLE);
                noticeText.setText(txtBody.getMessage());
            } else if (messageType.equals("talk_club_in")) {
                noticeText.setVisibility(View.VISIBLE);
                noticeText.setText(txtBody.getMessage());
            } else if (messageType.equals("chat_no_diamond")) {
                try {
                    // When isElevenMessage is true only the compact icon shows; otherwise the full
                    // notice shows with its title hidden and the payload as content, or a fixed
                    // balance-low sentence when the payload is null or empty.
                    isElevenMessage = message.getBooleanAttribute("isElevenMessage");
                } catch (HyphenateException e) {
                    e.printStackTrace();
                }
                if (isElevenMessage) {
                    noDiamondIcon.setVisibility(View.VISIBLE);
                } else {
                    noDiamondNoticeLayout.setVisibility(View.VISIBLE);
                    noDiamondTitle.setVisibility(View.GONE);
                    if (txtMessage != null && txtMessage.length() > 0) {
                        noDiamondContent.setText(txtMessage);
                    } else {
                        noDiamondContent.setText("当前余额不足，请充值延续这段缘分");
                    }
                }
            } else if (messageType.equals("call_no_diamond")) {
                voiceHangupDescLayout.setVisibility(View.VISIBLE);
            } else if (messageType.equals("call_hangup_phone_in")) {
                voiceHangupPhoneInLayout.setVisibility(View.VISIBLE);
            } else if (messageType.equals("call_close_notice")) {
                callCloseNoticeLayout.setVisibility(View.VISIBLE);
            } else if (messageType.equals("talk_relation_attention")) {
                singleNoticeLayout.setVisibility(View.VISIBLE);
                String attentionContent = null;
                try {
                    attentionContent = message.getStringAttribute("message_content");
                    attentionTypeText.setText(attentionContent);
                } catch (HyphenateException e) {
                    attentionTypeText.setText("我通过聊天与你开启私聊\n请注意聊天礼仪，请勿涉黄赌毒");
                    e.printStackTrace();
                }
            } else if (messageType.equals("send_flower")) {
                sendFlowerText.setVisibility(View.VISIBLE);
                String flowerText = null;
                if (message.direct()== EMMessage.Direct.RECEIVE){
                    flowerText = "对方给你送了一朵花，增加20魅力值";
                }else{
                    flowerText = "我给对方送了一朵花，增加20魅力值";
                }
                SpannableString flowerSpan = new SpannableString(flowerText);
                Drawable drawable_flower = getResources().getDrawable(R.mipmap.club_icon_message_chat_flower_s);
                drawable_flower.setBounds(0, 0, drawable_flower.getIntrinsicWidth(), drawable_flower.getIntrinsicHeight());
                ImageSpan imageSpan = new ImageSpan(drawable_flower, ImageSpan.ALIGN_BOTTOM);
                int indexFlower = flowerText.indexOf("花");
                flowerSpan.setSpan(imageSpan, indexFlower, indexFlower+1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                sendFlowerText.setText(flowerSpan);
            } else if (messageType.equals("group_sending_notice")) {
                groupSendingLayout.setVisibility(View.VISIBLE);
            } else if(messageType.equals("custom_tip")){
                singleNoticeLayout.setVisibility(View.VISIBLE);
                String attentionContent = null;
                try {
                    attentionContent = message.getStringAttribute("message_content");
                    attentionTypeText.setText(attentionContent);

                } catch (HyphenateException e) {
                    attentionTypeText.setText("未识别消息");
                    e.printStackTrace();
                }
            }else{
                // All remaining types are ordinary bubbles, so the item container is shown first
                // and the switch then chooses which bubble inside it appears.
                messageItemLayout.setVisibility(View.VISIBLE);
                switch (messageType) {
                    case "interaction_dice":
                        diceIcon.setVisibility(View.VISIBLE);
                        // The payload is JSON for EaseDice; hasAnimation defaults to false when
                        // missing, which makes playDiceAnimation run the roll animation.
                        EaseDice dice = new Gson().fromJson(txtMessage, EaseDice.class);
                        boolean interactionDiceAnimation = false;
                        try {
                            interactionDiceAnimation = message.getBooleanAttribute("hasAnimation");
                        } catch (HyphenateException e) {
                            e.printStackTrace();
                        }
                        playDiceAnimation(dice.getMale_number(), interactionDiceAnimation, message.direct());
                        break;
                    case "finger_guess":
                        fingerIcon.setVisibility(View.VISIBLE);
                        // Same pattern as the dice branch, using EaseFinger and
                        // playFingerAnimation.
                        EaseFinger finger = new Gson().fromJson(txtMessage, EaseFinger.class);
                        boolean intoFingerAnimation = false;
                        try {
                            intoFingerAnimation = message.getBooleanAttribute("hasAnimation");
                        } catch (HyphenateException e) {
                            e.printStackTrace();
                        }
                        playFingerAnimation(finger.getFinger_number(), intoFingerAnimation, message.direct());
                        break;
                    case "text":
                        textBubble.setVisibility(View.VISIBLE);
                        txt = txtMessage;
                        // An empty or null message_content falls back to the message body text, so
                        // plain text messages without the attribute still render.
                        if(TextUtils.isEmpty(txt)){
                            txt = txtBody.getMessage();
                        }
                        span = EaseSmileUtils.getSmiledText(context, txt);
                        // 设置内容
                        textContent.setText(span, TextView.BufferType.SPANNABLE);
                        break;
                    case "gift":
                        // A null payload leaves the gift bubble hidden. Otherwise the gift JSON
                        // fills the avatar, the name with a count-multiplier icon and the total
                        // diamond value, which AppUtils.multiplyDecimal computes from count and
                        // unit price.
                        if (txtMessage != null) {
                            giftBubble.setVisibility(View.VISIBLE);
                            EaseGift gift = new Gson().fromJson(txtMessage, EaseGift.class);
                            ImageLoader.loadScaledImage(giftAvatar, gift.getGift_url());
                            giftName.setText(gift.getGift_name());
                            giftName.setCompoundDrawablesWithIntrinsicBounds(0,0, AppUtils.getGiftMultipleIcon(gift.getCount()),0);
                            String diamond = AppUtils.multiplyDecimal(gift.getCount(), gift.getGift_diamond());
                            diamondText.setText(diamond);
                            // The defaulted overload returns 0 instead of throwing when the
                            // attribute is absent. Statuses 1, 2 and 3 each pick a status icon,
                            // and any other value hides it.
                            int acceptStatus = message.getIntAttribute("message_invite_status", 0);
                            if (acceptStatus == 1) {
                                acceptStatusIcon.setVisibility(View.VISIBLE);
                                ImageLoader.loadResourceImage(acceptStatusIcon, R.mipmap.icon_invite_gift_unaccept);
                            } else if (acceptStatus == 2) {
                                acceptStatusIcon.setVisibility(View.VISIBLE);
                                ImageLoader.loadResourceImage(acceptStatusIcon, R.mipmap.icon_invite_gift_accepted);
                            } else if (acceptStatus == 3) {
                                acceptStatusIcon.setVisibility(View.VISIBLE);
                                ImageLoader.loadResourceImage(acceptStatusIcon, R.mipmap.icon_invite_gift_return);
                            } else {
                                acceptStatusIcon.setVisibility(View.GONE);
                            }
                        }
                        break;
                    case "person_card":
                        personCardBubble.setVisibility(View.VISIBLE);
                        // The bubble text is fixed: a prefix followed by a coloured bracketed
                        // label, rendered through AppUtils.fromHtml.
                        String clickContentTxt = String.format("这是我的<font color=\"#FFDB5B\">%s</font>", "【个人主页】");
                        cardContent.setText(AppUtils.fromHtml(clickContentTxt));
                        break;
                    case "voice_call":
                        callBubble.setVisibility(View.VISIBLE);
                        callContent.setText(txtBody.getMessage());
                        break;
                    default:
                        // Unmatched types still get a visible text bubble holding a fixed
                        // unrecognised-message string.
                        textBubble.setVisibility(View.VISIBLE);
                        textContent.setText("未识别消息");
                        break;
                }
            }
        }
    }

    @Override
    protected void updateStatus(EMMessage message) {
        // Maps the message send state to the progress spinner and the status marker; any other
        // state leaves both views as they are.
        switch (message.status()) {
            case CREATE:
                showCreatingStatus();
                break;
            case SUCCESS:
                showSuccessStatus();
                break;
            case FAIL:
                showFailedStatus();
                break;
            case INPROGRESS:
                showInProgressStatus();
                break;
            default:
                break;
        }
    }

    /**
     * Creating and in-progress share the same display: spinner shown, status marker hidden.
     */
    private void showCreatingStatus() {
        progressBar.setVisibility(View.VISIBLE);
        msgStatusView.setVisibility(View.GONE);
    }

    private void showFailedStatus() {
        progressBar.setVisibility(View.GONE);
        msgStatusView.setVisibility(View.VISIBLE);
    }

    private void showInProgressStatus() {
        progressBar.setVisibility(View.VISIBLE);
        msgStatusView.setVisibility(View.GONE);
    }

    /**
     * On success both indicators are hidden, and for ding messages the read count appears when
     * ackView exists in this layout.
     */
    private void showSuccessStatus() {
        progressBar.setVisibility(View.GONE);
        msgStatusView.setVisibility(View.GONE);
        if (EaseDingMessageHelper.get().isDingMessage(message) && ackView != null) {
            ackView.setVisibility(View.VISIBLE);
            int count = message.groupAckCount();
            // group_ack_read_count is a format string that receives the integer count reported by
            // the message.
            ackView.setText(String.format(getContext().getString(R.string.group_ack_read_count), count));
        }
        // Registered on every successful status update, so later acknowledgement changes for this
        // message reach updateAckCount through the listener field.
        EaseDingMessageHelper.get().setUserUpdateListener(message, ackUserUpdateListener);
    }

    /**
     * Maps a face value to its dice image. Values outside 1 to 6 keep the face-one image, and the
     * direction checks read the row's message.
     */
    private void playDiceAnimation(int value, boolean hasAnimation, EMMessage.Direct direct) {
        int diceDrawbale = R.mipmap.club_icon_message_chat_dice_one;
        switch (value) {
            case 1:
                diceDrawbale = R.mipmap.club_icon_message_chat_dice_one;
                break;
            case 2:
                diceDrawbale = R.mipmap.club_icon_message_chat_dice_two;
                break;
            case 3:
                diceDrawbale = R.mipmap.club_icon_message_chat_dice_three;
                break;
            case 4:
                diceDrawbale = R.mipmap.club_icon_message_chat_dice_four;
                break;
            case 5:
                diceDrawbale = R.mipmap.club_icon_message_chat_dice_five;
                break;
            case 6:
                diceDrawbale = R.mipmap.club_icon_message_chat_dice_six;
                break;
        }
        int finalDiceDrawbale = diceDrawbale;
        // hasAnimation false means the roll has not yet been shown: a receiver posts
        // AnimationEvent at once, a sender posts it when the roll ends. With true the final face
        // appears immediately.
        if (!hasAnimation) {
            if (message.direct() == EMMessage.Direct.RECEIVE) {
                EventBus.getDefault().post(new AnimationEvent(message));
            }
            diceIcon.setImageResource(R.drawable.animation_dice_icon);
            // The animation drawable set just above must be an AnimationDrawable for this cast to
            // succeed.
            AnimationDrawable animation = (AnimationDrawable) diceIcon.getDrawable();
            animation.start();
            // After 1500 ms the frames stop and the face for the value replaces the animation.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    animation.stop();
                    diceIcon.setImageResource(finalDiceDrawbale);
                    if (message.direct() == EMMessage.Direct.SEND) {
                        EventBus.getDefault().post(new AnimationEvent(message));
                    }
                }
            }, 1500);
        } else {
            diceIcon.setImageResource(finalDiceDrawbale);
        }
    }

    private void playFingerAnimation(int value, boolean hasAnimation, EMMessage.Direct direct) {
        // Both images default to stone. Value 1 selects scissors, 2 cloth and 3 stone, and any
        // other value stays stone.
        int fingerDrawbableLeft = R.mipmap.club_icon_message_chat_bubble_fingerguessing_stone_r;
        int fingerDrawbableRight = R.mipmap.club_icon_message_chat_bubble_fingerguessing_stone_l;
        switch (value) {
            case 1:
                fingerDrawbableLeft = R.mipmap.club_icon_message_chat_bubble_fingerguessing_scissors_r;
                fingerDrawbableRight = R.mipmap.club_icon_message_chat_bubble_fingerguessing_scissors_l;
                break;
            case 2:
                fingerDrawbableLeft = R.mipmap.club_icon_message_chat_bubble_fingerguessing_cloth_r;
                fingerDrawbableRight = R.mipmap.club_icon_message_chat_bubble_fingerguessing_cloth_l;
                break;
            case 3:
                fingerDrawbableLeft = R.mipmap.club_icon_message_chat_bubble_fingerguessing_stone_r;
                fingerDrawbableRight = R.mipmap.club_icon_message_chat_bubble_fingerguessing_stone_l;
                break;
        }
        // Sent rows use the _r image set and received rows the _l set, for both the final image
        // and the animation.
        int finalFingerDrawbable = direct == EMMessage.Direct.SEND ? fingerDrawbableLeft : fingerDrawbableRight;
        if (!hasAnimation) {
            int animationResource = direct == EMMessage.Direct.SEND ? R.drawable.animation_finger_icon_r : R.drawable.animation_finger_icon_l;
            fingerIcon.setImageResource(animationResource);
            AnimationDrawable animation = (AnimationDrawable) fingerIcon.getDrawable();
            int duration = 0;
            // The total run time is the sum of all frame durations. For example, 10 frames of 100
            // ms give 1000 ms.
            for (int i = 0; i < animation.getNumberOfFrames(); i++) {
                duration += animation.getDuration(i);
            }
            // A receiver posts AnimationEvent and starts immediately. A sender starts 200 ms
            // later, so 200 is added to the stop delay, and 10 frames of 100 ms then stop at 1200
            // ms.
            if (message.direct() == EMMessage.Direct.RECEIVE) {
                EventBus.getDefault().post(new AnimationEvent(message));
                animation.start();
            } else {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        animation.start();
                    }
                }, 200);
                duration+=200;
            }
            // Once the full run time has passed the animation stops and the final hand image is
            // shown; only a sender posts AnimationEvent at this point.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    animation.stop();
                    fingerIcon.setImageResource(finalFingerDrawbable);
                    if (message.direct() == EMMessage.Direct.SEND) {
                        EventBus.getDefault().post(new AnimationEvent(message));
                    }
                }
            }, duration);
        } else {
            fingerIcon.setImageResource(finalFingerDrawbable);
        }
    }

    /**
     * Does nothing when the layout has no ackView. Otherwise it posts through the view so that the
     * visibility and text change run on the UI thread, whichever thread calls this method.
     */
    public void updateAckCount(final int count) {
        if (ackView != null) {
            ackView.post(new Runnable() {
                @Override
                public void run() {
                    ackView.setVisibility(View.VISIBLE);
                    ackView.setText(String.format(getContext().getString(R.string.group_ack_read_count), count));
                }
            });
        }
    }
    /**
     * Converts each acknowledgement update into a count, the size of the acked-user list, for
     * updateAckCount.
     */
    private EaseDingMessageHelper.IAckUserUpdateListener ackUserUpdateListener = new EaseDingMessageHelper.IAckUserUpdateListener() {
        @Override
        public void onUpdate(List<String> userList) {
            updateAckCount(userList.size());
        }
    };

    /**
     * Only delegates to the base class.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    /**
     * Sets the view's layout size in pixels from a width/height ratio, clamping tall images to 204
     * by 510 and wide ones to 510 by 204; sizes are truncated to int.
     */
    public void adjustImageSize(float ratio, ImageView imageView) {
        float targetWidth;
        float targetHeight;
        // Ratios below 0.4, including negative ones, get the fixed tall box.
        if (ratio < 0.4) { //1:(2.5~)
            targetWidth = 204;
            targetHeight = 510;
        } else if (ratio >= 0.4 && ratio <= 0.5) { //1:(2.5~2)
            targetHeight = 204 / ratio;
            targetWidth = 204;
        } else if (ratio > 0.5 && ratio < 1) { //1:(2~1)
            targetWidth = ratio * 405;
            targetHeight = 405;
        } else if (ratio >= 1 && ratio < 2) {//(1~2):1
            targetHeight = 1 / ratio * 405;
            targetWidth = 405;
        } else if (ratio >= 2 && ratio < 2.5) {//(2~2.5):1
            targetWidth = 204 / (1 / ratio);
            targetHeight = 204;
        } else if (ratio >= 2.5) {
            targetWidth = 510;
            targetHeight = 204;
        } else {
            targetWidth = 0;
            targetHeight = 0;
        }
        // Mutates the existing layout params and sets them back so that the view requests a new
        // layout; the view must already have params.
        ViewGroup.LayoutParams params = imageView.getLayoutParams();
        params.width = (int) targetWidth;
        params.height = (int) targetHeight;
        imageView.setLayoutParams(params);
    }
}
