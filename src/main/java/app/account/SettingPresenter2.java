package app.account;

import com.norviza.clubprogram.application.MyApplication;
import com.norviza.clubprogram.entiy.BaseData;

import app.net.ObserverSubscriber;
import app.presenter.BasePresenter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class SettingPresenter2 extends BasePresenter<SettingView2> {

    /**
     * Checks a code passing 2, where VerificationPresenter passes 3. onCheckResult always fires,
     * and the server message is toasted only for a non-1 code.
     */
    public void checkVerifyCode(String code) {
        addDisposable(apiService.getVerifyCode(code, 2)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new ObserverSubscriber<BaseData<String>>(view) {
                    @Override
                    public void onNext(BaseData<String> baseData) {
                        super.onNext(baseData);
                        if (baseData.getCode() == 1) {
                            SettingPresenter2.this.view.onCheckResult(true);
                        } else {
                            SettingPresenter2.this.view.onCheckResult(false);
                            SettingPresenter2.this.view.showToast(baseData.getMsg());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        SettingPresenter2.this.view.onCheckResult(false);
                    }
                }));
    }

    /**
     * Sends a report. errorMsg is null on success and on transport failure, and it is the server
     * message when the report is rejected.
     */
    public void submitReport(String content) {
        addDisposable(apiService.deleteUser(MyApplication.getInstance().getUserInfo2().getUserId(), MyApplication.getInstance().getUserInfo2().getToken(), content)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new ObserverSubscriber<BaseData>(view) {
                    @Override
                    public void onNext(BaseData baseData) {
                        super.onNext(baseData);
                        // Skips the callback when the view is gone before the response.
                        if (SettingPresenter2.this.view == null) {
                            return;
                        }
                        if (baseData.getCode() == 1) {
                            SettingPresenter2.this.view.onReportResult(true, null);
                        } else {
                            SettingPresenter2.this.view.onReportResult(false, baseData.getMsg());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        if (SettingPresenter2.this.view == null) {
                            return;
                        }
                        SettingPresenter2.this.view.onReportResult(false, null);
                    }
                }));
    }
}
