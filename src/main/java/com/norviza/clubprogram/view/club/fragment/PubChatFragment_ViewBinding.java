/*
 * Stores seven views of a PubChatFragment's layout in the fragment's fields, casting each one to
 * its declared type, and sets them back to null in unbind. No listeners are attached, so the only
 * thing to clear is the fields.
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

public class PubChatFragment_ViewBinding implements Unbinder {
    private PubChatFragment target;

    /**
     * A missing id or a view of the wrong type makes construction throw; layout_warn and
     * img_invite_open_status must both be ImageViews.
     */
    @UiThread
    public PubChatFragment_ViewBinding(PubChatFragment target, View source) {
        this.target = target;

        target.svgaImageView = Utils.findRequiredViewAsType(source, R.id.svgaImageView, "field 'svgaImageView'", SVGAImageView.class);
        target.layoutChatGiftAnimation = Utils.findRequiredViewAsType(source, R.id.layout_chat_gift_animation, "field 'layoutChatGiftAnimation'", RelativeLayout.class);
        target.ivChatGift = Utils.findRequiredViewAsType(source, R.id.iv_chat_gift, "field 'ivChatGift'", ImageView.class);
        target.giftNumAnimation = Utils.findRequiredViewAsType(source, R.id.giftNumAnimation, "field 'giftNumAnimation'", SVGAImageView.class);
        target.layoutWarn = Utils.findRequiredViewAsType(source, R.id.layout_warn, "field 'layoutWarn'", ImageView.class);
        target.tvChatCount = Utils.findRequiredViewAsType(source, R.id.tv_chat_count, "field 'tvChatCount'", TextView.class);
        target.imgOpenStatus = Utils.findRequiredViewAsType(source, R.id.img_invite_open_status, "field 'imgOpenStatus'", ImageView.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        PubChatFragment target = this.target;
        // Guards against a second unbind, which target being null reveals.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling these fields keeps the fragment from holding views after its layout is gone.
        target.svgaImageView = null;
        target.layoutChatGiftAnimation = null;
        target.ivChatGift = null;
        target.giftNumAnimation = null;
        target.layoutWarn = null;
        target.tvChatCount = null;
        target.imgOpenStatus = null;
    }
}
