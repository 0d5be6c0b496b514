package app.account;

import com.norviza.clubprogram.entiy.BaseData;

import app.net.ObserverSubscriber;
import app.presenter.BasePresenter;

public class SettingPresenter2 extends BasePresenter<SettingView2> {

    /**
     * Checks a code passing 2, where VerificationPresenter passes 3. onCheckResult always fires,
     * and the server message is toasted only for a non-1 code.
     */
    public void checkVerifyCode(String code) {
        addDisposable(apiService.verifyCode(code, 2)
                .subscribeOn(w8.a_2.b())
                .observeOn(o8.a_2.a())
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
        addDisposable(apiService.submitReport(content)
                .subscribeOn(w8.a_2.b())
                .observeOn(o8.a_2.a())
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
