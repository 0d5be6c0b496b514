/*
 * Serves another user's homepage: it loads that user's profile, closes a voice order left from an
 * earlier call and saves the signed-in user's remark for them. Each request is sent with the
 * signed-in user's id and token from MyApplication, runs on the io scheduler and reports to the
 * UserHomepageView on the main thread. The report is skipped when no view is attached. Profile and
 * remark failures toast the server's message, while the voice order calls onCallAction for any
 * answer.
 */
package mvp;

import com.norviza.clubprogram.application.MyApplication;
import com.norviza.clubprogram.entiy.BaseData;
import com.norviza.clubprogram.entiy.login.UserData;
import com.norviza.clubprogram.entiy.login.UserInfo;

import app.net.ObserverSubscriber;
import app.presenter.BasePresenter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class UserHomepagePresenter extends BasePresenter<UserHomepageView> {

    /**
     * GET users/v6 for the target → onUserDataLoaded; other codes toast the server message.
     */
    public void loadUserInfo(String targetUserId) {
        UserInfo userInfo = MyApplication.getInstance().getUserInfo2();
        // The caller's id and the target's id are separate here, unlike the own-profile requests
        // in BasePresenter and MainPresenter, which pass the same id twice.
        addDisposable(apiService.getUserInfo(userInfo.getUserId(), userInfo.getToken(), targetUserId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new ObserverSubscriber<BaseData<UserData>>(view) {
                    @Override
                    public void onNext(BaseData<UserData> baseData) {
                        super.onNext(baseData);
                        // When the page is gone, the response is dropped without a toast.
                        if (view == null) {
                            return;
                        }
                        if (baseData.getCode() == 1) {
                            view.onUserDataLoaded(baseData.getData());
                        } else {
                            view.showToast(baseData.getMsg());
                        }
                    }
                }));
    }

    /**
     * PUT voices/over for a voice order left from an earlier call. Any server answer lets the new
     * call go on, so a stale order number cannot block calling.
     */
    public void finishLeftoverVoiceOrder(String orderNum) {
        UserInfo userInfo = MyApplication.getInstance().getUserInfo2();
        // orderNum identifies the earlier order; the response body is never read.
        addDisposable(apiService.finishVoiceCall(userInfo.getUserId(), userInfo.getToken(), orderNum)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new ObserverSubscriber<BaseData>(view) {
                    @Override
                    public void onNext(BaseData baseData) {
                        super.onNext(baseData);
                        if (view != null) {
                            // The code is not inspected, so code 1 and every other code both reach
                            // onCallAction; a request error produces no callback here.
                            view.onCallAction();
                        }
                    }
                }));
    }

    /**
     * POST remarks; "null" clears the remark.
     */
    public void updateRemark(String targetUserId, final String remark) {
        UserInfo userInfo = MyApplication.getInstance().getUserInfo2();
        // remark is captured by the subscriber, so onRemarkSaved reports the exact text that was
        // sent, not a value returned by the server.
        addDisposable(apiService.saveRemark(userInfo.getUserId(), userInfo.getToken(), targetUserId, remark)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new ObserverSubscriber<BaseData>(view) {
                    @Override
                    public void onNext(BaseData baseData) {
                        super.onNext(baseData);
                        if (view == null) {
                            return;
                        }
                        if (baseData.getCode() == 1) {
                            // The view receives the same string that was sent, including "null"
                            // for a cleared remark.
                            view.onRemarkSaved(remark);
                        } else {
                            view.showToast(baseData.getMsg());
                        }
                    }
                }));
    }
}
