/*
 * Builds and publishes a post with optional media. uploadMedia sends the whole batch through
 * UploadManager. UploadCallback then moves to the UI thread and calls checkMedia once per returned
 * URL. Each checkMedia call runs a censor request, stamps the item's URL and hide flag, and
 * appends the item to the shared mediaList. publishDynamic later reads mediaList, so an item whose
 * check has not come back is not in the list yet and is not sent. setMediaList and setFallbackUrls
 * feed the same state from outside, and previewMedia hands mediaList to the preview screen.
 */
package presenter;

import android.app.Activity;
import android.content.Intent;

import app.util.AppUtils;
import app.util.SharedPrefsUtils;
import app.util.UploadManager;

import com.norviza.clubprogram.application.MyApplication;
import com.norviza.clubprogram.entiy.BaseData;
import com.norviza.clubprogram.entiy.club.PublishDynamicData;
import com.norviza.clubprogram.entiy.dynamic.DynamicMediaData;
import com.norviza.clubprogram.entiy.login.UserInfo;
import com.norviza.clubprogram.entiy.summon.CardBean;
import com.norviza.clubprogram.view.club.activity.PreviewDynamicPicActivity;
import com.norviza.clubprogram.view.club.activity.PublishDynamicActivity;

import app.net.ObserverSubscriber;
import app.presenter.BasePresenter;
import rxandroid.AndroidScheduler;
import rx.IoScheduler;

import java.util.ArrayList;
import java.util.List;

/**
 * 动态发布 Presenter
 */
public class DynamicPublishPresenter extends BasePresenter<DynamicPublishView> {
    /**
     * Items are appended in the order their censor responses arrive, which need not match batch
     * order; setMediaList can replace the list with the caller's own.
     */
    private ArrayList<DynamicMediaData> mediaList;
    /**
     * Set only through setFallbackUrls and read only by publishDynamic.
     */
    private String fallbackUrls;

    public DynamicPublishPresenter() {
        this.mediaList = new ArrayList<>();
    }

    /**
     * checkMedia calls this once per censor response, failed requests included, so every checked
     * item is shown.
     */
    public void addMedia(DynamicMediaData media) {
        mediaList.add(media);
        view.showMedia(media);
    }

    /**
     * index must be valid for list; the item object itself is mutated and then shared into
     * mediaList, so the caller's list sees the new URL and flag.
     */
    public void checkMedia(final List<DynamicMediaData> list, final String url, final int index) {
        addSubscription(apiService.checkImageCensor(MyApplication.getInstance().getUserInfo2().getUserId(), MyApplication.getInstance().getUserInfo2().getToken(), url, 0)
                .subscribeOn(IoScheduler.io())
                .observeOn(AndroidScheduler.mainThread())
                .subscribeWith(new ObserverSubscriber<BaseData<String>>(view) {
                    @Override
                    public void onNext(BaseData<String> result) {
                        super.onNext(result);
                        // When view is null nothing is recorded, so that item never reaches
                        // mediaList.
                        if (view == null) return;

                        DynamicMediaData media = list.get(index);
                        media.setUrl(url);

                        // Only code 1 with data exactly "PASS" clears the flag; code 1 with any
                        // other data, or any other code, sets isHide to 1, which later blocks
                        // publishing.
                        if (result.getCode() == 1) {
                            if ("PASS".equals(result.getData())) {
                                media.setIsHide(0);
                            } else {
                                media.setIsHide(1);
                            }
                        } else {
                            media.setIsHide(1);
                        }

                        addMedia(media);

                        // Loading ends once mediaList holds as many items as this batch; for a
                        // 3-item batch on an empty list, the third response, pass or fail, shows
                        // the completion message.
                        if (mediaList.size() == list.size()) {
                            view.showMessage("内容审核完成");
                            view.hideLoading();
                        }
                    }

                    // A failed censor request counts as a rejection: the item is still shown, but
                    // with isHide 1.
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        DynamicMediaData media = list.get(index);
                        media.setUrl(url);
                        media.setIsHide(1);

                        addMedia(media);

                        if (mediaList.size() == list.size()) {
                            view.showMessage("内容审核完成");
                            view.hideLoading();
                        }
                    }
                }));
    }

    public ArrayList<DynamicMediaData> getMediaList() {
        return mediaList;
    }

    /**
     * Passes the whole mediaList and the selected position, starting the preview for a result
     * under PublishDynamicActivity.remainFilesRequestCode so the outcome returns to the calling
     * activity.
     */
    public void previewMedia(Activity activity, int position) {
        Intent intent = new Intent();
        intent.setClass(activity, PreviewDynamicPicActivity.class);
        intent.putParcelableArrayListExtra("preMediaList", mediaList);
        intent.putExtra("selectPosition", position);
        activity.startActivityForResult(intent, PublishDynamicActivity.remainFilesRequestCode);
    }

    public void fillCityName() {
        UserInfo userInfo = MyApplication.getInstance().getUserInfo2();
        view.showLocation(userInfo.getCityName());
    }

    /**
     * Builds the media URL string, attaches a card id when one applies, then sends one publish
     * request whose outcome goes to onPublishSuccess or onPublishFailed.
     */
    public void publishDynamic(boolean sendNow, String unusedCode, String content, int diamondTier, String topicId, String contentType, int allowRecommend) {
        UserInfo userInfo = MyApplication.getInstance().getUserInfo2();
        String mediaUrls = null;
        StringBuilder urlBuilder = new StringBuilder();

        // With contentType "1", URLs from mediaList are joined with ";", so three items give "a;b;c",
        // and an empty list sends null. Any other value sends fallbackUrls, which stays null until
        // setFallbackUrls is called.
        if ("1".equals(contentType)) {
            if (!mediaList.isEmpty()) {
                for (int i = 0; i < mediaList.size(); i++) {
                    DynamicMediaData media = mediaList.get(i);
                    // A single item with a non-zero hide flag aborts the whole publish before
                    // loading starts or any request is sent.
                    if (media.getIsHide() != 0) {
                        view.onPublishFailed("您的图片内容涉嫌违规，请重新编辑");
                        return;
                    }
                    if (i != 0) {
                        urlBuilder.append(";");
                    }
                    urlBuilder.append(media.getUrl());
                }
                mediaUrls = urlBuilder.toString();
            }
        } else {
            mediaUrls = fallbackUrls;
        }

        String cardId = null;
        CardBean cardBean = null;
        // A card is looked up only when the user's sex field is 1; if findValidCard returns null,
        // cardId stays null and no card is removed on success.
        if (userInfo.getSex() == 1) {
            cardBean = AppUtils.findValidCard(3);
            if (cardBean != null) {
                cardId = cardBean.getCardId();
            }
        }

        view.showLoading("发布中");
        final CardBean finalCard = cardBean;
        addSubscription(apiService.publishDynamic(userInfo.getUserId(), userInfo.getToken(), content, mediaUrls, topicId, contentType, cardId, allowRecommend)
                .subscribeOn(IoScheduler.io())
                .observeOn(AndroidScheduler.mainThread())
                .subscribeWith(new ObserverSubscriber<BaseData<PublishDynamicData>>(view) {
                    @Override
                    public void onNext(BaseData<PublishDynamicData> result) {
                        super.onNext(result);
                        if (view == null) return;

                        if (result.getCode() == 1) {
                            if (finalCard != null) {
                                AppUtils.removeCard(finalCard);
                            }
                            view.showMessage("发布成功");
                            if (MyApplication.getInstance().getUserInfo2().getSex() == 2) {
                                int count = SharedPrefsUtils.getIntPref("dynamicCount");
                                // The stored count rises by one per success but stops at 3: 0
                                // becomes 1, 2 becomes 3, and 3 stays 3.
                                SharedPrefsUtils.putIntPref("dynamicCount", count < 3 ? count + 1 : count);
                            }
                            view.onPublishSuccess();
                        } else {
                            view.onPublishFailed(result.getMsg());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // Stream errors reach the screen through the same onPublishFailed callback
                        // as a server rejection, with a fixed retry message.
                        view.onPublishFailed("网络异常，请重试");
                    }
                }));
    }

    public void setFallbackUrls(String urls) {
        this.fallbackUrls = urls;
    }

    /**
     * Null or empty clears the current list in place; otherwise the presenter adopts the caller's
     * list object itself, so later addMedia calls append to that same list.
     */
    public void setMediaList(List<DynamicMediaData> list) {
        if (list == null || list.isEmpty()) {
            mediaList.clear();
        } else {
            mediaList = (ArrayList<DynamicMediaData>) list;
        }
    }

    /**
     * The first item's isVideo flag sets the upload mode for the whole batch; a null or empty list
     * does nothing.
     */
    public void uploadMedia(Activity activity, List<DynamicMediaData> list) {
        if (list == null || list.isEmpty()) return;
        DynamicMediaData media = list.get(0);
        uploadToServer(activity, list, media.isVideo());
    }

    /**
     * 上传媒体，成功后逐个送审
     */
    private void uploadToServer(Activity activity, List<DynamicMediaData> list, boolean isVideo) {
        // Returns before uploading when activity is null, since both callbacks need it for
        // runOnUiThread.
        if (activity == null) return;
        UploadManager.getInstance().upload("dynamic", list, isVideo, new UploadCallback(this, activity, list));
    }

    /**
     * 上传回调
     */
    class UploadCallback implements UploadManager.UploadListener {
        final DynamicPublishPresenter presenter;
        final Activity activity;
        final List mediaList;

        UploadCallback(DynamicPublishPresenter presenter, Activity activity, List mediaList) {
            this.presenter = presenter;
            this.activity = activity;
            this.mediaList = mediaList;
        }

        /**
         * Drops the result when the presenter's view is null; otherwise posts UploadSuccessTask to
         * the UI thread.
         */
        @Override
        public void onUploadSuccess(List<String> urls) {
            if (presenter.view == null) return;
            activity.runOnUiThread(new UploadSuccessTask(this, urls));
        }

        @Override
        public void onUploadError(String error) {
            if (presenter.view == null) return;
            activity.runOnUiThread(new UploadErrorTask(this, error));
        }
    }

    /**
     * 上传成功 Runnable
     */
    class UploadSuccessTask implements Runnable {
        final UploadCallback callback;
        final List urls;

        UploadSuccessTask(UploadCallback callback, List urls) {
            this.callback = callback;
            this.urls = urls;
        }

        @Override
        public void run() {
            // urls is read by index alongside the batch, so it must hold at least one entry per
            // item; each pair starts its own censor request without waiting for the others.
            for (int i = 0; i < callback.mediaList.size(); i++) {
                callback.presenter.checkMedia(callback.mediaList, (String) urls.get(i), i);
            }
        }
    }

    /**
     * 上传失败 Runnable
     */
    class UploadErrorTask implements Runnable {
        final UploadCallback callback;
        final String error;

        UploadErrorTask(UploadCallback callback, String error) {
            this.callback = callback;
            this.error = error;
        }

        @Override
        public void run() {
            // Shows the upload error and ends loading; nothing from this batch reaches mediaList.
            callback.presenter.view.showMessage(error);
            callback.presenter.view.hideLoading();
        }
    }
}
