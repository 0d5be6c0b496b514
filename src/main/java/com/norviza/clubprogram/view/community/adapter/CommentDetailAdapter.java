/*
 * Binds top-level comments for a post. Each row shows the author's badges, a gift button, and a
 * body that is voice, gift or text, chosen by content type. Each row also holds a nested list of
 * replies. Row-level taps are registered as child clicks for the host's listener. Taps and long
 * presses on a reply go to CommentActionListener together with the parent row's position. Avatar
 * and image taps inside a reply are handled here. setCurrentUserId and setActionListener must be
 * called before rows are bound and tapped, since both fields are used without null checks.
 */
package com.norviza.clubprogram.view.community.adapter;

import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.Gson;
import com.norviza.clubprogram.entiy.club.GiftTemplateData;
import com.norviza.clubprogram.entiy.community.CommentData;
import com.norviza.clubprogram.view.main.activity.VideoActivity;
import com.norviza.clubprogram.view.my.activity.UserHomepageActivity;
import com.tempi.pecktb.R;

import app.util.AppUtils;
import app.util.ImageLoader;

import java.util.List;

public class CommentDetailAdapter extends BaseQuickAdapter<CommentData, BaseViewHolder> {
    /**
     * Receives reply taps and long presses. It is called without a null check, so it must be set
     * before a reply can be tapped.
     */
    private CommentActionListener actionListener;
    /**
     * Compared with each comment's author to show the author badge, and passed down to every
     * nested reply adapter.
     */
    private String currentUserId;

    public CommentDetailAdapter(List<CommentData> data) {
        super(R.layout.item_comment_detail, data);
    }


    @Override
    protected void convert(BaseViewHolder holder, CommentData commentData) {
        holder.addOnClickListener(R.id.layout_avatar);

        View relAvatarBack = holder.getView(R.id.layout_avatar);
        // Sex 1 gets the boy background, and any other value gets the girl background.
        relAvatarBack.setBackgroundResource(commentData.getUserBox().getSex() == 1 ? R.drawable.bg_avatar_boy_comment : R.drawable.bg_avatar_girl_comment);

        holder.setText(R.id.tv_user_name, commentData.getUserBox().getNickname());

        // When identity is hidden, a fixed placeholder replaces the avatar, and no image is
        // loaded.
        if (commentData.getIsHideIdentity() == 1) {
            ImageView imageView = holder.getView(R.id.iv_avatar);
            imageView.setImageResource(R.mipmap.club_icon_my_atavar_secrecy);
        } else {
            ImageLoader.loadImageCachedDefault((ImageView) holder.getView(R.id.iv_avatar), commentData.getUserBox().getAvatar());
        }
        // setGone(id, true) shows the view, so the badge appears only on comments written by the
        // current user.
        holder.setGone(R.id.tv_comment_user_icon, currentUserId.equals(commentData.getUserId()));

        // For sex 2, the VIP views are hidden and the charm badge shows when the charm value is
        // non-zero. For anyone else, the charm badge is hidden, and the VIP badge shows when the
        // VIP level is non-zero; its background is set only outside review mode.
        if (commentData.getUserBox().getSex() == 2) {
            holder.setGone(R.id.iv_vip_icon, false);
            holder.setGone(R.id.layout_user_vip, false);
            holder.setGone(R.id.layout_user_charm, commentData.getUserBox().getCharmValue() != 0);
            holder.setBackgroundRes(R.id.layout_user_charm, AppUtils.getCharmNameIcon(commentData.getUserBox().getCharmValue()));
        } else {
            holder.setGone(R.id.layout_user_charm, false);
            holder.setGone(R.id.layout_user_vip, commentData.getUserBox().getVip() != 0);
            if (!AppUtils.isReviewMode(mContext)) {
                holder.setBackgroundRes(R.id.layout_user_vip, AppUtils.getVipNameIcon(commentData.getUserBox().getVip()));
            }
            holder.setGone(R.id.iv_vip_icon, true);
            AppUtils.setVipAvatarFrame((ImageView) holder.getView(R.id.iv_vip_icon), commentData.getUserBox().getVip());
        }

        holder.setGone(R.id.tv_user_time, false);

        holder.setText(R.id.tv_location, AppUtils.formatIpLocation(commentData.getUserBox().getIpLocationName()));

        // The diamond total arrives as text. For example, "0" shows the label 送礼, while "12.5"
        // shows 12.5.
        holder.setText(R.id.tv_comment_gift, Double.parseDouble(commentData.getReceiveDiamond()) > 0 ? String.valueOf(commentData.getReceiveDiamond()) : "送礼");
        holder.addOnClickListener(R.id.tv_comment_gift);
        TextView giftButton = holder.getView(R.id.tv_comment_gift);
        // A comment the user has already gifted gets the highlighted color and the filled gift
        // icon.
        giftButton.setTextColor(Color.parseColor(commentData.getIsSendGift() == 1 ? "#FFCC33" : "#99E6EEFF"));
        giftButton.setCompoundDrawablesWithIntrinsicBounds(commentData.getIsSendGift() == 1 ? R.mipmap.rc_icon_community_gift_s : R.mipmap.rc_icon_community_gift_n, 0, 0, 0);
        holder.setGone(R.id.tv_comment_gift, !AppUtils.isReviewMode(mContext));

        // Content type 2 is a voice comment, and its content is a URL with a duration parameter.
        // The literal "null" means no audio, so no duration is set and the voice area gets no
        // click.
        if (commentData.getContentType() == 2) {
            holder.setGone(R.id.tv_dynamic, false);
            holder.setGone(R.id.layout_voice, true);
            holder.setGone(R.id.layout_gift, false);

            if (!"null".equals(commentData.getContent())) {
                Uri parse = Uri.parse(commentData.getContent());
                holder.setText(R.id.tv_duration, String.format("%s''", parse.getQueryParameter("duration")));
                holder.addOnClickListener(R.id.layout_voice);
            }
            holder.setGone(R.id.iv_comment_url, false);


        } else if (commentData.getContentType() == 3) {
            holder.setGone(R.id.tv_dynamic, false);
            holder.setGone(R.id.layout_voice, false);
            holder.setGone(R.id.layout_gift, true);
            try {
                Gson gson = new Gson();
                GiftTemplateData giftTemplateData = gson.fromJson(commentData.getContent(), GiftTemplateData.class);
                holder.setText(R.id.tv_gift_detail, String.format("%sx%s  %s", giftTemplateData.getGiftName(), giftTemplateData.getGiftCount(), giftTemplateData.getDiamond()));
            } catch (Exception e) {
                e.printStackTrace();
            }
            holder.setGone(R.id.iv_comment_url, false);
        } else {
            holder.setGone(R.id.tv_dynamic, true);
            holder.setGone(R.id.layout_voice, false);
            holder.setGone(R.id.layout_gift, false);
            TextView textView = holder.getView(R.id.tv_dynamic);
            // commentType picks the text prefix. Type 1 shows the content alone. Types 2, 3 and 5
            // name the target's like, tip or gift. Any other value leaves the text view as it was.
            switch (commentData.getCommentType()) {
                case 1:
                    textView.setText(commentData.getContent());
                    break;
                case 2:
                    // With a 3-character nickname, the ranges passed are (0, 3) and (6, 11).
                    textView.setText(AppUtils.applyDualColorSpan("评论 " + commentData.getTargetNickname() + " 的点赞：" + commentData.getContent(), 0, 3, commentData.getTargetNickname().length() + 3, commentData.getTargetNickname().length() + 3 + 5));

                    break;
                case 3:
                    // This prefix begins with a space, so both ranges shift by one. With a
                    // 3-character nickname, the ranges passed are (0, 4) and (7, 12), where the
                    // second covers " 的打赏：".
                    textView.setText(AppUtils.applyDualColorSpan(" 评论 " + commentData.getTargetNickname() + " 的打赏：" + commentData.getContent(), 0, 4, commentData.getTargetNickname().length() + 4, commentData.getTargetNickname().length() + 4 + 5));
                    break;
                case 5:
                    textView.setText(AppUtils.applyDualColorSpan("评论 " + commentData.getTargetNickname() + " 的礼物：" + commentData.getContent(), 0, 3, commentData.getTargetNickname().length() + 3, commentData.getTargetNickname().length() + 3 + 5));
                    break;
            }

            // The literal "null" means the comment has no photo. Otherwise the photo is shown,
            // loaded with a placeholder, and reported as a child click.
            if (!commentData.getPhoto().equals("null")) {
                holder.setGone(R.id.iv_comment_url, true);
                holder.addOnClickListener(R.id.iv_comment_url);
                ImageView imageView = holder.getView(R.id.iv_comment_url);
                ImageLoader.loadScaledImageWithPlaceholder(imageView, commentData.getPhoto(), R.mipmap.club_bg_picture_preload_06);
            } else {
                holder.setGone(R.id.iv_comment_url, false);
            }

        }
        // The nested list is rebuilt on every bind with a new adapter and layout manager, so a
        // recycled row never shows the replies of its previous item.
        RecyclerView recyclerView = holder.getView(R.id.recycleView);
        recyclerView.removeAllViews();
        CommentSecondAdapter secondAdapter = new CommentSecondAdapter(commentData.getSecondCommentList(), currentUserId);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        recyclerView.setAdapter(secondAdapter);
        secondAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The parent position is read when the click happens, so it matches the row's
                // current place even if rows have moved since binding.
                actionListener.onCommentClick(holder.getAdapterPosition(), (CommentData) adapter.getItem(position));
            }
        });
        secondAdapter.setOnItemLongClickListener(new OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
                actionListener.onCommentLongClick(holder.getAdapterPosition(), position, (CommentData) adapter.getItem(position));
                // Returning true consumes the long press, so the click does not also fire.
                return true;
            }
        });
        // Avatar taps in a reply open that user's homepage, and image taps open the reply's photo
        // in VideoActivity. Other ids are ignored.
        secondAdapter.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                CommentData secondData = (CommentData) adapter.getItem(position);
                switch (view.getId()) {
                    case R.id.layout_avatar:
                        UserHomepageActivity.launchWithSource(mContext, secondData.getUserId(), 5);
                        break;
                    case R.id.iv_comment_url:
                        VideoActivity.startVideo(mContext, secondData.getPhoto());
                        break;
                }

            }
        });
    }


    public void setActionListener(CommentActionListener actionListener) {
        this.actionListener = actionListener;
    }

    public void setCurrentUserId(String currentUserId) {
        this.currentUserId = currentUserId;
    }

    /**
     * Implemented by the host to handle reply interactions. Both callbacks receive the parent
     * row's adapter position as it is at the moment of the event.
     */
    public interface CommentActionListener {

        /**
         * 评论点击
         *
         * @param position    父评论位置
         * @param commentData 子评论实体
         */
        void onCommentClick(int position, CommentData commentData);

        /**
         * 子评论长按
         *
         * @param position    父评论位置
         * @param commentData 子评论实体
         */
        void onCommentLongClick(int position, int childPosition, CommentData commentData);

    }
}
