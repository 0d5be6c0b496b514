/*
 * Loads pages of voice users for two lists and ends a leftover voice order before a new call is
 * placed. Both list loaders pass their request to the shared load, which runs the call on the io
 * scheduler and delivers the answer on the main thread. It registers the subscription through
 * addDisposable so the BasePresenter can dispose of it. A code of 1 yields a list. Any other code,
 * or a transport error, goes to showLoadError. The order-ending request calls onVoiceCallSelected
 * on every server answer, and only a transport error stops the call with a toast.
 */
package contract;

import com.norviza.clubprogram.application.MyApplication;
import com.norviza.clubprogram.entiy.BaseData;
import com.norviza.clubprogram.entiy.VoiceUserData;
import com.norviza.clubprogram.entiy.login.UserInfo;

import app.net.ObserverSubscriber;
import app.presenter.BasePresenter;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class CallSquarePresenter extends BasePresenter<CallSquareView> {

    // GET voices/voiceGirls.
    public void loadSquare(int page) {
        load(apiService.getVoiceGirls(page));
    }

    // GET voices/voiceChampions.
    public void loadTalent(int page) {
        load(apiService.getVoiceChampions(page));
    }

    /**
     * Shared by both list loaders, so the square and talent lists handle answers and failures the
     * same way.
     */
    private void load(Observable<BaseData<List<VoiceUserData>>> request) {
        addDisposable(request
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new ObserverSubscriber<BaseData<List<VoiceUserData>>>(view) {
                    @Override
                    public void onNext(BaseData<List<VoiceUserData>> baseData) {
                        super.onNext(baseData);
                        // The view field can be null by the time the answer arrives, and then the
                        // answer is dropped without touching the screen.
                        if (view == null) {
                            return;
                        }
                        if (baseData.getCode() == 1) {
                            // Null data becomes an empty list, so showVoiceUsers never receives
                            // null, even for an empty page with code 1.
                            view.showVoiceUsers(baseData.getData() != null ? baseData.getData() : new ArrayList<>());
                        } else {
                            view.showLoadError(baseData.getMsg());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        if (view != null) {
                            view.showLoadError("加载失败");
                        }
                    }
                }));
    }

    /**
     * Ends the leftover voice order (PUT voices/over), then lets the view place the new call
     * whatever the server answered.
     */
    public void finishLeftoverOrderThenCall(VoiceUserData data, String orderNum) {
        // The stored session gives the user id and token that authenticate the PUT.
        UserInfo userInfo = MyApplication.getInstance().getUserInfo2();
        addDisposable(apiService.finishVoiceCall(userInfo.getUserId(), userInfo.getToken(), orderNum)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new ObserverSubscriber<BaseData>(view) {
                    @Override
                    public void onNext(BaseData baseData) {
                        super.onNext(baseData);
                        if (view != null) {
                            // The code and message of baseData are not checked, so a rejected
                            // finish still goes on to the new call.
                            view.onVoiceCallSelected(data);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        if (view != null) {
                            view.showToast("网络异常，请重试");
                        }
                    }
                }));
    }
}
