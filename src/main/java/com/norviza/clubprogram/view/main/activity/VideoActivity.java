/*
 * Shows either a video player or a still image for a URL passed in the launching Intent. When an
 * assign id is supplied, it instead loads the video's details through the presenter and builds
 * like, hot, chat, share and unlock buttons from them. The static start methods put the extras
 * that initData reads. The presenter calls back onVideoDetailLoaded, onLikeSuccess,
 * onSetHotSuccess and onShareSuccess, which update the shared videoData or isShare fields and
 * redraw the buttons through updateButtons. For owners opening a plain URL, a title-bar download
 * action asks for storage write permission and then copies the file into the DCIM folder on a
 * background thread.
 */
package com.norviza.clubprogram.view.main.activity;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.norviza.clubprogram.application.MyApplication;
import com.norviza.clubprogram.base.activity.BaseMvpActivity;
import com.norviza.clubprogram.entiy.club.ClubData;
import com.norviza.clubprogram.entiy.club.VideoData;
import com.norviza.clubprogram.view.club.activity.ChatActivity;
import com.norviza.clubprogram.widget.DetailControlVideo;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.tempi.pecktb.R;

import app.util.AppUtils;
import app.util.DialogUtils;
import app.util.ImageLoader;
import app.util.TitleBar;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import media.MediaUtils;

import com.shuyu.gsyvideoplayer.utils.GSYVideoType;

import video.VideoDetailPresenter;
import video.VideoDetailView;

/**
 * 视频播放
 */
public class VideoActivity extends BaseMvpActivity<VideoDetailPresenter> implements VideoDetailView {
    @BindView(R.id.video_player)
    DetailControlVideo videoPlayer;
    @BindView(R.id.imageView)
    ImageView imageView;
    @BindView(R.id.tv_desc)
    TextView tvDesc;
    @BindView(R.id.tv_like)
    TextView tvLike;
    @BindView(R.id.layout_like)
    FrameLayout layoutLike;
    @BindView(R.id.tv_hot)
    TextView tvHot;
    @BindView(R.id.layout_hot)
    FrameLayout layoutHot;
    @BindView(R.id.layout_chat)
    FrameLayout layoutChat;
    @BindView(R.id.layout_share)
    FrameLayout layoutShare;
    @BindView(R.id.tv_unlock)
    TextView tvUnlock;
    @BindView(R.id.layout_unlock)
    FrameLayout layoutUnlock;
    @BindView(R.id.layout_video_operation)
    LinearLayout layoutVideoOperation;
    /**
     * Created in initView; initData uses its right text view to add the owner download action.
     */
    private TitleBar titleBar;
    private String videoUrl;
    /**
     * Read only on the plain URL path, where it defaults to 2; a value of 1 forces the player even
     * when the URL lacks "mp4".
     */
    private int urlType;
    /**
     * Taken from the "isOwner" extra, which none of the start methods here put; true adds the
     * download action to the title bar.
     */
    private boolean isOwner;
    /**
     * Written on the download thread before the copy starts, then read on the UI thread after it
     * finishes so the media scanner can be told about the new file.
     */
    private String downloadPath;
    /**
     * Message code 1 toggles between pausing and starting playback from the beginning logic, 2
     * only pauses, and 0 toggles between pausing and resuming.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    if (videoPlayer.getGSYVideoManager().isPlaying()) {
                        videoPlayer.onVideoPause();
                    } else {
                        videoPlayer.startPlayLogic();
                    }
                    break;
                case 2:
                    if (videoPlayer.getGSYVideoManager().isPlaying()) {
                        videoPlayer.onVideoPause();
                    }
                    break;
                case 0:
                    if (videoPlayer.getGSYVideoManager().isPlaying()) {
                        videoPlayer.onVideoPause();
                    } else {
                        videoPlayer.onVideoResume(false);
                    }
                    break;
            }
        }
    };
    /**
     * A non-null value selects the detail path in initData and also keeps the player lifecycle
     * calls in onPause, onResume and onDestroy active.
     */
    private String assignId;
    /**
     * A value of 1 routes detail, like and hot requests to the type-one presenter methods and
     * disables share and unlock clicks; 2 shows the share button to the owner.
     */
    private int videoType;
    /**
     * A value of 1 makes updateButtons treat the video as open, whatever its purchase state.
     */
    private int isFree;
    private VideoData videoData;
    private ClubData clubData;
    /**
     * Starts from the "isShare" extra (0 when absent) and becomes 1 after onShareSuccess, so a
     * repeat share tap only shows a toast.
     */
    private int isShare;

    /**
     * True only when the primary external storage state is exactly MEDIA_MOUNTED; storage mounted
     * read-only gives false.
     */
    public static boolean isExternalStorageMounted() {
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Null URLs are dropped here because initData dereferences videoUrl on this path; without a
     * urlType extra the activity later falls back to 2.
     */
    public static void startVideo(Context context, String videoUrl) {
        if (videoUrl == null) {
            return;
        }
        context.startActivity(new Intent(context, VideoActivity.class).putExtra("videoUrl", videoUrl));
    }

    public static void startVideoWithType(Context context, String videoUrl, int urlType) {
        if (videoUrl == null) {
            return;
        }
        context.startActivity(new Intent(context, VideoActivity.class)
                .putExtra("videoUrl", videoUrl)
                .putExtra("urlType", urlType));
    }

    /**
     * Putting assignId switches initData to the detail path, and a null assignId leaves it on the
     * plain URL path. clubData and isShare are read there but are not put here, so they arrive as
     * null and 0.
     */
    public static void startVideoWithAssign(Context context, String videoUrl, int urlType, String assignId, int videoType, int isFree) {
        if (videoUrl == null) {
            return;
        }
        context.startActivity(new Intent(context, VideoActivity.class)
                .putExtra("videoUrl", videoUrl)
                .putExtra("urlType", urlType)
                .putExtra("assignId", assignId)
                .putExtra("videoType", videoType)
                .putExtra("isFree", isFree)
        );
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_video;
    }

    @Override
    protected void initData() {
        // A secure window keeps the system from capturing it in screenshots or screen recordings
        // and hides its content in the recent-apps preview.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        // The assignment inside the condition both stores assignId for the click handlers and
        // picks the path: present means the detail-driven player, absent means the plain URL
        // viewer.
        if ((assignId = getIntent().getStringExtra("assignId")) != null) {
            layoutVideoOperation.setVisibility(View.VISIBLE);
            videoUrl = getIntent().getStringExtra("videoUrl");
            videoType = getIntent().getIntExtra("videoType", 0);
            isFree = getIntent().getIntExtra("isFree", 0);
            clubData = (ClubData) getIntent().getSerializableExtra("clubData");
            isShare = getIntent().getIntExtra("isShare", 0);
            imageView.setVisibility(View.GONE);
            videoPlayer.setVisibility(View.VISIBLE);
            // Player setup waits for onVideoDetailLoaded, so nothing plays until the detail
            // request returns.
            if (videoType == 1) {
                presenter.getTypeOneVideoDetail(assignId);
            } else {
                presenter.getVideoDetail(assignId);
            }
        } else {
            layoutVideoOperation.setVisibility(View.GONE);
            urlType = getIntent().getIntExtra("urlType", 2);
            videoUrl = getIntent().getStringExtra("videoUrl");
            isOwner = getIntent().getBooleanExtra("isOwner", false);
            if (isOwner) {
                titleBar.getRightTextView().setText("下载视频");
                titleBar.getRightTextView().setOnClickListener(this::onDownloadClicked);
            }
            // For example, "a/b.mp4" with the default urlType 2 plays, "a/b.jpg" with urlType 1
            // still plays, and "a/b.jpg" with urlType 2 is shown as an image.
            if (videoUrl.contains("mp4") || urlType == 1) {
                imageView.setVisibility(View.GONE);
                videoPlayer.setVisibility(View.VISIBLE);
                videoPlayer.setUp(videoUrl, true, "");
                // This local shadows the imageView field: it is the player's cover view, which
                // receives a preview image taken from the video URL before playback starts.
                ImageView imageView = videoPlayer.getmCoverImage();
                ImageLoader.loadPreviewImage(imageView, videoUrl);
                videoPlayer.setIsTouchWiget(true);
                videoPlayer.startPlayLogic();
            } else {
                imageView.setVisibility(View.VISIBLE);
                videoPlayer.setVisibility(View.GONE);
                ImageLoader.loadImage(imageView, videoUrl);
            }
        }
    }

    @Override
    protected void initListener() {

    }

    // Maps the video's diamond price to the amount shown on the unlock button
    public String mapDiamondPrice(String price) {
        // Only the seven exact strings below are remapped; for example "55" becomes "26". Any
        // other value, including null, is returned unchanged.
        if ("55".equals(price)) {
            return "26";
        }
        if ("115".equals(price)) {
            return "56";
        }
        if ("295".equals(price)) {
            return "146";
        }
        if ("588".equals(price)) {
            return "296";
        }
        if ("1288".equals(price)) {
            return "644";
        }
        if ("2088".equals(price)) {
            return "1044";
        }
        if ("4688".equals(price)) {
            return "2344";
        }
        return price;
    }

    /**
     * Shows a loading indicator, then on a new thread sends a GET with 5-second connect and read
     * timeouts. A 200 response is streamed in 1 KB chunks into a new file in the public DCIM
     * directory, named from the current millisecond count plus ".mp4". Any exception, including a
     * non-200 status, ends in the failure toast; both outcomes hide the indicator on the UI
     * thread.
     */
    public void downloadVideo(final String url, String s) {
        showLoading("正在下载...");
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    URL url2 = new URL(url);
                    HttpURLConnection conn = (HttpURLConnection) url2.openConnection();
                    conn.setReadTimeout(5000);
                    conn.setConnectTimeout(5000);
                    conn.setRequestProperty("Charset", "UTF-8");
                    conn.setRequestMethod("GET");
                    // Any other status, including other 2xx codes, is turned into an IOException
                    // so the outer catch reports the failure.
                    if (conn.getResponseCode() == 200) {
                        InputStream inputStream = conn.getInputStream();
                        FileOutputStream fos = null;
                        try {
                            if (inputStream != null) {
                                File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsoluteFile();
                                // mkdir creates only the last directory level, and its result is
                                // not checked; a failure shows up when the FileOutputStream is
                                // opened.
                                if (!dir.exists()) {
                                    dir.mkdir();
                                }

                                String filePath = System.currentTimeMillis() + ".mp4";
                                File file = new File(dir, filePath);
                                // Stored before writing so the UI-thread callback can later pass
                                // the path to the media scanner.
                                downloadPath = file.getAbsolutePath();
                                fos = new FileOutputStream(file);
                                byte[] buffer = new byte[1024];
                                int len;
                                while ((len = inputStream.read(buffer)) != -1) {
                                    fos.write(buffer, 0, len);
                                }
                            }
                            if (fos != null) {
                                fos.flush();
                            }
                        } finally {
                            if (fos != null) {
                                fos.close();
                            }
                            if (inputStream != null) {
                                inputStream.close();
                            }
                            conn.disconnect();
                        }
                    } else {
                        throw new IOException("HTTP " + conn.getResponseCode());
                    }
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            hideLoading();
                            // Scanning adds the new file to MediaStore so gallery apps can list
                            // it.
                            MediaScannerConnection.scanFile(VideoActivity.this, new String[]{downloadPath}, null, null);
                            showToast("下载完成");
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            hideLoading();
                            showToast("下载失败");
                        }
                    });
                }
            }
        }).start();
    }

    @Override
    protected VideoDetailPresenter createPresenter() {
        return new VideoDetailPresenter();
    }

    @Override
    public void onShareSuccess() {
        // Recording the share lets onViewClicked refuse a repeat share without sending another
        // request.
        isShare = 1;
        showToast("分享成功");
    }

    /**
     * Points the player at videoUrl with the cache-with-play option on, loads a preview frame into
     * its cover view and sets that view as the thumbnail. Unlike the plain path in initData, it
     * does not start playback.
     */
    public void setupPlayerView() {
        videoPlayer.setUp(videoUrl, true, "");
        ImageView imageView = videoPlayer.getmCoverImage();
        ImageLoader.loadPreviewImage(imageView, videoUrl);
        videoPlayer.setThumbImageView(imageView);
        videoPlayer.setIsTouchWiget(true);
    }

    @Override
    public void onVideoDetailLoaded(VideoData videoData) {
        this.videoData = videoData;
        updateButtons();
        setupPlayerView();
    }

    /**
     * Recomputes the visibility and text of every action button from videoData, the current user
     * id and isFree. Each presenter success callback calls it again after changing videoData.
     */
    private void updateButtons() {
        if (videoData == null) {
            return;
        }
        String userId = MyApplication.getInstance().getUserInfo2().getUserId();
        // The owner sees none of the viewer actions; only a type-2 video offers sharing.
        if (userId.equals(videoData.getUserId())) {//视频所有者
            layoutHot.setVisibility(View.GONE);
            layoutChat.setVisibility(View.GONE);
            layoutUnlock.setVisibility(View.GONE);
            layoutLike.setVisibility(View.GONE);
            if (videoType == 2) {
                layoutShare.setVisibility(View.VISIBLE);
            } else {
                layoutShare.setVisibility(View.GONE);
            }
        } else {
            layoutShare.setVisibility(View.GONE);
            // Types 1 and 2 show the hot button, whose label and background show whether the video
            // is already hot.
            if (videoData.getType() == 1 || videoData.getType() == 2) {
                layoutHot.setVisibility(View.VISIBLE);
                if (videoData.getIsHot() == 1) {
                    tvHot.setText("已设热门");
                    layoutHot.setBackgroundResource(R.drawable.yellow_hot_gradient_shape_bg);
                } else {
                    tvHot.setText("热门");
                    layoutHot.setBackgroundResource(R.drawable.bg_video_border_white);
                }
            } else {
                layoutHot.setVisibility(View.GONE);
            }
            // The video counts as open to the viewer when its type is 1 or 2, the viewer is its
            // starter, it was bought, or the activity got isFree 1. Open videos show like, plus
            // chat unless the user's sex value is 2; locked ones show the unlock price instead.
            if (videoData.getType() == 1 || videoData.getType() == 2 || userId.equals(videoData.getStarterId()) || videoData.getIsBuy() == 1 || isFree == 1) {
                layoutLike.setVisibility(View.VISIBLE);
                tvDesc.setVisibility(View.GONE);
                if (MyApplication.getInstance().getUserInfo2().getSex() == 2) {
                    layoutChat.setVisibility(View.GONE);
                } else {
                    layoutChat.setVisibility(View.VISIBLE);
                }
                layoutUnlock.setVisibility(View.GONE);
            } else {
                // Example: a red diamond price of "115" becomes "56", giving the text "56钻解锁完整视频".
                String price = mapDiamondPrice(videoData.getRedDiamond());
                layoutUnlock.setVisibility(View.VISIBLE);
                tvDesc.setVisibility(View.VISIBLE);
                String s = price + "钻解锁完整视频" + "";
                SpannableString priceSpanText = new SpannableString(s);
                Drawable drawable = getResources().getDrawable(R.mipmap.club_icon_my_cashback_diamond_small);
                drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight()); //必须设置图片大小，否则不显示
                ImageSpan imageSpan = new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM);
                // The image span covers the one character right after the price, so for
                // "56钻解锁完整视频" the icon is drawn over index 2 to 3, in place of "钻".
                int i = s.indexOf(price);
                priceSpanText.setSpan(imageSpan, i + price.length(), i + price.length() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                tvUnlock.setText(priceSpanText);
                layoutLike.setVisibility(View.GONE);
                layoutChat.setVisibility(View.GONE);
            }
        }
        // A zero or negative count shows only the label; for example, 3 likes shows "喜欢3".
        tvLike.setText(videoData.getLikeCount() > 0 ? "喜欢" + videoData.getLikeCount() : "喜欢");
    }

    /**
     * Wired only for owners in initData; when storage is not mounted or videoUrl is the literal
     * string "null", the tap does nothing.
     */
    private void onDownloadClicked(View v) {
        if (isExternalStorageMounted() && !videoUrl.equals("null")) {
            new RxPermissions(this)
                    .request(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    .subscribe(this::handlePermissionResult);
        }
    }

    /**
     * A denial opens a dialog whose confirm action leads to the app settings screen; a grant
     * starts downloadVideo for videoUrl.
     */
    private void handlePermissionResult(Boolean b) throws Exception {
        if (!b) {
            DialogUtils.createAlertDialog(this, "去申请权限", "写入权限被你禁止了，无法下载视频，是否要去重新设置？", this::openAppSettings)
                    .show();
        } else {
            String substring = videoUrl.substring(videoUrl.lastIndexOf("/") + 1);
            downloadVideo(videoUrl, substring);
        }
    }

    /**
     * Dialog callback: opens this app's system settings page, then closes the dialog.
     */
    private void openAppSettings(DialogInterface dialog, int which) {
        AppUtils.openAppSettings(this);
        dialog.dismiss();
    }

    /**
     * Single handler for the five action layouts, wired in the view binding class. Like, hot and
     * share only send presenter requests; the visible changes come later through the success
     * callbacks.
     */
    @OnClick({R.id.layout_like, R.id.layout_hot, R.id.layout_chat, R.id.layout_share, R.id.layout_unlock})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.layout_like:
                if (videoType == 1) {
                    presenter.likeTypeOneVideo(assignId);
                } else {
                    presenter.likeVideo(assignId);
                }
                break;
            case R.id.layout_hot:
                // Ignored until details load and once the video is already hot, so a second tap
                // sends no new request.
                if (videoData == null) {
                    return;
                }
                if (videoData.getIsHot() == 1) {
                    return;
                }
                if (videoType == 1) {
                    presenter.setTypeOneVideoHot(assignId, videoData.getClubId());
                } else {
                    presenter.setVideoHot(assignId, videoData.getClubId());
                }
                break;
            case R.id.layout_chat:
                // Follows the same rule as updateButtons, which hides chat when the user's sex
                // value is 2.
                if (MyApplication.getInstance().getUserInfo2().getSex() == 2) {
                    return;
                }
                // Opens a chat keyed by the uploader's user id with the "co.user." prefix.
                ChatActivity.start(this, "co.user." + videoData.getUserId());
                break;
            case R.id.layout_share:
                // Type-one videos cannot be shared, and a video already shared only shows a toast.
                if (videoType == 1) {
                    return;
                }
                if (isShare == 1) {
                    showToast("您已分享过该视频");
                    return;
                }
                presenter.shareVideo(assignId);
                break;
            case R.id.layout_unlock:
                if (videoType == 1) {
                    return;
                }
                videoData.getIsBuy();
                break;
        }
    }

    @Override
    public void onLikeSuccess() {
        // Updates the local copy instead of reloading: the like flag is set and the count goes up
        // by one, so 4 becomes 5 and the label reads "喜欢5".
        videoData.setIsLike(1);
        videoData.setLikeCount(videoData.getLikeCount() + 1);//视频获得的喜欢数量
        updateButtons();
    }

    @Override
    public void onSetHotSuccess() {
        // After this the hot label shows the set state, and onViewClicked ignores further hot
        // taps.
        videoData.setIsHot(1);
        updateButtons();
    }

    @Override
    protected void initView() {
        super.initView();
        AppUtils.setStatusBarStyle(this, true);
        titleBar = new TitleBar(this);
        titleBar.setTitleBackgroundColor(Color.parseColor("#00000000"));
        GSYVideoType.setShowType(GSYVideoType.SCREEN_TYPE_DEFAULT);
    }

    @Override
    public void onBackPressed() {
        // For mp4 URLs the player's callback listener is cleared before the activity closes, so
        // later player events no longer call into it.
        if (videoUrl != null) {
            if (videoUrl.contains("mp4")) {
                videoPlayer.setVideoAllCallBack(null);
            }
        }
        super.onBackPressed();
    }

    @Override
    protected void onPause() {
        if (videoUrl != null) {
            // Uses the same test as the player branches in initData, so only a player that was set
            // up is paused; the image view is left alone.
            if (videoUrl.contains("mp4") || urlType == 1 || assignId != null) {
                videoPlayer.onVideoPause();
            }
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (videoUrl != null) {
            // Resumes without seeking back to the start, under the same player-path condition as
            // onPause.
            if (videoUrl.contains("mp4") || urlType == 1 || assignId != null) {
                videoPlayer.onVideoResume(false);
            }
        }
    }

    @Override
    protected void onDestroy() {
        if (videoUrl != null) {
            // MediaUtils.releaseAll is called only when one of the player paths was used.
            if (videoUrl.contains("mp4") || urlType == 1 || assignId != null) {
                MediaUtils.releaseAll();
            }
        }
        super.onDestroy();
    }
}
