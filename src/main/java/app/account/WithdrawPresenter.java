/*
 * Loads the signed-in user's withdrawal records page by page for a WithdrawView. page starts at 1
 * and advances after each successful page, so a refused or failed request means the next call
 * retries the same page. setPage(1) restarts from the first page.
 */
package app.account;

import com.norviza.clubprogram.application.MyApplication;
import com.norviza.clubprogram.entiy.BaseData;
import com.norviza.clubprogram.entiy.my.WithdrawData;

import java.util.List;

import app.net.ObserverSubscriber;
import app.presenter.BasePresenter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class WithdrawPresenter extends BasePresenter<WithdrawView> {

    private int page = 1;

    public void loadWithdrawals() {
        // Unlike the diamond detail request, this request sends no page size.
        addDisposable(apiService.getWithdraws(MyApplication.getInstance().getUserInfo2().getUserId(), MyApplication.getInstance().getUserInfo2().getToken(), page)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new ObserverSubscriber<BaseData<List<WithdrawData>>>(view) {
                    @Override
                    public void onNext(BaseData<List<WithdrawData>> data) {
                        super.onNext(data);
                        if (data.getCode() == 1) {
                            WithdrawPresenter.this.view.onWithdrawsLoaded(data.getData());
                            page++;
                        } else {
                            // A refused request only toasts the server message, and the view gets
                            // no list callback.
                            WithdrawPresenter.this.view.showToast(data.getMsg());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // Transport errors toast the exception's own message rather than a fixed
                        // text.
                        WithdrawPresenter.this.view.showToast(e.getMessage());
                    }
                }));
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }
}
