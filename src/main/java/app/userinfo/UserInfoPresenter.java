/*
 * Sends face, profile and settings requests for a UserInfoView and turns each server reply into
 * one view callback. Every request is subscribed on the RxJava io scheduler, delivered on the
 * Android main thread and registered through addDisposable. Each handler first calls the
 * ObserverSubscriber super method, treats code 1 as success and otherwise passes the server
 * message to the view. Settings changes go through updateUserInfo, which fills the call from a
 * request bean plus the current user's uid and token, and runs a callback on success.
 */
package app.userinfo;

import com.norviza.clubprogram.application.MyApplication;
import com.norviza.clubprogram.entiy.BaseData;
import com.norviza.clubprogram.entiy.face.FaceData;
import com.norviza.clubprogram.entiy.login.UserData;
import com.norviza.clubprogram.entiy.login.UserInfo;
import com.norviza.clubprogram.entiy.my.UpdateUserInfoReqBean;

import app.net.ObserverSubscriber;
import app.presenter.BasePresenter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class UserInfoPresenter extends BasePresenter<UserInfoView> {
    public void uploadFace(String mobile, String faceUrl) {
        addDisposable(apiService.uploadFace(mobile, faceUrl)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new ObserverSubscriber<BaseData<UserData>>(view) {
                    @Override
                    public void onNext(BaseData<UserData> data) {
                        super.onNext(data);
                        if (data.getCode() == 1) {
                            UserInfoPresenter.this.view.onLoginSuccess();
                        } else {
                            UserInfoPresenter.this.view.showLoginError(data.getMsg());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // A failed call, unlike a non-1 code, shows a fixed network-error text
                        // through the same showLoginError path.
                        UserInfoPresenter.this.view.showLoginError("网络异常，请重试");
                    }
                })
        );
    }

    public void getFaceData(String name, String number) {
        // The loading indicator is requested before the call; this method adds no error handling
        // of its own, so failures reach only ObserverSubscriber's handling.
        view.showLoading("");
        addDisposable(apiService.getBeauties(name, number)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new ObserverSubscriber<BaseData<FaceData>>(view) {
                    @Override
                    public void onNext(BaseData<FaceData> data) {
                        super.onNext(data);
                        if (data.getCode() == 1) {
                            UserInfoPresenter.this.view.showFaceData(data.getData());
                        } else {
                            UserInfoPresenter.this.view.showToast(data.getMsg());
                        }
                    }
                }));
    }

    public void compareFace(String name, String number) {
        addDisposable(apiService.checkFace(name, number)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new ObserverSubscriber<BaseData<String>>(view) {
                    @Override
                    public void onNext(BaseData<String> data) {
                        super.onNext(data);
                        // Success needs both code 1 and data "1": code 1 with data "0" or null
                        // shows the fixed comparison-failure text, while code 0 shows the server's
                        // message.
                        if (data.getCode() == 1) {
                            if ("1".equals(data.getData())) {
                                UserInfoPresenter.this.view.onFaceMatched();
                            } else {
                                UserInfoPresenter.this.view.showFaceCheckError("对比失败");
                            }
                        } else {
                            UserInfoPresenter.this.view.showFaceCheckError(data.getMsg());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // A transport failure reports through showFaceCheckError with a fixed
                        // network-error text.
                        UserInfoPresenter.this.view.showFaceCheckError("网络异常，请重试");
                    }
                }));
    }

    public void setHideBeauty(boolean hide) {
        final UpdateUserInfoReqBean bean = new UpdateUserInfoReqBean();
        // Only isHideBeauty is set, as "1" for true or "0" for false; every other bean field is
        // sent as the bean starts.
        bean.isHideBeauty = hide ? "1" : "0";
        // The callback runs only after a code 1 reply.
        updateUserInfo(bean, () -> notifyUpdateDone());
    }

    public void submitInfo(String name, String mobile, String sex, String avatar) {
        addDisposable(apiService.uploadBeauty(name, mobile, sex, avatar)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new ObserverSubscriber<BaseData<String>>(view) {
                    @Override
                    public void onNext(BaseData<String> data) {
                        super.onNext(data);
                        if (data.getCode() == 1) {
                            // Code 1 means the submit was accepted; any other code shows the
                            // server's message through showSubmitError.
                            UserInfoPresenter.this.view.onSubmitSuccess();
                        } else {
                            UserInfoPresenter.this.view.showSubmitError(data.getMsg());
                        }
                    }
                }));
    }

    private void notifyUpdateDone() {
        view.onUpdateDone();
    }

    /**
     * Single-method interface, so the success action can be passed as a lambda.
     */
    interface UpdateCallback {
        void run();
    }

    private void updateUserInfo(UpdateUserInfoReqBean bean, UpdateCallback callback) {
        // The application must hold a current user here, because its uid and token are read
        // without a null check.
        UserInfo userInfo = MyApplication.getInstance().getUserInfo2();
        String uid = userInfo.getUserId();
        String token = userInfo.getToken();
        // The arguments are positional, so their order must match the parameters of
        // apiService.updateUserInfo exactly.
        addDisposable(apiService.updateUserInfo(uid, token, bean.avatar, bean.sign, bean.age, bean.nickname,
                bean.clubTagIds, bean.musicTagIds, bean.height, bean.weight, bean.measurement, bean.isHidePush,
                bean.isHidePosition, bean.isHideOnline, bean.isHideIdentity, bean.profession, bean.isHideBeauty,
                bean.isOrder, bean.isAvi, bean.inputCityCode, bean.voicePrice, bean.voiceIntroduce,
                bean.selfTagIds, bean.interestTagIds, bean.isAvmi, bean.profileCover)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new ObserverSubscriber<BaseData>(view) {
                    @Override
                    public void onNext(BaseData data) {
                        super.onNext(data);
                        // If the view is gone when the reply arrives, neither the callback nor a
                        // toast runs.
                        if (UserInfoPresenter.this.view == null) return;
                        if (data.getCode() == 1) {
                            // The callback runs before the success toast, so onUpdateDone from
                            // setHideBeauty fires first.
                            callback.run();
                            UserInfoPresenter.this.view.showToast("更新成功");
                        } else {
                            UserInfoPresenter.this.view.showToast(data.getMsg());
                        }
                    }
                })
        );
    }
}
