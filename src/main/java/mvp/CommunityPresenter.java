package mvp;

import com.norviza.clubprogram.application.MyApplication;
import com.norviza.clubprogram.entiy.BaseData;
import com.norviza.clubprogram.entiy.dynamic.DynamicData;
import com.norviza.clubprogram.entiy.login.UserInfo;

import app.net.ObserverSubscriber;
import app.presenter.BasePresenter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

/**
 * Checks for friends' activity for the community screen. loadDynamicNotice asks for the newest
 * page of friends' dynamics and passes a non-null list to CommunityView.showDynamicNotice. Only a
 * code of 1 with data reaches the view; other codes and errors produce no callback here.
 */
public class CommunityPresenter extends BasePresenter<CommunityView> {

    /**
     * First page of friends' dynamics (GET dynamics/friends); any entry lights the notice dot.
     */
    public void loadDynamicNotice() {
        UserInfo userInfo = MyApplication.getInstance().getUserInfo2();
        // The fixed cursor "0" means only the newest page is checked, never later pages.
        addDisposable(apiService.getFriendDynamics(userInfo.getUserId(), userInfo.getToken(), "0")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new ObserverSubscriber<BaseData<List<DynamicData>>>(view) {
                    @Override
                    public void onNext(BaseData<List<DynamicData>> baseData) {
                        super.onNext(baseData);
                        // An empty list is still passed on; whether anything lights up is decided
                        // in showDynamicNotice.
                        if (view != null && baseData.getCode() == 1 && baseData.getData() != null) {
                            view.showDynamicNotice(baseData.getData());
                        }
                    }
                }));
    }
}
