/*
 * Shows the user's paged list of interactions and lets them open the related post, visit a user's
 * homepage, reply through a comment dialog, or play a voice reply inline. initData wires the
 * adapter and asks the presenter for the first page. The presenter answers through
 * onInteractsLoaded, and its page index decides whether the list is replaced or extended. All rows
 * share one MediaPlayer, along with the position and views of the row started last, so starting a
 * new clip first stops the current one and resets that row's icon and animation. onPause stops
 * playback, and onDestroy drops any pending delayed restart and then releases the player.
 */
package com.norviza.clubprogram.view.community.activity;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.airbnb.lottie.LottieAnimationView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.norviza.clubprogram.base.activity.BaseMvpActivity;
import com.norviza.clubprogram.entiy.club.GrabData;
import com.norviza.clubprogram.entiy.community.InteractData;
import com.norviza.clubprogram.entiy.community.RemarkData;
import com.norviza.clubprogram.utils.AudioSensorBinder;
import com.norviza.clubprogram.view.community.adapter.InteractAdapter;
import com.norviza.clubprogram.view.community.dialog.CommentDialogFragment;
import com.norviza.clubprogram.view.my.activity.UserHomepageActivity;
import com.tempi.pecktb.R;

import app.chat.EaseChatManager;

import app.util.DiskCacheHolder;
import app.util.TitleBar;

import presenter.InteractPresenter;
import presenter.InteractView;

import java.util.List;

/**
 * @description 互动
 */

public class InteractActivity extends BaseMvpActivity<InteractPresenter> implements InteractView,
        BaseQuickAdapter.RequestLoadMoreListener,
        BaseQuickAdapter.OnItemChildClickListener,
        BaseQuickAdapter.OnItemClickListener,
        CommentDialogFragment.OnGrabDataListener {

    @BindView(R.id.recycleView)
    RecyclerView recycleView;
    /**
     * Created in initData, so every callback that touches the list runs after that point.
     */
    private InteractAdapter adapter;
    /**
     * Created lazily on the first voice tap and reused for every row afterwards; onDestroy
     * releases it and sets it back to null.
     */
    private MediaPlayer mediaPlayer;
    /**
     * Rebuilt around the player on each playVoice call, and released and cleared whenever playback
     * stops.
     */
    private AudioSensorBinder audioSensorBinder;
    /**
     * Views of the row whose clip last reached the prepared state; stopVoice resets them.
     */
    private LottieAnimationView voiceAnimation;
    private ImageView voiceIcon;
    /**
     * Runs the delayed restart in playVoice; onDestroy clears it so that the restart cannot run
     * after the player is released.
     */
    private final Handler voiceHandler = new Handler();
    /**
     * Adapter position of the clip started last, compared on the next tap to decide whether to
     * stop or start.
     */
    private int playingPosition;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_interact;
    }

    @Override
    protected void initView() {
        super.initView();
        new TitleBar(this).setTitle("互动");
    }

    @Override
    protected void initData() {
        adapter = new InteractAdapter();
        recycleView.setLayoutManager(new LinearLayoutManager(this));
        recycleView.setAdapter(adapter);
        adapter.setEmptyView(R.layout.layout_data, recycleView);
        adapter.setOnLoadMoreListener(this, recycleView);
        adapter.setOnItemClickListener(this);
        adapter.setOnItemChildClickListener(this);
        // Loads the first page by going through the same path that later pages use.
        onLoadMoreRequested();
    }

    @Override
    protected void initListener() {

    }

    @Override
    public void onLoadMoreRequested() {
        // Without a presenter nothing can be loaded, so the screen closes instead.
        if (presenter == null) {
            finish();
            return;
        }
        presenter.loadData();
    }


    @Override
    protected InteractPresenter createPresenter() {
        return new InteractPresenter();
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Opens the detail screen of the post this interaction refers to.
        CommunityDetailActivity.start(this, ((InteractData) adapter.getItem(position)).getDynamicId());
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        InteractData interactData = (InteractData) adapter.getItem(position);
        if (interactData == null) {
            return;
        }
        switch (view.getId()) {
            case R.id.layout_avatar:
                UserHomepageActivity.launchWithSource(this, interactData.getUserId(), 5);
                break;
            // Picks the target of the reply from the interaction type. For type 3, the reply goes
            // to getTargetId with comment type 2 and keeps getDynamicDetailId as parent. For types
            // 4, 5, 7, 8 and 9, it goes to getSelfId with type 2 and no parent. For any other
            // type, it goes to the post id with type 1 and keeps the detail id as parent.
            case R.id.tv_reply: //回复
                String recordId = interactData.getDynamicId();
                int type = 1;
                String parentId = interactData.getDynamicDetailId();
                if (interactData.getType() == 3) {
                    recordId = interactData.getTargetId();
                    type = 2;
                } else if (interactData.getType() == 4 || interactData.getType() == 5
                        || interactData.getType() == 7 || interactData.getType() == 8 || interactData.getType() == 9) {
                    recordId = interactData.getSelfId();
                    parentId = null;
                    type = 2;
                }
                CommentDialogFragment dialogFragment = CommentDialogFragment.newInstance(recordId, type, 0, parentId, interactData.getUserBox().getNickname(), interactData.getUserId(), interactData.getUserBox().getSex());
                // The dialog reports a successful reply through onGrabData, which only shows a
                // toast.
                dialogFragment.setListener(this);
                dialogFragment.show(getSupportFragmentManager(), "CommentDialogFragment");
                break;
            case R.id.layout_voice://播放语音回复
                Gson gson = new Gson();
                // The remark is JSON whose comment content holds the audio URL. The literal text
                // "null" means there is no audio to play.
                RemarkData remarkData = gson.fromJson(interactData.getRemark(), RemarkData.class);
                if ("null".equals(remarkData.getCommentContent())) {
                    return;
                }
                LottieAnimationView lottieAnimationView = view.findViewById(R.id.iv_voice);
                ImageView imageView = view.findViewById(R.id.iv_voice_control);
                // Tapping the row that is currently playing stops it. Any other tap, including a
                // second tap on a stopped row, starts that row's clip.
                if (mediaPlayer != null && playingPosition == position && mediaPlayer.isPlaying()) {
                    pauseVoice();
                } else {
                    playingPosition = position;
                    playVoice(remarkData.getCommentContent(), lottieAnimationView, imageView);
                }
                break;
            default:
                break;
        }
    }


    private void playVoice(String url, LottieAnimationView animationView, ImageView imageView) {
        // The URL is routed through the disk cache's proxy, so the player reads from the proxied
        // address.
        Uri parse = Uri.parse(DiskCacheHolder.getDiskCache().getProxyUrl(url));
        // MediaPlayer accepts a new data source only in its idle state, so each branch below
        // reaches that state (new or reset) before startPlayback. For example, when clip A is
        // playing and clip B is tapped: A stops, its row is reset, and B starts 500 ms later.
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
            startPlayback(parse, animationView, imageView);
        } else if (mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
            stopVoice();
            voiceHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mediaPlayer.reset();
                    startPlayback(parse, animationView, imageView);
                }
            }, 500);
        } else {
            mediaPlayer.reset();
            startPlayback(parse, animationView, imageView);
        }
        // Rebuilt after each start request. In the delayed branch it exists before the restart
        // runs, so startPlayback resets it then.
        audioSensorBinder = new AudioSensorBinder(this, mediaPlayer);
    }

    /**
     * Stops rather than pauses, so the next tap on the same row goes through playVoice's reset
     * branch and plays from the start.
     */
    private void pauseVoice() {
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                stopVoice();
                mediaPlayer.stop();
            }
        }
    }

    public void startPlayback(Uri uri, LottieAnimationView animationView, ImageView imageView) {
        // Clears the sensor state left by any earlier clip before the new one begins.
        if (audioSensorBinder != null) {
            audioSensorBinder.reset();
        }
        try {
            mediaPlayer.setDataSource(InteractActivity.this, uri);
            // Preparation is asynchronous. Playback and the row's playing state begin only in
            // onPrepared.
            mediaPlayer.prepareAsync();
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mediaPlayer.start();
                    showPlayingState(animationView, imageView);
                }
            });
            // When a clip ends on its own, its row goes back to the play icon and the sensor
            // binding is released.
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    stopVoice();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void showPlayingState(LottieAnimationView animationView, ImageView imageView) {
        // Remembers this row's views so that a later stopVoice can reset them.
        voiceIcon = imageView;
        voiceAnimation = animationView;
        animationView.playAnimation();
        voiceIcon.setImageResource(R.mipmap.club_icon_main_voice_suspend);
    }

    /**
     * This can also run before showPlayingState has set voiceIcon, so voiceIcon may be null.
     */
    public void stopVoice() {
        if (voiceAnimation != null && voiceAnimation.isAnimating()) {
            voiceAnimation.cancelAnimation();
        }
        if (voiceIcon != null) {
            voiceIcon.setImageResource(R.mipmap.club_icon_main_voice_play);
        }
        // Clearing the field stops startPlayback from resetting a binding that has already been
        // released.
        if (audioSensorBinder != null) {
            audioSensorBinder.release();
            audioSensorBinder = null;
        }
    }

    @Override
    public void onGrabData(GrabData data) {
        showToast("回复成功～");
    }

    @Override
    public void onInteractsLoaded(List<InteractData> interactData) {
        // An empty page ends paging. The data already shown is kept.
        if (interactData.isEmpty()) {
            adapter.loadMoreEnd();
        } else {
            // Page 1 replaces whatever is shown, for example after a reload. Later pages are
            // appended.
            if (presenter.getPageIndex() == 1) {
                adapter.setNewData(interactData);
            } else {
                adapter.addData(interactData);
            }
            adapter.loadMoreComplete();
        }
    }

    @Override
    protected void onDestroy() {
        // Removed before the player is released, so that a pending restart never calls reset on a
        // released player.
        voiceHandler.removeCallbacksAndMessages(null);
        if (audioSensorBinder != null) {
            audioSensorBinder.release();
            audioSensorBinder = null;
        }
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
        super.onDestroy();

    }

    @Override
    public void onPause() {
        super.onPause();
        // Leaving the screen stops any clip that is playing and resets its row.
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            pauseVoice();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // Resets the chat notifier on each return to this screen. A NumberFormatException from
            // it is only logged.
            EaseChatManager.getInstance().getNotifier().reset();
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }
}
