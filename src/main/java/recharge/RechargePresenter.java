/*
 * Fetches the recharge summary and creates recharge orders, running each request on the io
 * scheduler and delivering results on the main thread through the scheduler wrappers. A server
 * code of 1 passes the data to the view, and any other code shows the server's message.
 */
package recharge;

import com.norviza.clubprogram.entiy.BaseData;
import com.norviza.clubprogram.entiy.recharge.RechargeData;
import com.norviza.clubprogram.entiy.recharge.RechargeSummaryBean;

import app.net.ObserverSubscriber;
import app.presenter.BasePresenter;
import rx.IoScheduler;
import rxandroid.AndroidScheduler;

/**
 * Loads the pay templates and creates recharge orders.
 */
public class RechargePresenter extends BasePresenter<RechargeView> {

    /**
     * showSummary receives whatever data a code-1 reply carries, null included.
     */
    public void refresh() {
        addDisposable(apiService.getRechargeSummary()
                .subscribeOn(IoScheduler.io())
                .observeOn(AndroidScheduler.mainThread())
                .subscribeWith(new ObserverSubscriber<BaseData<RechargeSummaryBean>>(view) {
                    @Override
                    public void onNext(BaseData<RechargeSummaryBean> result) {
                        super.onNext(result);
                        if (view == null) return;
                        if (result.getCode() == 1) {
                            view.showSummary(result.getData());
                        } else {
                            view.showError(result.getMsg());
                        }
                    }
                }));
    }

    /**
     * Unlike refresh, the caller supplies the user id and token, and a refusal goes to showMessage
     * rather than showError.
     */
    public void pay(String userId, String token, String payTemplateId, String payType) {
        addDisposable(apiService.createRechargeOrder(userId, token, payTemplateId, payType)
                .subscribeOn(IoScheduler.io())
                .observeOn(AndroidScheduler.mainThread())
                .subscribeWith(new ObserverSubscriber<BaseData<RechargeData>>(view) {
                    @Override
                    public void onNext(BaseData<RechargeData> result) {
                        super.onNext(result);
                        if (view == null) return;
                        if (result.getCode() == 1) {
                            // The created order's data goes straight to startPay, which hands it
                            // to the pay SDK.
                            view.startPay(result.getData());
                        } else {
                            view.showMessage(result.getMsg());
                        }
                    }
                }));
    }
}
