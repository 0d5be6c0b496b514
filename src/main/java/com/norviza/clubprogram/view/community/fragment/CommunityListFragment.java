/*
 * Shows a paged feed of community posts in a swipe-to-refresh list, with inline voice playback,
 * likes, gifting, chat and profile links on each row. For tab type "0" a load first fetches pinned
 * posts, which arrive in onTopListLoaded, and then a mixed list; other types fetch the dynamic
 * list directly. Both paths end in showDynamicList, which either replaces the data or appends a
 * page. lastDynamicId works as the paging cursor and is reset to "0" by reloadList on refresh or
 * on a CommunityChangedEvent. One MediaPlayer is shared by all rows, and clickedPosition carries
 * the tapped row from a like or gift tap to the callback that updates it.
 */
package com.norviza.clubprogram.view.community.fragment;

import dialog.NoticeDialog;
import dialog.RechargeHintDialog;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;

import com.airbnb.lottie.LottieAnimationView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.norviza.clubprogram.application.MyApplication;
import com.norviza.clubprogram.base.fragment.BaseMvpFragment;
import com.norviza.clubprogram.entiy.club.GiftSendData;
import com.norviza.clubprogram.entiy.club.GiftTemplateData;
import com.norviza.clubprogram.entiy.club.MemberData;
import com.norviza.clubprogram.entiy.dynamic.DynamicData;
import com.norviza.clubprogram.utils.AudioSensorBinder;
import com.norviza.clubprogram.view.club.activity.ChatActivity;
import com.norviza.clubprogram.view.community.activity.CommunityDetailActivity;
import com.norviza.clubprogram.view.microphone.GiftDialogFragment;
import com.norviza.clubprogram.view.my.activity.UserHomepageActivity;
import com.norviza.clubprogram.view.my.adapter.MyDynamicAdapter;
import com.norviza.clubprogram.widget.RechargeDialogFragment;
import com.norviza.clubprogram.widget.TopLinearSmoothScroller;
import com.tempi.pecktb.R;

import app.chat.ChatHelper;
import app.util.AppUtils;
import app.util.DiskCacheHolder;

import java.util.ArrayList;
import java.util.List;

import event.CallShowEvent;
import event.CommunityChangedEvent;
import event.GiftSentEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import mvp.CommunityListPresenter;
import mvp.CommunityListView;

/**
 * Serves as its own load-more, item-click and child-click listener for the adapter, and as the
 * view the presenter calls back.
 */
public class CommunityListFragment extends BaseMvpFragment<CommunityListPresenter> implements CommunityListView, BaseQuickAdapter.RequestLoadMoreListener, BaseQuickAdapter.OnItemClickListener, BaseQuickAdapter.OnItemChildClickListener {
    @BindView(R.id.recycleView)
    RecyclerView recycleView;
    @BindView(R.id.refreshLayout)
    SwipeRefreshLayout refreshLayout;

    /**
     * Tab type read from the arguments; "0" selects pinned plus mixed posts, and any other value
     * selects the plain dynamic list.
     */
    private String type;
    private MyDynamicAdapter adapter;

    /**
     * Pinned posts for tab "0", placed ahead of the first page in showDynamicList; reloadList sets
     * it to null until onTopListLoaded fills it again.
     */
    private List<DynamicData> topList = new ArrayList<>();

    private MediaPlayer mediaPlayer;
    private AudioSensorBinder audioBinder;
    /**
     * Paging cursor: "0" means the next result is a first page that replaces the list; otherwise
     * it holds the id of the last loaded post and results are appended.
     */
    private String lastDynamicId = "0";
    /**
     * URL of the voice last started, compared on tap so that a second tap on the playing row stops
     * it.
     */
    private String currentVoiceUrl;
    /**
     * Views of the row whose voice is playing, kept so resetVoiceUi can restore them after
     * completion, pause or a switch to another row.
     */
    private ImageView voiceControlView;
    private LottieAnimationView voiceAnimationView;

    /**
     * Adapter position of the last like or gift tap, read later by markLiked and onSendGift to
     * update that row.
     */
    private int clickedPosition = 0;

    /**
     * The tab type is stored under "type" and read back in initViews.
     */
    public static CommunityListFragment newInstance(String tabType, String summonDesc) {
        Bundle bundle = new Bundle();
        CommunityListFragment fragment = new CommunityListFragment();
        bundle.putString("type", tabType);
        bundle.putString("summonDesc", summonDesc);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_community_list;
    }

    @Override
    protected void initViews() {
        super.initViews();
        EventBus.getDefault().register(this);

        // Without arguments the fragment returns before the list, adapter and listeners are set
        // up.
        if (getArguments() == null) {
            return;
        }

        type = getArguments().getString("type");

        // Requests the first load here; its results are applied later in showDynamicList through
        // the presenter callbacks.
        reloadList();

        adapter = new MyDynamicAdapter(topList, false, false);
        //平滑滚动时使用顶部对齐的 Scroller
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity) {
            @Override
            public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
                RecyclerView.SmoothScroller smoothScroller = new TopLinearSmoothScroller(recyclerView.getContext());
                smoothScroller.setTargetPosition(position);
                startSmoothScroll(smoothScroller);
            }
        };
        recycleView.setLayoutManager(linearLayoutManager);
        recycleView.setAdapter(adapter);

        adapter.setHeaderAndEmpty(true);
        adapter.setEmptyView(R.layout.layout_no_comment, recycleView);
        // Wires onLoadMoreRequested, which asks for the next page after lastDynamicId.
        adapter.setOnLoadMoreListener(this, recycleView);
        adapter.setOnItemClickListener(this);
        adapter.setOnItemChildClickListener(this);
        presenter.bindRefreshLayout(refreshLayout);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh restarts from the first page, so the next showDynamicList replaces the
                // list.
                reloadList();
                adapter.loadMoreEnd(false);
            }
        });
    }

    /**
     * Resets the cursor and the pinned list, then requests page one; for type "0" the pinned posts
     * come first and onTopListLoaded then requests the mixed list.
     */
    private void reloadList() {
        lastDynamicId = "0";
        topList = null;
        //重新加载
        if (type.equals("0")) {
            presenter.loadTopList();
        } else {
            presenter.loadDynamicList(lastDynamicId);
        }
    }

    @Override
    protected void initData() {

    }

    @Override
    protected CommunityListPresenter createPresenter() {
        return new CommunityListPresenter();
    }

    @Override
    public void onDestroyView() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroyView();
    }

    /**
     * Releases the sensor binder and the player and drops list references; onDestroyView may
     * already have unregistered from EventBus, so the isRegistered check makes this a no-op in
     * that case.
     */
    @Override
    public void onDestroy() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        if (audioBinder != null) audioBinder.release();
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
        }
        audioBinder = null;
        mediaPlayer = null;
        topList = null;
        adapter = null;

        super.onDestroy();
    }

    /**
     * A change made elsewhere reloads the feed from the first page.
     */
    @Subscribe
    public void onEvent(CommunityChangedEvent event) {
        reloadList();
    }

    @Subscribe
    public void onEvent(CallShowEvent event) {
        new NoticeDialog(getActivity(), String.valueOf(event.getValue())).show();
    }

    /**
     * Sets the new source and prepares it asynchronously. Playback starts in onPrepared, and
     * completion restores the row's idle UI. The player must be in the idle state, which is why
     * playVoice calls reset() first on a used player. Any exception is printed and dropped, and
     * the UI is left unchanged.
     */
    public void prepareAndPlay(Uri uri, LottieAnimationView lottieView, ImageView imageView){
        if (audioBinder != null)
            audioBinder.reset();
        try {
            mediaPlayer.setDataSource(activity, uri);
            mediaPlayer.prepareAsync();
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    // Covers a prepare that finishes after onPause, which would otherwise start
                    // audio on a hidden screen.
                    if (!isResumed())
                        return;
                    mediaPlayer.start();
                    showPlayingState(lottieView, imageView);
                }
            });
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    resetVoiceUi();
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Chooses a path by player state. A new player is prepared at once. A playing one is stopped,
     * its row is reset, and it is restarted 500 ms later. An idle or stopped one is reset and
     * prepared straight away. The URL is routed through the disk cache proxy, and every call makes
     * a new AudioSensorBinder.
     */
    private void playVoice(String url, LottieAnimationView lottieView, ImageView imageView){
        Uri uri = Uri.parse(DiskCacheHolder.getDiskCache().getProxyUrl(url));
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
            prepareAndPlay(uri, lottieView, imageView);
        } else if (mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
            resetVoiceUi();
            //延迟启动
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // onDestroy sets the player to null, so a delayed restart after destruction
                    // does nothing.
                    if (mediaPlayer == null)
                        return;
                    mediaPlayer.reset();
                    prepareAndPlay(uri, lottieView, imageView);
                }
            }, 500);
        } else {
            mediaPlayer.reset();
            prepareAndPlay(uri, lottieView, imageView);
        }
        // In the delayed path this is the binder that prepareAndPlay resets 500 ms later, because
        // resetVoiceUi has already released the old one.
        audioBinder = new AudioSensorBinder((AppCompatActivity) activity, mediaPlayer);
    }

    /**
     * Remembers the row's views for resetVoiceUi, starts the animation and shows the suspend icon.
     */
    public void showPlayingState(LottieAnimationView lottieView, ImageView imageView){
        voiceControlView = imageView;
        voiceAnimationView = lottieView;
        voiceAnimationView.playAnimation();
        voiceControlView.setImageResource(R.mipmap.club_icon_main_voice_suspend);
    }

    /**
     * The control icon is only restored once showPlayingState has run at least once.
     */
    public void resetVoiceUi(){
        // Also releases the sensor binder, so the next playVoice builds a new one.
        if (voiceAnimationView != null && voiceAnimationView.isAnimating()) {
            voiceAnimationView.cancelAnimation();
        }
        if (voiceControlView != null)
            voiceControlView.setImageResource(R.mipmap.club_icon_main_voice_play);
        if (audioBinder != null) {
            audioBinder.release();
            audioBinder = null;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Leaving the screen stops any playing voice and restores its row.
        if (mediaPlayer != null && mediaPlayer.isPlaying())
            stopPlayback();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        DynamicData data = (DynamicData) adapter.getItem(position);
        if (data == null)
            return;
        switch (view.getId()) {
            case R.id.layout_voice:
                // A photo field holding the literal text "null" marks a post with no voice to
                // play.
                if ("null".equals(data.getPhoto()))
                    return;
                LottieAnimationView animationView = view.findViewById(R.id.iv_voice);
                ImageView imageView = view.findViewById(R.id.iv_voice_control);
                // Tapping the row that is already playing the same URL stops it instead of
                // restarting it.
                if (mediaPlayer != null && data.getPhoto().equals(currentVoiceUrl) && mediaPlayer.isPlaying()) {
                    stopPlayback();
                    return;
                }
                currentVoiceUrl = data.getPhoto();
                playVoice(data.getPhoto(), animationView, imageView);
                break;
            case R.id.tv_like:
                if (MyApplication.getInstance().getUserInfo2().getUserId().equals(data.getUserId())) {
                    showToast("\u4e0d\u80fd\u5bf9\u81ea\u5df1\u70b9\u8d5e");
                    return;
                }
                // Posts already liked are ignored, so no second request is sent.
                if (data.getIsLike() == 1)
                    return;
                // Saved before the request so that markLiked updates this row.
                clickedPosition = position;
                presenter.likeDynamic(data.getDynamicId(), data.getUserId());
                break;
            case R.id.layout_avatar:
                UserHomepageActivity.launchFromFragment(this, data.getUserId(), 5);
                break;
            case R.id.tv_gift:
                if (MyApplication.getInstance().getUserInfo2().getUserId().equals(data.getUserId())) {
                    showToast("\u4e0d\u80fd\u5bf9\u81ea\u5df1\u9001\u793c");
                    return;
                }
                // Gifting is blocked with a toast while the app reports that certification is
                // still needed.
                if (MyApplication.getInstance().needsCertification()) {
                    showToast("\u4eba\u8138\u8ba4\u8bc1\u548c\u5b9e\u540d\u8ba4\u8bc1\u5ba1\u6838\u901a\u8fc7\u540e\uff0c\u89e3\u9501\u5168\u90e8\u529f\u80fd");
                    return;
                }
                clickedPosition = position;
                String receiverId = data.getUserId();
                String contentId = data.getDynamicId();
                boolean isSameProfessional;
                // True when the author's user box sex equals the current user's sex.
                if (data.getUserBox().getSex() == MyApplication.getInstance().getUserInfo2().getSex()) {
                    isSameProfessional = true;
                } else {
                    isSameProfessional = false;
                }
                // A sender with sex 1 and no VIP gets the recharge hint. Any other sender is
                // blocked with a toast when the post's sex is 1 and its vip is 0.
                if (MyApplication.getInstance().getUserInfo2().getSex() == 1) {
                    if (MyApplication.getInstance().getUserInfo2().getVip() == 0) {
                        new RechargeHintDialog(getActivity(), this::showRechargeDialog).show();
                        return;
                    }
                } else {
                    if (data.getSex() == 1 && data.getVip() == 0) {
                        showToast("\u975eVIP\u7537\u7528\u6237\u65e0\u6cd5\u63a5\u6536\u793c\u7269");
                        return;
                    }
                }

                GiftDialogFragment giftDialogFragment = GiftDialogFragment.newInstanceFrom(receiverId, contentId, 2, isSameProfessional, false, 5);
                giftDialogFragment.setListener(new GiftDialogFragment.GiftDialogListener() {
                    @Override
                    public void onClose() {
                        // Closing the gift dialog opens the recharge dialog.
                        RechargeDialogFragment.newInstance("0").show(getChildFragmentManager(), "RechargeDialogFragment");
                    }

                    @Override
                    public void onSendGift(GiftTemplateData giftTemplateData, int giftCount, GiftSendData giftSendData) {
                        showToast("\u9001\u793c\u6210\u529f");
                        EventBus.getDefault().post(new GiftSentEvent());
                        // Marks the post as gifted and recomputes its received diamonds. The
                        // template's diamond value and the count go as strings to
                        // AppUtils.multiplyDecimal, and that result is added to receiveDiamond
                        // through AppUtils.sumDecimal. The row at clickedPosition is then redrawn.
                        if (data.getIsSendGift() == 0) {
                            data.setIsSendGift(1);
                        }
                        String sumIncome = AppUtils.multiplyDecimal(String.valueOf(giftTemplateData.getDiamond()), String.valueOf(giftCount));
                        String total = AppUtils.sumDecimal(data.getReceiveDiamond(), sumIncome);
                        data.setReceiveDiamond(total);
                        adapter.setData(clickedPosition, data);
                        // When the author's sex differs from the user's, a chat member record is
                        // cached from the post's user box, unless one with a nickname already
                        // exists.
                        if (data.getUserBox().getSex() != MyApplication.getInstance().getUserInfo2().getSex()) {
                            MemberData memberData = ChatHelper.getInstance().getMemberCache().get(data.getUserId());
                            if (memberData == null || TextUtils.isEmpty(memberData.getNickname())) {
                                MemberData member = new MemberData(data.getUserId(), data.getUserBox().getNickname(), data.getUserBox().getAvatar(), data.getUserBox().getSex(), data.getUserBox().getCharmValue(), data.getUserBox().getVip());
                                ChatHelper.getInstance().saveMember(member);
                            }
                        }
                    }
                });
                giftDialogFragment.show(getChildFragmentManager(), "GiftDialogFragment");
                break;
            case R.id.iv_accost:
                // Users with sex 2 who lack community certification get a toast instead of a chat.
                if (MyApplication.getInstance().getUserInfo2().getSex() == 2 && MyApplication.getInstance().getUserInfo2().getIsCommunityCertification() == 0) {
                    showToast("\u8bf7\u5148\u5b8c\u6210\u8ba4\u8bc1");
                    return;
                }
                // The chat target id is the author's user id with a "co.user." prefix.
                ChatActivity.startWithFrom(activity, "co.user." + data.getUserId(), 5);
                break;
        }
    }

    /**
     * Resets the row UI before stopping, and does nothing when no voice is playing.
     */
    private void stopPlayback() {
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            resetVoiceUi();
            mediaPlayer.stop();
        }
    }


    /**
     * Applies a page of results. With the cursor at "0" the list is replaced, with pinned posts
     * first for tab "0"; otherwise the page is appended. An empty page ends load-more, and a
     * non-empty one moves the cursor to its last post. Example: tab "0" with two pinned posts and
     * a first page of ten gives twelve rows, and the cursor becomes the id of the tenth fetched
     * post.
     */
    @Override
    public void showDynamicList(List<DynamicData> result) {
        if ("0".equals(lastDynamicId)) {
            if (result.isEmpty()) {
                if ("0".equals(type) && topList != null && !topList.isEmpty()) {
                    //看有没有置顶动态
                    result.addAll(0, topList);
                }
                // Even an empty first page replaces the list, leaving only the pinned posts or the
                // empty layout.
                adapter.setNewData(result);
                adapter.loadMoreEnd();
            } else {
                if ("0".equals(type) && topList != null && !topList.isEmpty()) {
                    //看有没有置顶动态
                    result.addAll(0, topList);
                }
                adapter.setNewData(result);
                adapter.loadMoreComplete();
                lastDynamicId = result.get(result.size() - 1).getDynamicId();
            }
        } else {
            if (result.isEmpty()) {
                adapter.loadMoreEnd();
            } else {
                adapter.addData(result);
                adapter.loadMoreComplete();
                lastDynamicId = result.get(result.size() - 1).getDynamicId();
            }
        }
    }

    /**
     * Stores the pinned posts, then asks for the first page from the current cursor: the mixed
     * list for tab "0", the plain list otherwise.
     */
    @Override
    public void onTopListLoaded(List<DynamicData> list) {
        topList = list;
        if ("0".equals(type)) {
            presenter.loadMixedList(lastDynamicId);
        } else {
            presenter.loadDynamicList(lastDynamicId);
        }

    }

    /**
     * Presenter callback after a like: sets the flag on the row at clickedPosition and redraws it;
     * a position with no item is ignored.
     */
    @Override
    public void markLiked() {
        DynamicData dynamicData = adapter.getItem(clickedPosition);
        if (dynamicData == null)
            return;
        dynamicData.setIsLike(1);
        adapter.setData(clickedPosition, dynamicData);
    }

    @Override
    public void onLoadMoreRequested() {
        if ("0".equals(type)) {
            presenter.loadMixedList(lastDynamicId);
        } else {
            presenter.loadDynamicList(lastDynamicId);
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        DynamicData dynamicData = (DynamicData) adapter.getItem(position);
        // Posts with id "-1" don't open a detail screen.
        if (!"-1".equals(dynamicData.getDynamicId())) {
            CommunityDetailActivity.startFromFragment(this, dynamicData.getDynamicId());
        }
    }

    /**
     * Jumps to the top without animation, so the top-aligned smooth scroller is not used; does
     * nothing before the views are bound or when the list is already at the top.
     */
    public void scrollToTop() {
        if (recycleView == null) {
            return;
        }
        //不能往上滚动了
        if (!recycleView.canScrollVertically(-1)) {
            return;
        }
        recycleView.scrollToPosition(0);
    }

    private void showRechargeDialog() {
        RechargeDialogFragment.newInstance("0").show(getChildFragmentManager(), "RechargeDialogFragment");
    }
}
