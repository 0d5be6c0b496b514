/*
 * Connects ChatSummonFragment's twenty-four view fields to its layout and releases them in unbind.
 * The constructor runs the lookups in order, and the first missing or wrongly typed view throws
 * with the field's name, leaving the later fields unset. unbind clears target first, so a second
 * call throws, and then it nulls every field the constructor set. After unbind the fragment must
 * not touch those views.
 */
package com.norviza.clubprogram.view.microphone.fragment;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.airbnb.lottie.LottieAnimationView;
import com.tempi.pecktb.R;

public class ChatSummonFragment_ViewBinding implements Unbinder {
    private ChatSummonFragment target;

    @UiThread
    public ChatSummonFragment_ViewBinding(ChatSummonFragment target, View source) {
        this.target = target;

        target.tvSummonContent = Utils.findRequiredViewAsType(source, R.id.tv_summon_content, "field 'tvSummonContent'", TextView.class);
        target.tvSummonDetail = Utils.findRequiredViewAsType(source, R.id.tv_summon_detail, "field 'tvSummonDetail'", TextView.class);
        target.layoutSummonGoing = Utils.findRequiredViewAsType(source, R.id.layout_summon_going, "field 'layoutSummonGoing'", RelativeLayout.class);
        target.layoutSummon = Utils.findRequiredViewAsType(source, R.id.layout_summon, "field 'layoutSummon'", FrameLayout.class);
        target.tvGirlCount = Utils.findRequiredViewAsType(source, R.id.tv_girl_count, "field 'tvGirlCount'", TextView.class);
        // ivSummonAnimation, animMiniWordCalling, animPubSmall and animPubBig are typed
        // LottieAnimationView, so the views behind those ids must be that class or the type check
        // fails.
        target.ivSummonAnimation = Utils.findRequiredViewAsType(source, R.id.iv_summon_animation, "field 'ivSummonAnimation'", LottieAnimationView.class);
        target.ivCallSquare = Utils.findRequiredViewAsType(source, R.id.iv_call_square, "field 'ivCallSquare'", ImageView.class);
        target.ivWordOrder = Utils.findRequiredViewAsType(source, R.id.iv_word_order, "field 'ivWordOrder'", ImageView.class);
        target.layoutSummonGirlMessage = Utils.findRequiredViewAsType(source, R.id.layout_summon_girl_message, "field 'layoutSummonGirlMessage'", RelativeLayout.class);
        target.imgMinifyCalling = Utils.findRequiredViewAsType(source, R.id.img_minify_calling, "field 'imgMinifyCalling'", ImageView.class);
        target.animMiniWordCalling = Utils.findRequiredViewAsType(source, R.id.anim_mini_word_calling, "field 'animMiniWordCalling'", LottieAnimationView.class);
        target.imgWordOrderEntrance = Utils.findRequiredViewAsType(source, R.id.img_word_order_entrance, "field 'imgWordOrderEntrance'", ImageView.class);
        target.imgSquareEntrance = Utils.findRequiredViewAsType(source, R.id.img_square_entrance, "field 'imgSquareEntrance'", ImageView.class);
        target.imgPubEntrance = Utils.findRequiredViewAsType(source, R.id.img_pub_entrance, "field 'imgPubEntrance'", ImageView.class);
        // viewHasPub and viewNoPub are both required lookups, so the layout must contain both ids.
        target.viewHasPub = Utils.findRequiredViewAsType(source, R.id.view_has_pub, "field 'viewHasPub'", LinearLayout.class);
        target.viewNoPub = Utils.findRequiredViewAsType(source, R.id.view_no_pub, "field 'viewNoPub'", LinearLayout.class);
        target.tvPubContent = Utils.findRequiredViewAsType(source, R.id.tv_pub_content, "field 'tvPubContent'", TextView.class);
        target.tvPubDetail = Utils.findRequiredViewAsType(source, R.id.tv_pub_detail, "field 'tvPubDetail'", TextView.class);
        target.tvGirlPubCount = Utils.findRequiredViewAsType(source, R.id.tv_girl_pub_count, "field 'tvGirlPubCount'", TextView.class);
        // Some field names differ from their ids: animPubSmall reads anim_mini_pub_calling,
        // animPubBig reads iv_pub_animation and viewPubGoingBig reads layout_pub_going. Renaming
        // one of these ids means editing the matching line here.
        target.animPubSmall = Utils.findRequiredViewAsType(source, R.id.anim_mini_pub_calling, "field 'animPubSmall'", LottieAnimationView.class);
        target.animPubBig = Utils.findRequiredViewAsType(source, R.id.iv_pub_animation, "field 'animPubBig'", LottieAnimationView.class);
        target.viewPubGoingBig = Utils.findRequiredViewAsType(source, R.id.layout_pub_going, "field 'viewPubGoingBig'", RelativeLayout.class);
        target.layoutPubGirlMessage = Utils.findRequiredViewAsType(source, R.id.layout_pub_girl_message, "field 'layoutPubGirlMessage'", RelativeLayout.class);
        target.imgMinifyPub = Utils.findRequiredViewAsType(source, R.id.img_minify_pub, "field 'imgMinifyPub'", ImageView.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        ChatSummonFragment target = this.target;
        // Clearing target before the fields makes a repeated unbind fail at once instead of
        // running the nulling again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Every field set in the constructor is nulled here, so a field added to one list must
        // also be added to the other.
        target.tvSummonContent = null;
        target.tvSummonDetail = null;
        target.layoutSummonGoing = null;
        target.layoutSummon = null;
        target.tvGirlCount = null;
        target.ivSummonAnimation = null;
        target.ivCallSquare = null;
        target.ivWordOrder = null;
        target.layoutSummonGirlMessage = null;
        target.imgMinifyCalling = null;
        target.animMiniWordCalling = null;
        target.imgWordOrderEntrance = null;
        target.imgSquareEntrance = null;
        target.imgPubEntrance = null;
        target.viewHasPub = null;
        target.viewNoPub = null;
        target.tvPubContent = null;
        target.tvPubDetail = null;
        target.tvGirlPubCount = null;
        target.animPubSmall = null;
        target.animPubBig = null;
        target.viewPubGoingBig = null;
        target.layoutPubGirlMessage = null;
        target.imgMinifyPub = null;
    }
}
