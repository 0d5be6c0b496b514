package app.chat2;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.easeui.utils.EaseSmileUtils;
import com.hyphenate.exceptions.HyphenateException;
import com.norviza.clubprogram.application.MyApplication;
import com.norviza.clubprogram.easemob.domain.EaseUser;
import com.norviza.clubprogram.easemob.widget.EaseConversationList;
import com.norviza.clubprogram.entiy.MessageBean;
import com.norviza.clubprogram.entiy.club.MemberData;
import com.tempi.pecktb.R;

import app.chat.ChatHelper;
import app.util.AppUtils;
import app.util.ImageLoader;
import app.util.LoginUtils;

import java.util.Date;
import java.util.List;

/**
 * Keeps the caller's list, not a copy, so getCount and getItem follow later changes to it. The
 * color, size, padding and scale setters only store values; getView does not read them.
 */
public class ConversationAdapter extends ArrayAdapter<EMConversation> {

    protected int nameColor, messageColor, timeColor;
    protected float textScale;
    protected int avatarSize, itemPadding;
    private List<EMConversation> conversations;

    public ConversationAdapter(Context context, int resource, List<EMConversation> objects) {
        super(context, resource, objects);
        conversations = objects;
    }

    @Override
    public EMConversation getItem(int position) {
        // Out-of-range positions return null instead of throwing. getView dereferences the result,
        // so it must only be called with positions below getCount().
        if (position < conversations.size()) {
            return conversations.get(position);
        } else {
            return null;
        }
    }

    public void setListener(EaseConversationList.ConversationListener listener) {
    }

    public void setNameColor(int nameColor) {
        this.nameColor = nameColor;
    }

    public void setAvatarSize(int avatarSize) {
        this.avatarSize = avatarSize;
    }

    public void setMessageColor(int messageColor) {
        this.messageColor = messageColor;
    }

    @Override
    public int getCount() {
        return conversations.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.ease_row_chat_history, parent, false);
        }

        // The holder is stored in the row's tag the first time, so the findViewById lookups run
        // once per inflated row, not on every bind.
        ViewHolder holder = (ViewHolder) convertView.getTag();
        if (holder == null) {
            holder = new ViewHolder();
            holder.nameView = convertView.findViewById(R.id.name);
            holder.unreadCountView = convertView.findViewById(R.id.unread_msg_number);
            holder.messageView = convertView.findViewById(R.id.message);
            holder.timeView = convertView.findViewById(R.id.time);
            holder.avatarView = convertView.findViewById(R.id.avatar);
            holder.statusView = convertView.findViewById(R.id.msg_state);
            holder.itemLayout = convertView.findViewById(R.id.list_itease_layout);
            holder.vipLayout = convertView.findViewById(R.id.layout_user_vip);
            holder.charmLayout = convertView.findViewById(R.id.layout_user_charm);
            holder.clubAvatarLayout = convertView.findViewById(R.id.layout_club_avatar);
            holder.ownerAvatarView = convertView.findViewById(R.id.im_owner_avatar);
            holder.memberAvatarView1 = convertView.findViewById(R.id.im_member_avatar_1);
            holder.memberAvatarView2 = convertView.findViewById(R.id.im_member_avatar_2);
            holder.memberAvatarView3 = convertView.findViewById(R.id.im_member_avatar_3);
            holder.memberAvatarView4 = convertView.findViewById(R.id.im_member_avatar_4);
            holder.memberAvatarView5 = convertView.findViewById(R.id.im_member_avatar_5);
            holder.teenServiceIcon = convertView.findViewById(R.id.iv_ateen_service_icon);
            holder.clubBadgeView = convertView.findViewById(R.id.iv_club_badge);
            holder.friendLevelView=convertView.findViewById(R.id.img_friend_level);
            holder.avatarBox=convertView.findViewById(R.id.avatar_box);
            holder.vipIconView = convertView.findViewById(R.id.iv_vip_icon);
            convertView.setTag(holder);
        }

        EMConversation conversation = getItem(position);
        String conversationID = conversation.conversationId();

        //重新设置，防止之前没清理
        holder.vipLayout.setVisibility(View.GONE);
        holder.charmLayout.setVisibility(View.GONE);
        holder.avatarBox.setVisibility(View.GONE);
        holder.clubAvatarLayout.setVisibility(View.GONE);
        holder.teenServiceIcon.setVisibility(View.GONE);
        holder.vipIconView.setVisibility(View.GONE);
        holder.clubBadgeView.setVisibility(View.GONE);
        holder.friendLevelView.setVisibility(View.GONE);
        // Only single chats fill the avatar, name and badges here. Every other conversation type
        // keeps the avatar box hidden.
        if (conversation.getType() == EMConversation.EMConversationType.Chat) {
            holder.avatarBox.setVisibility(View.VISIBLE);
            EMMessage lastMessage = conversation.getLastMessage();

            //如果缓存有对应的MemberData,则直接加载
            //如果缓存没有，最后一条消息是收到的消息则拿其扩展字段加载，否则获取成员信息，加载出来之后放入缓存
            MemberData memberData = ChatHelper.getInstance().getMemberCache().get(conversationID.replace("co.user.", ""));
            if (memberData != null) {
                ImageLoader.loadScaledImage(holder.avatarView, memberData.getAvatar());
                // The close-friend threshold is checked first, so a member past both thresholds
                // shows only the close-friend label.
                if(memberData.getIntimacy()>= MyApplication.getInstance().getVersionData().getIntimacyConfig().getBecomeCloseFriendValue()){
                    //亲密度达到密友值，显示密友标签
                    holder.friendLevelView.setVisibility(View.VISIBLE);
                    ImageLoader.loadResourceImage(holder.friendLevelView, R.mipmap.icon_label_close_friend);

                }else if (memberData.getIntimacy()>= MyApplication.getInstance().getVersionData().getIntimacyConfig().getBecomeFriendValue()){
                    //亲密度达到好友值，显示好友标签
                    holder.friendLevelView.setVisibility(View.VISIBLE);
                    ImageLoader.loadResourceImage(holder.friendLevelView, R.mipmap.icon_label_good_friend);
                }
                holder.nameView.setText(memberData.getNickname());
                // In MemberData, sex 2 shows the charm badge and any other value shows the VIP
                // badge. Either badge stays hidden when its value is 0.
                if (memberData.getSex()== 2) {
                    holder.charmLayout.setVisibility(memberData.getCharmValue() == 0 ? View.GONE : View.VISIBLE);
                    holder.charmLayout.setBackgroundResource(AppUtils.getCharmNameIcon(memberData.getCharmValue()));
                } else {
                    holder.vipLayout.setVisibility(memberData.getVip() == 0 ? View.GONE : View.VISIBLE);
                    holder.vipLayout.setBackgroundResource(AppUtils.getVipNameIcon(memberData.getVip()));
                    holder.vipIconView.setVisibility(View.VISIBLE);
                    AppUtils.setVipAvatarFrame(holder.vipIconView, memberData.getVip());
                }
            } else if (conversation.getAllMsgCount() != 0 && lastMessage != null
                    && lastMessage.direct() == EMMessage.Direct.RECEIVE) {
                //取自定义消息里面扩展的用户信息
                //ETM_SendPm  content
                //ETM_SendManyUsers  content
                try {
                    // Fallback when the cache misses and the last message was received: the
                    // profile comes from that message's extension attributes, and nothing is
                    // cached on this path. For ETM_SendManyUsers and ETM_SendPm the profile is
                    // nested twice: the "content" JSON holds a MessageBean whose message_userinfo
                    // is itself EaseUser JSON.
                    String msgType = lastMessage.getStringAttribute("message_type");
                    // A null message_type, bad JSON or a non-numeric vip or charm string throws a
                    // RuntimeException, which the outer catch logs. The remaining bindings for
                    // this row are then skipped.
                    if (msgType.equals("ETM_SendManyUsers") || msgType.equals("ETM_SendPm")) {
                        String content = lastMessage.getStringAttribute("content");
                        Gson gson1 = new Gson();
                        MessageBean messageBean = gson1.fromJson(content, MessageBean.class);
                        String userInfo = messageBean.getMessage_userinfo();

                        EaseUser easeUser = new Gson().fromJson(userInfo, EaseUser.class);

                        ImageLoader.loadScaledImage(holder.avatarView, easeUser.getAvatar());
                        holder.nameView.setText(easeUser.getNickname());
                        // Here sex is a string: "1" shows the VIP badge and anything else shows
                        // the charm badge. This is the inverse of the numeric check on MemberData.
                        if ("1".equals(easeUser.getSex())) {
                            holder.vipLayout.setVisibility("0".equals(easeUser.getVip()) ? View.GONE : View.VISIBLE);
                            holder.vipLayout.setBackgroundResource(AppUtils.getVipNameIcon(Integer.parseInt(easeUser.getVip())));
                            holder.vipIconView.setVisibility(View.VISIBLE);
                            AppUtils.setVipAvatarFrame(holder.vipIconView, Integer.parseInt(easeUser.getVip()));
                        } else {
                            holder.charmLayout.setVisibility(Integer.parseInt(easeUser.getCharmLevel()) == 0 ? View.GONE : View.VISIBLE);
                            holder.charmLayout.setBackgroundResource(AppUtils.getCharmNameIcon(Integer.parseInt(easeUser.getCharmLevel())));
                        }
                    } else {
                        // This inner catch handles only HyphenateException; parse failures still
                        // reach the outer RuntimeException catch.
                        try {
                            String userInfo = lastMessage.getStringAttribute("message_userinfo");
                            Gson gson = new Gson();
                            EaseUser easeUser = gson.fromJson(userInfo, EaseUser.class);
                            ImageLoader.loadScaledImage(holder.avatarView, easeUser.getAvatar());
                            holder.nameView.setText(easeUser.getNickname());
                            if ("1".equals(easeUser.getSex())) {
                                holder.vipLayout.setVisibility("0".equals(easeUser.getVip()) ? View.GONE : View.VISIBLE);
                                holder.vipLayout.setBackgroundResource(AppUtils.getVipNameIcon(Integer.parseInt(easeUser.getVip())));
                                holder.vipIconView.setVisibility(View.VISIBLE);
                                AppUtils.setVipAvatarFrame(holder.vipIconView, Integer.parseInt(easeUser.getVip()));
                            } else {
                                holder.charmLayout.setVisibility(Integer.parseInt(easeUser.getCharmLevel()) == 0 ? View.GONE : View.VISIBLE);
                                // In this branch a charm background is applied only for levels
                                // below 6.
                                if (Integer.parseInt(easeUser.getCharmLevel()) < 6) {
                                    holder.charmLayout.setBackgroundResource(AppUtils.getCharmNameIcon(Integer.parseInt(easeUser.getCharmLevel())));
                                }
                            }
                        } catch (HyphenateException e) {
                            e.printStackTrace();
                        }
                    }

                } catch (HyphenateException | RuntimeException e) {
                    e.printStackTrace();
                }
            } else {
                //获取成员信息，获取到则放入缓存
                memberData = ChatHelper.getInstance().getMember(conversationID.replace("co.user.", ""));
                if (memberData != null) {
                    ChatHelper.getInstance().saveMember(memberData);
                    ImageLoader.loadScaledImage(holder.avatarView, memberData.getAvatar());
                    if(memberData.getIntimacy()>= MyApplication.getInstance().getVersionData().getIntimacyConfig().getBecomeCloseFriendValue()){
                        //亲密度达到密友值，显示密友标签
                        holder.friendLevelView.setVisibility(View.VISIBLE);
                        ImageLoader.loadResourceImage(holder.friendLevelView, R.mipmap.icon_label_close_friend);

                    }else if (memberData.getIntimacy()>= MyApplication.getInstance().getVersionData().getIntimacyConfig().getBecomeFriendValue()){
                        //亲密度达到好友值，显示好友标签
                        holder.friendLevelView.setVisibility(View.VISIBLE);
                        ImageLoader.loadResourceImage(holder.friendLevelView, R.mipmap.icon_label_good_friend);
                    }
                    holder.nameView.setText(memberData.getNickname());
                    if (memberData.getSex() == 2) {
                        holder.charmLayout.setVisibility(memberData.getCharmValue() == 0 ? View.GONE : View.VISIBLE);
                        holder.charmLayout.setBackgroundResource(AppUtils.getCharmNameIcon(memberData.getCharmValue()));
                    } else {
                        holder.vipLayout.setVisibility(memberData.getVip() == 0 ? View.GONE : View.VISIBLE);
                        holder.vipLayout.setBackgroundResource(AppUtils.getVipNameIcon(memberData.getVip()));
                        holder.vipIconView.setVisibility(View.VISIBLE);
                        AppUtils.setVipAvatarFrame(holder.vipIconView, memberData.getVip());
                    }
                } else {
                    // Unknown member: show the placeholder avatar and an empty name, with no
                    // badges.
                    ImageLoader.loadResourceImage(holder.avatarView, R.mipmap.club_icon_club_group_noatavar);
                    holder.nameView.setText("");
                    holder.vipLayout.setVisibility(View.GONE);
                    holder.vipIconView.setVisibility(View.GONE);
                    holder.charmLayout.setVisibility(View.GONE);
                }
            }


        }

        // INVISIBLE rather than GONE keeps the badge's layout space when there is nothing unread.
        if (conversation.getUnreadMsgCount() > 0) {
            // show unread message count
            holder.unreadCountView.setText(String.valueOf(conversation.getUnreadMsgCount()));
            holder.unreadCountView.setVisibility(View.VISIBLE);
        } else {
            holder.unreadCountView.setVisibility(View.INVISIBLE);
        }
        if (conversation.getAllMsgCount() != 0) {
            // show the content of latest message
            EMMessage lastMessage = conversation.getLastMessage();
            if (lastMessage != null) {
                bindPreview(conversationID, holder.messageView, lastMessage, null);
                holder.timeView.setText(LoginUtils.formatMessageTime(new Date(lastMessage.getMsgTime())));
                // The failure marker is shown only for messages this user sent that ended in FAIL
                // status.
                if (lastMessage.direct() == EMMessage.Direct.SEND && lastMessage.status() == EMMessage.Status.FAIL) {
                    holder.statusView.setVisibility(View.VISIBLE);
                } else {
                    holder.statusView.setVisibility(View.GONE);
                }
            }


        } else {
            holder.messageView.setText("暂无消息");
            holder.timeView.setText("");
            holder.statusView.setVisibility(View.GONE);
        }


        // A conversation is pinned when its ext field is "is_top". Pinned rows get white at alpha
        // 0x0A (10/255, about 4%) over the list; all other rows get the opaque dark color.
        if ("is_top".equals(conversation.getExtField())) {
            holder.itemLayout.setBackgroundColor(Color.parseColor("#0AFFFFFF"));
        } else {
            holder.itemLayout.setBackgroundColor(Color.parseColor("#1B1D21"));
        }

        return convertView;
    }

    /**
     * The only caller passes a null member list, so findNickname returns "" and the prefix is
     * either "[未回复] " or empty.
     */
    private void bindPreview(String conversationID, TextView messageView, EMMessage message, List<MemberData> memberDataList) {
        if (message == null) {
            messageView.setText("");
            return;
        }
        String sendName = findNickname(memberDataList, message.getFrom().replace("co.user.", ""));
        // "[未回复] " is 6 characters including the trailing space. It is added only for received
        // messages, when the current user's sex is 2, and never in the "groupsending"
        // conversation.
        String prefix = message.direct() == EMMessage.Direct.RECEIVE
                && MyApplication.getInstance().getUserInfo2().getSex() == 2
                && !"groupsending".equals(conversationID)
                ? "[未回复] " : sendName;
        if (message.getType() == EMMessage.Type.TXT) {
            EMTextMessageBody txtBody = (EMTextMessageBody) message.getBody();

            // Stays "text" if reading the attribute throws, which sends the message to the
            // plain-text case below.
            String message_type = "text";
            String message_content = "";
            try {
                message_type = message.getStringAttribute("message_type");
            } catch (Exception e) {
                e.printStackTrace();
            }

            // ETM_SendPm carries its real type and content inside a JSON "content" attribute, so
            // they are re-read from MessageBean before matching.
            if (message_type.equals("ETM_SendPm")) {
                try {
                    String content = message.getStringAttribute("content");
                    try {
                        Gson gson = new Gson();
                        MessageBean messageBean = gson.fromJson(content, MessageBean.class);
                        message_type = messageBean.getMessage_type();
                        message_content = messageBean.getMessage_content();

                        // Matching uses contains(), so any type containing "image" matches before
                        // "video" is tested. Keep the branch order when adding types.
                        if (message_type.contains("image")) {
                            messageView.setText(AppUtils.fromHtml(String.format("<font color=\"#FF6680\">%s</font>[图片]", prefix)));
                        } else if (message_type.contains("video")) {
                            messageView.setText(AppUtils.fromHtml(String.format("<font color=\"#FF6680\">%s</font>[视频]", prefix)));
                        } else {
                            // The prefix is prepended before smiley conversion so that span
                            // offsets 0–5 land on "[未回复]". Only those 5 characters are colored,
                            // not the trailing space.
                            message_content = prefix + message_content;
                            Spannable span = EaseSmileUtils.getSmiledText(getContext(), message_content);
                            // The color is applied only when the unreplied prefix is present. An
                            // empty prefix would leave offsets 0–5 on the message text itself.
                            if (prefix.contains("[未回复]")) {
                                span.setSpan(new ForegroundColorSpan(Color.parseColor("#FF6680")), 0, 5, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            }
                            messageView.setText(span, TextView.BufferType.SPANNABLE);
                        }
                    } catch (RuntimeException e) {
                        e.printStackTrace();
                    }

                } catch (HyphenateException e) {
                    e.printStackTrace();
                }
            } else {
                try {
                    // Stays "" when the attribute is missing. The "text" case then falls back to
                    // the body's own text.
                    message_content = message.getStringAttribute("message_content");
                } catch (HyphenateException e) {
                    e.printStackTrace();
                }

                if (message_type.contains("image")) {
                    messageView.setText(AppUtils.fromHtml(String.format("<font color=\"#FF6680\">%s</font>[图片]", prefix)));
                } else if (message_type.contains("video")) {
                    messageView.setText(AppUtils.fromHtml(String.format("<font color=\"#FF6680\">%s</font>[视频]", prefix)));
                } else if (message_type.contains("gift")) {
                    messageView.setText(AppUtils.fromHtml(String.format("<font color=\"#FF6680\">%s</font>[礼物]", prefix)));
                } else if (message_type.contains("talk_relation_attention") || message_type.contains("custom_tip") || message_type.contains("notice_message")) {
                    //关注或取关系统通知
                    messageView.setText("[系统提示]");
                } else {
                    // Exact-match types. Unknown types show the raw body text without a prefix.
                    switch (message_type) {
                        case "text":
                            message_content = prefix + (TextUtils.isEmpty(message_content) ? txtBody.getMessage() : message_content);
                            Spannable span = EaseSmileUtils.getSmiledText(getContext(), message_content);
                            if (prefix.contains("[未回复]")) {
                                span.setSpan(new ForegroundColorSpan(Color.parseColor("#FF6680")), 0, 5, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            }
                            messageView.setText(span, TextView.BufferType.SPANNABLE);
                            break;
                        case "call_close_notice":
                            messageView.setText("温馨提示，如果受到打扰，你可以在「我的」-「设置」中设置是否接收连麦邀请");
                            break;
                        case "call_no_diamond":
                            messageView.setText("当前余额不足，语音自动挂断");
                            break;
                        case "voice_call":
                            messageView.setText("[语音通话]");
                            break;
                        case "chat_no_diamond":
                            messageView.setText("当前钻石消耗不足，请点击充值延续这段缘分。");
                            break;
                        case "interactive_notification":
                            messageView.setText("");
                            break;
                        case "person_card":
                            messageView.setText("[个人名片]");
                            break;
                        case "interaction_dice":
                            messageView.setText("[掷骰子]");
                            break;
                        case "call_hangup_phone_in":
                            messageView.setText("语音被其他应用占用");
                            break;
                        case "finger_guess":
                            messageView.setText("[猜拳]");
                            break;
                        default:
                            messageView.setText(txtBody.getMessage());
                            break;
                    }
                }
            }
        } else if (message.getType() == EMMessage.Type.VOICE) {
            // Voice messages show only the prefix and a voice label, with no text.
            messageView.setText(AppUtils.fromHtml(String.format("<font color=\"#FF6680\">%s</font>[语音消息]", prefix)));
        }
    }

    /**
     * 匹配发信人名字
     *
     * @param memberDataList 成员列表
     * @param userId  发信人ID
     * @return 发信人名字
     */
    private String findNickname(List<MemberData> memberDataList, String userId) {
        // Returns "nickname : " for the first member whose userId equals the sender. It returns ""
        // for a null list or when no member matches.
        String str = "";
        if (memberDataList == null) {
            return str;
        }
        for (int i = 0; i < memberDataList.size(); i++) {
            if (memberDataList.get(i).getUserId().equals(userId)) {
                str = memberDataList.get(i).getNickname() + " : ";
                break;
            }
        }
        return str;
    }


    /**
     * Views of one conversation row, looked up once per inflated row and kept in its tag.
     */
    private static class ViewHolder {
        /**
         * who you chat with
         */
        TextView nameView;
        /**
         * unread message count
         */
        TextView unreadCountView;
        /**
         * content of last message
         */
        TextView messageView;
        /**
         * time of last message
         */
        TextView timeView;
        /**
         * avatar
         */
        ImageView avatarView;
        /**
         * status of last message
         */
        View statusView;

        RelativeLayout itemLayout;

        FrameLayout vipLayout;
        FrameLayout charmLayout;
        RelativeLayout clubAvatarLayout;
        ImageView ownerAvatarView;
        ImageView memberAvatarView1;
        ImageView memberAvatarView2;
        ImageView memberAvatarView3;
        ImageView memberAvatarView4;
        ImageView memberAvatarView5;
        ImageView teenServiceIcon;
        ImageView clubBadgeView;
        ImageView friendLevelView;
        FrameLayout avatarBox;
        ImageView vipIconView;
    }

    public void setItemPadding(int itemPadding) {
        this.itemPadding = itemPadding;
    }

    public void setTimeColor(int timeColor) {
        this.timeColor = timeColor;
    }

    public void setTextScale(float textScale) {
        this.textScale = textScale;
    }

}
