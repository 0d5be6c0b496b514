/*
 * Manages the user's voice skill. submitSkillCheck sends a URL to the skill check request, and
 * setVoiceIntroduce saves a voice introduction URL through the profile update request in
 * saveProfile. Successful calls also update the application's cached UserData. The skill
 * submission additionally posts an ErrorMessageEvent on the default EventBus.
 */
package app.account;

import com.norviza.clubprogram.application.MyApplication;
import com.norviza.clubprogram.entiy.BaseData;
import com.norviza.clubprogram.entiy.community.SkillStatus;
import com.norviza.clubprogram.entiy.login.UserData;
import com.norviza.clubprogram.entiy.login.UserInfo;
import com.norviza.clubprogram.entiy.my.UpdateUserInfoReqBean;

import event.ErrorMessageEvent;
import app.net.ObserverSubscriber;
import app.presenter.BasePresenter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class VoiceSkillPresenter extends BasePresenter<VoiceSkillView> {

    /**
     * Posts bean to updateUserInfo with the current user's id and token, so any field left unset
     * goes out at its default value. isUpdate only chooses the success toast text. On a refused
     * update the callback's onFailure runs before the server message is toasted. On a transport
     * error onFailure runs only while the view is attached.
     */
    private void saveProfile(UpdateUserInfoReqBean bean, final boolean isUpdate, final Callback callback) {
        UserInfo userInfo = MyApplication.getInstance().getUserInfo2();
        String userId = userInfo.getUserId();
        String token = userInfo.getToken();
        addDisposable(apiService.updateUserInfo(userId, token, bean.avatar, bean.sign, bean.age, bean.nickname,
                bean.clubTagIds, bean.musicTagIds, bean.height, bean.weight, bean.measurement, bean.isHidePush,
                bean.isHidePosition, bean.isHideOnline, bean.isHideIdentity, bean.profession, bean.isHideBeauty,
                bean.isOrder, bean.isAvi, bean.inputCityCode, bean.voicePrice, bean.voiceIntroduce,
                bean.selfTagIds, bean.interestTagIds, bean.isAvmi, bean.profileCover)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new ObserverSubscriber<BaseData>(view) {
                    @Override
                    public void onNext(BaseData baseData) {
                        super.onNext(baseData);

                        if (VoiceSkillPresenter.this.view == null) {
                            return;
                        }

                        if (baseData.getCode() == 1) {
                            if (isUpdate) {
                                VoiceSkillPresenter.this.view.showToast("更新成功");
                            } else {
                                VoiceSkillPresenter.this.view.showToast("提交审核成功");
                            }
                            callback.onSuccess();
                        } else {
                            callback.onFailure();
                            VoiceSkillPresenter.this.view.showToast(baseData.getMsg());
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        super.onError(t);
                        if (VoiceSkillPresenter.this.view == null) {
                            return;
                        }
                        callback.onFailure();
                    }
                }));
    }

    public void submitSkillCheck(final String url) {
        addDisposable(apiService.submitSkillCheck(MyApplication.getInstance().getUserInfo2().getUserId(), MyApplication.getInstance().getUserInfo2().getToken(), url)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new ObserverSubscriber<BaseData>(view) {
                    @Override
                    public void onNext(BaseData baseData) {
                        super.onNext(baseData);
                        if (baseData.getCode() == 1) {
                            // Sets the cached skill check status to 2, creating a SkillStatus
                            // first if the cached data has none. The UserData is written back
                            // through setUserData before anything else is notified.
                            UserData userData = MyApplication.getInstance().getUserData();
                            SkillStatus skillCheck = userData.getSkillCheck();
                            if (skillCheck == null) {
                                skillCheck = new SkillStatus();
                            }
                            skillCheck.setSkillCheckStatus(2);
                            userData.setSkillCheck(skillCheck);
                            MyApplication.getInstance().setUserData(userData);
                            // The event is posted before onSkillSubmitted, so EventBus subscribers
                            // delivered on the posting thread run before the view callback.
                            org.greenrobot.eventbus.EventBus.getDefault().post(new ErrorMessageEvent(true, ""));
                            VoiceSkillPresenter.this.view.onSkillSubmitted(url);
                        } else {
                            VoiceSkillPresenter.this.view.showToast(baseData.getMsg());
                        }
                    }
                }));
    }

    /**
     * change is passed as isUpdate, so true toasts 更新成功 and false toasts 提交审核成功 on success.
     */
    public void setVoiceIntroduce(final String url, final boolean change) {
        UpdateUserInfoReqBean updateUserInfoReqBean = new UpdateUserInfoReqBean();
        updateUserInfoReqBean.voiceIntroduce = url;
        saveProfile(updateUserInfoReqBean, change, new Callback() {
            @Override
            public void onSuccess() {
                UserData userData = MyApplication.getInstance().getUserData();
                // Copies url into the cached user info and stores it with updateUserData before
                // the view receives onVoiceSaved.
                userData.getUserInfo().setVoiceIntroduce(url);
                MyApplication.getInstance().updateUserData(userData);
                VoiceSkillPresenter.this.view.onVoiceSaved();
            }

            // A refused update shows two toasts: this fixed one first, then the server message
            // from saveProfile.
            @Override
            public void onFailure() {
                VoiceSkillPresenter.this.view.showToast("设置失败");
            }
        });
    }

    /**
     * Lets saveProfile report the outcome back to the method that built the bean. The interface is
     * package-private.
     */
    interface Callback {
        void onSuccess();

        void onFailure();
    }
}
