/*
 * Loads the user's interaction notices one page at a time and hands each answered page to the
 * view.
 */
package presenter;

import com.norviza.clubprogram.application.MyApplication;
import com.norviza.clubprogram.entiy.BaseData;
import com.norviza.clubprogram.entiy.community.InteractData;
import com.norviza.clubprogram.entiy.login.UserInfo;

import app.net.ObserverSubscriber;
import app.presenter.BasePresenter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages through GET dynamicDetails. pageIndex is the page last delivered to the view; an empty
 * page leaves it, so the next request asks for the same page again.
 */
public class InteractPresenter extends BasePresenter<InteractView> {

    /**
     * Starts at 0, so the first loadData asks for page 1.
     */
    private int pageIndex = 0;

    public int getPageIndex() {
        return pageIndex;
    }

    public void loadData() {
        UserInfo userInfo = MyApplication.getInstance().getUserInfo2();
        // The page is fixed when the request starts. With pageIndex 2 this asks for page 3, and if
        // page 3 comes back with items, pageIndex becomes 3. Two calls made before the first one
        // answers ask for the same page.
        final int page = pageIndex + 1;
        addDisposable(apiService.getDynamicInteracts(userInfo.getUserId(), userInfo.getToken(), page)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new ObserverSubscriber<BaseData<List<InteractData>>>(view) {
                    @Override
                    public void onNext(BaseData<List<InteractData>> baseData) {
                        super.onNext(baseData);
                        if (view == null) {
                            return;
                        }
                        // A refused answer leaves pageIndex unchanged and gives the view only the
                        // message, no list.
                        if (baseData.getCode() != 1) {
                            view.showToast(baseData.getMsg());
                            return;
                        }
                        // Null data counts as an empty page, so the view still gets a list.
                        List<InteractData> list = baseData.getData() != null ? baseData.getData() : new ArrayList<>();
                        if (!list.isEmpty()) {
                            pageIndex = page;
                        }
                        view.onInteractsLoaded(list);
                    }
                }));
    }
}
