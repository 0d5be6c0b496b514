/*
 * Sends the logged-in user's profile edits and real-name certification. saveInfo copies every
 * field of an UpdateUserInfoReqBean into one update request and hands the same bean back to the
 * view on success. submitIdCard continues into reloadOwnData after a successful submission. That
 * method fetches the user's own profile, stores it in the application with the current token kept,
 * and then reports onIdCardSubmitted whether the reload succeeded, failed or errored.
 */
package account;

import com.norviza.clubprogram.application.MyApplication;
import com.norviza.clubprogram.entiy.BaseData;
import com.norviza.clubprogram.entiy.login.UserData;
import com.norviza.clubprogram.entiy.login.UserInfo;
import com.norviza.clubprogram.entiy.my.IdCardBean;
import com.norviza.clubprogram.entiy.my.UpdateUserInfoReqBean;

import app.net.ObserverSubscriber;
import app.presenter.BasePresenter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class PersonalInfoPresenter extends BasePresenter<PersonalInfoView> {

    /**
     * PUT users with the bean's fields; null fields are left out of the request.
     */
    public void saveInfo(final UpdateUserInfoReqBean bean) {
        // The bean is captured by the subscriber, so onInfoSaved receives the very object that was
        // sent and the view can apply exactly those values.
        UserInfo userInfo = MyApplication.getInstance().getUserInfo2();
        // The argument order must match updateUserInfo's parameter list. SettingPresenter.save
        // passes the bean's fields in this same order.
        addDisposable(apiService.updateUserInfo(userInfo.getUserId(), userInfo.getToken(), bean.avatar, bean.sign, bean.age,
                bean.nickname, bean.clubTagIds, bean.musicTagIds, bean.height, bean.weight, bean.measurement, bean.isHidePush,
                bean.isHidePosition, bean.isHideOnline, bean.isHideIdentity, bean.profession, bean.isHideBeauty,
                bean.isOrder, bean.isAvi, bean.inputCityCode, bean.voicePrice, bean.voiceIntroduce,
                bean.selfTagIds, bean.interestTagIds, bean.isAvmi, bean.profileCover)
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
                            view.onInfoSaved(bean);
                        } else {
                            view.showToast(baseData.getMsg());
                        }
                    }
                }));
    }

    /**
     * POST certifications with the name and ID number; on success the own profile is reloaded
     * (it carries the certification) before the view is told.
     */
    public void submitIdCard(String cardNo, String realName) {
        UserInfo userInfo = MyApplication.getInstance().getUserInfo2();
        addDisposable(apiService.submitIdCard(userInfo.getUserId(), userInfo.getToken(), cardNo, realName)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new ObserverSubscriber<BaseData<IdCardBean>>(view) {
                    @Override
                    public void onNext(BaseData<IdCardBean> baseData) {
                        super.onNext(baseData);
                        if (view == null) {
                            return;
                        }
                        if (baseData.getCode() == 1) {
                            // The view is not told at this point; reloadOwnData calls
                            // onIdCardSubmitted once the profile reload has finished.
                            reloadOwnData();
                        } else {
                            view.showToast(baseData.getMsg());
                        }
                    }
                }));
    }

    /**
     * The success signal comes from onComplete, so the view hears of it only after the refreshed
     * profile has been stored.
     */
    private void reloadOwnData() {
        final UserInfo userInfo = MyApplication.getInstance().getUserInfo2();
        addDisposable(apiService.getUserInfo(userInfo.getUserId(), userInfo.getToken(), userInfo.getUserId())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new ObserverSubscriber<BaseData<UserData>>(view) {
                    @Override
                    public void onNext(BaseData<UserData> baseData) {
                        super.onNext(baseData);
                        // There is no view check before storing, so the stored user data is
                        // updated even if the screen has already gone.
                        if (baseData.getCode() == 1) {
                            // The token in use is copied onto the fetched user info before that
                            // info replaces the stored user data.
                            baseData.getData().getUserInfo().setToken(userInfo.getToken());
                            MyApplication.getInstance().setUserData(baseData.getData());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // In RxJava an errored stream never completes on its own. Calling
                        // onComplete here makes the view receive onIdCardSubmitted on a failed
                        // reload too.
                        onComplete();
                    }

                    @Override
                    public void onComplete() {
                        super.onComplete();
                        // This single view check covers both the normal path and the error path.
                        if (view != null) {
                            view.onIdCardSubmitted();
                        }
                    }
                }));
    }
}
