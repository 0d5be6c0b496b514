/*
 * Handles account deletion for the signed-in user in two steps. sendVerifyCode asks the server to
 * send a code to a mobile number, and deleteAccount then sends that code with the current user's
 * id and token. Both requests run on the io scheduler, report to a SettingView2 on the main thread
 * and are registered through addDisposable.
 */
package app.account;

import com.norviza.clubprogram.application.MyApplication;
import com.norviza.clubprogram.entiy.BaseData;

import app.net.ObserverSubscriber;
import app.presenter.BasePresenter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class SettingPresenter2 extends BasePresenter<SettingView2> {

    /**
     * Sends a verification code to the mobile, passing 2 where VerificationPresenter passes 3.
     * onCodeSent always fires, and the server message is toasted only for a non-1 code.
     */
    public void sendVerifyCode(String mobile) {
        addDisposable(apiService.getVerifyCode(mobile, 2)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new ObserverSubscriber<BaseData<String>>(view) {
                    @Override
                    public void onNext(BaseData<String> baseData) {
                        super.onNext(baseData);
                        // Unlike deleteAccount, this method calls the view without first checking
                        // that it is attached.
                        if (baseData.getCode() == 1) {
                            SettingPresenter2.this.view.onCodeSent(true);
                        } else {
                            SettingPresenter2.this.view.onCodeSent(false);
                            SettingPresenter2.this.view.showToast(baseData.getMsg());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A transport error reports false without a toast from this method.
                        super.onError(e);
                        SettingPresenter2.this.view.onCodeSent(false);
                    }
                }));
    }

    /**
     * Deletes the account with the code sent to the mobile. errorMsg is null on success and on
     * transport failure, and it is the server message when the deletion is refused.
     */
    public void deleteAccount(String vercode) {
        // The user id and token are read from the cached user info at the moment deleteAccount is
        // called.
        addDisposable(apiService.deleteUser(MyApplication.getInstance().getUserInfo2().getUserId(), MyApplication.getInstance().getUserInfo2().getToken(), vercode)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new ObserverSubscriber<BaseData>(view) {
                    @Override
                    public void onNext(BaseData baseData) {
                        super.onNext(baseData);
                        // Skips the callback when the view detached during the request.
                        if (SettingPresenter2.this.view == null) {
                            return;
                        }
                        // Success and transport failure both pass null, so the boolean is the only
                        // way to tell them apart.
                        if (baseData.getCode() == 1) {
                            SettingPresenter2.this.view.onAccountDeleted(true, null);
                        } else {
                            SettingPresenter2.this.view.onAccountDeleted(false, baseData.getMsg());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        if (SettingPresenter2.this.view == null) {
                            return;
                        }
                        SettingPresenter2.this.view.onAccountDeleted(false, null);
                    }
                }));
    }
}
