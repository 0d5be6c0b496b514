/*
 * Binds each second-level comment (CommentData) into an item_comment_second row. Each row shows
 * the author's avatar and name, an author badge when the comment's userId matches the id given at
 * construction, and charm or VIP badges chosen by sex. It also shows an optional photo and either
 * a gift summary or a colored "评论 …" line. The base adapter calls convert for every visible row,
 * and rows are recycled, so each branch sets visibility for both outcomes. Avatar and photo clicks
 * are only registered here and reach the adapter's child-click listener.
 */
package com.norviza.clubprogram.view.community.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.Gson;
import com.norviza.clubprogram.entiy.club.GiftTemplateData;
import com.norviza.clubprogram.entiy.community.CommentData;
import com.tempi.pecktb.R;

import app.util.AppUtils;
import app.util.ImageLoader;

import java.util.List;

public class CommentSecondAdapter extends BaseQuickAdapter<CommentData, BaseViewHolder> {
    /**
     * Viewing user's id, compared in convert with each item's userId; equals is called on it, so
     * it must not be null.
     */
    private String mCurrnetUserId;

    public CommentSecondAdapter(@Nullable List<CommentData> data, String currnetUserId) {
        super(R.layout.item_comment_second, data);
        this.mCurrnetUserId = currnetUserId;
    }

    @Override
    protected void convert(BaseViewHolder helper, CommentData item) {
        // Child clicks registered this way go to the adapter's OnItemChildClickListener rather
        // than to a listener set on the view here.
        helper.addOnClickListener(R.id.layout_avatar);
        // Sex 1 picks the boy background; any other value, including 0, picks the girl one.
        helper.getView(R.id.layout_avatar).setBackgroundResource(
                item.getUserBox().getSex() == 1 ? R.drawable.bg_avatar_boy_comment : R.drawable.bg_avatar_girl_comment);
        helper.setText(R.id.tv_user_name, item.getUserBox().getNickname());

        //设置头像
        if (item.getIsHideIdentity() == 1) {
            ((ImageView) helper.getView(R.id.iv_avatar)).setImageResource(R.mipmap.club_icon_my_atavar_secrecy);
        } else {
            // Reached only when isHideIdentity is not 1; a value of 1 shows the fixed secrecy
            // avatar instead of the user's own.
            ImageLoader.loadScaledImage(((ImageView) helper.getView(R.id.iv_avatar)), item.getUserBox().getAvatar());
        }

        // The badge is visible only when the viewer wrote this comment.
        helper.setGone(R.id.tv_comment_user_icon, mCurrnetUserId.equals(item.getUserId()));
        //显示男女头像区别
        if (item.getUserBox().getSex() == 2) {
            helper.setGone(R.id.iv_vip_icon, false);
            // Sex 2 shows the charm badge and hides both VIP views; every other sex value does the
            // reverse.
            helper.setGone(R.id.layout_user_vip, false);

            //显示魅力值
            helper.setGone(R.id.layout_user_charm, item.getUserBox().getCharmValue() != 0);
            // The background is set even when charm is 0 and the badge is gone.
            helper.setBackgroundRes(R.id.layout_user_charm, AppUtils.getCharmNameIcon(item.getUserBox().getCharmValue()));
        } else {
            //显示VIP
            helper.setGone(R.id.layout_user_charm, false);
            helper.setGone(R.id.layout_user_vip, item.getUserBox().getVip() != 0);
            // When isReviewMode is true the VIP background is left as is, but the visibility
            // chosen above still applies.
            if (!AppUtils.isReviewMode(mContext)) {
                helper.setBackgroundRes(R.id.layout_user_vip, AppUtils.getVipNameIcon(item.getUserBox().getVip()));
            }
            helper.setGone(R.id.iv_vip_icon, true);
            AppUtils.setVipAvatarFrame(((ImageView) helper.getView(R.id.iv_vip_icon)), item.getUserBox().getVip());
        }

        // The time view is hidden in every row of this adapter.
        helper.setGone(R.id.tv_user_time, false);

        // The literal text "null" marks a comment without a photo; getPhoto must not return an
        // actual null, since equals is called on it.
        if (!item.getPhoto().equals("null")) {
            helper.setGone(R.id.iv_comment_url, true);
            helper.addOnClickListener(R.id.iv_comment_url);
            ImageLoader.loadScaledImageWithPlaceholder((ImageView) helper.getView(R.id.iv_comment_url), item.getPhoto(), R.mipmap.club_bg_picture_preload_06);
        } else
            helper.setGone(R.id.iv_comment_url, false);

        // For contentType 3, the content is parsed as GiftTemplateData JSON and shown as
        // "namexcount  diamond", for example "Rosex3  30". A parse failure only prints the stack
        // trace and leaves the gift text unchanged.
        if (item.getContentType() == 3) {
            helper.setGone(R.id.layout_gift, true);
            helper.setGone(R.id.tv_dynamic, false);

            try {
                GiftTemplateData giftData = new Gson().fromJson(item.getContent(), GiftTemplateData.class);
                helper.setText(R.id.tv_gift_detail, String.format("%sx%s  %s", giftData.getGiftName(), giftData.getGiftCount(), giftData.getDiamond()));
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else {
            helper.setGone(R.id.layout_gift, false);
            helper.setGone(R.id.tv_dynamic, true);
            TextView tvDynamic = helper.getView(R.id.tv_dynamic);
            // The offsets passed are the 3-character prefix "评论 " (0–3) and the text right after
            // the nickname. For nickname "Amy" in case 1, that second range is 6–7, covering "：";
            // in cases 2 and 3 it is 6–11, covering the five characters " 的点赞：" or " 的打赏：".
            // Comment types without a case set no text.
            switch (item.getCommentType()) {
                case 1:
                    tvDynamic.setText(AppUtils.applyDualColorSpan("评论 " + item.getTargetNickname() + "：" + item.getContent(),
                            0, 3, item.getTargetNickname().length() + 3, item.getTargetNickname().length() + 3 + 1));
                    break;
                case 2:
                    tvDynamic.setText(AppUtils.applyDualColorSpan("评论 " + item.getTargetNickname() + " 的点赞：" + item.getContent(),
                            0, 3, item.getTargetNickname().length() + 3, item.getTargetNickname().length() + 3 + 5));
                    break;
                case 3:
                    tvDynamic.setText(AppUtils.applyDualColorSpan("评论 " + item.getTargetNickname() + " 的打赏：" + item.getContent(),
                            0, 3, item.getTargetNickname().length() + 3, item.getTargetNickname().length() + 3 + 5));

                    break;
                case 5:
                    // The leading space makes the prefix " 评论 " four characters long, so the
                    // nickname ends at length+4. The first range, 0–3, therefore covers " 评论"
                    // without the following space.
                    tvDynamic.setText(AppUtils.applyDualColorSpan(" 评论 " + item.getTargetNickname() + " 的礼物：" + item.getContent(),
                            0, 3, item.getTargetNickname().length() + 4, item.getTargetNickname().length() + 4 + 5));
                    break;
            }
        }
    }
}
