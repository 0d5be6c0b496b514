/*
 * Connects IntimacyValueActivity's twenty-four annotated view fields to the views found under a
 * root view, and releases them again. The constructor stores the activity and assigns each field;
 * unbind reverses this exactly once, after which the activity holds no references to those views.
 */
package com.norviza.clubprogram.view.club.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.tempi.pecktb.R;

public class IntimacyValueActivity_ViewBinding implements Unbinder {
    /**
     * Non-null from construction until unbind, which uses null here to detect a repeated call.
     */
    private IntimacyValueActivity target;

    /**
     * Must run after the layout has been inflated into source, since every lookup below requires
     * its view to exist.
     */
    @UiThread
    public IntimacyValueActivity_ViewBinding(IntimacyValueActivity target, View source) {
        this.target = target;

        // Each lookup throws if the id is absent or the view is not of the stated class; the
        // quoted field name is used only in that error message. Fields are filled in this order,
        // so a failure leaves the earlier ones already set.
        target.otherAvatarImg = Utils.findRequiredViewAsType(source, R.id.img_avatar_other, "field 'otherAvatarImg'", ImageView.class);
        target.intimacyLevelImg = Utils.findRequiredViewAsType(source, R.id.img_intimacy_level, "field 'intimacyLevelImg'", ImageView.class);
        target.intimacyValueTv = Utils.findRequiredViewAsType(source, R.id.tv_intimacy_value, "field 'intimacyValueTv'", TextView.class);
        target.myAvatarImg = Utils.findRequiredViewAsType(source, R.id.img_avatar_me, "field 'myAvatarImg'", ImageView.class);
        // Each of the five feature rows binds four views: a FrameLayout container, an icon, a
        // label and a status image, which are the views initData recolours.
        target.voiceView = Utils.findRequiredViewAsType(source, R.id.view_voice, "field 'voiceView'", FrameLayout.class);
        target.voiceIconImg = Utils.findRequiredViewAsType(source, R.id.img_voice_icon, "field 'voiceIconImg'", ImageView.class);
        target.voiceWordTv = Utils.findRequiredViewAsType(source, R.id.tv_voice_word, "field 'voiceWordTv'", TextView.class);
        target.voiceStatusImg = Utils.findRequiredViewAsType(source, R.id.img_voice_status, "field 'voiceStatusImg'", ImageView.class);
        target.picView = Utils.findRequiredViewAsType(source, R.id.view_pic, "field 'picView'", FrameLayout.class);
        target.picIconImg = Utils.findRequiredViewAsType(source, R.id.img_pic_icon, "field 'picIconImg'", ImageView.class);
        target.picWordTv = Utils.findRequiredViewAsType(source, R.id.tv_pic_word, "field 'picWordTv'", TextView.class);
        target.picStatusImg = Utils.findRequiredViewAsType(source, R.id.img_pic_status, "field 'picStatusImg'", ImageView.class);
        target.videoView = Utils.findRequiredViewAsType(source, R.id.view_video, "field 'videoView'", FrameLayout.class);
        target.videoIconImg = Utils.findRequiredViewAsType(source, R.id.img_video_icon, "field 'videoIconImg'", ImageView.class);
        target.videoWordTv = Utils.findRequiredViewAsType(source, R.id.tv_video_word, "field 'videoWordTv'", TextView.class);
        target.videoStatusImg = Utils.findRequiredViewAsType(source, R.id.img_video_status, "field 'videoStatusImg'", ImageView.class);
        target.goodFriendView = Utils.findRequiredViewAsType(source, R.id.view_good_friend, "field 'goodFriendView'", FrameLayout.class);
        target.goodFriendIconImg = Utils.findRequiredViewAsType(source, R.id.img_good_friend_icon, "field 'goodFriendIconImg'", ImageView.class);
        target.goodFriendWordTv = Utils.findRequiredViewAsType(source, R.id.tv_good_friend_word, "field 'goodFriendWordTv'", TextView.class);
        target.goodFriendStatusImg = Utils.findRequiredViewAsType(source, R.id.img_good_friend_status, "field 'goodFriendStatusImg'", ImageView.class);
        target.closeFriendView = Utils.findRequiredViewAsType(source, R.id.view_close_friend, "field 'closeFriendView'", FrameLayout.class);
        target.closeFriendIconImg = Utils.findRequiredViewAsType(source, R.id.img_close_friend_icon, "field 'closeFriendIconImg'", ImageView.class);
        target.closeFriendWordTv = Utils.findRequiredViewAsType(source, R.id.tv_close_friend_word, "field 'closeFriendWordTv'", TextView.class);
        target.closeFriendStatusImg = Utils.findRequiredViewAsType(source, R.id.img_close_friend_status, "field 'closeFriendStatusImg'", ImageView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        // Copies the field into a local first, so the null check and the clearing below work on
        // one value.
        IntimacyValueActivity target = this.target;
        // Calling unbind twice throws IllegalStateException rather than silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Clears the same twenty-four fields the constructor set. After this, any activity code
        // that touches a bound view gets a NullPointerException.
        target.otherAvatarImg = null;
        target.intimacyLevelImg = null;
        target.intimacyValueTv = null;
        target.myAvatarImg = null;
        target.voiceView = null;
        target.voiceIconImg = null;
        target.voiceWordTv = null;
        target.voiceStatusImg = null;
        target.picView = null;
        target.picIconImg = null;
        target.picWordTv = null;
        target.picStatusImg = null;
        target.videoView = null;
        target.videoIconImg = null;
        target.videoWordTv = null;
        target.videoStatusImg = null;
        target.goodFriendView = null;
        target.goodFriendIconImg = null;
        target.goodFriendWordTv = null;
        target.goodFriendStatusImg = null;
        target.closeFriendView = null;
        target.closeFriendIconImg = null;
        target.closeFriendWordTv = null;
        target.closeFriendStatusImg = null;
    }
}
