/*
 * Shows one post with its paged comment list, loading it by the id passed in the intent and
 * letting the user comment, reply, send gifts, like, pin, report and delete. initData builds the
 * adapter and header, then asks the presenter for the post. The presenter reports back through
 * onDynamicLoaded and onCommentsLoaded, and bindDynamicInfo fills the header from dynamicData.
 * Comment and gift dialogs hand new comments to addComment, which reads the replyType and
 * itemPosition set just before each dialog opens. Voice clips in the header and in comments share
 * one MediaPlayer, tracked through playingUrl, the animated views and audioSensorBinder, and
 * released in onDestroy.
 */
package com.norviza.clubprogram.view.community.activity;

import dialog.NoticeDialog;
import dialog.RechargeHintDialog;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.chat.ChatHelper;
import app.util.AppUtils;
import app.util.DiskCacheHolder;
import app.util.ImageLoader;

import butterknife.BindView;
import butterknife.OnClick;

import com.airbnb.lottie.LottieAnimationView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.hyphenate.easeui.widget.EaseExpandGridView;
import com.norviza.clubprogram.application.MyApplication;
import com.norviza.clubprogram.base.activity.BaseMvpActivity;
import com.norviza.clubprogram.entiy.club.GiftSendData;
import com.norviza.clubprogram.entiy.club.GiftTemplateData;
import com.norviza.clubprogram.entiy.club.GrabData;
import com.norviza.clubprogram.entiy.club.MemberData;
import com.norviza.clubprogram.entiy.community.CommentData;
import com.norviza.clubprogram.entiy.dynamic.DynamicData;
import com.norviza.clubprogram.entiy.dynamic.DynamicMediaData;
import com.norviza.clubprogram.entiy.login.UserData;
import com.norviza.clubprogram.entiy.login.UserInfo;
import com.norviza.clubprogram.utils.AudioSensorBinder;
import com.norviza.clubprogram.view.club.activity.PreviewDynamicPicActivity;
import com.norviza.clubprogram.view.club.activity.ReportActivity;
import com.norviza.clubprogram.view.community.adapter.CommentDetailAdapter;
import com.norviza.clubprogram.view.community.dialog.CommentDialogFragment;
import com.norviza.clubprogram.view.community.dialog.CommentVoiceDialogFragment;
import com.norviza.clubprogram.view.main.activity.VideoActivity;
import com.norviza.clubprogram.view.microphone.GiftDialogFragment;
import com.norviza.clubprogram.view.my.activity.UserHomepageActivity;
import com.norviza.clubprogram.view.my.dialog.CommonDialogFragment;
import com.norviza.clubprogram.view.my.dialog.UserMoreDialogFragment;
import com.norviza.clubprogram.widget.RechargeDialogFragment;
import com.tempi.pecktb.R;

import adapter.DynamicPicAdapter;

import event.CallShowEvent;
import event.CommunityChangedEvent;
import event.DynamicRefreshEvent2;
import event.GiftSentEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import presenter.CommunityDetailPresenter;
import presenter.CommunityDetailView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The activity itself is the listener for the adapter's clicks, the header views, the more-menu
 * and both comment dialogs, so every callback runs against the same dynamicData, reply state and
 * player fields below.
 */
public class CommunityDetailActivity extends BaseMvpActivity<CommunityDetailPresenter> implements CommunityDetailView,
        UserMoreDialogFragment.OnMoreActionListener, View.OnClickListener, BaseQuickAdapter.OnItemClickListener,
        BaseQuickAdapter.OnItemChildClickListener, CommentDialogFragment.OnGrabDataListener,
        CommentDetailAdapter.CommentActionListener, CommentVoiceDialogFragment.GrabListener,
        BaseQuickAdapter.OnItemLongClickListener {

@BindView(R.id.iv_voice)
ImageView ivVoice;
/**
 * Play/pause icon of the clip now animating; startVoiceAnim sets it and resetVoiceState turns it
 * back to the play icon.
 */
private ImageView voiceIcon;  //语音图标

/**
 * Handles the toolbar and bottom input bar. Every button is ignored until onDynamicLoaded has set
 * dynamicData, so taps made while the first load is still running do nothing.
 */
@OnClick({R.id.rl_btn_back, R.id.iv_voice, R.id.layout_right_menu, R.id.layout_input})
public void onViewClicked(View view) {
    if (dynamicData == null) {
        return;
    }
    switch (view.getId()) {
        case R.id.rl_btn_back:
            finish();
            break;
        case R.id.iv_voice:
            UserData userData = MyApplication.getInstance().getUserData();
            // A user with sex 2 whose voice feature is not open is told to finish voice
            // certification on the "My" page and gets no voice dialog.
            if (userData.getUserInfo().getSex() == 2 && userData.getUserInfo().getIsVoiceOpen() == 0) {
                showToast("请在【我的】页面完成\"声音认证\"");
                return;
            }
            //暂停正在播放的音频
            if (null != mediaPlayer && mediaPlayer.isPlaying()) {
                pauseVoice();
            }
            // The voice dialog reports the sent comment back through this activity's grab
            // listener, which ends in addComment.
            CommentVoiceDialogFragment fragment = CommentVoiceDialogFragment.newInstance(dynamicData.getDynamicId(), 1, dynamicData.getUserBox().getNickname(), dynamicData.getUserId(), 2, dynamicData.getUserBox().getSex());
            fragment.setGrabListener(this);
            fragment.show(getSupportFragmentManager(), "CommentVoiceDialogFragment");
            break;
        case R.id.layout_right_menu:
            // The more-menu gets whether the current user owns the post, and its pin entry reads
            // "unpin" or "pin" from isTopped.
            boolean isMyDyn = MyApplication.getInstance().getUserInfo2().getUserId().equals(dynamicData.getUserId());
            UserMoreDialogFragment userMoreDialogFragment = UserMoreDialogFragment.newInstance(isMyDyn, isTopped ? "取消置顶" : "置顶");
            userMoreDialogFragment.setOnMoreActionListener(this);
            userMoreDialogFragment.show(getSupportFragmentManager(), "UserMoreDialogFragment");
            break;
        case R.id.layout_input:
            //暂停正在播放的音频
            if (null != mediaPlayer && mediaPlayer.isPlaying()) {
                pauseVoice();
            }
            UserInfo user = MyApplication.getInstance().getUserInfo2();
            // A user with sex 1 and vip 0 gets the recharge hint instead of the comment dialog;
            // the same check guards every reply entry point below.
            if (user.getSex() == 1 && user.getVip() == 0) {
                showVipDialog();
                return;
            }
            // replyType 1 makes addComment insert the returned comment at the top of the list
            // rather than under a comment.
            replyType = 1;
            CommentDialogFragment commentDialogFragment = CommentDialogFragment.newInstance(dynamicData.getDynamicId(), 1, 0, null, dynamicData.getUserBox().getNickname(), dynamicData.getUserId(), dynamicData.getUserBox().getSex());
            commentDialogFragment.setListener(this);
            commentDialogFragment.show(getSupportFragmentManager(), "CommentDialogFragment");
            break;
    }
}

/**
 * Called from the more-menu; the two events are posted before finish so that subscribers elsewhere
 * reload the list this post came from.
 */
@Override
public void onFinishRequested() {
    EventBus.getDefault().post(new CommunityChangedEvent());
    EventBus.getDefault().post(new DynamicRefreshEvent2());
    finish();
}

//评论适配器
CommentDetailAdapter commentAdapter;
/**
 * Header inflated in initData and attached to commentAdapter; every header view field below is
 * looked up from it once in initHeaderViews.
 */
private View headerView;
/**
 * Derived in onDynamicLoaded from the top timestamp and flipped in onTopToggled after a successful
 * toggle.
 */
private boolean isTopped;  //是否置顶
//头部
private FrameLayout avatarLayout;
private ImageView avatarImage;
private TextView userNameText;
private FrameLayout vipLayout;
private FrameLayout charmLayout;
private ImageView vipIcon;
private TextView userTimeText;
private TextView topicNameText;
private TextView dynamicText;
private EaseExpandGridView picGridView;
private FrameLayout voiceLayout;
private LottieAnimationView voiceAnimView;  //声音控件动画
private ImageView voiceControlIcon;  //声音播放(暂停)
private TextView durationText;
private FrameLayout gameVideoLayout;
private ImageView gameVideoImage;
private TextView clubNameText;
private TextView likeText;
private TextView giftText;
private TextView commentCountText;

@BindView(R.id.layout_right_menu)
LinearLayout layoutRightMenu;
private TextView locationText;
private TextView ageText;
private TextView professionText;
@BindView(R.id.rl_btn_back)
LinearLayout rlBtnBack;
@BindView(R.id.recycleView)
RecyclerView recycleView;
@BindView(R.id.refreshLayout)
SwipeRefreshLayout refreshLayout;
private TextView commentText;


/**
 * Created anew by each playVoice call for the shared player; resetVoiceState and onDestroy release
 * it and set it back to null.
 */
private AudioSensorBinder audioSensorBinder;
/**
 * Raw, unproxied URL of the last clip started; click handlers compare it with the tapped clip's
 * URL to choose between stopping and playing.
 */
private String playingUrl;  //播放的链接地址
private LottieAnimationView playingAnimView;  //语音动画
/**
 * Single player shared by the header voice and comment voice clips; created lazily by playVoice
 * and released in onDestroy.
 */
private MediaPlayer mediaPlayer;

private String dynamicId;
private int pageIndex = 1;
/**
 * replyType 1 means a new top-level comment on the post and 2 a reply; for 2, itemPosition is the
 * adapter data index of the comment that addComment appends the reply to.
 */
private int replyType = 1, itemPosition;
/**
 * Copied into each new comment by fillCommentUser as the nickname being replied to.
 */
private String replyNickname;  //回复昵称

/**
 * The id goes under the "dynamicId" extra, which initData reads to load the post.
 */
public static void start(Context context, String dynamicId) {
    Intent intent = new Intent(context, CommunityDetailActivity.class);
    intent.putExtra("dynamicId", dynamicId);
    context.startActivity(intent);
}

/**
 * Same extra as start, but launched through the fragment so the fragment's own startActivity is
 * used.
 */
public static void startFromFragment(Fragment fragment, String dynamicId) {
    Intent intent = new Intent(fragment.getActivity(), CommunityDetailActivity.class);
    intent.putExtra("dynamicId", dynamicId);
    fragment.startActivity(intent);
}

/**
 * 删除动态
 */
private void deleteDynamic() {
    presenter.deleteDynamic(dynamicData.getDynamicId());
}

/**
 * Confirming the hint dialog opens the recharge dialog.
 */
private void showVipDialog() {
    new RechargeHintDialog(this, () -> showRechargeDialog()).show();
}

/**
 * 显示充值dialog
 */
private void showRechargeDialog() {
    new RechargeDialogFragment().show(getSupportFragmentManager(), "RechargeDialogFragment");
}

/**
 * 删除评论
 */
private void deleteCommentAt(CommentData item, int position, int index) {
    // position and index go to the presenter unchanged; an index of -1 marks a top-level comment,
    // the same value onCommentDeleted tests as secondIndex.
    presenter.deleteComment(item.getCommentId(), position, index);
}

private void deleteComment(CommentData item, int position) {
    // Top-level deletion always passes -1 as the reply index.
    presenter.deleteComment(item.getCommentId(), position, -1);
}

/**
 * Plays url through the disk cache's proxy URL. With no player yet, one is created and prepared.
 * If a clip is playing it is stopped, its UI reset, and the new clip prepared 500 ms later;
 * otherwise the player is reset and prepared at once. reset is needed because MediaPlayer only
 * accepts a new data source from its idle state.
 */
private void playVoice(String url, LottieAnimationView animationView, ImageView imageView) {
    Uri uri = Uri.parse(DiskCacheHolder.getDiskCache().getProxyUrl(url));
    if (mediaPlayer == null) {
        mediaPlayer = new MediaPlayer();
        prepareVoice(uri, animationView, imageView);
    } else {
        if (mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
            resetVoiceState();
            new android.os.Handler().postDelayed(new Runnable() {
                public void run() {
                    // onDestroy sets mediaPlayer to null, so a delayed start that fires after the
                    // screen is gone stops here instead of touching a released player.
                    if (mediaPlayer == null) {
                        return;
                    }
                    mediaPlayer.reset();
                    prepareVoice(uri, animationView, imageView);
                }
            }, 500);
        } else {
            mediaPlayer.reset();
            prepareVoice(uri, animationView, imageView);
        }
    }

    // Runs right after prepare is started, or before it in the delayed case, so the sensor binder
    // always wraps the current player.
    audioSensorBinder = new AudioSensorBinder(this, mediaPlayer);
}

/**
 * Uses stop rather than pause, so a later tap on the same clip goes through playVoice's reset and
 * prepare and restarts from the beginning.
 */
private void pauseVoice() {
    if (null != mediaPlayer && mediaPlayer.isPlaying()) {
        resetVoiceState();
        mediaPlayer.stop();
    }
}


@Override
protected int getLayoutId() {
    return R.layout.activity_community_detail;
}

/**
 * Next comment page to request. onDynamicLoaded counts the comments delivered with the post as
 * page 1 and raises this to 2, so the first load-more asks for page 2; refresh and onCommentSent
 * put it back to 1 before reloading.
 */
int commentPage = 1;

@Override
protected void initData() {
    ArrayList<CommentData> arrayList = new ArrayList<>();
    commentAdapter = new CommentDetailAdapter(arrayList);
    commentAdapter.setHeaderAndEmpty(true);
    recycleView.setLayoutManager(new LinearLayoutManager(this));
    recycleView.setAdapter(commentAdapter);
    commentAdapter.setOnItemClickListener(this);
    commentAdapter.setOnItemChildClickListener(this);
    commentAdapter.setOnItemLongClickListener(this);
    commentAdapter.setActionListener(this);
    commentAdapter.setEmptyView(R.layout.layout_no_comment, recycleView);
    headerView = LayoutInflater.from(this).inflate(R.layout.item_dynamic_detail_head, recycleView, false);
    commentAdapter.setHeaderView(headerView);
    initHeaderViews();

    // Set by start and startFromFragment. The first load runs before the refresh listener is
    // attached.
    dynamicId = getIntent().getStringExtra("dynamicId");
    presenter.setRefreshLayout(refreshLayout);
    // 刷新
    presenter.loadDynamicDetail(dynamicId);
    // Pull-to-refresh reloads the post and its first comments; resetting commentPage first makes
    // the following onDynamicLoaded leave it at 2 again.
    refreshLayout.setOnRefreshListener(() -> {
        commentPage = 1;
        presenter.loadDynamicDetail(dynamicId);
    });
    // 上拉加载
    commentAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
        @Override
        public void onLoadMoreRequested() {
            if (presenter == null) return;
            presenter.loadCommentList(dynamicId, commentPage);
        }
    }, recycleView);

}

@Override
protected void initListener() {
}

@Override
protected CommunityDetailPresenter createPresenter() {
    return new CommunityDetailPresenter();
}

@Override
public void onDynamicLoaded(DynamicData dynamicData) {
    recycleView.setVisibility(View.VISIBLE);
    this.dynamicData = dynamicData;
    bindDynamicInfo();
    commentAdapter.setCurrentUserId(dynamicData.getUserId());
    // 评论列表
    commentAdapter.setNewData(dynamicData.getCommentList());
    if (dynamicData.getCommentList().size() == 0) {
        commentAdapter.loadMoreEnd();
    } else {
        commentAdapter.loadMoreComplete();
    }
    commentPage++;
    // The post counts as pinned only when its top timestamp starts with the character 9; "9…"
    // gives true and "1…" gives false.
    isTopped = "9".equals(dynamicData.getTopTimestamp().substring(0, 1));
}

@Override
public void onCommentsLoaded(List<CommentData> dynamicDataList) {
    if (dynamicDataList.size() == 0) {
        commentAdapter.loadMoreEnd();
    } else {
        commentAdapter.addData(dynamicDataList);
        commentAdapter.loadMoreComplete();
    }
    commentPage++;
}

@Override
public void onGrabResult(GrabData grabData) {
    addComment(grabData.getCommentData());
}

@Override
public void onGrabData(GrabData grabData) {
    addComment(grabData.getCommentData());
}

@Override
public void onCommentClick(int position, CommentData commentData) {
    //暂停正在播放的音频
    if (null != mediaPlayer && mediaPlayer.isPlaying()) {
        pauseVoice();
    }
    UserInfo user = MyApplication.getInstance().getUserInfo2();
    if (user.getSex() == 1 && user.getVip() == 0) {
        showVipDialog();
        return;
    }
    replyType = 2;
    itemPosition = position - 1;
    replyNickname = commentData.getUserBox().getNickname();
    CommentDialogFragment fragment = CommentDialogFragment.newInstance(commentData.getCommentId(), 2, 0, null, commentData.getUserBox().getNickname(), commentData.getUserId(), commentData.getUserBox().getSex());
    fragment.setListener(this);
    fragment.show(getSupportFragmentManager(), "CommentDialogFragment");
}

@Override
public void onCommentDeleted(int firstIndex, int secondIndex) {
    // A first-level comment takes its replies with it, and the server stops counting them too.
    List<CommentData> replies = secondIndex == -1 ? commentAdapter.getItem(firstIndex).getSecondCommentList() : null;
    dynamicData.setCommentCount(dynamicData.getCommentCount() - 1 - (replies == null ? 0 : replies.size()));
    // Zero comments shows the word "comment" instead of a number; the second label always shows
    // the count in brackets.
    commentText.setText(dynamicData.getCommentCount() != 0 ? String.valueOf(dynamicData.getCommentCount()) : "评论");
    commentCountText.setText(String.format("评论(%s)", String.valueOf(dynamicData.getCommentCount())));
    if (secondIndex == -1) { //一级评论
        commentAdapter.remove(firstIndex);
    } else {
        // Replies are located one position earlier than top-level items; e.g. firstIndex 3 and
        // secondIndex 1 removes reply 1 of data item 2.
        CommentData firstComment = commentAdapter.getItem(firstIndex - 1);
        List<CommentData> secondCommentList = firstComment.getSecondCommentList();
        // A reply index past the end of the list leaves the list untouched, though the count above
        // has already been lowered.
        if (secondCommentList.size() > secondIndex) {
            String secondCommentId = secondCommentList.get(secondIndex).getCommentId();
            // The reply is removed by matching its comment id rather than by index, and setData
            // then rebinds the parent row so the reply disappears from view.
            for (Iterator<CommentData> itAppDetial = secondCommentList.iterator(); itAppDetial.hasNext(); ) {
                CommentData appdetial = itAppDetial.next();
                if (secondCommentId.equals(appdetial.getCommentId())) {
                    itAppDetial.remove();
                    break;
                }
            }
            firstComment.setSecondCommentList(secondCommentList);
            commentAdapter.setData(firstIndex - 1, firstComment);
        }
    }
}

@Override
public void onCommentSent() {
    commentPage = 1;
    presenter.loadDynamicDetail(dynamicData.getDynamicId());
}

/**
 * The count rises by one even when commentData is null; only a non-null comment is inserted.
 * replyType 1 puts it at data index 0 and scrolls to adapter position 1, the first row under the
 * header; replyType 2 appends it to the reply list of the item at itemPosition, creating that list
 * if needed.
 */
public void addComment(CommentData commentData) {
    dynamicData.setCommentCount(dynamicData.getCommentCount() + 1);
    commentText.setText(dynamicData.getCommentCount() != 0 ? String.valueOf(dynamicData.getCommentCount()) : "评论");
    commentCountText.setText(String.format("评论(%s)", String.valueOf(dynamicData.getCommentCount())));
    if (commentData != null) {
        if (replyType == 1) {
            commentAdapter.addData(0, fillCommentUser(commentData));
            recycleView.smoothScrollToPosition(1);
        } else {
            CommentData firstComment = commentAdapter.getItem(itemPosition);
            if (firstComment.getSecondCommentList() == null) {
                firstComment.setSecondCommentList(new ArrayList<>());
            }
            firstComment.getSecondCommentList().add(fillCommentUser(commentData));
            commentAdapter.setData(itemPosition, firstComment);
        }
    }
}

/**
 * 填充发布者信息
 */
public CommentData fillCommentUser(CommentData commentData) {
    commentData.setUserBox(MyApplication.getInstance().getUserInfo2());
    commentData.setTargetNickname(replyNickname);
    return commentData;
}

@Override
public void onItemChildClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
    CommentData item = (CommentData) baseQuickAdapter.getItem(i);
    if (item == null) {
        return;
    }
    switch (view.getId()) {
        case R.id.layout_avatar:
            UserHomepageActivity.launchWithSource(this, item.getUserId(), 5);
            break;
        case R.id.tv_comment_gift:
            UserInfo user = MyApplication.getInstance().getUserInfo2();
            // Gifts to one's own comment are refused with a toast.
            if (user.getUserId().equals(item.getUserId())) {
                showToast("不能对自己送礼");
                return;
            }

            // Without completed face and real-name certification a toast is shown and no dialog
            // opens.
            if (MyApplication.getInstance().needsCertification()) {
                showToast("人脸认证和实名认证审核通过后，解锁全部功能");
            } else {
                // Setting replyType 2 and itemPosition to this row makes the comment returned with
                // the gift land as a reply under it.
                replyType = 2;
                itemPosition = i;
                String targetId = item.getUserId();
                String id = item.getCommentId();
                boolean isSameSex = item.getUserBox().getSex() == MyApplication.getInstance().getUserInfo2().getSex();
                // A sender with sex 1 must be VIP; any other sender cannot give to a comment
                // author with sex 1 and vip 0.
                if (MyApplication.getInstance().getUserInfo2().getSex() == 1) {
                    //男用户且不是vip不能选择
                    if (MyApplication.getInstance().getUserInfo2().getVip() == 0) {
                        showVipDialog();
                        return;
                    }
                } else {
                    if (item.getSex() == 1 && item.getVip() == 0) {
                        showToast("非VIP男用户无法接收礼物");
                        return;
                    }
                }
                GiftDialogFragment dialogFragment = GiftDialogFragment.newInstanceFrom(targetId, id, 3, isSameSex, false, 5);
                dialogFragment.setListener(new GiftDialogFragment.GiftDialogListener() {

                    @Override
                    public void onClose() {
                        // Closing the gift dialog opens the recharge dialog with argument "0".
                        RechargeDialogFragment.newInstance("0").show(getSupportFragmentManager(), "RechargeDialogFragment");
                    }

                    @Override
                    public void onSendGift(GiftTemplateData giftTemplateData, int num, GiftSendData responseData) {
                        showToast("送礼成功");
                        EventBus.getDefault().post(new GiftSentEvent());
                        // After a successful send the row is marked gifted and its diamond total
                        // grows by the gift's price times num; e.g. price 10, num 3 and an
                        // existing "5" give "35". setData rebinds the row with the new values.
                        if (item.getIsSendGift() == 0) {
                            item.setIsSendGift(1);
                        }
                        String diamond = AppUtils.multiplyDecimal(String.valueOf(giftTemplateData.getDiamond()), String.valueOf(num));
                        diamond = AppUtils.sumDecimal(item.getReceiveDiamond(), diamond);
                        item.setReceiveDiamond(diamond);
                        baseQuickAdapter.setData(i, item);
                        addComment(responseData.getComment());

                        // 缓存用户昵称信息
                        boolean isSameSex = item.getUserBox().getSex() == MyApplication.getInstance().getUserInfo2().getSex();
                        // For an opposite-sex recipient the author's profile is cached for chat,
                        // only when no cached entry exists or the cached nickname is empty.
                        if (!isSameSex) {
                            MemberData memberData = ChatHelper.getInstance().getMemberCache().get(item.getUserId());
                            if (memberData == null || TextUtils.isEmpty(memberData.getNickname())) {
                                memberData = new MemberData(item.getUserId(), item.getUserBox().getNickname(), item.getUserBox().getAvatar(),
                                        item.getUserBox().getSex(), item.getUserBox().getCharmValue(), item.getUserBox().getVip());
                                ChatHelper.getInstance().saveMember(memberData);
                            }
                        }
                    }

                });
                dialogFragment.show(getSupportFragmentManager(), "GiftDialogFragment");
            }
            break;
        case R.id.layout_voice:
            // The animation and control icon are looked up inside the tapped voice layout so that
            // this row's views animate. Tapping the clip that is playing stops it; any other tap
            // starts the tapped clip.
            ImageView iv_control = view.findViewById(R.id.iv_voice_control);
            LottieAnimationView iv_voice = view.findViewById(R.id.iv_voice);
            if (null != mediaPlayer && item.getContent().equals(playingUrl) && mediaPlayer.isPlaying()) {
                pauseVoice();
            } else {
                // 播放语音语音
                playingUrl = item.getContent();
                playVoice(item.getContent(), iv_voice, iv_control);
            }
            break;
        case R.id.iv_comment_url:
            // Opens the comment's photo field in the video screen.
            VideoActivity.startVideo(this, item.getPhoto());
            break;
    }
}

/**
 * Resets the sensor binder, sets the source and prepares asynchronously; playback and animation
 * begin only in onPrepared. Listeners are set again on each call, so the views passed in belong to
 * the current clip. A failure is only printed, leaving the UI in its previous state.
 */
public void prepareVoice(Uri audio, LottieAnimationView animationView, ImageView imageView) {
    if (audioSensorBinder != null) {
        audioSensorBinder.reset();
    }
    try {
        mediaPlayer.setDataSource(this, audio);
        mediaPlayer.prepareAsync();
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

            @Override
            public void onPrepared(MediaPlayer mp) {
                mediaPlayer.start();
                startVoiceAnim(animationView, imageView);
            }
        });
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

            @Override
            public void onCompletion(MediaPlayer mp) {
                resetVoiceState();
            }
        });

    } catch (Exception e) {
        e.printStackTrace();
    }
}

/**
 * Remembers the views of the clip being played so resetVoiceState can undo them, starts the
 * animation and switches the icon to the pause image.
 */
public void startVoiceAnim(LottieAnimationView animationView, ImageView imageView) {
    voiceIcon = imageView;
    playingAnimView = animationView;
    playingAnimView.playAnimation();
    voiceIcon.setImageResource(R.mipmap.club_icon_main_voice_suspend);
}

/**
 * 重置播放状态
 */
public void resetVoiceState() {
    if (null != playingAnimView && playingAnimView.isAnimating()) {
        playingAnimView.cancelAnimation();
    }
    // voiceIcon is set only by startVoiceAnim, so it is still null when the first clip fails to
    // prepare and the completion callback gets here.
    if (voiceIcon != null) {
        voiceIcon.setImageResource(R.mipmap.club_icon_main_voice_play);
    }
    if (audioSensorBinder != null) {
        audioSensorBinder.release();
        audioSensorBinder = null;
    }
}

@Override
public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
    //暂停正在播放的音频
    if (null != mediaPlayer && mediaPlayer.isPlaying()) {
        pauseVoice();
    }
    UserInfo user = MyApplication.getInstance().getUserInfo2();
    if (user.getSex() == 1 && user.getVip() == 0) {
        showVipDialog();
        return;
    }
    replyType = 2;
    itemPosition = position;
    CommentData commentData = (CommentData) adapter.getItem(position);
    if (commentData == null) {
        return;
    }
    if (commentData.getUserBox() != null) {
        replyNickname = commentData.getUserBox().getNickname();
        CommentDialogFragment fragment = CommentDialogFragment.newInstance(commentData.getCommentId(), 2, 0, null, commentData.getUserBox().getNickname(), commentData.getUserId(), commentData.getUserBox().getSex());
        fragment.setListener(this);
        fragment.show(getSupportFragmentManager(), "CommentDialogFragment");
    }
}

/**
 * 动态
 */
private DynamicData dynamicData;

/**
 * One-time lookup of header views. Four of them get this activity as click listener; the voice
 * layout's listener is attached only in bindDynamicInfo, and only when the post carries audio.
 */
public void initHeaderViews() {
    avatarLayout = headerView.findViewById(R.id.layout_avatar);
    avatarImage = headerView.findViewById(R.id.iv_avatar);
    userNameText = headerView.findViewById(R.id.tv_user_name);
    userTimeText = headerView.findViewById(R.id.tv_user_time);
    topicNameText = headerView.findViewById(R.id.tv_topic_name);
    dynamicText = headerView.findViewById(R.id.tv_dynamic);
    picGridView = headerView.findViewById(R.id.gridView);
    commentText = headerView.findViewById(R.id.tv_comment);
    likeText = headerView.findViewById(R.id.tv_like);
    giftText = headerView.findViewById(R.id.tv_gift);
    commentCountText = headerView.findViewById(R.id.tv_dynamic_comment_count);
    vipLayout = headerView.findViewById(R.id.layout_user_vip);
    charmLayout = headerView.findViewById(R.id.layout_user_charm);

    vipIcon = headerView.findViewById(R.id.iv_vip_icon);
    locationText = headerView.findViewById(R.id.tv_location);
    ageText = headerView.findViewById(R.id.tv_age);
    professionText = headerView.findViewById(R.id.tv_profession);

    voiceLayout = headerView.findViewById(R.id.layout_voice);
    voiceAnimView = headerView.findViewById(R.id.iv_voice);
    voiceControlIcon = headerView.findViewById(R.id.iv_voice_control);
    durationText = headerView.findViewById(R.id.tv_duration);
    gameVideoLayout = headerView.findViewById(R.id.layout_game_video);
    gameVideoImage = headerView.findViewById(R.id.iv_game_video);
    clubNameText = headerView.findViewById(R.id.tv_club_name);
    avatarImage.setOnClickListener(this);
    commentText.setOnClickListener(this);
    likeText.setOnClickListener(this);
    giftText.setOnClickListener(this);
}

/**
 * Fills the header from dynamicData. Authors with sex 2 get the charm badge, when their charm
 * value is non-zero, and certification and voice labels; other authors get the VIP badge and
 * frame. Then it shows media, voice or game video by type and sets the counters.
 */
public void bindDynamicInfo() {
    avatarLayout.setBackgroundResource(dynamicData.getUserBox().getSex() == 2 ? R.drawable.bg_avatar_girl : R.drawable.bg_avatar_boy);
    userNameText.setText(dynamicData.getUserBox().getNickname());

    if (dynamicData.getIsHideIdentity() == 1) {
        avatarImage.setImageResource(R.mipmap.club_icon_my_atavar_secrecy);
    } else {
        ImageLoader.loadImageWithPlaceholder(avatarImage, dynamicData.getUserBox().getAvatar(), R.mipmap.club_icon_club_group_noatavar);
    }
    if (dynamicData.getUserBox().getSex() == 2) {  //女用户
        vipIcon.setVisibility(View.GONE);
        vipLayout.setVisibility(View.GONE);
        charmLayout.setVisibility(dynamicData.getUserBox().getCharmValue() != 0 ? View.VISIBLE : View.GONE);
        charmLayout.setBackgroundResource(AppUtils.getCharmNameIcon(dynamicData.getUserBox().getCharmValue()));
        userTimeText.setVisibility(View.GONE);
        // 实名、声音
        ImageView iv_label_auth = headerView.findViewById(R.id.iv_label_auth);
        ImageView iv_label_voice = headerView.findViewById(R.id.iv_label_voice);
        iv_label_auth.setVisibility(View.VISIBLE);
        iv_label_voice.setVisibility(View.VISIBLE);
        if (dynamicData.getUserBox().getIsIdCardCertification() == 1) {
            iv_label_auth.setImageResource(R.mipmap.club_icon_dynamic_authentication_s);
        } else {
            iv_label_auth.setImageResource(R.mipmap.club_icon_dynamic_authentication_n);
        }
        if (dynamicData.getUserBox().getIsVoiceOpen() == 1) {
            iv_label_voice.setImageResource(R.mipmap.club_icon_dynamic_voice_s);
        } else {
            iv_label_voice.setImageResource(R.mipmap.club_icon_dynamic_voice_n);
        }
    } else {
        charmLayout.setVisibility(View.GONE);
        // In review mode the VIP badge stays hidden and its background is left unset.
        vipLayout.setVisibility(AppUtils.isReviewMode(this) || dynamicData.getVip() == 0 ? View.GONE : View.VISIBLE);
        if (!AppUtils.isReviewMode(this)) {
            vipLayout.setBackgroundResource(AppUtils.getVipNameIcon(dynamicData.getVip()));
        }
        vipIcon.setVisibility(View.VISIBLE);
        AppUtils.setVipAvatarFrame(vipIcon, dynamicData.getVip());
        userTimeText.setVisibility(View.GONE);
    }
    locationText.setText(AppUtils.formatIpLocation(dynamicData.getUserBox().getIpLocationName()));

    // Type 1 is a normal post: content text plus either a media grid (contentType 1) or a voice
    // clip; any other type is a game video post.
    if (dynamicData.getType() == 1) { // 普通动态
        gameVideoLayout.setVisibility(View.GONE);
        topicNameText.setVisibility(View.GONE);
        dynamicText.setVisibility(View.VISIBLE);
        dynamicText.setText(dynamicData.getContent());
        if (dynamicData.getContentType() == 1) { // 图片或视频
            voiceLayout.setVisibility(View.GONE);
            String photo = dynamicData.getPhoto();
            // A photo string containing "null" anywhere hides the grid; an empty string leaves the
            // grid visible with no adapter set.
            if (!photo.contains("null")) {
                picGridView.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(photo)) {
                    // Media URLs are separated by ";", so "a.jpg;b.mp4" gives two grid cells and
                    // two preview entries; the preview list is built once and shared by every cell
                    // click.
                    String[] split = photo.split(";");
                    ArrayList<DynamicMediaData> preMediaList = new ArrayList<>();
                    for (String s : split) {
                        DynamicMediaData dynamicMediaData = new DynamicMediaData();
                        dynamicMediaData.setUrl(s);
                        preMediaList.add(dynamicMediaData);
                    }
                    DynamicPicAdapter imageGridAdapter = new DynamicPicAdapter(this, split);
                    picGridView.setAdapter(imageGridAdapter);
                    picGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                            Intent intent = new Intent();
                            intent.setClass(CommunityDetailActivity.this, PreviewDynamicPicActivity.class);
                            intent.putParcelableArrayListExtra("preMediaList", preMediaList);
                            intent.putExtra("selectPosition", arg2);
                            intent.putExtra("hideDelete", true);
                            startActivity(intent);
                        }
                    });
                }
            } else {
                picGridView.setVisibility(View.GONE);
            }
        } else { // 语音
            voiceLayout.setVisibility(View.VISIBLE);
            picGridView.setVisibility(View.GONE);
            // Only the exact string "null" skips setup; otherwise the URL's duration parameter is
            // shown, e.g. "…?duration=12" becomes 12''.
            if (!"null".equals(dynamicData.getPhoto())) {
                Uri uri = Uri.parse(dynamicData.getPhoto());
                String duration = uri.getQueryParameter("duration");
                durationText.setText(String.format("%s''", duration));
                voiceLayout.setOnClickListener(this);
            }
        }
    } else { // 游戏视频动态
        picGridView.setVisibility(View.GONE);
        voiceLayout.setVisibility(View.GONE);
        gameVideoLayout.setVisibility(View.VISIBLE);
        dynamicText.setVisibility(View.GONE);
        topicNameText.setVisibility(View.VISIBLE);
        topicNameText.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.club_icon_main_dynamic_game_logo, 0, 0, 0);
        // Content is "name|videoId"; "Cave|v42" shows the name Cave and plays v42 on tap. With no
        // "|" the tap does nothing.
        String[] split = dynamicData.getContent().split("\\|");
        String videoName = split[0];
        topicNameText.setText(String.format("冒险游戏：%s", videoName));
        ImageLoader.loadImage(gameVideoImage, dynamicData.getPhoto());
        String videoId = split.length > 1 ? split[1] : null;
        gameVideoImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (videoId == null) {
                    return;
                }
                VideoActivity.startVideoWithAssign(CommunityDetailActivity.this, dynamicData.getPhoto(), 1, videoId, 2, 1);
            }
        });
    }
    clubNameText.setVisibility(View.GONE);
    commentText.setText(dynamicData.getCommentCount() != 0 ? String.valueOf(dynamicData.getCommentCount()) : "评论");
    likeText.setText(dynamicData.getLikeCount() != 0 ? String.valueOf(dynamicData.getLikeCount()) : "点赞");
    likeText.setTextColor(dynamicData.getIsLike() == 1 ?
            Color.parseColor("#FF33FF") :
            Color.parseColor("#99E6EEFF"));
    likeText.setCompoundDrawablesWithIntrinsicBounds(dynamicData.getIsLike() == 1 ? R.mipmap.rc_icon_community_topic_love_s : R.mipmap.rc_icon_community_topic_love_n, 0, 0, 0);
    // The received diamond total is a decimal string; a value above 0 is shown, otherwise the
    // label reads "gift". The gift label is hidden in review mode.
    double diamond = Double.parseDouble(dynamicData.getReceiveDiamond());
    giftText.setText(diamond > 0 ? dynamicData.getReceiveDiamond() : "送礼");
    giftText.setTextColor(dynamicData.getIsSendGift() == 1 ?
            Color.parseColor("#FFCC33") :
            Color.parseColor("#99E6EEFF"));
    giftText.setCompoundDrawablesWithIntrinsicBounds(dynamicData.getIsSendGift() == 1 ? R.mipmap.rc_icon_community_gift_s : R.mipmap.rc_icon_community_gift_n, 0, 0, 0);
    giftText.setVisibility(AppUtils.isReviewMode(this) ? View.GONE : View.VISIBLE);
    commentCountText.setText(String.format("评论(%s)", String.valueOf(dynamicData.getCommentCount())));
}

@Override
protected void initView() {
    super.initView();
    // This EventBus registration is undone in onDestroy.
    EventBus.getDefault().register(this);
}

@Override
public void onMoreReport() {
    if (MyApplication.getInstance().getUserInfo2().getUserId().equals(dynamicData.getUserId())) {
        presenter.toggleTop(dynamicData.getDynamicId());
    } else {
        ReportActivity.start(this, dynamicData.getDynamicId(), dynamicData.getUserBox().getSex(), dynamicData.getUserBox().getAvatar(), dynamicData.getUserBox().getNickname(), dynamicData.getUserBox().getUserId(), 1);
    }
}

@Override
public boolean onItemLongClick(BaseQuickAdapter adapter, View view, int i) {
    CommentData item = (CommentData) adapter.getItem(i);
    if (item == null || item.getContentType() == 3) {
        return false;
    }
    if (MyApplication.getInstance().getUserInfo2().getUserId().equals(dynamicData.getUserId()) || MyApplication.getInstance().getUserInfo2().getUserId().equals(item.getUserId())) {
        CommonDialogFragment fragment = new CommonDialogFragment("是否删除评论？", "确定", R.drawable.pink_button_gradient_shape_bg);
        fragment.show(getSupportFragmentManager(), "ClubCommonDialogFragment");
        fragment.setOnConfirmListener(() -> deleteComment(item, i));
        return true;
    }
    return false;
}

@Override
public void onCommentLongClick(int index, int index2, CommentData item) {
    if (item == null || item.getContentType() == 3) {
        return;
    }
    if (MyApplication.getInstance().getUserInfo2().getUserId().equals(dynamicData.getUserId()) || MyApplication.getInstance().getUserInfo2().getUserId().equals(item.getUserId())) {
        CommonDialogFragment fragment = new CommonDialogFragment("是否删除评论？", "确定", R.drawable.pink_button_gradient_shape_bg);
        fragment.show(getSupportFragmentManager(), "ClubCommonDialogFragment");
        fragment.setOnConfirmListener(() -> deleteCommentAt(item, index, index2));
    }
}

@Override
public void onDynamicDeleteRequested() {
    CommonDialogFragment fragment = new CommonDialogFragment("是否删除动态？", "确定", R.drawable.pink_button_gradient_shape_bg);
    fragment.show(getSupportFragmentManager(), "ClubCommonDialogFragment");
    fragment.setOnConfirmListener(() -> deleteDynamic());
}

@Override
protected void onDestroy() {
    if (audioSensorBinder != null) {
        audioSensorBinder.release();
        audioSensorBinder = null;
    }
    if (null != mediaPlayer) {
        mediaPlayer.stop();
        mediaPlayer.release();
        mediaPlayer = null;
    }
    if (EventBus.getDefault().isRegistered(this)) {
        EventBus.getDefault().unregister(this);
    }
    super.onDestroy();
}

@Subscribe
public void onEvent(CallShowEvent event) {
    NoticeDialog noticeDialog = new NoticeDialog(this, String.valueOf(event.getValue()));
    noticeDialog.show();
}

@Override
public void onPause() {
    super.onPause();
    if (null != mediaPlayer && mediaPlayer.isPlaying()) {
        pauseVoice();
    }
}

@Override
public void onClick(View view) {
    if (dynamicData == null) {
        return;
    }
    switch (view.getId()) {
        case R.id.iv_avatar:
            UserHomepageActivity.launchWithSource(this, dynamicData.getUserId(), 5);
            break;
        case R.id.layout_voice:
            // The header clip's URL is the post's photo field, so it shares playingUrl with
            // comment clips; tapping it while it plays stops it.
            if (null != mediaPlayer && dynamicData.getPhoto().equals(playingUrl) && mediaPlayer.isPlaying()) {
                pauseVoice();
            } else {
                playingUrl = dynamicData.getPhoto();
                playVoice(dynamicData.getPhoto(), voiceAnimView, voiceControlIcon);
            }
            break;
        case R.id.tv_comment:
            //暂停正在播放的音频
            if (null != mediaPlayer && mediaPlayer.isPlaying()) {
                pauseVoice();
            }
            UserInfo user = MyApplication.getInstance().getUserInfo2();
            if (user.getSex() == 1 && user.getVip() == 0) {
                showVipDialog();
                return;
            }
            // replyType 1 makes the returned comment a new top-level item.
            replyType = 1;
            itemPosition = 0;
            CommentDialogFragment fragment = CommentDialogFragment.newInstance(dynamicData.getDynamicId(), 1, 0, null, dynamicData.getUserBox().getNickname(), dynamicData.getUserId(), dynamicData.getUserBox().getSex());
            fragment.setListener(this);
            fragment.show(getSupportFragmentManager(), "CommentDialogFragment");
            break;
        case R.id.tv_gift:
            UserInfo user1 = MyApplication.getInstance().getUserInfo2();
            if (user1.getUserId().equals(dynamicData.getUserId())) {
                showToast("不能对自己送礼");
                return;
            }
            if (MyApplication.getInstance().needsCertification()) {
                showToast("人脸认证和实名认证审核通过后，解锁全部功能");
            } else {
                replyType = 1;
                itemPosition = 0;
                String targetId = dynamicData.getUserId();
                String id = dynamicData.getDynamicId();
                boolean isSameSex = dynamicData.getUserBox().getSex() == MyApplication.getInstance().getUserInfo2().getSex();

                // Same gift rules as for comments: a sender with sex 1 must be VIP, and other
                // senders cannot give to a post author with sex 1 and vip 0.
                if (MyApplication.getInstance().getUserInfo2().getSex() == 1) {
                    //男用户且不是vip不能选择
                    if (MyApplication.getInstance().getUserInfo2().getVip() == 0) {
                        showVipDialog();
                        return;
                    }
                } else {
                    if (dynamicData.getSex() == 1 && dynamicData.getVip() == 0) {
                        showToast("非VIP男用户无法接收礼物");
                        return;
                    }
                }

                GiftDialogFragment dialogFragment = GiftDialogFragment.newInstanceFrom(targetId, id, 2, isSameSex, false, 5);
                dialogFragment.setListener(new GiftDialogFragment.GiftDialogListener() {

                    @Override
                    public void onClose() {
                        RechargeDialogFragment.newInstance("0").show(getSupportFragmentManager(), "RechargeDialogFragment");
                    }

                    @Override
                    public void onSendGift(GiftTemplateData giftTemplateData, int num, GiftSendData responseData) {
                        showToast("送礼成功");
                        EventBus.getDefault().post(new GiftSentEvent());
                        // The header is not an adapter row, so the gift label's color, icon and
                        // total are updated directly; e.g. price 20, num 2 and "0" show "40".
                        if (dynamicData.getIsSendGift() == 0) {
                            dynamicData.setIsSendGift(1);
                            giftText.setTextColor(Color.parseColor("#FFCC33"));
                            giftText.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.rc_icon_community_gift_s, 0, 0, 0);
                        }
                        String diamond = AppUtils.multiplyDecimal(String.valueOf(giftTemplateData.getDiamond()), String.valueOf(num));
                        diamond = AppUtils.sumDecimal(dynamicData.getReceiveDiamond(), diamond);
                        dynamicData.setReceiveDiamond(diamond);
                        giftText.setText(dynamicData.getReceiveDiamond());
                        // The comment returned with the gift is inserted as a top-level comment
                        // because replyType was set to 1 above.
                        addComment(responseData.getComment());
                        // 缓存用户昵称信息
                        boolean isSameSex = dynamicData.getUserBox().getSex() == MyApplication.getInstance().getUserInfo2().getSex();
                        if (!isSameSex) {
                            MemberData memberData = ChatHelper.getInstance().getMemberCache().get(dynamicData.getUserId());
                            if (memberData == null || TextUtils.isEmpty(memberData.getNickname())) {
                                memberData = new MemberData(dynamicData.getUserId(), dynamicData.getUserBox().getNickname(), dynamicData.getUserBox().getAvatar(),
                                        dynamicData.getUserBox().getSex(), dynamicData.getUserBox().getCharmValue(), dynamicData.getUserBox().getVip());
                                ChatHelper.getInstance().saveMember(memberData);
                            }
                        }
                    }

                });
                dialogFragment.show(getSupportFragmentManager(), "GiftDialogFragment");
            }
            break;
        case R.id.tv_like:
            UserInfo user2 = MyApplication.getInstance().getUserInfo2();
            if (user2.getUserId().equals(dynamicData.getUserId())) {
                showToast("不能对自己点赞");
                return;
            }
            // Likes only go one way: owners cannot like their own post, and a post already liked
            // ignores the tap.
            if (dynamicData.getIsLike() == 1) {
                return;
            }
            presenter.likeDynamic(dynamicData.getDynamicId(), dynamicData.getUserId());
            break;
    }
}

@Override
public void onTopToggled(String scoreStatus) {
    if (isTopped) {
        showToast("取消置顶成功");
    } else {
        showToast("置顶成功");
    }
    isTopped = !isTopped;
    EventBus.getDefault().post(new DynamicRefreshEvent2());
}

}
