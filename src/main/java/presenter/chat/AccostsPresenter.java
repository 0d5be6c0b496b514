/*
 * Fetches the accost candidates and reports either the data or an error text to the view.
 */
package presenter.chat;

import com.norviza.clubprogram.entiy.AccostsListData;
import com.norviza.clubprogram.entiy.BaseData;

import app.net.ObserverSubscriber;
import app.presenter.BasePresenter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Loads the users a man may accost now.
 */
public class AccostsPresenter extends BasePresenter<AccostsView> {

    /** GET accosts/list; refresh 1 asks for a new batch, 0 for the current one. */
    public void loadAccosts(int refresh) {
        // The first argument is the current time in milliseconds, so each request carries a new
        // value.
        addDisposable(apiService.getAccostsList(System.currentTimeMillis(), refresh)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new ObserverSubscriber<BaseData<AccostsListData>>(view) {
                    @Override
                    public void onNext(BaseData<AccostsListData> baseData) {
                        super.onNext(baseData);
                        if (view == null) {
                            return;
                        }
                        // Code 1 with no data is reported as an error carrying the server message,
                        // so showAccosts always gets a non-null object.
                        if (baseData.getCode() == 1 && baseData.getData() != null) {
                            view.showAccosts(baseData.getData());
                        } else {
                            view.showAccostsError(baseData.getMsg());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        if (view != null) {
                            // Transport failures show a fixed text instead of a server message;
                            // the view may already be gone.
                            view.showAccostsError("加载失败");
                        }
                    }
                }));
    }
}
