/*
 * Requests an income summary of the given type on the io scheduler and hands the result to an
 * IncomeView on the main thread.
 */
package app.account;

import com.norviza.clubprogram.entiy.BaseData;
import com.norviza.clubprogram.entiy.my.MyIncomeBean;

import app.net.ObserverSubscriber;
import app.presenter.BasePresenter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class IncomePresenter extends BasePresenter<IncomeView> {

    public void loadIncome(int type) {
        addDisposable(apiService.getIncomeSummary(type)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new ObserverSubscriber<BaseData<MyIncomeBean>>(view) {
                    @Override
                    public void onNext(BaseData<MyIncomeBean> baseData) {
                        super.onNext(baseData);

                        // Both failure paths end in onIncomeError: a refused request passes the
                        // server message and a transport error passes a fixed text. The view is
                        // not null-checked before either call.
                        if (baseData.getCode() == 1) {
                            IncomePresenter.this.view.onIncomeLoaded(baseData.getData());
                        } else {
                            IncomePresenter.this.view.onIncomeError(baseData.getMsg());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        IncomePresenter.this.view.onIncomeError("加载失败");
                    }
                }));
    }
}
