/*
 * Loads the signed-in user's data for the "my" tab view. refreshUserInfo fetches the basic info
 * for onUserInfoUpdated, and fetchUserInfo fetches the full profile for onUserDataChanged with
 * refresh set to true. Both read the token from the application's stored UserInfo, send the
 * request on the io scheduler and deliver the result on the main thread. refreshUserInfo also
 * takes the page's SwipeRefreshLayout and stops its spinner itself on a non-1 code or an error; on
 * success, stopping it is left to the view.
 */
package mvp;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.norviza.clubprogram.application.MyApplication;
import com.norviza.clubprogram.entiy.BaseData;
import com.norviza.clubprogram.entiy.login.UserData;
import com.norviza.clubprogram.entiy.login.UserInfo;

import app.net.ObserverSubscriber;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * MyFragment's presenter: reloads the signed-in user's profile.
 */
public class BasePresenter extends app.presenter.BasePresenter<BaseView> {

    /**
     * GET users/basicInfo → onUserInfoUpdated, which also stops the pull-to-refresh spinner.
     */
    public void refreshUserInfo(String userId, SwipeRefreshLayout swipeLayout) {
        // The token comes from the stored UserInfo, but the user id comes from the caller.
        String token = MyApplication.getInstance().getUserInfo2().getToken();
        addDisposable(apiService.getBasicInfo(userId, token)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new ObserverSubscriber<BaseData<UserInfo>>(view) {
                    @Override
                    public void onNext(BaseData<UserInfo> data) {
                        super.onNext(data);
                        if (view == null) return;
                        if (data.getCode() == 1) {
                            view.onUserInfoUpdated(data.getData());
                        } else {
                            // On a non-1 code onUserInfoUpdated is not called, so the spinner is
                            // stopped here and the server's message is toasted.
                            swipeLayout.setRefreshing(false);
                            view.showToast(data.getMsg());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // On error this only stops the spinner; any other reporting is left to
                        // ObserverSubscriber's onError.
                        swipeLayout.setRefreshing(false);
                    }
                }));
    }

    /**
     * GET users/v6 for the user themself → onUserDataChanged, which stores the full profile.
     */
    public void fetchUserInfo() {
        UserInfo userInfo = MyApplication.getInstance().getUserInfo2();
        // The signed-in user's id is passed twice, as the caller and as the profile to fetch, so
        // this loads their own full profile.
        addDisposable(apiService.getUserInfo(userInfo.getUserId(), userInfo.getToken(), userInfo.getUserId())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new ObserverSubscriber<BaseData<UserData>>(view) {
                    @Override
                    public void onNext(BaseData<UserData> data) {
                        super.onNext(data);
                        // Non-1 codes are dropped without a callback; the view hears only about a
                        // successful load.
                        if (view != null && data.getCode() == 1) {
                            view.onUserDataChanged(data.getData(), true);
                        }
                    }
                }));
    }
}
