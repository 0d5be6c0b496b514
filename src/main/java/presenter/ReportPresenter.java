/*
 * Collects report evidence and submits a report. processMedia shows loading and uploads a batch
 * through UploadManager. On success, on the UI thread, each item gets its returned URL, is
 * appended to mediaList and is shown one by one. An upload error reports the failed batch size
 * instead. submitReport joins the URLs in mediaList with ";" and sends them with the chosen
 * template, remark and target. loadReportTemplates fills the template choices, and previewMedia
 * opens the shared list for preview.
 */
package presenter;

import android.app.Activity;
import android.content.Intent;

import app.util.UploadManager;

import com.norviza.clubprogram.application.MyApplication;
import com.norviza.clubprogram.entiy.BaseData;
import com.norviza.clubprogram.entiy.dynamic.DynamicMediaData;
import com.norviza.clubprogram.entiy.login.UserInfo;
import com.norviza.clubprogram.entiy.my.ReportTemlateData;
import com.norviza.clubprogram.view.club.activity.PreviewDynamicPicActivity;
import com.norviza.clubprogram.view.club.activity.PublishDynamicActivity;

import app.net.ObserverSubscriber;
import app.presenter.BasePresenter;
import rxandroid.AndroidScheduler;
import rx.IoScheduler;

import java.util.ArrayList;
import java.util.List;

/**
 * 举报 Presenter
 */
public class ReportPresenter extends BasePresenter<ReportView> {
    private String TAG = "ReportPresenter";
    /**
     * Filled by upload success or replaced through setMediaList; read by submitReport and
     * previewMedia.
     */
    private ArrayList<DynamicMediaData> mediaList;

    public ReportPresenter() {
        this.mediaList = new ArrayList<>();
    }

    public void submitReport(String targetUserId, int reportTemplateId, String remark, String targetId, int type) {
        // A reportTemplateId of -1 returns before any loading or request.
        if (reportTemplateId == -1) return;

        UserInfo userInfo = MyApplication.getInstance().getUserInfo2();
        String uid = userInfo.getUserId();
        String token = userInfo.getToken();
        String imgUrls = null;

        // URLs are joined in list order, so two items give "a;b"; no censor flag is checked here.
        if (!mediaList.isEmpty()) {
            StringBuilder builder = new StringBuilder();
            for (int i = 0; i < mediaList.size(); i++) {
                String url = mediaList.get(i).getUrl();
                if (i != 0) {
                    builder.append(";");
                }
                builder.append(url);
            }
            // A single item whose URL is the empty string leaves the builder empty, so imgUrls
            // stays null just as with no media.
            if (builder.length() > 0) {
                imgUrls = builder.toString();
            }
        }

        view.showLoading("");
        addSubscription(apiService.submitReport(uid, token, targetUserId, reportTemplateId, imgUrls, remark, targetId, type)
                .subscribeOn(IoScheduler.io())
                .observeOn(AndroidScheduler.mainThread())
                .subscribeWith(new ObserverSubscriber<BaseData>(view) {
                    @Override
                    public void onNext(BaseData result) {
                        super.onNext(result);
                        if (view == null) return;

                        if (result.getCode() == 1) {
                            view.onReportSubmitted();
                        } else {
                            view.onReportFailed(result.getMsg());
                        }
                    }
                }));
    }

    /**
     * Null or empty clears the current list in place; anything else makes the caller's list object
     * the presenter's list, so later uploads append to it.
     */
    public void setMediaList(List<DynamicMediaData> list) {
        if (list == null || list.isEmpty()) {
            mediaList.clear();
        } else {
            mediaList = (ArrayList<DynamicMediaData>) list;
        }

        StringBuilder builder = new StringBuilder();
        builder.append("dynamicMediaDataList:").append(mediaList.size());
    }

    /**
     * The parameter shadows the mediaList field: it is the new batch, and the field grows only
     * once the upload succeeds; the first item's isVideo sets the mode for all.
     */
    public void processMedia(Activity show, List<DynamicMediaData> mediaList) {
        if (mediaList == null || mediaList.isEmpty()) return;
        DynamicMediaData media = mediaList.get(0);
        view.showLoading("处理中");
        uploadReportMedia(show, mediaList, media.isVideo());
    }

    /**
     * Templates are shown only on code 1 and when view is non-null; otherwise nothing is shown.
     */
    public void loadReportTemplates() {
        addSubscription(apiService.getReportTemplates()
                .subscribeOn(IoScheduler.io())
                .observeOn(AndroidScheduler.mainThread())
                .subscribeWith(new ObserverSubscriber<BaseData<List<ReportTemlateData>>>(view) {
                    @Override
                    public void onNext(BaseData<List<ReportTemlateData>> result) {
                        super.onNext(result);
                        if (view == null) return;

                        if (result.getCode() == 1) {
                            view.showReportTemplates(result.getData());
                        }
                    }
                }));
    }

    /**
     * 上传媒体，成功后逐个加入列表
     */
    private void uploadReportMedia(Activity activity, List<DynamicMediaData> list, boolean isVideo) {
        // Both callbacks check view before posting through activity.runOnUiThread, so activity
        // must not be null.
        UploadManager.getInstance().upload("report", list, isVideo, new UploadManager.UploadListener() {
            @Override
            public void onUploadSuccess(List<String> urls) {
                if (view == null) return;
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Loading ends before any item is added; urls is read by index, so it
                        // needs at least one entry per batch item.
                        view.hideLoading();
                        for (int i = 0; i < list.size(); i++) {
                            DynamicMediaData media = list.get(i);
                            media.setUrl(urls.get(i));
                            // Each item is appended and reported separately, so the view gets one
                            // onMediaUploaded per item, in batch order.
                            ReportPresenter.this.mediaList.add(media);
                            view.onMediaUploaded(media);
                        }
                    }
                });
            }

            @Override
            public void onUploadError(String error) {
                if (view == null) return;
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        view.showMessage(error);
                        view.hideLoading();
                        // The view gets the failed batch size, 3 for a three-picture batch, and
                        // nothing is added to mediaList.
                        view.onMediaUploadFailed(list.size());
                    }
                });
            }
        });
    }

    /**
     * Passes the whole list and the selected position, started for a result under
     * PublishDynamicActivity.remainFilesRequestCode.
     */
    public void previewMedia(Activity activity, int position) {
        Intent intent = new Intent();
        intent.setClass(activity, PreviewDynamicPicActivity.class);
        intent.putParcelableArrayListExtra("preMediaList", mediaList);
        intent.putExtra("selectPosition", position);
        activity.startActivityForResult(intent, PublishDynamicActivity.remainFilesRequestCode);
    }
}
