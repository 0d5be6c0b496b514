/*
 * Fetches one page of invite records for each call and hands it to an InviteRecordView on the main
 * thread. The page counter belongs to the presenter, so repeated calls walk forward through the
 * pages, and a new presenter starts again at page 1. The type is passed through to the request but
 * does not affect the counter. Calls for both types on one presenter would therefore share a
 * single counter.
 */
package account;

import com.norviza.clubprogram.entiy.BaseData;
import com.norviza.clubprogram.entiy.my.InviteSummaryData;

import app.net.ObserverSubscriber;
import app.presenter.BasePresenter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Pages through invite records of one type (1 yesterday, 2 total), starting at page 1.
 */
public class InviteRecordPresenter extends BasePresenter<InviteRecordView> {

    private int page = 1;

    /**
     * GET invites/summary; the page advances only on code 1, so a retry asks for the same page.
     */
    public void loadInviteRecords(int type) {
        addDisposable(apiService.getInviteSummary(type, page)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new ObserverSubscriber<BaseData<InviteSummaryData>>(view) {
                    @Override
                    public void onNext(BaseData<InviteSummaryData> baseData) {
                        super.onNext(baseData);
                        // The view may have been detached while the request ran, and nothing is
                        // shown then.
                        if (view == null) {
                            return;
                        }
                        if (baseData.getCode() == 1) {
                            view.showSummary(baseData.getData());
                            // The page is incremented only after the view has the data, so the
                            // next call asks for the following page.
                            page++;
                        } else {
                            view.showToast(baseData.getMsg());
                            // A non-1 code and a transport error both end in onRequestError, so
                            // the view gets one signal for either kind of failure.
                            view.onRequestError();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        if (view != null) {
                            view.onRequestError();
                        }
                    }
                }));
    }
}
