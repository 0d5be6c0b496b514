/*
 * Binds each voice user to a square-list row: avatar, nickname, charm level icon, price per
 * minute, and the clip length. The length is read from the "duration" query parameter of the voice
 * introduction URL. Taps on the call and play areas are reported as child clicks. The item's
 * playing flag picks the play or pause icon and starts or cancels the status animation.
 */
package com.norviza.clubprogram.view.community.adapter;

import android.net.Uri;

import com.airbnb.lottie.LottieAnimationView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.norviza.clubprogram.entiy.VoiceUserData;
import com.tempi.pecktb.R;

import app.util.AppUtils;
import app.util.ImageLoader;

public class CallSquareAdapter extends BaseQuickAdapter<VoiceUserData, BaseViewHolder> {

    public CallSquareAdapter() {
        super(R.layout.item_call_square);
    }

    @Override
    protected void convert(BaseViewHolder helper, VoiceUserData item) {
        ImageLoader.loadImageCachedDefault(helper.getView(R.id.img_avatar), item.getAvatar());
        helper.setText(R.id.tv_name, item.getNickname());
        ImageLoader.loadResourceImage(helper.getView(R.id.img_level), AppUtils.getCharmNameIcon(item.getCharmLevel()));
        // The price is passed through truncateToIntString before the per-minute suffix is added.
        helper.setText(R.id.tv_price, String.format("%s钻石/分钟", AppUtils.truncateToIntString(item.getVoicePrice())));
        Uri parse = Uri.parse(item.getVoiceIntroduce());
        // A URL ending in "?duration=12" shows as 12''. If the parameter is missing,
        // getQueryParameter returns null and the text reads null''.
        helper.setText(R.id.tv_voice_duration, String.format("%s''", parse.getQueryParameter("duration")));
        helper.addOnClickListener(R.id.layout_call);
        helper.addOnClickListener(R.id.layout_play_voice);
        LottieAnimationView lottieAnimationView = helper.getView(R.id.anim_voice_status);
        // Both branches set the icon and the animation, because recycled rows keep the state of
        // their previous item.
        if (item.isPlaying()) {
            ImageLoader.loadResourceImage(helper.getView(R.id.img_play), R.mipmap.icon_square_voice_pause);
            lottieAnimationView.playAnimation();
        } else {
            ImageLoader.loadResourceImage(helper.getView(R.id.img_play), R.mipmap.icon_square_voice_play);
            lottieAnimationView.cancelAnimation();
        }
    }
}
