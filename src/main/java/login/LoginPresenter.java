/*
 * Backs the login screen with three independent requests: sending a verification code, logging in
 * by mobile and code, and loading the friend list. The presenter keeps no state between them, so
 * the screen decides the order, normally sending the code before login. Every request runs on the
 * io scheduler, answers on the main thread and is registered through addDisposable. Results,
 * server messages and loading and button states all go back through LoginView.
 */
package login;

import com.norviza.clubprogram.application.MyApplication;
import com.norviza.clubprogram.entiy.BaseData;
import com.norviza.clubprogram.entiy.FriendListData;
import com.norviza.clubprogram.entiy.login.UserData;

import app.net.ObserverSubscriber;
import app.presenter.BasePresenter;
import app.util.AccountUtils;
import app.util.SystemInfo;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class LoginPresenter extends BasePresenter<LoginView> {

    /**
     * GET verfications, type 1 (login). Code 1 starts the countdown; otherwise the buttons are
     * enabled again.
     */
    public void sendVerifyCode(String mobile) {
        addDisposable(apiService.getVerifyCode(mobile, 1)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new ObserverSubscriber<BaseData<String>>(view) {
                    @Override
                    public void onNext(BaseData<String> data) {
                        super.onNext(data);
                        if (data.getCode() == 1) {
                            // The countdown starts only once the server accepts the request. A
                            // rejection shows the server's message and re-enables the buttons
                            // instead.
                            LoginPresenter.this.view.startCountdown();
                        } else {
                            LoginPresenter.this.view.showToast(data.getMsg());
                            LoginPresenter.this.view.enableResendButtons();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // A transport failure only re-enables the resend buttons here, so the user
                        // can try again.
                        LoginPresenter.this.view.enableResendButtons();
                    }
                }));
    }

    /**
     * POST verfications with the code; code 1 hands the user data (or none, for a new user) over.
     */
    public void login(String mobile, String code) {
        // The system info string and the device id from AccountUtils are sent along with the
        // mobile number and code.
        addDisposable(apiService.loginByMobile(mobile, code, SystemInfo.getSystemInfo(),
                AccountUtils.getDeviceId(MyApplication.getInstance().getApplicationContext()))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new ObserverSubscriber<BaseData<UserData>>(view) {
                    @Override
                    public void onNext(BaseData<UserData> data) {
                        super.onNext(data);
                        if (data.getCode() == 1) {
                            // On success the loading indicator is left as it is; only the failure
                            // branch hides it.
                            LoginPresenter.this.view.onLoginResult(data.getData());
                        } else {
                            // The loading indicator is hidden before the server's message appears.
                            // onError is not overridden here, so a transport failure gets only the
                            // base ObserverSubscriber handling.
                            LoginPresenter.this.view.hideLoading();
                            LoginPresenter.this.view.showToast(data.getMsg());
                        }
                    }
                }));
    }

    /**
     * GET talks/friendList (remarks of all friend kinds).
     */
    public void getFriendList() {
        addDisposable(apiService.getFriendList()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new ObserverSubscriber<BaseData<FriendListData>>(view) {
                    @Override
                    public void onNext(BaseData<FriendListData> data) {
                        super.onNext(data);
                        if (data.getCode() == 1) {
                            // With code 1 the data is handed over as received. Any other code only
                            // shows the server's message.
                            LoginPresenter.this.view.onFriendsLoaded(data.getData());
                        } else {
                            LoginPresenter.this.view.showToast(data.getMsg());
                        }
                    }
                }));
    }
}
