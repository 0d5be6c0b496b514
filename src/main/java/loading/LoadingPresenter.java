/*
 * Drives the splash start-up as a chain of requests. The version answer is stored in MyApplication
 * when its code is 1. Then the stored login state decides between refreshing the user's data and
 * calling checkLoginState. The user refresh reads the id and token of the stored session. Its
 * success is handed to the view and saved on MyApplication, and any other code also falls back to
 * checkLoginState. A transport failure at either step calls onNetworkError. uploadDeviceInfo
 * stands apart from this chain. Every request runs on the io scheduler, answers on the main thread
 * and is registered through addDisposable.
 */
package loading;

import com.norviza.clubprogram.application.MyApplication;
import com.norviza.clubprogram.entiy.BaseData;
import com.norviza.clubprogram.entiy.VersionData;
import com.norviza.clubprogram.entiy.login.UserData;
import com.norviza.clubprogram.entiy.login.UserInfo;

import app.net.ObserverSubscriber;
import app.util.AppUtils;
import app.presenter.BasePresenter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Splash start: version first, then the signed-in user's data.
 */
public class LoadingPresenter extends BasePresenter<LoadingView> {

    /**
     * GET version → stored; logged in → GET users/v6 for the user, else checkLoginState. A
     * transport failure reports onNetworkError (the view offers a retry).
     */
    public void loadData() {
        addDisposable(apiService.getVersion()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new ObserverSubscriber<BaseData<VersionData>>(view) {
                    @Override
                    public void onNext(BaseData<VersionData> data) {
                        super.onNext(data);
                        // Only code 1 replaces the stored version data. Any other code keeps what
                        // was stored before, and start-up still goes on.
                        if (data.getCode() == 1) {
                            MyApplication.getInstance().setVersionData(data.getData());
                        }
                        // The login branch runs after every version answer, whatever its code.
                        if (MyApplication.getInstance().isLoggedIn()) {
                            loadUserData();
                        } else {
                            LoadingPresenter.this.view.checkLoginState();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // A version failure stops the chain here, so the user data is not fetched.
                        LoadingPresenter.this.view.onNetworkError();
                    }
                }));
    }

    /**
     * Code 1 stores the fresh data; any other code goes on with the stored session.
     */
    private void loadUserData() {
        UserInfo userInfo = MyApplication.getInstance().getUserInfo2();
        // The signed-in user's id fills both the first and the third argument, alongside the
        // stored token.
        addDisposable(apiService.getUserInfo(userInfo.getUserId(), userInfo.getToken(), userInfo.getUserId())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new ObserverSubscriber<BaseData<UserData>>(view) {
                    @Override
                    public void onNext(BaseData<UserData> data) {
                        super.onNext(data);
                        // Both conditions must hold, so a code of 1 with null data also falls back
                        // to checkLoginState.
                        if (data.getCode() == 1 && data.getData() != null) {
                            MyApplication.getInstance().setUserData(data.getData());
                            // The data is stored on MyApplication before the view hears of it, so
                            // the view can read it back there. From this call, isSuccess is always
                            // true.
                            LoadingPresenter.this.view.onUserDataLoaded(true, data.getData());
                        } else {
                            LoadingPresenter.this.view.checkLoginState();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        LoadingPresenter.this.view.onNetworkError();
                    }
                }));
    }

    /**
     * POST event/active: the device ids, model, channel and a user-agent of device, OS and app
     * version; the answer is not used.
     */
    public void uploadDeviceInfo(String deviceId, String info, String deviceName, String osVersion,
                                 String appVersion, String model) {
        // For example, deviceName "M1", osVersion "13" and appVersion "1.0" give "M1; Android 13;
        // 1.0".
        String ua = deviceName + "; Android " + osVersion + "; " + appVersion;
        // deviceId fills both the first and the third argument, and the channel comes from
        // AppUtils.
        addDisposable(apiService.reportActivation(deviceId, info, deviceId, model, AppUtils.getChannelName(), ua)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new ObserverSubscriber<BaseData>(view)));
    }
}
