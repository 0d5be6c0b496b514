/*
 * Renders chat messages as system notifications and chooses each row's text from the message's
 * message_type attribute. The content attribute is parsed as JSON into a data object. Its fields,
 * such as creation date, club name, nickname and withdrawal amount, fill in the fixed texts. Types
 * without a case show the message body as HTML with clickable links, and link clicks go to the
 * registered TextCallback. Each row's expand state lives in a sparse array keyed by adapter
 * position. The text view receives that array on every bind, and the expand listener writes to it.
 */
package com.norviza.clubprogram.view.club.adapter;

import android.util.SparseBooleanArray;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.Gson;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.exceptions.HyphenateException;
import com.ms.square.android.expandabletextview.ExpandableTextView;
import com.norviza.clubprogram.application.MyApplication;
import com.norviza.clubprogram.easemob.domain.EaseBackData;
import com.norviza.clubprogram.entiy.VersionData;
import com.norviza.clubprogram.widget.MyColTextView;
import com.tempi.pecktb.R;

import app.util.AppUtils;
import app.util.HtmlLinkHelper;

import java.util.List;

public class SystemNotificationAdapter extends BaseQuickAdapter<EMMessage, BaseViewHolder> {
    /**
     * Expand flag per adapter position. It is kept outside the recycled views, so a row's state
     * survives rebinding. The listener at the end of convert writes it, and every setText call
     * passes it in.
     */
    private SparseBooleanArray expandStates = new SparseBooleanArray();
    /**
     * Receives link urls from the default case. While it is null, link clicks are ignored.
     */
    private TextCallback listener;

    public SystemNotificationAdapter(@Nullable List<EMMessage> data) {
        super(R.layout.item_system_notification, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, EMMessage item) {
        // If reading message_type throws, content is never read, so both keep these defaults. Type
        // "text" matches no case and falls to the default branch.
        String messageType = "text";
        String content = "";
        try {
            messageType = item.getStringAttribute("message_type");
            content = item.getStringAttribute("content");
        } catch (HyphenateException e) {
            e.printStackTrace();
        }
        EaseBackData parsed = new Gson().fromJson(content, EaseBackData.class);
        // A null parse result is replaced by an empty data object, so the getters below are called
        // on a real object.
        EaseBackData backData = parsed != null ? parsed : new EaseBackData();
        helper.setText(R.id.tv_time, backData.getCreatedDate());
        MyColTextView contentText = helper.getView(R.id.expand_text_view);

        switch (messageType) {
            //审核失败通知
            case "ETM_CommunityCertificationFail":
            case "ETM_VoiceCheckFail":
                // These failure types carry the reason in the message body, so the cast requires a
                // text body.
                EMTextMessageBody message = (EMTextMessageBody) item.getBody();
                contentText.setText(message.getMessage(), expandStates, helper.getAdapterPosition());
                break;

            //社区认证通过通知
            case "ETM_CommunityCertificationSuccess":
                contentText.setText("您的人脸认证已通过", expandStates, helper.getAdapterPosition());
                break;

            //语音认证通过通知
            case "ETM_VoiceCheckSuccess":
                contentText.setText("语音认证成功，可使用语音条私信和连麦功能赚取钻石收益", expandStates, helper.getAdapterPosition());
                break;

            //每日红包金额不足
            case "ETM_DayRedPacketNoMoney":
                contentText.setText("当前余额不足发放每日红包，连续3天未发放群内将禁言", expandStates, helper.getAdapterPosition());
                break;

            //被踢出群
            case "ETM_KickOutClub":
                contentText.setText("您被群主移出俱乐部「" + backData.getClubName() + "」", expandStates, helper.getAdapterPosition());
                break;

            //审核通过颜值卡
            case "ETM_BeautyCertificationSuccess":
                contentText.setText("您的颜值卡已通过", expandStates, helper.getAdapterPosition());
                break;

            //颜值卡审核失败
            case "ETM_BeautyCertificationFail":
                // A sex value of 1 gets a fixed prompt. Any other value shows the body's reason
                // followed by a colored call to action built as HTML.
                int sex = MyApplication.getInstance().getUserInfo2().getSex();
                if (sex == 1) {
                    contentText.setText("新的颜值卡未通过颜值认证，如需认证请重新提交 >", expandStates, helper.getAdapterPosition());
                } else {
                    // This reuses the variable declared in the first case. All switch cases share
                    // one scope, so it is assigned here instead of being declared again.
                    message = (EMTextMessageBody) item.getBody();

                    contentText.setText(AppUtils.fromHtml(String.format("你的颜值卡未通过审核，理由：%s" +
                            "<font color=\"#33DDFF\">%s</font>，", message.getMessage(), "请重新认证 >")), expandStates,
                            helper.getAdapterPosition());
                }

                break;

            //动态被举报
            case "ETM_DynamicBeReported":
                String dynamicContent = backData.getDynamicContent();
                contentText.setText("您的动态【" + dynamicContent + "】被多人举报，已经下架", expandStates, helper.getAdapterPosition());
                break;

            //动态被点赞
            case "ETM_DynamicBeLiked":
                String like = backData.getNickname();
                contentText.setText(like + "点赞了你的动态，快去和TA打招呼吧 >", expandStates, helper.getAdapterPosition());
                break;

            //升级魅力三通知
            case "ETM_CharmAdvance2To3":
                VersionData versionData = MyApplication.getInstance().getVersionData();
                // When no version data has been loaded, a fixed fallback contact id is shown
                // instead.
                String wechat = versionData != null ? versionData.getWechat() : "advisor_wx01";
                contentText.setText("恭喜升级魅力3，已为您安排了VIP顾问指导，请添加联系方式：" + wechat + "，获得更多收益帮助。", expandStates, helper.getAdapterPosition());
                break;

            //升级等级通知
            case "ETM_RankNotice":
                contentText.setText(AppUtils.fromHtml(
                        "全新升级等级特权，招募更多优质小姐姐，<font color=\"#33DDFF\">快来点击查看全新等级升级计划和等级特权哦 >></font>"),
                        expandStates, helper.getAdapterPosition());
                break;

            //提现成功通知
            case "ETM_WithdrawSuccess":
                contentText.setText("提现金额：￥" + backData.getWithdrawMoney() + "，提现成功", expandStates, helper.getAdapterPosition());
                break;

            //版本通知
            case "ETM_VersionNotice":
                contentText.setText(AppUtils.fromHtml(
                        "号外号外！全新推出小姐姐技能包：虚拟女友、陪玩游戏、哄睡、叫醒等陪伴技能，钻石收入将提升200%，诚邀加入！" +
                                "<font color=\"#33DDFF\">了解开通详情 ></font>"), expandStates, helper.getAdapterPosition());
                break;

            default:
                EMTextMessageBody messageBody = (EMTextMessageBody) item.getBody();
                // Unknown types, including the "text" default, go through the HTML helper. It gets
                // the same expand-state array and position as setText, plus a link listener.
                HtmlLinkHelper.setClickableHtml(helper.getView(R.id.expand_text_view), messageBody.getMessage(),
                        expandStates,helper.getAdapterPosition(),new HtmlLinkHelper.LinkClickListener(){
                            @Override
                            public void onLinkClick(String url) {
                                // The listener field is read at click time, so a callback set
                                // after the row was bound still receives clicks.
                                if (listener != null) {
                                    listener.onSelect(url);
                                }
                            }
                        });
        }

        // A new listener replaces the old one on each bind. It calls getAdapterPosition when the
        // event fires, so the state is stored under the row's position at that moment, not the
        // position at bind time.
        contentText.setOnExpandStateChangeListener(new ExpandableTextView.OnExpandStateChangeListener() {
            @Override
            public void onExpandStateChanged(TextView textView, boolean isExpanded) {
                expandStates.put(helper.getAdapterPosition(), !isExpanded);
            }
        });
    }

    /**
     * Set this before links are clicked. Passing null stops delivery.
     */
    public void setListener(TextCallback listener) {
        this.listener = listener;
    }

    /**
     * Callback for links clicked in notifications handled by the default case. The argument passed
     * is the clicked link's url.
     */
    public interface TextCallback {
        void onSelect(String textType);

    }

}
