/*
 * Fetches a user's gift details, signed with the logged-in user's id and token, and hands them to
 * the view on the main thread. No state is kept between calls.
 */
package account;

import com.norviza.clubprogram.application.MyApplication;
import com.norviza.clubprogram.entiy.BaseData;
import com.norviza.clubprogram.entiy.login.UserInfo;
import com.norviza.clubprogram.entiy.my.GiftListBean;

import app.net.ObserverSubscriber;
import app.presenter.BasePresenter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class UserDataPresenter extends BasePresenter<UserDataView> {

    /**
     * GET giftDetails/map: gifts sent, received and the whole catalogue for the gift wall.
     */
    public void loadGiftList(String targetUserId) {
        UserInfo userInfo = MyApplication.getInstance().getUserInfo2();
        // targetUserId names whose gift wall is loaded, and it may differ from the caller's own
        // id.
        addDisposable(apiService.getGiftDetails(userInfo.getUserId(), userInfo.getToken(), targetUserId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new ObserverSubscriber<BaseData<GiftListBean>>(view) {
                    @Override
                    public void onNext(BaseData<GiftListBean> baseData) {
                        super.onNext(baseData);
                        if (view == null) {
                            return;
                        }
                        // On any code other than 1, the server message is shown as a toast and
                        // showGiftList is not called.
                        if (baseData.getCode() == 1) {
                            view.showGiftList(baseData.getData());
                        } else {
                            view.showToast(baseData.getMsg());
                        }
                    }
                }));
    }
}
