/*
 * Builds feed rows for user posts (DynamicData) from item_dynamic_list_my. Each row has an author
 * header with sex-dependent badges, a body of text with photos, a voice clip or a game video, and
 * comment, like and gift counters. convert fills each row and passes photo lists to initPhotos and
 * hot comments to initItems; both clear their FlexboxLayout and inflate one child per entry. Two
 * flags fixed at construction shape the output: isUserHomePage and isInTopic. Avatar, accost,
 * topic, voice, like and gift taps are registered as child clicks for the host's listener, while
 * photo, comment-avatar and game-video taps start activities directly.
 */
package com.norviza.clubprogram.view.my.adapter;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.android.flexbox.FlexboxLayout;
import com.google.gson.Gson;
import com.hyphenate.easeui.widget.EaseExpandGridView;
import com.norviza.clubprogram.application.MyApplication;
import com.norviza.clubprogram.entiy.club.GiftTemplateData;
import com.norviza.clubprogram.entiy.club.TaskTemplateData;
import com.norviza.clubprogram.entiy.club.TaskVideoData;
import com.norviza.clubprogram.entiy.community.CommentData;
import com.norviza.clubprogram.entiy.community.TopicData;
import com.norviza.clubprogram.entiy.dynamic.DynamicData;
import com.norviza.clubprogram.entiy.dynamic.DynamicMediaData;
import com.norviza.clubprogram.view.club.activity.PreviewDynamicPicActivity;
import com.norviza.clubprogram.view.community.activity.CommunityDetailActivity;
import com.norviza.clubprogram.view.main.activity.VideoActivity;
import com.norviza.clubprogram.view.my.activity.UserHomepageActivity;
import com.tempi.pecktb.R;

import app.util.AppUtils;
import app.util.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import adapter.DynamicPicAdapter;

public class MyDynamicAdapter extends BaseQuickAdapter<DynamicData, BaseViewHolder> {
    /**
     * When true, convert hides the topic link on normal posts instead of showing it for posts with
     * a topic id.
     */
    private boolean isInTopic;
    /**
     * When true, convert hides the author header, the accost button and the hot-comment block, and
     * decides the pin icon from the post's top timestamp.
     */
    private boolean isUserHomePage;

    private List<TopicData> topicDataList = new ArrayList<>();
    private List<TaskVideoData> videoDataList = new ArrayList<>();
    private ClubVideoAdapter clubVideoAdapter;
    private TaskTemplateData taskTemplateData;

    /**
     * Both flags are stored once here and read on every bind.
     */
    public MyDynamicAdapter(List<DynamicData> data, boolean isUserHomePage, boolean isInTopic) {
        super(R.layout.item_dynamic_list_my, data);

        this.isUserHomePage = isUserHomePage;
        this.isInTopic = isInTopic;

    }


    /**
     * Rebuilds the hot-comment block in flexBoxSmall, inflating one item_comment view per
     * CommentData in list order. topicUserId is the post author's id, and comments written by that
     * same id get the author badge. Clearing first is required because the FlexboxLayout belongs
     * to a recycled row and would otherwise keep the previous post's comments.
     */
    private void initItems(FlexboxLayout flexBoxSmall, List<CommentData> smallData, String topicUserId) {

        //先清空
        flexBoxSmall.removeAllViews();
        //创建同一样式的子控件
        for (CommentData commentData : smallData) {
            LayoutInflater inflater = LayoutInflater.from(mContext);

            View view = inflater.inflate(R.layout.item_comment, flexBoxSmall, false);

            FrameLayout layoutAvatar = view.findViewById(R.id.layout_avatar);
            layoutAvatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each listener captures its own comment, so tapping an avatar opens that
                    // commenter's homepage.
                    UserHomepageActivity.launchWithSource(mContext, commentData.getUserId(), 5);
                }
            });
            ImageView ivAvatar = view.findViewById(R.id.iv_avatar);
            TextView tvUserName = view.findViewById(R.id.tv_user_name);
            TextView tvCommentUserIcon = view.findViewById(R.id.tv_comment_user_icon);
            TextView tvUserTime = view.findViewById(R.id.tv_user_time);
            TextView tvContent = view.findViewById(R.id.tv_dynamic);
            ImageView ivVipIcon = view.findViewById(R.id.iv_vip_icon);
            LinearLayout layoutGift = view.findViewById(R.id.layout_gift);
            TextView tvGiftDetail = view.findViewById(R.id.tv_gift_detail);
            FrameLayout layoutVoice = view.findViewById(R.id.layout_voice);
            TextView tvDuration =view.findViewById(R.id.tv_duration);

            layoutAvatar.setBackgroundResource(commentData.getUserBox().getSex() == 1 ? R.drawable.bg_avatar_boy_comment : R.drawable.bg_avatar_girl_comment);
            tvUserName.setText(commentData.getUserBox().getNickname());
            // topicUserId is the receiver of equals, so callers must pass a non-null id.
            tvCommentUserIcon.setVisibility(topicUserId.equals(commentData.getUserId()) ? View.VISIBLE : View.GONE);
            if (commentData.getIsHideIdentity() == 1) {
                ivAvatar.setImageResource(R.mipmap.club_icon_my_atavar_secrecy);
            } else {
                ImageLoader.loadScaledImageWithPlaceholder(ivAvatar,
                        commentData.getUserBox().getAvatar(),
                        R.mipmap.club_icon_club_group_noatavar);
            }
            // Sex 2 hides the VIP frame; any other value shows the frame chosen for the
            // commenter's VIP level.
            if (commentData.getUserBox().getSex() == 2) {
                ivVipIcon.setVisibility(View.GONE);
            } else {
                ivVipIcon.setVisibility(View.VISIBLE);
                AppUtils.setVipAvatarFrame(ivVipIcon, commentData.getUserBox().getVip());
            }
            // Comment time is always hidden in this compact block.
            tvUserTime.setVisibility(View.GONE);

            // Content type 2 is voice, 3 is a gift stored as JSON, and anything else is plain
            // text. Each branch leaves exactly one of the three bodies visible.
            if (commentData.getContentType() == 2) {
                tvContent.setVisibility(View.GONE);
                layoutVoice.setVisibility(View.VISIBLE);
                layoutGift.setVisibility(View.GONE);
            } else if (commentData.getContentType() == 3) {
                tvContent.setVisibility(View.GONE);
                layoutVoice.setVisibility(View.GONE);
                layoutGift.setVisibility(View.VISIBLE);
                // The content is parsed as GiftTemplateData and shown as name, "x", count, two
                // spaces, then diamond. For example, name Rose, count 3 and diamond 30 give
                // "Rosex3  30". Any exception, including malformed JSON or a null parse result, is
                // printed and leaves the gift text as inflated.
                try {
                    Gson gson = new Gson();
                    GiftTemplateData giftTemplateData = gson.fromJson(commentData.getContent(), GiftTemplateData.class);
                    tvGiftDetail.setText(String.format("%sx%s  %s",
                            giftTemplateData.getGiftName(),
                            giftTemplateData.getGiftCount(),
                            giftTemplateData.getDiamond()));
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

            } else {
                layoutVoice.setVisibility(View.GONE);
                tvContent.setVisibility(View.VISIBLE);
                layoutGift.setVisibility(View.GONE);
                tvContent.setText(commentData.getContent());
            }

            flexBoxSmall.addView(view);
        }
    }


    /**
     * Clears flexBoxBig, then adds one image view per media entry. convert only calls this with
     * one or two photos: exactly two use item_two_image, and a single one uses item_one_photo.
     * Each view's tag holds its index. The shared click code then opens PreviewDynamicPicActivity
     * with the whole list, that index as the start position, and delete hidden.
     */
    private void initPhotos(FlexboxLayout flexBoxBig, final ArrayList<DynamicMediaData> mediaDatas) {
        //先清空
        flexBoxBig.removeAllViews();


        //创建不同样式的子控件
        ImageView ivAdd;

        //创建不同样式的子控件
        for (int i = 0; i < mediaDatas.size(); i++) {
            DynamicMediaData mediaData = mediaDatas.get(i);
            if (mediaDatas.size() == 2) {
                ivAdd = (ImageView) LayoutInflater.from(mContext).inflate(R.layout.item_two_image, flexBoxBig, false);
            } else {
                ivAdd = (ImageView) LayoutInflater.from(mContext).inflate(R.layout.item_one_photo, flexBoxBig, false);
            }
            ImageLoader.loadScaledImage(ivAdd, mediaData.getUrl());
            ivAdd.setTag(i);
            ivAdd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads back the index stored as the tag when the view was built; for example,
                    // the second of two photos opens the preview at position 1.
                    int position = (int) v.getTag();

                    Intent intent = new Intent();
                    intent.setClass(mContext, PreviewDynamicPicActivity.class);
                    intent.putParcelableArrayListExtra("preMediaList", mediaDatas);
                    intent.putExtra("selectPosition", position);
                    intent.putExtra("hideDelete", true);
                    mContext.startActivity(intent);
                }
            });
            flexBoxBig.addView(ivAdd);
        }
    }

    /**
     * Fills one row. Rows are recycled, so most views get their visibility set in both branches of
     * each choice rather than relying on the layout default. Note that setGone's flag means
     * visible here: true shows the view and false makes it GONE.
     */
    @SuppressLint("DefaultLocale")
    @Override
    protected void convert(BaseViewHolder holder, DynamicData item) {
        holder.setGone(R.id.layout_dynamic_detail, true);


        // Registering the avatar as a child view routes its taps to the host's item-child click
        // listener.
        holder.addOnClickListener(R.id.layout_avatar);
        FrameLayout layoutAvatar = holder.getView(R.id.layout_avatar);
        layoutAvatar.setBackgroundResource(item.getUserBox().getSex() == 1 ? R.drawable.bg_avatar_boy : R.drawable.bg_avatar_girl);
        // Hidden-identity posts show the secrecy avatar instead of the user's picture; the
        // sex-based frame set above still applies.
        if (item.getIsHideIdentity() == 1) {
            ImageView ivAvatar = holder.getView(R.id.iv_avatar);
            ivAvatar.setImageResource(R.mipmap.club_icon_my_atavar_secrecy);
        } else {
            ImageLoader.loadScaledImageWithPlaceholder((ImageView) holder.getView(R.id.iv_avatar),
                    item.getUserBox().getAvatar(),
                    R.mipmap.club_icon_club_group_noatavar);
        }

        // The author header is shown only outside the homepage list.
        if (isUserHomePage) {
            holder.setGone(R.id.layout_user_info, false);

        } else {
            holder.setGone(R.id.layout_user_info, true);
        }

        holder.setText(R.id.tv_user_name, item.getUserBox().getNickname());
        // Sex 2 authors get the charm badge (only for a non-zero charm value) and the
        // certification, voice and voice-champion labels. Any other value gets the VIP badge and
        // avatar frame and no labels.
        if (item.getUserBox().getSex() == 2) {
            holder.setGone(R.id.iv_vip_icon, false);
            holder.setGone(R.id.layout_user_vip, false);
            holder.setGone(R.id.layout_user_charm, item.getUserBox().getCharmValue() != 0);
            holder.setBackgroundRes(R.id.layout_user_charm,
                    AppUtils.getCharmNameIcon(item.getUserBox().getCharmValue()));
            // The accost button appears only when the viewer from MyApplication's getUserInfo2 has
            // sex 1 and the list is not a homepage. Its click is registered only in that case.
            if (MyApplication.getInstance().getUserInfo2().getSex() == 1 && !isUserHomePage) {
                holder.setGone(R.id.iv_accost, true);
                holder.addOnClickListener(R.id.iv_accost);
            } else {
                holder.setGone(R.id.iv_accost, false);
            }
            // All three labels are made visible first; the voice-champion label is then shown or
            // hidden by its own flag below.
            holder.setGone(R.id.iv_label_auth, true);
            holder.setGone(R.id.iv_label_voice, true);
            holder.setGone(R.id.iv_label_voice_talent, true);

            ImageView ivActOfficer = holder.getView(R.id.iv_label_auth);
            ImageView ivActVoice = holder.getView(R.id.iv_label_voice);
            ImageView ivActVoiceTalent = holder.getView(R.id.iv_label_voice_talent);
            // The certification and voice-open flags swap between the _s and _n icon variants
            // instead of hiding the label; only the value 1 selects _s.
            if (item.getUserBox().getIsIdCardCertification() == 1) {
                ivActOfficer.setImageResource(R.mipmap.club_icon_dynamic_authentication_s);
            } else {
                ivActOfficer.setImageResource(R.mipmap.club_icon_dynamic_authentication_n);
            }

            if (item.getUserBox().getIsVoiceOpen() == 1) {
                ivActVoice.setImageResource(R.mipmap.club_icon_dynamic_voice_s);
            } else {
                ivActVoice.setImageResource(R.mipmap.club_icon_dynamic_voice_n);
            }

            if (item.getUserBox().getIsVoiceChampion() == 1) {
                ivActVoiceTalent.setVisibility(View.VISIBLE);
            } else {
                ivActVoiceTalent.setVisibility(View.GONE);
            }
        } else {
            holder.setGone(R.id.iv_label_auth, false);
            holder.setGone(R.id.iv_label_voice, false);
            holder.setGone(R.id.iv_label_voice_talent, false);

            holder.setGone(R.id.layout_user_charm, false);
            // The VIP badge shows only when AppUtils.isReviewMode is false and the VIP level is
            // non-zero, so VIP 0 hides it in either mode.
            holder.setGone(R.id.layout_user_vip,
                    AppUtils.isReviewMode(mContext) ? false : item.getUserBox().getVip() != 0);
            holder.setBackgroundRes(R.id.layout_user_vip,
                    AppUtils.getVipNameIcon(item.getUserBox().getVip()));
            holder.setGone(R.id.iv_vip_icon, true);
            AppUtils.setVipAvatarFrame((ImageView) holder.getView(R.id.iv_vip_icon), item.getUserBox().getVip());

            // Mirrors the rule above: a viewer with sex 2 sees the accost button on these authors,
            // but only outside the homepage list.
            if (MyApplication.getInstance().getUserInfo2().getSex() == 2 && !isUserHomePage) {
                holder.setGone(R.id.iv_accost, true);
                holder.addOnClickListener(R.id.iv_accost);
            } else {
                holder.setGone(R.id.iv_accost, false);
            }
        }
        holder.setGone(R.id.tv_user_time, false);

        holder.setText(R.id.tv_location, AppUtils.formatIpLocation(item.getUserBox().getIpLocationName()));
        // An age of 0 is displayed as "18", so no row shows age 0.
        holder.setText(R.id.tv_age, item.getUserBox().getAge() != 0 ? String.valueOf(item.getUserBox().getAge()) : "18");
        ((TextView) holder.getView(R.id.tv_age)).setCompoundDrawablesWithIntrinsicBounds(
                item.getUserBox().getSex() == 1 ? R.mipmap.club_icon_main_user_man : R.mipmap.club_icon_main_user_girl, 0, 0, 0);

        // type是1 显示正常，2显示小游戏结果
        if (item.getType() == 1) {
            // Type 1 is a normal post. The game video block is hidden, and the body is text plus
            // optional photos or voice.
            holder.setGone(R.id.layout_game_video, false);
            if (!isInTopic) {
                ((TextView) holder.getView(R.id.tv_topic_name)).setCompoundDrawablesWithIntrinsicBounds(
                        R.mipmap.rc_icon_community_topic_title, 0, 0, 0);
                // A topicId of "0" hides the link; any other id shows the topic title and
                // registers the link for clicks. getTopicId must not return null, since equals is
                // called on it.
                holder.setGone(R.id.tv_topic_name, !item.getTopicId().equals("0"));
                holder.setText(R.id.tv_topic_name, item.getTopicTitle());
                holder.addOnClickListener(R.id.tv_topic_name);
            } else {
                holder.setGone(R.id.tv_topic_name, false);
            }
            holder.setGone(R.id.tv_dynamic, true);
            holder.setText(R.id.tv_dynamic, item.getContent());

            String photo = item.getPhoto();
            // Content type 1 hides voice, flexbox and grid first. The photo views are reopened
            // only when the photo string yields entries.
            if (item.getContentType() == 1) {
                holder.setGone(R.id.layout_voice, false);
                holder.setGone(R.id.photoLayout, false);
                holder.setGone(R.id.gridView, false);
                // A photo string containing "null" anywhere counts as no photos. An empty string
                // leaves both photo views hidden from the lines above.
                if (!photo.contains("null")) {
                    if (!TextUtils.isEmpty(photo)) {
                        // URLs are joined with ';'. "a.jpg;b.jpg" gives two entries and takes the
                        // flexbox path through initPhotos; "a.jpg;b.jpg;c.jpg" gives three and
                        // takes the grid path.
                        String[] allPhotos = photo.split(";");
                        final ArrayList<DynamicMediaData> mediaDatas = new ArrayList<>();
                        for (String mediaPath : allPhotos) {
                            DynamicMediaData mediaData = new DynamicMediaData();
                            mediaData.setUrl(mediaPath);
                            mediaDatas.add(mediaData);
                        }
                        if (allPhotos.length < 3) {
                            holder.setGone(R.id.photoLayout, true);
                            holder.setGone(R.id.gridView, false);
                            FlexboxLayout flexboxLayout = holder.getView(R.id.photoLayout);
                            initPhotos(flexboxLayout, mediaDatas);
                        } else {
                            holder.setGone(R.id.photoLayout, false);
                            holder.setGone(R.id.gridView, true);
                            // A new DynamicPicAdapter is built on each bind from the raw URL
                            // array. The preview gets the DynamicMediaData list built from the
                            // same array, so positions match.
                            DynamicPicAdapter dynamicPicAdapter = new DynamicPicAdapter(mContext, allPhotos);
                            EaseExpandGridView gridView = holder.getView(R.id.gridView);
                            gridView.setAdapter(dynamicPicAdapter);
                            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                    Intent intent = new Intent();
                                    intent.setClass(mContext, PreviewDynamicPicActivity.class);
                                    intent.putParcelableArrayListExtra("preMediaList", mediaDatas);
                                    intent.putExtra("selectPosition", position);
                                    intent.putExtra("hideDelete", true);
                                    mContext.startActivity(intent);
                                }
                            });

                            // Touches on grid space that holds no picture open the post's detail
                            // screen instead of the preview.
                            gridView.setOnTouchInvalidPositionListener(new EaseExpandGridView.OnTouchInvalidPositionListener() {
                                @Override
                                public void onTouchInvalidPosition() {
                                    CommunityDetailActivity.start(mContext,item.getDynamicId());
                                }
                            });
                        }
                    }
                } else {
                    holder.setGone(R.id.photoLayout, false);
                    holder.setGone(R.id.gridView, false);
                }

            } else if (item.getContentType() == 2) {
                // Content type 2 is a voice post whose photo field holds the audio URL. The URL's
                // duration query parameter becomes the label, so "...?duration=15" shows "15''".
                holder.setGone(R.id.photoLayout, false);
                holder.setGone(R.id.gridView, false);
                holder.setGone(R.id.layout_voice, true);

                // The literal string "null" marks a missing clip; in that case the duration text
                // is not set and no click is registered.
                if (!"null".equals(item.getPhoto())) {
                    holder.setText(R.id.tv_duration, String.format("%s''",
                            Uri.parse(item.getPhoto()).getQueryParameter("duration")));
                    holder.addOnClickListener(R.id.layout_voice);
                }

            }


        } else {
            // Any type other than 1 is a game post. Only the game video and a game-titled topic
            // line are shown, with the logo icon in place of the topic icon.
            holder.setGone(R.id.photoLayout, false);
            holder.setGone(R.id.gridView, false);
            holder.setGone(R.id.layout_voice, false);
            holder.setGone(R.id.layout_game_video, true);
            holder.setGone(R.id.tv_dynamic, false);
            holder.setGone(R.id.tv_topic_name, true);
            TextView tvTopicName = holder.getView(R.id.tv_topic_name);
            tvTopicName.setCompoundDrawablesWithIntrinsicBounds(
                    R.mipmap.club_icon_main_dynamic_game_logo, 0, 0, 0);

            // 内容格式：游戏标题|分配id
            String[] gameData = item.getContent().split("\\|");
            // split takes a regular expression, so the pipe is escaped; a bare "|" would split
            // between every character. For example, "Dare|42" gives title "Dare" and assign id
            // "42".
            String gameTitle = gameData[0];
            // Content with no pipe leaves the assign id null, and the video tap below then does
            // nothing.
            String gameAssignId = gameData.length > 1 ? gameData[1] : null;
            tvTopicName.setText(String.format("冒险游戏：%s", gameTitle));

            ImageView ivGameVideo = holder.getView(R.id.iv_game_video);
            ImageLoader.loadPreviewImage(ivGameVideo, item.getPhoto());
            ivGameVideo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (gameAssignId == null){
                        return;
                    }
                    // Plays the post's photo field as the video URL together with the assign id;
                    // the remaining numeric arguments pass through unchanged.
                    VideoActivity.startVideoWithAssign(mContext, item.getPhoto()
                            , 1, gameAssignId, 2, 1);
                }
            });
        }

        // Counters fall back to a text label at zero. For example, 0 comments shows "评论", and 0
        // likes below shows "点赞".
        holder.setText(R.id.tv_comment, item.getCommentCount() != 0 ?
                String.valueOf(item.getCommentCount()) : "评论");

        TextView tvLike = holder.getView(R.id.tv_like);

        // Only isLike 1 selects the liked colour and heart icon; any other value uses the unliked
        // pair.
        tvLike.setTextColor(Color.parseColor(item.getIsLike() == 1 ?
                "#FF33FF" : "#99E6EEFF"));
        tvLike.setText(item.getLikeCount() != 0 ? String.valueOf(item.getLikeCount())
                : "点赞");
        tvLike.setCompoundDrawablesWithIntrinsicBounds(item.getIsLike() == 1 ?
                R.mipmap.rc_icon_community_topic_love_s : R.mipmap.rc_icon_community_topic_love_n, 0, 0, 0);
        holder.addOnClickListener(R.id.tv_like);

        TextView tvGift = holder.getView(R.id.tv_gift);
        tvGift.setTextColor(Color.parseColor(item.getIsSendGift() == 1 ?
                "#FFCC33" : "#99E6EEFF"));
        // receiveDiamond must be a numeric string, because Double.parseDouble throws on null or
        // non-numeric text. "12.5" is shown as is, and "0" shows "送礼".
        tvGift.setText(Double.parseDouble(item.getReceiveDiamond()) > 0 ? item.getReceiveDiamond() : "送礼");
        tvGift.setCompoundDrawablesWithIntrinsicBounds(item.getIsSendGift() == 1 ?
                R.mipmap.rc_icon_community_gift_s : R.mipmap.rc_icon_community_gift_n, 0, 0, 0);
        // The gift button is hidden in review mode, but its click is registered either way.
        holder.setGone(R.id.tv_gift, !AppUtils.isReviewMode(mContext));
        holder.addOnClickListener(R.id.tv_gift);


        if (isUserHomePage) {
            // On the homepage list, the pin icon shows when topTimestamp begins with "9";
            // substring(0, 1) needs a non-empty timestamp. The comment block is always hidden
            // there.
            holder.setGone(R.id.iv_top_icon, "9".equals(item.getTopTimestamp().substring(0, 1)));
            holder.setGone(R.id.layout_comment, false);
        } else {
            // Elsewhere the comment block shows only with at least one hot comment, and the
            // view-all line only with three or more. For example, two hot comments show no
            // view-all line, while three add "查看全部N条评论" using the post's full comment count.
            holder.setGone(R.id.layout_comment, item.getHotCommentList().size() > 0);
            FlexboxLayout flexboxLayout = holder.getView(R.id.flexBoxLayout_comment);

            // The post author's id is passed so initItems can badge the author's own comments.
            initItems(flexboxLayout, item.getHotCommentList(), item.getUserId());
            holder.setGone(R.id.tv_comment_count, item.getHotCommentList().size() >= 3);
            holder.setText(R.id.tv_comment_count, "查看全部" + item.getCommentCount() + "条评论");

        }


    }

}
