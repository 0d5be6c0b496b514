/*
 * Loads the signed-in user's diamond detail records one page at a time, 20 per page, and passes
 * each page to a MyAccountView. The page field starts at 1 and advances only after a successful
 * page. A refused or failed request therefore leaves it unchanged, and the next call asks for the
 * same page again.
 */
package app.account;

import com.norviza.clubprogram.application.MyApplication;
import com.norviza.clubprogram.entiy.BaseData;
import com.norviza.clubprogram.entiy.login.UserInfo;
import com.norviza.clubprogram.entiy.my.DiamondDetailListData;

import java.util.List;

import app.net.ObserverSubscriber;
import app.presenter.BasePresenter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class DiamondDetailPresenter extends BasePresenter<MyAccountView> {
    private int page = 1;

    public void loadDiamondDetails() {
        UserInfo userInfo = MyApplication.getInstance().getUserInfo2();
        String userId = userInfo.getUserId();
        String token = userInfo.getToken();
        addDisposable(apiService.getDiamondDetails(userId, token, page, 20)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new ObserverSubscriber<BaseData<List<DiamondDetailListData>>>(this.view) {
                    @Override
                    public void onNext(BaseData<List<DiamondDetailListData>> response) {
                        super.onNext(response);
                        if (response.getCode() == 1) {
                            DiamondDetailPresenter.this.view.onDiamondDetailsLoaded(response.getData());
                            // Advancing only after delivery means the next call fetches the
                            // following page, so after two successful calls page is 3.
                            page++;
                        } else {
                            DiamondDetailPresenter.this.view.onDiamondDetailsError(response.getMsg());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        DiamondDetailPresenter.this.view.onDiamondDetailsError(e.getMessage());
                    }
                }));
    }

    public int getPage() {
        return page;
    }

    /**
     * Setting this to 1 makes the next load fetch the first page again.
     */
    public void setPage(int page) {
        this.page = page;
    }
}
