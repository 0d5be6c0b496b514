/*
 * Binds each voice user to a talent-list row. The layout matches the square list, and the talent
 * row adds a calling indicator that shows only when the voice status is 1. The "duration" query
 * parameter of the voice introduction URL gives the clip length. Taps on the call and play areas
 * are reported as child clicks. The playing flag switches the play or pause icon and starts or
 * cancels the status animation.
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

public class CallTalentAdapter extends BaseQuickAdapter<VoiceUserData, BaseViewHolder> {
    public CallTalentAdapter() {
        super(R.layout.item_call_talent);
    }


    @Override
    protected void convert(BaseViewHolder helper, VoiceUserData item) {
        ImageLoader.loadImageCachedDefault(helper.getView(R.id.img_avatar), item.getAvatar());
        helper.setText(R.id.tv_name, item.getNickname());
        ImageLoader.loadResourceImage(helper.getView(R.id.img_level), AppUtils.getCharmNameIcon(item.getCharmLevel()));
        helper.setText(R.id.tv_price, String.format("%s钻石/分钟", AppUtils.truncateToIntString(item.getVoicePrice())));
        Uri parse = Uri.parse(item.getVoiceIntroduce());
        // For example, a voice URL with duration=8 shows 8''.
        helper.setText(R.id.tv_voice_duration, String.format("%s''", parse.getQueryParameter("duration")));
        // In this holder, setGone with true makes the view visible and false hides it, so the
        // calling layout shows only while the voice status is 1.
        helper.setGone(R.id.layout_calling, item.getVoiceStatus() == 1);
        helper.addOnClickListener(R.id.layout_call);
        helper.addOnClickListener(R.id.layout_play_voice);
        LottieAnimationView lottieAnimationView = helper.getView(R.id.anim_voice_status);
        // Both branches reset the icon and the animation, because a recycled row may still be
        // animating for its previous item.
        if (item.isPlaying()) {
            ImageLoader.loadResourceImage(helper.getView(R.id.img_play), R.mipmap.icon_square_voice_pause);
            lottieAnimationView.playAnimation();
        } else {
            ImageLoader.loadResourceImage(helper.getView(R.id.img_play), R.mipmap.icon_square_voice_play);
            lottieAnimationView.cancelAnimation();
        }
    }
}
