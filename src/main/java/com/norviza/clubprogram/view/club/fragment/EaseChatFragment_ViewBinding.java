/*
 * Stores nine views of an EaseChatFragment's layout in the fragment's fields when constructed,
 * casting each one to its declared type, and sets those fields back to null in unbind. No click
 * listeners are attached, so unbind has only fields to clear.
 */
package com.norviza.clubprogram.view.club.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.opensource.svgaplayer.SVGAImageView;
import com.tempi.pecktb.R;

public class EaseChatFragment_ViewBinding implements Unbinder {
    private EaseChatFragment target;

    /**
     * A missing id or a view of the wrong type makes construction throw, so every field's type has
     * to match the layout; note that layout_warn is cast to ImageView.
     */
    @UiThread
    public EaseChatFragment_ViewBinding(EaseChatFragment target, View source) {
        this.target = target;

        target.svgaImageView = Utils.findRequiredViewAsType(source, R.id.svgaImageView, "field 'svgaImageView'", SVGAImageView.class);
        target.layoutChatGiftAnimation = Utils.findRequiredViewAsType(source, R.id.layout_chat_gift_animation, "field 'layoutChatGiftAnimation'", RelativeLayout.class);
        target.ivChatGift = Utils.findRequiredViewAsType(source, R.id.iv_chat_gift, "field 'ivChatGift'", ImageView.class);
        target.giftNumAnimation = Utils.findRequiredViewAsType(source, R.id.giftNumAnimation, "field 'giftNumAnimation'", SVGAImageView.class);
        target.layoutWarn = Utils.findRequiredViewAsType(source, R.id.layout_warn, "field 'layoutWarn'", ImageView.class);
        target.intimacyLevelImg = Utils.findRequiredViewAsType(source, R.id.img_intimacy_level, "field 'intimacyLevelImg'", ImageView.class);
        target.intimacyValueTv = Utils.findRequiredViewAsType(source, R.id.tv_intimacy_value, "field 'intimacyValueTv'", TextView.class);
        target.myAvatarImg = Utils.findRequiredViewAsType(source, R.id.img_avatar_me, "field 'myAvatarImg'", ImageView.class);
        target.otherAvatarImg = Utils.findRequiredViewAsType(source, R.id.img_avatar_other, "field 'otherAvatarImg'", ImageView.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        EaseChatFragment target = this.target;
        // A second unbind throws here, because target was set to null by the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling these fields keeps the fragment from holding views after its layout is gone.
        target.svgaImageView = null;
        target.layoutChatGiftAnimation = null;
        target.ivChatGift = null;
        target.giftNumAnimation = null;
        target.layoutWarn = null;
        target.intimacyLevelImg = null;
        target.intimacyValueTv = null;
        target.myAvatarImg = null;
        target.otherAvatarImg = null;
    }
}
