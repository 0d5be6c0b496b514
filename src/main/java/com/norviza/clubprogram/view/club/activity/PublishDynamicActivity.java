/*
 * Provides the screen for composing and publishing a post: text with a length limit, picked or
 * recorded images and video, or one recorded voice clip, plus a topic, a location shown or hidden,
 * a recommendation checkbox and a diamond tier. Picker and recorder results are turned into
 * DynamicMediaData and handed to the presenter, which reports them back through showMedia; each
 * one is then inflated into a thumbnail inside a container whose last two children are the
 * add-picture and add-voice buttons. The presenter's media list and the thumbnail views are kept
 * in step: deleting a thumbnail edits that list and refreshMedia rebuilds every view from it. A
 * recorded voice clip switches the post type and replaces the media row with a player row driven
 * by one lazily created MediaPlayer. Publishing goes through the presenter, and its success or
 * failure callback clears the submit guard.
 */
package com.norviza.clubprogram.view.club.activity;

import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.OnClick;

import picker.ImagePickerBuilder;

import com.airbnb.lottie.LottieAnimationView;
import com.google.android.flexbox.FlexboxLayout;
import com.lcw.library.imagepicker.data.MediaFile;
import com.norviza.clubprogram.application.MyApplication;
import com.norviza.clubprogram.base.activity.BaseMvpActivity;
import com.norviza.clubprogram.entiy.community.TopicData;
import com.norviza.clubprogram.entiy.dynamic.DynamicMediaData;
import com.norviza.clubprogram.entiy.login.UserData;
import com.norviza.clubprogram.utils.AudioSensorBinder;
import com.norviza.clubprogram.view.club.dialog.DynamicVoiceDialogFragment;
import com.norviza.clubprogram.view.fun.dialog.HoldPartyBalanceNotEnoughDialogFragment;
import com.norviza.clubprogram.widget.RechargeDialogFragment;
import com.norviza.clubprogram.widget.SwitchButton;
import com.tempi.pecktb.R;

import app.util.AppUtils;
import app.util.CompressConfig;
import app.util.DiskCacheHolder;
import app.util.ImageLoader;
import app.util.StringUtils;
import app.util.TitleBar;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import presenter.DynamicPublishPresenter;
import presenter.DynamicPublishView;

import event.AssetChangeData;
import event.CommunityChangedEvent;
import event.DynamicRefreshEvent2;

import org.greenrobot.eventbus.EventBus;

public class PublishDynamicActivity extends BaseMvpActivity<DynamicPublishPresenter> implements DynamicPublishView, View.OnClickListener, DynamicVoiceDialogFragment.VoiceListener {

    @BindView(R.id.image_add_pic)
    View imageAddPic;
    @BindView(R.id.image_add_voice)
    View imageAddVoice;
    @BindView(R.id.et_dynamic_content)
    EditText etDynamicContent;
    @BindView(R.id.layout_dynamic_pic_container)
    ViewGroup layoutDynamicPicContainer;
    @BindView(R.id.scrollerView)
    ScrollView scrollerView;
    @BindView(R.id.checkbox)
    CheckBox publishCheckbox;
    @BindView(R.id.check_show_city_code)
    SwitchButton checkShowCityCode;
    @BindView(R.id.tv_location_info)
    TextView tvLocationInfo;
    @BindView(R.id.layout_voice)
    FrameLayout layoutVoice;
    @BindView(R.id.iv_voice)
    LottieAnimationView ivVoice;
    @BindView(R.id.iv_close_voice)
    ImageView ivCloseVoice;
    @BindView(R.id.iv_voice_control)
    ImageView ivVoiceControl;

    @BindView(R.id.layout_diamond)
    LinearLayout layoutDiamond;
    @BindView(R.id.layout_first_diamond)
    TextView layoutFirstDiamond;
    @BindView(R.id.layout_second_diamond)
    FrameLayout layoutSecondDiamond;
    @BindView(R.id.layout_third_diamond)
    FrameLayout layoutThirdDiamond;
    @BindView(R.id.flex_layout_topic)
    FlexboxLayout flexLayoutTopic;
    @BindView(R.id.tv_duration)
    TextView tvDuration;
    @BindView(R.id.layout_summon)
    FrameLayout layoutSummon;
    @BindView(R.id.tv_summon)
    TextView tvSummon;
    @BindView(R.id.tv_summon_free)
    TextView tvSummonFree;
    @BindView(R.id.tv_input_info)
    TextView tvInputInfo;

    /**
     * Used both as the input filter limit and, halved, as the counter's maximum, so 300 shows as
     * "/150".
     */
    private int maxContentLength = 300;
    private int defaultMaxCount = 100;
    private String location;//地址
    private boolean hasVideo = false;//是否已经有视频
    /**
     * Selected diamond tier, 1 to 3, set by the three diamond options and sent with the publish
     * request; on success tiers 2 and 3 also drive the asset change amount.
     */
    private int diamondTier = 2;
    private String topicId;
    private String dynamicType="1";//动态类型：1-图文，2-语音
    private String voiceUrl;
    private String summonType;

    /**
     * The three request codes tell apart, in onActivityResult, the multi-select picker, the list
     * of remaining files returned as "remainFiles", and a single recorded item.
     */
    private static int mediaRequestCode = 100;
    public static int remainFilesRequestCode = 101;
    private static int singleMediaRequestCode = 102;
    private TopicData topicData;

    /**
     * The topic travels as a Serializable extra under "topicData"; initData reads it back and
     * takes its topic id as the default topicId.
     */
    public static void launch(Fragment fragment, TopicData topicData, int requestCode) {
        Intent intent = new Intent(fragment.getActivity(), PublishDynamicActivity.class);
        intent.putExtra("topicData", topicData);
        fragment.startActivityForResult(intent, requestCode);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_publish_dynamic;
    }

    @Override
    protected void initData() {
        // Without a topic extra, topicData and topicId stay null until a topic tag is tapped.
        if (getIntent().getSerializableExtra("topicData") != null) {
            topicData = (TopicData) getIntent().getSerializableExtra("topicData");
            topicId = topicData.getTopicId();
        }
        new TitleBar(this).setTitle("发布动态");
        // The city name arrives later through showLocation, which stores it and applies the same
        // show or hide rule as the switch.
        mPresenter.fillCityName();
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected DynamicPublishPresenter createPresenter() {
        return new DynamicPublishPresenter();
    }

    @Override
    protected void initView() {
        super.initView();
        // While the switch is on, the location label shows the stored city, which can still be
        // null before showLocation runs; when it is off, it shows the fixed hidden text.
        checkShowCityCode.setOnCheckedChangeListener((buttonView, isChecked) -> {
            updateLocationVisibility(buttonView, isChecked);
        });
        checkShowCityCode.setChecked(true);

        InputFilter[] filters = {new StringUtils.LengthFilter(maxContentLength)};
        etDynamicContent.setFilters(filters);
        // For sex code 2 the button shows a plain publish label; for others the label depends on
        // AppUtils.countValidCards(3): zero gives the 6-diamonds-per-post label, otherwise the
        // free line shows the count in HTML, for example 2 renders "剩余2次免费" with the number
        // coloured.
        if (MyApplication.getInstance().getUserInfo2().getSex() == 2) {
            tvSummonFree.setVisibility(View.GONE);
            tvSummon.setText("发布动态");
        } else {
            int countValidCards = AppUtils.countValidCards(3);
            if (countValidCards == 0) {
                tvSummonFree.setVisibility(View.GONE);
                tvSummon.setText("发布动态，6钻石/次");
            } else {
                tvSummonFree.setVisibility(View.VISIBLE);
                String summonCard = String.format("剩余<font color=\"#7833FF\">%s</font>次免费", countValidCards);
                tvSummonFree.setText(AppUtils.fromHtml(summonCard));
                tvSummon.setText("发布动态");
            }
        }

        showAddVoiceButton();
        ivCloseVoice.setVisibility(View.VISIBLE);
        // Hiding the keyboard on any touch of the scroll area; see hideKeyboardOnTouch for when
        // the event is consumed.
        scrollerView.setOnTouchListener((v, event) -> hideKeyboardOnTouch(v, event));
        publishCheckbox.setChecked(false);

        etDynamicContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The counter uses the byte length rounded up to half and capped at half the
                // limit; for example 5 gives (5+1)/2 = 3 and shows "3/150", while 400 is capped at
                // 150.
                int inputLength = StringUtils.getByteLength(etDynamicContent.getText().toString());
                int visibleLength = Math.min((inputLength + 1) / 2, maxContentLength / 2);
                tvInputInfo.setText(String.format("%d/%d", visibleLength, maxContentLength / 2));
            }
        });

    }

    private void updateLocationVisibility(SwitchButton buttonView, boolean isChecked) {
        tvLocationInfo.setText(isChecked ? this.location : "地理位置隐藏");
    }

    /**
     * Returns what hideSoftInputFromWindow returns, so the touch listener consumes the event only
     * when a keyboard was actually hidden; with no focused view it returns false and the scroll
     * proceeds normally.
     */
    private boolean hideKeyboardOnTouch(View v, MotionEvent event) {
        if (this.getCurrentFocus() != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) this.
                    getSystemService(INPUT_METHOD_SERVICE);
            return inputMethodManager.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(), 0);
        }
        return false;
    }

    @Override
    @OnClick({2131296604, 2131296603, 2131296877, 2131296824, 2131296867, 2131296882, 2131296699, 2131296892})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.image_add_pic:
                // The last two children of the container are the add-picture and add-voice
                // buttons, so the rest are media thumbnails; with 3 thumbnails the picker allows 9
                // - 3 = 6 more.
                int count = layoutDynamicPicContainer.getChildCount() - 2; //已存在的
                ImagePickerBuilder.builder()
                        .setBackText("返回")
                        .showCamera(true)
                        .enableCrop(true)
                        .enableVideo(false)
                        .setMultiMode(true)
                        .setMaxCount(9 - count)
                        .setPreview(true)
                        .setCompressConfig(new CompressConfig())
                        .start(PublishDynamicActivity.this, mediaRequestCode);
                break;
            case R.id.iv_close_voice:
                // Closing the voice row sets the type back to picture-and-text and stops any
                // playback before the media container is shown again; voiceUrl itself is kept.
                dynamicType ="1";
                if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                    pauseVoice();
                }
                layoutVoice.setVisibility(View.GONE);
                layoutDynamicPicContainer.setVisibility(View.VISIBLE);
                break;
            case R.id.layout_voice:
                // Tapping the voice row toggles: stop when playing, otherwise start playback of
                // the last recorded voiceUrl, which does nothing while it is still null.
                if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                    pauseVoice();
                } else {
                    playVoice(this.voiceUrl);
                }
                break;
            case R.id.item_container:
                // Thumbnails are inserted before the two trailing buttons, so the view's index in
                // the container matches its index in the presenter's media list.
                int position = layoutDynamicPicContainer.indexOfChild(v);
                mPresenter.previewMedia(this, position);
                break;

            case R.id.image_add_voice:
                UserData userData = MyApplication.getInstance().getUserData();
                // With sex code 2 and the voice flag at 0 the recorder is refused with a toast;
                // everyone else gets the recording dialog, which reports back through
                // onVoiceRecorded.
                if (userData.getUserInfo().getSex() == 2 && userData.getUserInfo().getIsVoiceOpen() == 0) {
                    showToast("请在【我的】页面完成\"声音认证\"");
                } else {
                    DynamicVoiceDialogFragment dynamicVoiceDialogFragment = new DynamicVoiceDialogFragment();
                    dynamicVoiceDialogFragment.setVoiceListener(this);
                    dynamicVoiceDialogFragment.show(getSupportFragmentManager(), "DynamicVoiceDialogFragment");
                }
                break;
            case R.id.layout_summon:
                // The submiting flag blocks a second request while one is in flight;
                // onPublishSuccess and onPublishFailed clear it. Empty or whitespace-only text
                // returns before the flag is set.
                if (!submiting) {
                    String content = etDynamicContent.getText().toString().trim();
                    if (TextUtils.isEmpty(content)) {
                        showToast("请搭配文字发布吸引回复哦！");
                        return;
                    }
                    submiting = true;
                    // A ticked checkbox sends 0 and an unticked one sends 1 as the recommendation
                    // value.
                    String allowRecommend = ((publishCheckbox).isChecked() ? "0" : "1");

                    mPresenter.publishDynamic(true, "0", content, diamondTier, topicId, dynamicType, Integer.valueOf(allowRecommend));
                }
                break;
            case R.id.layout_first_diamond:
                // Each diamond case marks exactly one of the three options as selected, so the
                // highlighted option always matches diamondTier.
                diamondTier = 1;
                layoutFirstDiamond.setSelected(true);
                layoutSecondDiamond.setSelected(false);
                layoutThirdDiamond.setSelected(false);
                break;
            case R.id.layout_second_diamond:
                diamondTier = 2;
                layoutFirstDiamond.setSelected(false);
                layoutSecondDiamond.setSelected(true);
                layoutThirdDiamond.setSelected(false);
                break;
            case R.id.layout_third_diamond:
                diamondTier = 3;
                layoutFirstDiamond.setSelected(false);
                layoutSecondDiamond.setSelected(false);
                layoutThirdDiamond.setSelected(true);
                break;
        }
    }

    @Override
    public void onPublishSuccess() {
        // After a successful publish, two refresh events are posted; tier 2 also reports "60" and
        // tier 3 "120" as the asset change, while tier 1 reports none. The result is set to
        // RESULT_OK before the screen closes.
        submiting = false;
        EventBus.getDefault().post(new CommunityChangedEvent());
        EventBus.getDefault().post(new DynamicRefreshEvent2());
        if (diamondTier != 1) {
            AssetChangeData assetChangeData = new AssetChangeData(2, diamondTier == 2 ? "60" : "120");
            EventBus.getDefault().post(assetChangeData);
            AppUtils.updateDiamondBalance(assetChangeData);
        }
        setResult(RESULT_OK);
        onBackPressed();
    }

    @Override
    public void onPublishFailed(String message) {
        submiting = false;
        // A message containing "余额不足" (insufficient balance) opens the balance dialog, whose
        // recharge action opens the recharge dialog; any other message is shown as a toast.
        if (message.contains("余额不足")) {
            HoldPartyBalanceNotEnoughDialogFragment fragment = HoldPartyBalanceNotEnoughDialogFragment.newInstance("6", "您的钻石余额不足，请充值！");
            //创建了一个对象，为了展示页面
            fragment.show(getSupportFragmentManager(), "HoldPartyBalanceNotEnoughDialogFragment");
            fragment.setListener(new HoldPartyBalanceNotEnoughDialogFragment.BalanceNotEnoughListener() {
                @Override
                public void onRecharge() {
                    RechargeDialogFragment dialogFragment = new RechargeDialogFragment();
                    dialogFragment.show(getSupportFragmentManager(), "RechargeDialogFragment");
                }
            });
        } else {
            showToast(message);
        }
    }

    private boolean submiting = false;
    @Override
    public void showMedia(DynamicMediaData media) {
        addMediaView(media, layoutDynamicPicContainer);
    }

    private void addMediaView(DynamicMediaData media, ViewGroup layoutDynamicPicContainer) {
        // A live video replaces everything: the existing thumbnails are removed and the
        // presenter's list is reset to this single item before its own view is added.
        if (media.isLive() && media.isVideo()) { //视频
            //清理多张图片
            removeMediaViews();
            List<DynamicMediaData> mediaDatas = new ArrayList<>();
            mediaDatas.add(media);
            mPresenter.setMediaList(mediaDatas);
        }
        String path = media.getUrl();
        // Any video sets hasVideo, which hides the add-picture button in updateAddButtons.
        if (media.isVideo()) {
            setHasVideo(true);
        }
        View itemView = LayoutInflater.from(PublishDynamicActivity.this).inflate(R.layout.item_dynamic_pic, layoutDynamicPicContainer, false);
        ImageView image = itemView.findViewById(R.id.iv_report_pic);
        TextView tvLiveRecordMark = itemView.findViewById(R.id.tv_live_record_mark);
        ImageView ivVideoMark = itemView.findViewById(R.id.iv_video_mark);
        tvLiveRecordMark.setVisibility(media.isLive() ? View.VISIBLE : View.GONE);
        ivVideoMark.setVisibility(media.isVideo() ? View.VISIBLE : View.GONE);

        ImageView deleteBtn = itemView.findViewById(R.id.iv_delete);
        // Deleting removes the view, then the first list entry with the same url, and rebuilds all
        // thumbnails through refreshMedia so views and list stay aligned; an item with a null url
        // is never matched in the list.
        deleteBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                layoutDynamicPicContainer.removeView(itemView);
                List<DynamicMediaData> medias = mPresenter.getMediaList();
                Iterator<DynamicMediaData> iterator = medias.iterator();
                while (iterator.hasNext()) {
                    DynamicMediaData mediaTemp = iterator.next();
                    if (media.getUrl() != null && media.getUrl().equals(mediaTemp.getUrl())) {
                        iterator.remove();
                        break;
                    }
                }
                refreshMedia(medias);
            }
        });
        // Items with isHide 0 load their image with a placeholder; any other value shows a fixed
        // placeholder icon instead.
        if (media.getIsHide() == 0) {
            ImageLoader.loadScaledImageWithPlaceholder(image, path, R.mipmap.club_bg_picture_preload_06);
        } else {
            image.setImageResource(R.mipmap.club_icon_dynamic_release_picture_null);
        }
        // Inserting at childCount - 2 keeps the two add buttons last, which the picker count,
        // preview index and updateAddButtons all rely on.
        layoutDynamicPicContainer.addView(itemView, layoutDynamicPicContainer.getChildCount() - 2);
        itemView.setOnClickListener(this);
        updateAddButtons();
    }

    /**
     * Removes every child except the two add buttons, collecting them first so that removal does
     * not shift the indices being iterated.
     */
    private void removeMediaViews() {
        List<View> removeViews = new ArrayList<>();
        //移除原来的
        for (int i = 0; i < layoutDynamicPicContainer.getChildCount(); i++) {
            View childAt = layoutDynamicPicContainer.getChildAt(i);
            if (childAt.getId() != R.id.image_add_pic && childAt.getId() != R.id.image_add_voice) {
                removeViews.add(childAt);
            }
        }
        for (View view : removeViews) {
            layoutDynamicPicContainer.removeView(view);
        }
    }

    @Override
    public void showLocation(String location) {
        this.location = location;
        tvLocationInfo.setText(checkShowCityCode.isChecked() ? location : "地理位置隐藏");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //选择动态照片
        if (requestCode == mediaRequestCode && resultCode == RESULT_OK) {
            // The loading indicator is shown before the upload starts; handleSelectedMedias sends
            // the files to the presenter for upload.
            showLoading("审核中");
            handleSelectedMedias(data);
        } else if (remainFilesRequestCode == requestCode && resultCode == RESULT_OK) {
            refreshMedia(data.getParcelableArrayListExtra("remainFiles"));
        } else if (singleMediaRequestCode == requestCode && resultCode == RESULT_OK) {
            handleRecordedMedia(data);
        }
    }

    private void handleSelectedMedias(Intent data) {
        // Picked files get a local path rather than a url and are never marked live; a null
        // "selectMedias" list skips the upload.
        List<MediaFile> mediaFiles = data.getParcelableArrayListExtra("selectMedias");
        setHasVideo(false);
        if (mediaFiles != null) {
            List<DynamicMediaData> medias = new ArrayList<>();
            for (MediaFile file : mediaFiles) {
                DynamicMediaData media = new DynamicMediaData();
                media.setPath(file.getPath());
                media.setVideo(file.isVideo());
                media.setWidth(file.getWidth());
                media.setHeight(file.getHeight());
                media.setLive(false);
                medias.add(media);
            }
            mPresenter.uploadMedia(this, medias);
        }
    }

    private void handleRecordedMedia(Intent data) {
        String fileName = data.getStringExtra("intent_path");
        // A data type of 1 marks the recording as a video, and any other value, including the
        // default -1, leaves it as an image; missing width or height default to 0.
        int dataType = data.getIntExtra("result_data_type", -1);
        DynamicMediaData media = new DynamicMediaData();
        media.setUrl(fileName);
        if (dataType == 1) {
            media.setVideo(true);
        }
        media.setLive(false);
        int width = data.getIntExtra("media_width", 0);
        int height = data.getIntExtra("media_height", 0);
        media.setWidth(width);
        media.setHeight(height);
        mPresenter.addMedia(media);
    }

    /**
     * Rebuilds the thumbnails from scratch: hasVideo is cleared first and set again by any video
     * that addMediaView re-adds, and the list is then handed back to the presenter as the current
     * media list.
     */
    private void refreshMedia(List<DynamicMediaData> medias) {
        removeMediaViews();
        //更新ui
        setHasVideo(false);
        if (medias != null) {
            ViewGroup layoutDynamicPicContainer = this.layoutDynamicPicContainer;
            for (int i = 0; i < medias.size(); i++) {
                addMediaView(medias.get(i), layoutDynamicPicContainer);
            }
        }
        //更新数据
        mPresenter.setMediaList(medias);
        updateAddButtons();
    }

    public void setHasVideo(boolean hasVideo) {
        this.hasVideo = hasVideo;
    }

    private void updateAddButtons() {
        // Pictures can be added while no video is present and fewer than 11 children exist, which
        // means at most 9 thumbnails next to the two buttons; the voice button shows only when
        // there are no thumbnails at all.
        if (!hasVideo && layoutDynamicPicContainer.getChildCount() < 11) {
            imageAddPic.setVisibility(View.VISIBLE);
        } else {
            imageAddPic.setVisibility(View.GONE);
        }
        if (layoutDynamicPicContainer.getChildCount() == 2) {
            imageAddVoice.setVisibility(View.VISIBLE);
        } else {
            imageAddVoice.setVisibility(View.GONE);
        }
    }

    private MediaPlayer mediaPlayer;
    private AudioSensorBinder audioSensorBinder;

    /**
     * The player is created once and reused; a reused player needs reset before it can take a new
     * data source. When it is playing, it is stopped and the UI is reset, and the reset and
     * restart come 500 ms later.
     */
    private void playVoice(String url) {
        if (url == null) {
            return;
        }
        final Uri uri = Uri.parse(DiskCacheHolder.getDiskCache().getProxyUrl(url));
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
            startPlayback(uri);
        } else {
            //正在播放 停止
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
                resetVoicePlayer();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mediaPlayer.reset();
                        startPlayback(uri);
                    }
                }, 500);
            } else {
                mediaPlayer.reset();
                startPlayback(uri);
            }

        }
        // A new sensor binder is attached to the player on every play request, replacing the
        // previous reference.
        audioSensorBinder = new AudioSensorBinder(this, mediaPlayer);

    }

    //暂停播放
    private void pauseVoice() {
        // Stopping rather than pausing means the next play request has to reset and prepare again,
        // which playVoice does in its not-playing branch.
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            resetVoicePlayer();
            mediaPlayer.stop();
        }
    }

    public void startPlayback(Uri uri) {
        if (audioSensorBinder != null)
            audioSensorBinder.reset();

        // prepareAsync returns at once; playback and the voice animation start only in the
        // prepared callback, and completion restores the play icon. Exceptions from setting the
        // source are only printed.
        try {
            mediaPlayer.setDataSource(this, uri);
            mediaPlayer.prepareAsync();//开始缓存音频文件
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mediaPlayer.start();//缓存完成后，在此方法里开启音频的播放
                    startVoiceAnimation();
                }
            });
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    resetVoicePlayer();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void startVoiceAnimation() {
        ivVoice.playAnimation();
        ivVoiceControl.setImageResource(R.mipmap.club_icon_main_voice_suspend);
    }

    @Override
    protected void onDestroy() {
        // The sensor binder is released before the player, and the player is stopped and released
        // so no playback outlives the screen.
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
    public void onVoiceRecorded(String voiceUrl) {
        // A recorded voice switches the post type to voice, and the url is passed to the
        // presenter. The duration comes from the url's "duration" query parameter, so
        // "...?duration=12" shows 12''.
        dynamicType ="2";
        mPresenter.setFallbackUrls(voiceUrl);
        this.voiceUrl = voiceUrl;
        Uri uri = Uri.parse(voiceUrl);
        String duration = uri.getQueryParameter("duration");
        tvDuration.setText(String.format("%s''", duration));
        layoutVoice.setVisibility(View.VISIBLE);
        layoutDynamicPicContainer.setVisibility(View.GONE);

    }

    /**
     * Always makes the add-voice button visible at start; updateAddButtons later hides it once any
     * thumbnail exists.
     */
    private void showAddVoiceButton() {
        MyApplication.getInstance().getUserInfo2();
        imageAddVoice.setVisibility(View.VISIBLE);

    }

    public void resetVoicePlayer() {
        // Cancels the animation, restores the play icon and releases the sensor binder; it is
        // called on stop, on completion and before a restart.
        if (ivVoice != null && ivVoice.isAnimating()) {
            ivVoice.cancelAnimation();
        }
        ivVoiceControl.setImageResource(R.mipmap.club_icon_main_voice_play);
        if (audioSensorBinder != null) {
            audioSensorBinder.release();
            audioSensorBinder = null;
        }
    }

    private View.OnClickListener tagClickListener = v -> onTopicTagClick(v);

    private void onTopicTagClick(View v) {
        // Tags are read only when present, so a tag without a topic or summon type keeps the
        // previous topicId or summonType.
        if (v.getTag(R.id.topic_tag_1) != null) {
            topicId = (String) v.getTag(R.id.topic_tag_1);
        }
        if (v.getTag(R.id.topic_tag_2) != null) {
            summonType = (String) v.getTag(R.id.topic_tag_2);
        }
        if (MyApplication.getInstance().getUserInfo2().getSex() == 2 && !"0".equals(summonType)) {
            UserData userData = MyApplication.getInstance().getUserData();
            List<Integer> onShelvesList = userData.getSkillCheck().getSummonTypeListOnShelves();
            if (onShelvesList == null) {
                onShelvesList = new ArrayList<>();
            }

            boolean onShelves = false;
            for (int i = 0; i < onShelvesList.size(); i++) {
                if (String.valueOf(onShelvesList.get(i)).equals(summonType)) {
                    onShelves = true;
                    break;
                }
            }

        }
        // Exactly one topic chip ends up selected: the tapped one.
        for (int i = 0; i < flexLayoutTopic.getChildCount(); i++) {
            View childAt = flexLayoutTopic.getChildAt(i);
            if (childAt == v) {
                childAt.setSelected(true);
            } else {
                childAt.setSelected(false);
            }
        }
    }
}
