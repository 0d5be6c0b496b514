/*
 * Sends a verification code to a phone number and checks a code the user typed, passing 3 to the
 * server in both requests. Each result reaches a VerificationView as a boolean on the main thread
 * after an io-scheduler request, and a refused request also toasts the server message.
 */
package app.account;

import com.norviza.clubprogram.entiy.BaseData;

import app.net.ObserverSubscriber;
import app.presenter.BasePresenter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * 验证码验证
 */

public class VerificationPresenter extends BasePresenter<VerificationView> {

    /**
     * Passes 3 where SettingPresenter2 passes 2 in the same getVerifyCode call.
     */
    public void sendVerifyCode(String phone){
        addDisposable(apiService.getVerifyCode(phone, 3)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new ObserverSubscriber<BaseData>(this.view) {
                    @Override
                    public void onNext(BaseData baseData) {
                        super.onNext(baseData);
                        // Neither method checks that the view is still attached before calling it.
                        if (baseData.getCode()==1){
                            VerificationPresenter.this.view.onCodeSent(true);
                        }else {
                            VerificationPresenter.this.view.onCodeSent(false);
                            VerificationPresenter.this.view.showToast(baseData.getMsg());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // Transport errors report false without a toast of their own.
                        VerificationPresenter.this.view.onCodeSent(false);
                    }
                }));
    }

    /**
     * Only 3 and the code are sent here; the phone number is not passed again.
     */
    public void checkVerifyCode(String code) {
        addDisposable(apiService.verifyCode(3, code)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new ObserverSubscriber<BaseData>(this.view) {
                    @Override
                    public void onNext(BaseData baseData) {
                        super.onNext(baseData);
                        if (baseData.getCode()==1){
                            VerificationPresenter.this.view.onCodeVerified(true);
                        }else {
                            VerificationPresenter.this.view.onCodeVerified(false);
                            VerificationPresenter.this.view.showToast(baseData.getMsg());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        VerificationPresenter.this.view.onCodeVerified(false);
                    }
                }));
    }
}
