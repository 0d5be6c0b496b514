/*
 * Fetches the pinned, recommended and friends feeds of one community tab for a CommunityListView,
 * and sends likes. Both feed requests go through loadList, which stops the bound refresh spinner
 * on every response or error before it reports the list or the server's message. The
 * SwipeRefreshLayout is optional: bindRefreshLayout stores it, stopRefreshing works when it is
 * null, and detach drops it before the base detach runs. Each request is sent with the id and
 * token read from the application's stored UserInfo.
 */
package mvp;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.norviza.clubprogram.application.MyApplication;
import com.norviza.clubprogram.entiy.BaseData;
import com.norviza.clubprogram.entiy.dynamic.DynamicData;
import com.norviza.clubprogram.entiy.login.UserInfo;

import app.net.ObserverSubscriber;
import app.presenter.BasePresenter;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

/**
 * Feed requests of one community tab. Cursors are the last dynamicId shown ("0" = first page).
 */
public class CommunityListPresenter extends BasePresenter<CommunityListView> {

    /**
     * Set by bindRefreshLayout and cleared in detach; null means there is no spinner to stop.
     */
    private SwipeRefreshLayout refreshLayout;

    public void bindRefreshLayout(SwipeRefreshLayout refreshLayout) {
        this.refreshLayout = refreshLayout;
    }

    // Pinned dynamics (GET dynamics/top); a failure still goes on with an empty pinned list.
    public void loadTopList() {
        UserInfo userInfo = MyApplication.getInstance().getUserInfo2();
        addDisposable(apiService.getTopDynamics(userInfo.getUserId(), userInfo.getToken())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new ObserverSubscriber<BaseData<List<DynamicData>>>(view) {
                    @Override
                    public void onNext(BaseData<List<DynamicData>> baseData) {
                        super.onNext(baseData);
                        if (view != null) {
                            // A non-1 code or null data becomes an empty list, so onTopListLoaded
                            // always gets a non-null list whenever a view exists.
                            view.onTopListLoaded(baseData.getCode() == 1 && baseData.getData() != null
                                    ? baseData.getData() : new ArrayList<>());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        if (view != null) {
                            // An error also reports an empty pinned list instead of leaving the
                            // view without a callback.
                            view.onTopListLoaded(new ArrayList<>());
                        }
                    }
                }));
    }

    // Recommended tab (GET dynamics/recommends).
    public void loadMixedList(String lastDynamicId) {
        UserInfo userInfo = MyApplication.getInstance().getUserInfo2();
        // This differs from loadDynamicList only in the endpoint; the response handling is shared
        // in loadList.
        loadList(apiService.getRecommendDynamics(userInfo.getUserId(), userInfo.getToken(), lastDynamicId));
    }

    // Newest tab (GET dynamics/friends, dynamicId cursor).
    public void loadDynamicList(String lastDynamicId) {
        UserInfo userInfo = MyApplication.getInstance().getUserInfo2();
        loadList(apiService.getFriendDynamics(userInfo.getUserId(), userInfo.getToken(), lastDynamicId));
    }

    /**
     * Subscribes a feed request and delivers its result. The spinner is stopped first on every
     * response and error. After that, code 1 shows the list, with null data becoming empty, and
     * any other code toasts the server's message.
     */
    private void loadList(Observable<BaseData<List<DynamicData>>> request) {
        addDisposable(request
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new ObserverSubscriber<BaseData<List<DynamicData>>>(view) {
                    @Override
                    public void onNext(BaseData<List<DynamicData>> baseData) {
                        super.onNext(baseData);
                        // This runs before the view check, so the spinner stops even when the view
                        // is already gone.
                        stopRefreshing();
                        if (view == null) {
                            return;
                        }
                        if (baseData.getCode() == 1) {
                            view.showDynamicList(baseData.getData() != null ? baseData.getData() : new ArrayList<>());
                        } else {
                            view.showToast(baseData.getMsg());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // An error only stops the spinner; no list callback is made, so the view
                        // keeps the list it already shows.
                        stopRefreshing();
                    }
                }));
    }

    // POST likes (type 1); code 1 marks the clicked item liked.
    public void likeDynamic(String dynamicId, String userId) {
        UserInfo userInfo = MyApplication.getInstance().getUserInfo2();
        addDisposable(apiService.likeDynamic(userInfo.getUserId(), userInfo.getToken(), 1, dynamicId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new ObserverSubscriber<BaseData>(view) {
                    @Override
                    public void onNext(BaseData baseData) {
                        super.onNext(baseData);
                        if (view == null) {
                            return;
                        }
                        if (baseData.getCode() == 1) {
                            // markLiked takes no arguments, so the view has to keep track of which
                            // item was clicked before likeDynamic was called.
                            view.markLiked();
                        } else {
                            view.showToast(baseData.getMsg());
                        }
                    }
                }));
    }

    private void stopRefreshing() {
        // The isRefreshing check leaves an idle spinner untouched, and the null check lets this
        // run when no layout is bound.
        if (refreshLayout != null && refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void detach() {
        // Cleared before super.detach, so the presenter no longer refers to the page's layout once
        // it is detached.
        refreshLayout = null;
        super.detach();
    }
}
