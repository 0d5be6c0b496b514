/*
 * Sends the assigned-video requests for both kinds, task submissions and red-packet assignments,
 * through one helper. The helper runs the call on the io scheduler, watches it on the main thread
 * and, for code-1 replies, runs the per-call success action that notifies the view. Each public
 * method pairs one API call with one view callback, and refused replies become toasts.
 */
package video;

import com.norviza.clubprogram.application.MyApplication;
import com.norviza.clubprogram.entiy.BaseData;
import com.norviza.clubprogram.entiy.club.VideoData;
import com.norviza.clubprogram.entiy.login.UserInfo;

import app.net.ObserverSubscriber;
import app.presenter.BasePresenter;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Assigned videos: type one is a task submission (taskSubmits), the other a red-packet
 * punishment video (redPackets). Detail, like, hot and sharing as a dynamic.
 */
public class VideoDetailPresenter extends BasePresenter<VideoDetailView> {

    /**
     * Success action, run only with a code-1 reply and on the main thread.
     */
    private interface Success {
        void accept(BaseData baseData);
    }

    /**
     * Read anew on each call, so every request uses the session user current at that moment.
     */
    private UserInfo user() {
        return MyApplication.getInstance().getUserInfo2();
    }

    // Code 1 goes to onSuccess; any other code shows the server message.
    private void request(Observable<? extends BaseData> call, Success onSuccess) {
        // Every call goes through this helper, and no request here overrides onError, so failures
        // are left to the base subscriber.
        addDisposable(call
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new ObserverSubscriber<BaseData>(view) {
                    @Override
                    public void onNext(BaseData baseData) {
                        super.onNext(baseData);
                        // Checked before onSuccess runs, since the success lambdas call the view
                        // without checking it themselves.
                        if (view == null) return;
                        if (baseData.getCode() == 1) {
                            onSuccess.accept(baseData);
                        } else {
                            view.showToast(baseData.getMsg());
                        }
                    }
                }));
    }

    public void getTypeOneVideoDetail(String taskSubmitId) {
        // The helper sees only raw BaseData, so the detail is cast back to VideoData here.
        request(apiService.getTaskVideo(user().getUserId(), user().getToken(), taskSubmitId),
                b -> view.onVideoDetailLoaded((VideoData) b.getData()));
    }

    public void getVideoDetail(String redpacketAssignId) {
        request(apiService.getPunishmentVideo(user().getUserId(), user().getToken(), redpacketAssignId),
                b -> view.onVideoDetailLoaded((VideoData) b.getData()));
    }

    // type 1 = like, as for dynamics.
    public void likeTypeOneVideo(String taskSubmitId) {
        request(apiService.likeTaskSubmit(user().getUserId(), user().getToken(), 1, taskSubmitId), b -> view.onLikeSuccess());
    }

    public void likeVideo(String redpacketAssignId) {
        request(apiService.likeRedPacket(user().getUserId(), user().getToken(), 1, redpacketAssignId), b -> view.onLikeSuccess());
    }

    public void setTypeOneVideoHot(String taskSubmitId, String clubId) {
        request(apiService.hotTaskSubmit(user().getUserId(), user().getToken(), taskSubmitId, clubId), b -> view.onSetHotSuccess());
    }

    public void setVideoHot(String redpacketAssignId, String clubId) {
        request(apiService.hotRedPacket(user().getUserId(), user().getToken(), redpacketAssignId, clubId), b -> view.onSetHotSuccess());
    }

    // dynamicType "2" is the game-video dynamic that the detail screen shows with a cover.
    public void shareVideo(String redpacketAssignId) {
        request(apiService.publishRedPacketDynamic(user().getUserId(), user().getToken(), redpacketAssignId, "2"), b -> view.onShareSuccess());
    }
}
