/*
 * Shows a two-column, paged grid of voice-call users in one of two modes, square or talent, fixed
 * at construction, and lets the user open a profile, start a voice call or play a user's recorded
 * voice introduction. Pages come from the presenter's loadSquare or loadTalent and return through
 * showVoiceUsers or showLoadError, and the page counter advances only on non-empty results. A call
 * click passes a busy check, a leftover-order step, the record-audio permission, and a VIP and
 * balance check for users with sex 1. It then hands off to the call kit with an id that is kept
 * for matching busy events. Playback shares one MediaPlayer, an AudioSensorBinder and audio focus
 * across rows, and playingPosition marks the one row shown as playing.
 */
package com.norviza.clubprogram.view.community.fragment;

import dialog.ActionDialog;
import dialog.RechargeHintDialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.media.AudioFocusRequest;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.util.AppUtils;
import app.util.AudioRecordChecker;
import app.util.DialogUtils;
import app.util.DiskCacheHolder;
import app.util.PermissionConstants;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.hyphenate.chat.EMClient;
import com.hyphenate.easecallkit.EaseCallKit;
import com.hyphenate.easecallkit.base.EaseCallType;
import com.norviza.clubprogram.application.MyApplication;
import com.norviza.clubprogram.base.fragment.BaseMvpFragment;
import com.norviza.clubprogram.entiy.VoiceUserData;
import com.norviza.clubprogram.entiy.login.UserInfo;
import com.norviza.clubprogram.utils.AudioSensorBinder;
import com.norviza.clubprogram.view.club.activity.ChatActivity;
import com.norviza.clubprogram.view.club.activity.VideoCallActivity;
import com.norviza.clubprogram.view.community.adapter.CallSquareAdapter;
import com.norviza.clubprogram.view.community.adapter.CallTalentAdapter;
import com.norviza.clubprogram.view.fun.dialog.HoldPartyBalanceNotEnoughDialogFragment;
import com.norviza.clubprogram.view.my.activity.UserHomepageActivity;
import com.norviza.clubprogram.widget.GridSpaceItemDecoration;
import com.norviza.clubprogram.widget.RechargeDialogFragment;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.tempi.pecktb.R;

import event.CallBusyEvent;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import contract.CallSquarePresenter;
import contract.CallSquareView;

import java.util.ArrayList;
import java.util.List;

public class CallSquareFragment extends BaseMvpFragment<CallSquarePresenter> implements CallSquareView {
    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    @BindView(R.id.swipeLayout)
    SwipeRefreshLayout swipeLayout;
    @BindView(R.id.layoutNoData)
    LinearLayout noDataLayout;

    /**
     * Mode values passed to the constructor; any other value gets the square adapter and
     * loadSquare, but its item clicks open nothing.
     */
    public static int TYPE_SQUARE = 1;
    public static int TYPE_TALENT = 2;

    /**
     * Next page to request; it starts at 1, is reset to 1 on refresh and goes up only after a
     * non-empty page arrives.
     */
    private int page = 1;
    private BaseQuickAdapter adapter;
    /**
     * Id of the last dialed peer, built in startVoiceCall and compared in onEvent so that only
     * busy events for this call open the dialog.
     */
    private String userCallId = null;
    private int type;

    public CallSquareFragment(int type) {
        this.type = type;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_call_square;
    }

    @Override
    protected void initViews() {
        super.initViews();
        if (type == TYPE_TALENT) {
            adapter = new CallTalentAdapter();
        } else {
            adapter = new CallSquareAdapter();
        }
        recyclerView.setLayoutManager(new GridLayoutManager(activity, 2));
        recyclerView.addItemDecoration(new GridSpaceItemDecoration(2, 0, 0));
        recyclerView.setAdapter(adapter);
        // Square rows open the profile with source 3 and talent rows with source 4, the same pair
        // used for the call start source and the chat source.
        adapter.setOnItemClickListener((adapter, view, position) -> {
            VoiceUserData data = (VoiceUserData) adapter.getItem(position);
            if (data == null) {
                return;
            }
            if (type == TYPE_SQUARE) {
                UserHomepageActivity.launchWithSource(getActivity(), String.valueOf(data.getUserId()), 3);
            } else if (type == TYPE_TALENT) {
                UserHomepageActivity.launchWithSource(getActivity(), String.valueOf(data.getUserId()), 4);
            }
        });
        adapter.setOnItemChildClickListener((adapter, view, position) -> {
            VoiceUserData data = (VoiceUserData) adapter.getItem(position);
            if (data == null) {
                return;
            }
            switch (view.getId()) {
                case R.id.layout_call:
                    if (getActivity() == null) {
                        break;
                    }
                    onCallClick(data);
                    break;
                case R.id.layout_play_voice:
                    onPlayVoiceClick(position);
                    break;
            }
        });
        // loadMoreEnd(false) before reloading page 1 re-enables load-more in case an earlier empty
        // page ended it.
        swipeLayout.setOnRefreshListener(() -> {
            page = 1;
            adapter.loadMoreEnd(false);
            loadData();
        });
        adapter.setOnLoadMoreListener(() -> {
            loadData();
        }, recyclerView);
        loadData();
        EventBus.getDefault().register(this);

        // The listener ignores focus changes; it exists because both the pre-O requestAudioFocus
        // call and AudioFocusRequest need one.
        focusListener = focusChange -> {
        };
        // The request object is only used on O and later, matching the branches in
        // acquireAudioFocus and releaseAudioFocus.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            focusRequest =
                    new AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN_TRANSIENT)
                            .setWillPauseWhenDucked(true)
                            .setAcceptsDelayedFocusGain(true)
                            .setOnAudioFocusChangeListener(focusListener)
                            .build();
        }
    }

    @Override
    protected void initData() {

    }

    public void loadData() {
        if (type == TYPE_TALENT) {
            presenter.loadTalent(page);
        } else {
            presenter.loadSquare(page);
        }
    }

    /**
     * Example: page 1 brings 20 rows, which replace the list, and page becomes 2; a scroll asks
     * for page 2, appends it and makes page 3; an empty page 3 ends load-more and page stays 3.
     */
    @Override
    public void showVoiceUsers(List<VoiceUserData> data) {
        if (data.isEmpty()) {
            adapter.loadMoreEnd();
            // An empty first page also clears old rows so a refresh that finds nothing leaves no
            // stale list behind.
            if (page == 1) {
                noDataLayout.setVisibility(View.VISIBLE);
                adapter.setNewData(new ArrayList<>());
            }
        } else {
            if (page == 1) {
                noDataLayout.setVisibility(View.GONE);
                adapter.setNewData(data);
            } else {
                adapter.addData(data);
            }
            adapter.loadMoreComplete();
            ++page;
        }
        if (swipeLayout.isRefreshing()) {
            swipeLayout.setRefreshing(false);
        }
    }

    @Override
    public void showLoadError(String msg) {
        showToast(msg);
        // The page counter is not advanced here, so the next load-more retry asks for the same
        // page.
        if (page == 1) {
            noDataLayout.setVisibility(View.VISIBLE);

        }

        if (swipeLayout.isRefreshing()) {
            swipeLayout.setRefreshing(false);
        }
        adapter.loadMoreFail();
    }

    /**
     * Order of checks: an ongoing call stops here with a toast; a stored voice order number goes
     * to the presenter instead of calling; otherwise it goes straight to the permission step.
     */
    private void onCallClick(VoiceUserData data) {
        if (MyApplication.getInstance().isEnabled()) {
            showToast("正在连麦中");
            return;
        }
        String orderNum = MyApplication.getInstance().getVoiceOrderNum();
        if (orderNum != null && orderNum.length() > 0) {
            presenter.finishLeftoverOrderThenCall(data, orderNum);
            return;
        }
        callWithAudioPermission(data);
    }

    @SuppressLint("CheckResult")
    private void callWithAudioPermission(VoiceUserData data) {
        // Recording is checked directly first, so the permission request only runs when it
        // actually fails.
        if (AudioRecordChecker.canRecordAudio(getActivity())) {
            startVoiceCall(data);
        } else {
            new RxPermissions(this)
                    .request(PermissionConstants.getRecordAudioPermissions())
                    .subscribe(granted -> onAudioPermissionResult(data, granted));
        }
    }

    /**
     * A denial shows a dialog whose confirm button opens the app's system settings page, because
     * repeated denials may no longer show the system prompt.
     */
    private void onAudioPermissionResult(VoiceUserData data, Boolean granted) throws Exception {
        if (!granted) {
            DialogUtils.createAlertDialog(getActivity(), "去申请录音权限", "录音权限被你禁止了，无法连麦，是否要去重新设置？", this::openAppSettings).show();
            return;
        }
        startVoiceCall(data);
    }

    private void openAppSettings(DialogInterface dialog, int which) {
        AppUtils.openAppSettings(getActivity());
        dialog.dismiss();
    }

    /**
     * Clears the stored order number before calling, so a later onCallClick no longer takes the
     * leftover-order branch.
     */
    @Override
    public void onVoiceCallSelected(VoiceUserData data) {
        MyApplication.getInstance().setVoiceOrderNum(null);
        callWithAudioPermission(data);
    }

    public void startVoiceCall(VoiceUserData data) {
        // Without a live chat server connection the call kit cannot signal, so the call is refused
        // with a toast.
        if (!EMClient.getInstance().isConnected()) {
            Toast.makeText(activity, R.string.not_connect_to_server, Toast.LENGTH_SHORT).show();
            return;
        }
        UserInfo userInfo = MyApplication.getInstance().getUserInfo2();
        //vip拦截
        if (userInfo.getSex() == 1 && userInfo.getVip() == 0) {
            new RechargeHintDialog(getActivity(), () -> {
                showRechargeDialog();
            }).show();
            return;
        }
        //余额校验
        if (userInfo.getSex() == 1) {
            // Both amounts are parsed as decimals; example: balance "50" and price "60" gives 50 <
            // 60, so the reserve dialog with a recharge button is shown and no call starts.
            double balance = Double.parseDouble(userInfo.getAssetDiamond());
            String price = data.getVoicePrice();
            double voicePrice = Double.parseDouble(price);
            if (balance < voicePrice) {
                HoldPartyBalanceNotEnoughDialogFragment dialogFragment = HoldPartyBalanceNotEnoughDialogFragment.newInstance(price,
                        String.format("为防止因余额不足至突然断线，钱包中预留至少%s钻后发连麦", AppUtils.truncateToIntString(price)));
                dialogFragment.show(getChildFragmentManager(), "HoldPartyBalanceNotEnoughDialogFragment");
                dialogFragment.setListener(new HoldPartyBalanceNotEnoughDialogFragment.BalanceNotEnoughListener() {
                    @Override
                    public void onRecharge() {
                        new RechargeDialogFragment().show(getChildFragmentManager(), "RechargeDialogFragment");
                    }
                });
                return;
            }
        }
        // Example: user id 42 gives "co.user.42", the same string passed to the call kit and later
        // matched against CallBusyEvent ids.
        userCallId = String.format("%s%s", "co.user.", data.getUserId());
        // Anything that is not square, talent included, reports source 4.
        int startSource = (type == TYPE_SQUARE) ? 3 : 4;
        EaseCallKit.getInstance().startSingleCall(EaseCallType.SINGLE_VOICE_CALL,
                String.format("%s%s", "co.user.", data.getUserId()),
                null, VideoCallActivity.class, 1, true, startSource);
    }

    private void showRechargeDialog() {
        RechargeDialogFragment fragment = new RechargeDialogFragment();
        fragment.show(getChildFragmentManager(), "RechargeDialogFragment");
    }

    @Override
    protected CallSquarePresenter createPresenter() {
        return new CallSquarePresenter();
    }

    @Override
    public void onDestroy() {
        // Guarded because registration happens in initViews, which may not have run if the view
        // was never created.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        if (null != audioSensorBinder) {
            audioSensorBinder.release();
            audioSensorBinder = null;
        }
        // Focus is released before the player is stopped and released, and the field is nulled so
        // no later callback reuses a released player.
        if (mediaPlayer != null) {
            releaseAudioFocus();
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
        super.onDestroy();
    }

    @Subscribe
    public void onEvent(CallBusyEvent callBusyEvent) {
        // The event may be posted off the main thread, so the dialog is built through
        // runOnUiThread; the confirm button opens a chat with the busy peer.
        if (!TextUtils.isEmpty(callBusyEvent.getId()) && callBusyEvent.getId().equals(userCallId)) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ActionDialog actionDialog = new ActionDialog(getActivity(), new ActionDialog.ActionDialogCallback() {
                        @Override
                        public void onConfirm() {
                            if (type == TYPE_SQUARE) {
                                ChatActivity.startWithFrom(activity, userCallId, 3);
                            } else if (type == TYPE_TALENT) {
                                ChatActivity.startWithFrom(activity, userCallId, 4);
                            }
                        }

                        @Override
                        public void cancel() {

                        }
                    }, "女生正在连麦中，不如先成为好友吧");
                    actionDialog.setConfirmText("打招呼");
                    actionDialog.show();
                }
            });
        }
    }

    private MediaPlayer mediaPlayer;
    private AudioSensorBinder audioSensorBinder;
    /**
     * -1 means no row is playing; onPrepared also reads it to skip starting a clip that was
     * stopped while it was still preparing.
     */
    private int playingPosition = -1;
    /**
     * Fetched lazily in onPrepared; until then the focus methods return early and do nothing.
     */
    private AudioManager audioManager;
    private AudioManager.OnAudioFocusChangeListener focusListener;
    private AudioFocusRequest focusRequest;

    private void onPlayVoiceClick(int position) {
        // Tapping the row that is already playing acts as a stop toggle.
        if (position == playingPosition) {
            stopPlayback();
            return;
        }
        // Any other row's playback and its playing flag are cleared before this row is marked.
        stopPlayback();
        playingPosition = position;
        setItemPlaying(position, true);
        VoiceUserData data = (VoiceUserData) adapter.getItem(position);
        playIntroduce(data.getVoiceIntroduce());
    }

    private void playIntroduce(String voiceIntroduce) {
        // The clip URL is routed through the disk cache proxy, so repeat plays can be served from
        // cache.
        String proxyUrl = DiskCacheHolder.getDiskCache().getProxyUrl(voiceIntroduce);
        Uri uri = Uri.parse(proxyUrl);
        // Three player states: a new player is prepared directly; a playing one is stopped, then
        // reset and prepared after a 500 ms delay; an idle one is reset at once, since MediaPlayer
        // accepts setDataSource only after a reset.
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
            preparePlayer(uri);
        } else if (mediaPlayer.isPlaying()) {
            releaseAudioFocus();
            mediaPlayer.stop();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    mediaPlayer.reset();
                    preparePlayer(uri);
                }
            }, 500);
        } else {
            mediaPlayer.reset();
            preparePlayer(uri);
        }
        // A new binder is attached to the shared player on every play; stopPlayback and onDestroy
        // release it.
        audioSensorBinder = new AudioSensorBinder((AppCompatActivity) activity, mediaPlayer);
    }

    /**
     * 请求音频焦点
     */
    private void acquireAudioFocus() {
        if (audioManager == null) {
            return;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            audioManager.requestAudioFocus(focusRequest);
        } else {
            audioManager.requestAudioFocus(focusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
        }
    }

    /**
     * 释放音频焦点
     */
    private void releaseAudioFocus() {
        if (audioManager == null) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            audioManager.abandonAudioFocusRequest(focusRequest);
        } else {
            audioManager.abandonAudioFocus(focusListener);
        }
    }

    private void preparePlayer(Uri uri) {
        if (audioSensorBinder != null) {
            audioSensorBinder.reset();
        }
        // Exceptions from setDataSource or prepareAsync are logged and end the playback.
        try {
            mediaPlayer.setDataSource(activity, uri);
            mediaPlayer.prepareAsync();
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mediaPlayer) {
                    // Stopping during async preparation leaves playingPosition at -1, so the clip
                    // is prepared but never started.
                    if (playingPosition == -1) {
                        return;
                    }
                    if (audioManager == null) {
                        audioManager = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
                    }
                    acquireAudioFocus();
                    CallSquareFragment.this.mediaPlayer.start();
                }
            });
            // Focus is released here explicitly because after completion isPlaying is false and
            // stopPlayback skips its own release.
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mediaPlayer) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            releaseAudioFocus();
                            stopPlayback();
                        }
                    });
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            stopPlayback();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Leaving the screen stops any clip and clears the row's playing flag.
        stopPlayback();
    }

    private void stopPlayback() {
        // Only a playing player is stopped; a prepared or completed one is left for the next
        // reset.
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            releaseAudioFocus();
            mediaPlayer.stop();
        }
        if (playingPosition != -1) {
            setItemPlaying(playingPosition, false);
        }
        if (null != audioSensorBinder) {
            audioSensorBinder.release();
            audioSensorBinder = null;
        }
        // Reset last so setItemPlaying above still sees the old row.
        playingPosition = -1;
    }

    /**
     * A position with no item is ignored. Only that row is redrawn.
     */
    private void setItemPlaying(int position, boolean playing) {
        VoiceUserData data = (VoiceUserData) adapter.getItem(position);
        if (data == null) {
            return;
        }
        data.setPlaying(playing);
        adapter.notifyItemChanged(position);
    }
}
