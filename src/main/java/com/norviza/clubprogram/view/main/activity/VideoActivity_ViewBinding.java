/*
 * Connects VideoActivity's annotated fields to views in the inflated layout, and sends clicks on
 * the five action layouts to its onViewClicked. The constructor looks up each required view by id
 * and fails if it is missing or of the wrong type. It also keeps the clickable views so unbind can
 * detach their listeners. unbind clears every bound field and listener and works only once.
 */
package com.norviza.clubprogram.view.main.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.norviza.clubprogram.widget.DetailControlVideo;
import com.tempi.pecktb.R;

public class VideoActivity_ViewBinding implements Unbinder {
  private VideoActivity target;

  /**
   * These five references exist only so unbind can remove the click listeners set in the
   * constructor.
   */
  private View likeView;
  private View hotView;
  private View chatView;
  private View shareView;
  private View unlockView;

  @UiThread
  public VideoActivity_ViewBinding(VideoActivity target, View source) {
    this.target = target;

    View view;
    target.videoPlayer = Utils.findRequiredViewAsType(source, R.id.video_player, "field 'videoPlayer'", DetailControlVideo.class);
    target.imageView = Utils.findRequiredViewAsType(source, R.id.imageView, "field 'imageView'", ImageView.class);
    target.tvDesc = Utils.findRequiredViewAsType(source, R.id.tv_desc, "field 'tvDesc'", TextView.class);
    target.tvLike = Utils.findRequiredViewAsType(source, R.id.tv_like, "field 'tvLike'", TextView.class);
    // Looked up as a plain View first so the same reference can be cast into the field and also
    // receive the click listener.
    view = Utils.findRequiredView(source, R.id.layout_like, "field 'layoutLike' and method 'onViewClicked'");
    target.layoutLike = Utils.castView(view, R.id.layout_like, "field 'layoutLike'", FrameLayout.class);
    likeView = view;
    // DebouncingOnClickListener drops clicks that arrive before the previous one has been posted
    // back, so a fast double tap reaches onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvHot = Utils.findRequiredViewAsType(source, R.id.tv_hot, "field 'tvHot'", TextView.class);
    view = Utils.findRequiredView(source, R.id.layout_hot, "field 'layoutHot' and method 'onViewClicked'");
    target.layoutHot = Utils.castView(view, R.id.layout_hot, "field 'layoutHot'", FrameLayout.class);
    hotView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_chat, "field 'layoutChat' and method 'onViewClicked'");
    target.layoutChat = Utils.castView(view, R.id.layout_chat, "field 'layoutChat'", FrameLayout.class);
    chatView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_share, "field 'layoutShare' and method 'onViewClicked'");
    target.layoutShare = Utils.castView(view, R.id.layout_share, "field 'layoutShare'", FrameLayout.class);
    shareView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvUnlock = Utils.findRequiredViewAsType(source, R.id.tv_unlock, "field 'tvUnlock'", TextView.class);
    view = Utils.findRequiredView(source, R.id.layout_unlock, "field 'layoutUnlock' and method 'onViewClicked'");
    target.layoutUnlock = Utils.castView(view, R.id.layout_unlock, "field 'layoutUnlock'", FrameLayout.class);
    unlockView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.layoutVideoOperation = Utils.findRequiredViewAsType(source, R.id.layout_video_operation, "field 'layoutVideoOperation'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    VideoActivity target = this.target;
    // A second unbind throws here because the first one already nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.videoPlayer = null;
    target.imageView = null;
    target.tvDesc = null;
    target.tvLike = null;
    target.layoutLike = null;
    target.tvHot = null;
    target.layoutHot = null;
    target.layoutChat = null;
    target.layoutShare = null;
    target.tvUnlock = null;
    target.layoutUnlock = null;
    target.layoutVideoOperation = null;

    // Clearing the listeners removes the anonymous listeners' hold on the activity through target.
    likeView.setOnClickListener(null);
    likeView = null;
    hotView.setOnClickListener(null);
    hotView = null;
    chatView.setOnClickListener(null);
    chatView = null;
    shareView.setOnClickListener(null);
    shareView = null;
    unlockView.setOnClickListener(null);
    unlockView = null;
  }
}
