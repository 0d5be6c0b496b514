package mvp;

import com.norviza.clubprogram.application.MyApplication;
import com.norviza.clubprogram.entiy.BaseData;
import com.norviza.clubprogram.entiy.VersionData;
import com.norviza.clubprogram.entiy.login.UserData;
import com.norviza.clubprogram.entiy.login.UserExtInfo;
import com.norviza.clubprogram.entiy.login.UserInfo;

import app.net.ObserverSubscriber;
import app.presenter.BasePresenter;
import app.view.BaseView;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * The home screen's server calls: the app config when the server says it changed, and the
 * signed-in user when their data changed, the user's extra state (level-up card) once per start.
 */
public class MainPresenter extends BasePresenter<BaseView> {

    public void reloadConfig() {
        addDisposable(apiService.getVersion()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new ObserverSubscriber<BaseData<VersionData>>(view) {
                    @Override
                    public void onNext(BaseData<VersionData> data) {
                        super.onNext(data);
                        if (data.getCode() == 1) {
                            MyApplication.getInstance().setVersionData(data.getData());
                        }
                    }
                }));
    }

    public void refreshUser() {
        UserInfo user = MyApplication.getInstance().getUserInfo2();
        addDisposable(apiService.getUserInfo(user.getUserId(), user.getToken(), user.getUserId())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new ObserverSubscriber<BaseData<UserData>>(view) {
                    @Override
                    public void onNext(BaseData<UserData> data) {
                        super.onNext(data);
                        if (data.getCode() == 1) {
                            MyApplication.getInstance().updateUserData(data.getData());
                        }
                    }
                }));
    }

    public void loadUserExtInfo() {
        addDisposable(apiService.getUserExtInfo()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new ObserverSubscriber<BaseData<UserExtInfo>>(view) {
                    @Override
                    public void onNext(BaseData<UserExtInfo> data) {
                        super.onNext(data);
                        if (data.getCode() == 1) {
                            MyApplication.getInstance().setUserExtInfo(data.getData());
                        }
                    }
                }));
    }
}
