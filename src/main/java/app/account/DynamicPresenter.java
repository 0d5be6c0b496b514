/*
 * Fetches dynamics for a given user and anchor on behalf of the signed-in user, and sends likes on
 * dynamics. Both requests attach the current user's id and token from the application's cached
 * user info. They run on the io scheduler and report to a DynamicListView on the main thread, but
 * only after checking that the view is still attached.
 */
package app.account;

import com.norviza.clubprogram.application.MyApplication;
import com.norviza.clubprogram.entiy.BaseData;
import com.norviza.clubprogram.entiy.dynamic.DynamicData;
import com.norviza.clubprogram.entiy.login.UserInfo;

import java.util.List;

import message.ChatMessageSaver;
import app.net.ObserverSubscriber;
import app.presenter.BasePresenter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class DynamicPresenter extends BasePresenter<DynamicListView> {

    public void loadDynamics(String userId, String anchorId) {
        UserInfo userInfo = MyApplication.getInstance().getUserInfo2();
        addDisposable(apiService.getDynamicsByTime(userInfo.getUserId(), userInfo.getToken(), userId, anchorId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new ObserverSubscriber<BaseData<List<DynamicData>>>(view) {
                    @Override
                    public void onNext(BaseData<List<DynamicData>> baseData) {
                        super.onNext(baseData);

                        if (DynamicPresenter.this.view == null) {
                            return;
                        }

                        // A refused load both toasts the server message and calls onLoadFailed,
                        // while a transport error only calls onLoadFailed.
                        if (baseData.getCode() == 1) {
                            DynamicPresenter.this.view.onDynamicsLoaded(baseData.getData());
                        } else {
                            DynamicPresenter.this.view.showToast(baseData.getMsg());
                            DynamicPresenter.this.view.onLoadFailed();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        if (DynamicPresenter.this.view == null) {
                            return;
                        }
                        DynamicPresenter.this.view.onLoadFailed();
                    }
                }));
    }

    /**
     * Shows a loading indicator with an empty message, then sends the like with 1 and the dynamic
     * id. On success a text message is saved locally to the conversation keyed "co.user." plus
     * userIdPoster, for example "co.user.42" for poster 42. Only after that does the view receive
     * onLikeSucceeded.
     */
    public void likeDynamic(String dynamicId, final String userIdPoster) {
        view.showLoading("");
        addDisposable(apiService.likeDynamic(MyApplication.getInstance().getUserInfo2().getUserId(), MyApplication.getInstance().getUserInfo2().getToken(), 1, dynamicId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new ObserverSubscriber<BaseData>(view) {
                    // There is no onError override here, so failures get only ObserverSubscriber's
                    // handling.
                    @Override
                    public void onNext(BaseData baseData) {
                        super.onNext(baseData);
                        if (DynamicPresenter.this.view == null) {
                            return;
                        }
                        if (baseData.getCode() == 1) {
                            String msgContent = "点赞了你";
                            ChatMessageSaver.saveTextMessage(1, "co.user." + userIdPoster, msgContent);
                            DynamicPresenter.this.view.onLikeSucceeded();
                        } else {
                            DynamicPresenter.this.view.showToast(baseData.getMsg());
                        }
                    }
                }));

    }
}
