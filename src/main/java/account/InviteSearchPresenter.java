/*
 * Runs a keyword search over invited users and passes the whole result list to the view on the
 * main thread. No paging or other state is kept, so each call stands alone and returns the full
 * match set at once.
 */
package account;

import com.norviza.clubprogram.entiy.BaseData;
import com.norviza.clubprogram.entiy.my.InviteSummaryItemBean;

import java.util.List;

import app.net.ObserverSubscriber;
import app.presenter.BasePresenter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class InviteSearchPresenter extends BasePresenter<IInviteSearchView> {

    /**
     * GET invites/search: every invited user matching the keyword, in one list.
     */
    public void searchInviteRecord(String keyword) {
        addDisposable(apiService.searchInvites(keyword)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new ObserverSubscriber<BaseData<List<InviteSummaryItemBean>>>(view) {
                    @Override
                    public void onNext(BaseData<List<InviteSummaryItemBean>> baseData) {
                        super.onNext(baseData);
                        // The response may arrive after the view has gone, and the callbacks are
                        // skipped then.
                        if (view == null) {
                            return;
                        }
                        // Code 1 means success. Any other code only shows the server message, and
                        // showSearchResult is not called.
                        if (baseData.getCode() == 1) {
                            view.showSearchResult(baseData.getData());
                        } else {
                            view.showToast(baseData.getMsg());
                        }
                    }
                }));
    }
}
