package mvp;

import com.norviza.clubprogram.entiy.BaseData;
import com.norviza.clubprogram.entiy.community.ActivityRankData;
import com.norviza.clubprogram.entiy.community.YesterdayRankData;

import app.net.ObserverSubscriber;
import app.presenter.BasePresenter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Loads the ranking boards for the rank screen and hands them to an IncomeRankView:
 * loadYesterdayRank fetches yesterday's boards and loadGameRank fetches the game board. Both
 * requests run on the io scheduler and report on the main thread, and neither sends a user id or
 * token. A failed yesterday's request toasts the server's message, while the game rank reports
 * only on success.
 */
public class IncomeRankPresenter extends BasePresenter<IncomeRankView> {

    // GET users/yesterdayRank: the gift, call and chat boards.
    public void loadYesterdayRank() {
        addDisposable(apiService.getYesterdayRank()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new ObserverSubscriber<BaseData<YesterdayRankData>>(view) {
                    @Override
                    public void onNext(BaseData<YesterdayRankData> baseData) {
                        super.onNext(baseData);
                        if (view == null) {
                            return;
                        }
                        if (baseData.getCode() == 1 && baseData.getData() != null) {
                            view.showYesterdayRank(baseData.getData());
                        } else {
                            // A code-1 response with null data also lands here and toasts whatever
                            // message came with it.
                            view.showToast(baseData.getMsg());
                        }
                    }
                }));
    }

    // GET users/gameRank.
    public void loadGameRank() {
        addDisposable(apiService.getGameRank()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new ObserverSubscriber<BaseData<ActivityRankData>>(view) {
                    @Override
                    public void onNext(BaseData<ActivityRankData> baseData) {
                        super.onNext(baseData);
                        // Failures produce no callback, and a view that does not override
                        // showGameRank ignores successful results as well.
                        if (view != null && baseData.getCode() == 1 && baseData.getData() != null) {
                            view.showGameRank(baseData.getData());
                        }
                    }
                }));
    }
}
