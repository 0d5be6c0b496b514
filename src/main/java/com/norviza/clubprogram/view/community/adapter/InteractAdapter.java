/*
 * Binds interaction notifications (InteractData) into item_interact rows: actor avatar and name, a
 * message chosen by type, a thanks/reply button, a preview of the related post, and charm or VIP
 * badges chosen by sex. Each item's remark string is parsed with Gson into RemarkData, which
 * supplies the deleted flag, comment text, gift fields and the post's photo and content. When the
 * remark reports deletion, the message, gift line and button are hidden and a deleted tip is shown
 * instead. Avatar, button and voice clicks go to the adapter's child-click listener.
 */
package com.norviza.clubprogram.view.community.adapter;

import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.Gson;
import com.norviza.clubprogram.entiy.community.InteractData;
import com.norviza.clubprogram.entiy.community.RemarkData;
import com.tempi.pecktb.R;

import app.util.AppUtils;
import app.util.ImageLoader;
import app.util.StringUtils;

/**
 * 互动消息内部适配器
 */

public class InteractAdapter extends BaseQuickAdapter<InteractData, BaseViewHolder> {
    public InteractAdapter() {
        // Starts with no data; items are supplied to the adapter later.
        super(R.layout.item_interact);
    }

    @Override
    protected void convert(BaseViewHolder helper, InteractData item) {
        // The avatar is always loaded from the user; this adapter has no hidden-identity case.
        ImageLoader.loadScaledImage(((ImageView) helper.getView(R.id.iv_avatar)), item.getUserBox().getAvatar());
        helper.addOnClickListener(R.id.layout_avatar);
        helper.getView(R.id.layout_avatar).setBackgroundResource(
                item.getUserBox().getSex() == 1 ? R.drawable.bg_avatar_boy : R.drawable.bg_avatar_girl);
        helper.setText(R.id.tv_user_name, item.getUserBox().getNickname());

        // Voice is hidden first because rows are recycled; only type 4 with contentType "2" shows
        // it again.
        helper.setGone(R.id.layout_voice, false);
        //我的动态详情
        RemarkData remarkData = new Gson().fromJson(item.getRemark(), RemarkData.class);
        // A null or empty remark makes Gson return null, and this call would then throw, so every
        // item needs a parsable remark.
        if (StringUtils.isNotDeleted(remarkData.getDeleted())) {
            helper.setGone(R.id.tv_deleted_tip, false);
            helper.setGone(R.id.tv_reply, true);
            // Type 9 uses the gift layout; every other type uses the text view.
            if (item.getType() != 9) {
                helper.setGone(R.id.tv_content, true);
                helper.setGone(R.id.layout_gift, false);
            } else {
                helper.setGone(R.id.tv_content, false);
                helper.setGone(R.id.layout_gift, true);
            }

            // Types without a case, such as 6, set neither message nor button text.
            switch (item.getType()) {
                case 1:
                    helper.setText(R.id.tv_content, "点赞了你的动态");
                    helper.setText(R.id.tv_reply, "感谢");
                    break;
                case 2:
                    helper.setText(R.id.tv_content, "打赏了你的动态");
                    helper.setText(R.id.tv_reply, "感谢");
                    break;
                case 3:
                    helper.setText(R.id.tv_content
                            , AppUtils.applyColorSpan("打赏了你的评论：" + remarkData.getCommentContent(), 0, 8, Color.parseColor("#66E6EEFF")));
                    helper.setText(R.id.tv_reply, "感谢");
                    break;
                case 4:
                    // Writing the comparison as "2".equals keeps a null contentType from throwing.
                    // For contentType "2", the comment content is a URL whose duration query
                    // parameter is shown with two quote marks, for example "…?duration=12" becomes
                    // "12''".
                    if ("2".equals(remarkData.getContentType())) {
                        helper.setText(R.id.tv_content,
                                AppUtils.applyColorSpan("回复了你的动态：", 0, 8, Color.parseColor("#66E6EEFF")));
                        helper.setGone(R.id.layout_voice, true);
                        // The literal text "null" means there is no voice URL, so no duration is
                        // set and the voice layout gets no click listener.
                        if (!"null".equals(remarkData.getCommentContent())) {
                            helper.setText(R.id.tv_duration, String.format("%s''", Uri.parse(remarkData.getCommentContent())
                                    .getQueryParameter("duration")));
                            helper.addOnClickListener(R.id.layout_voice);
                        }
                        helper.setText(R.id.tv_reply, "回复");
                    } else {
                        helper.setText(R.id.tv_content,
                                AppUtils.applyColorSpan("回复了你的动态：" + remarkData.getCommentContent(), 0, 8, Color.parseColor("#66E6EEFF")));
                        helper.setText(R.id.tv_reply, "回复");
                    }
                    break;
                case 5:
                    helper.setText(R.id.tv_content
                            , AppUtils.applyColorSpan("回复了你的评论：" + remarkData.getCommentContent(), 0, 8, Color.parseColor("#66E6EEFF")));
                    helper.setText(R.id.tv_reply, "回复");
                    break;
                case 7:
                    helper.setText(R.id.tv_content,
                            AppUtils.applyColorSpan("回复了你的点赞：" + remarkData.getCommentContent(), 0, 8, Color.parseColor("#66E6EEFF")));
                    helper.setText(R.id.tv_reply, "回复");
                    break;
                case 8:
                    helper.setText(R.id.tv_content,
                            AppUtils.applyColorSpan("回复了你的打赏：" + remarkData.getCommentContent(), 0, 8, Color.parseColor("#66E6EEFF")));
                    helper.setText(R.id.tv_reply, "回复");
                    break;
                case 9:
                    // Gift summary in the form "namexcount  diamond", taken from the remark rather
                    // than from the item content.
                    helper.setText(R.id.tv_gift_detail, String.format("%sx%s  %s", remarkData.getGiftName(), remarkData.getGiftCount(), remarkData.getDiamond()));
                    helper.setText(R.id.tv_reply, "感谢");
                    break;
            }
        } else {
            helper.setGone(R.id.tv_content, false);
            helper.setGone(R.id.layout_gift, false);
            helper.setGone(R.id.tv_reply, false);
            helper.setGone(R.id.tv_deleted_tip, true);
        }

        // Registered for every row, even when the button is hidden for a deleted remark.
        helper.addOnClickListener(R.id.tv_reply);

        ImageView imDynamicDetail = helper.getView(R.id.im_dynamic_detail);
        TextView tvDynamicDetail = helper.getView(R.id.tv_dynamic_detail);
        String dynamicPhoto = remarkData.getDynamicPhoto();
        // A null photo, or one containing "null", "mp3" or "mp4", shows the post's text. Any other
        // value shows the first entry of a semicolon-separated list, for example "a.jpg;b.jpg"
        // loads a.jpg. An empty string shows the image view but loads nothing.
        if (dynamicPhoto == null || dynamicPhoto.contains("null")
                || dynamicPhoto.contains("mp3") || dynamicPhoto.contains("mp4")) {
            tvDynamicDetail.setVisibility(View.VISIBLE);
            tvDynamicDetail.setText(remarkData.getDynamicContent());
            imDynamicDetail.setVisibility(View.GONE);
        } else {
            tvDynamicDetail.setVisibility(View.GONE);
            imDynamicDetail.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(dynamicPhoto)) {
                ImageLoader.loadScaledImage(imDynamicDetail, dynamicPhoto.split(";")[0]);
            }
        }
        //显示男女头像区别
        if (item.getUserBox().getSex() == 2) {
            helper.setGone(R.id.iv_vip_icon, false);
            helper.setGone(R.id.layout_user_vip, false);

            //显示魅力值
            helper.setGone(R.id.layout_user_charm, item.getUserBox().getCharmValue() != 0);
            helper.setBackgroundRes(R.id.layout_user_charm, AppUtils.getCharmNameIcon(item.getUserBox().getCharmValue()));
        } else {
            //显示VIP
            helper.setGone(R.id.layout_user_charm, false);
            helper.setGone(R.id.layout_user_vip, item.getUserBox().getVip() != 0);
            if (!AppUtils.isReviewMode(mContext)) {
                helper.setBackgroundRes(R.id.layout_user_vip, AppUtils.getVipNameIcon(item.getUserBox().getVip()));
            }
            helper.setGone(R.id.iv_vip_icon, true);
            AppUtils.setVipAvatarFrame(((ImageView) helper.getView(R.id.iv_vip_icon)), item.getUserBox().getVip());
        }
    }
}
