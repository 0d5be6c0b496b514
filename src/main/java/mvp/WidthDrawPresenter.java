/*
 * Changes the logged-in user's nickname on the server and, only when the server accepts it, copies
 * the new name into the cached user and onto the screen.
 */
package mvp;

import com.norviza.clubprogram.application.MyApplication;
import com.norviza.clubprogram.entiy.BaseData;
import com.norviza.clubprogram.entiy.login.UserInfo;

import app.net.ObserverSubscriber;
import app.presenter.BasePresenter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class WidthDrawPresenter extends BasePresenter<WidthDrawView> {

    /**
     * PUT users with the nickname alone (null fields are left out of the request).
     */
    public void updateNickname(String nickname) {
        // The cached user supplies the id and token for the request, and it is the same object
        // whose nickname is set on success.
        UserInfo userInfo = MyApplication.getInstance().getUserInfo2();
        addDisposable(apiService.updateUserInfo(userInfo.getUserId(), userInfo.getToken(), null, null, null, nickname,
                null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null,
                null, null, null)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new ObserverSubscriber<BaseData>(view) {
                    @Override
                    public void onNext(BaseData data) {
                        super.onNext(data);
                        // Code 1 means success; any other code leaves both the cached user and the
                        // screen unchanged and shows the server's message instead.
                        if (data.getCode() == 1) {
                            userInfo.setNickname(nickname);
                            WidthDrawPresenter.this.view.setNickname(nickname);
                        } else {
                            WidthDrawPresenter.this.view.showToast(data.getMsg());
                        }
                    }
                }));
    }
}
