/*
 * Turns each settings change into a one-field profile update. Every setter fills a fresh
 * UpdateUserInfoReqBean with just its own field and hands save a callback that tells the view the
 * new value. The view therefore learns of a change only after the server returns code 1; any other
 * code gives it a toast instead. Changes are independent, so one failed save leaves the other
 * settings untouched.
 */
package app.account;

import com.norviza.clubprogram.application.MyApplication;
import com.norviza.clubprogram.entiy.BaseData;
import com.norviza.clubprogram.entiy.login.UserInfo;
import com.norviza.clubprogram.entiy.my.UpdateUserInfoReqBean;

import app.net.ObserverSubscriber;
import app.presenter.BasePresenter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Settings screen: each switch and the voice price is one PUT users with that field alone.
 */
public class SettingPresenter extends BasePresenter<SettingView> {

    public void setChatCallEnabled(boolean enabled) {
        UpdateUserInfoReqBean bean = new UpdateUserInfoReqBean();
        // A switch is sent as the string "1" when on and "0" when off.
        bean.isAvi = enabled ? "1" : "0";
        save(bean, () -> view.onChatCallChanged(enabled));
    }

    public void setVoiceMatchEnabled(boolean enabled) {
        UpdateUserInfoReqBean bean = new UpdateUserInfoReqBean();
        bean.isAvmi = enabled ? "1" : "0";
        save(bean, () -> view.onVoiceMatchChanged(enabled));
    }

    public void setHidePush(boolean hide) {
        UpdateUserInfoReqBean bean = new UpdateUserInfoReqBean();
        bean.isHidePush = hide ? "1" : "0";
        save(bean, () -> view.onHidePushChanged(hide));
    }

    public void setVoicePrice(String price) {
        UpdateUserInfoReqBean bean = new UpdateUserInfoReqBean();
        // The price string is sent as entered, with no check in this presenter.
        bean.voicePrice = price;
        save(bean, () -> view.onVoicePriceChanged(price));
    }

    // onSaved runs on code 1; otherwise the server message is shown.
    private void save(UpdateUserInfoReqBean bean, Runnable onSaved) {
        // Every bean field is passed in updateUserInfo's order, and the fields the setter did not
        // fill stay null.
        UserInfo userInfo = MyApplication.getInstance().getUserInfo2();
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
                            // The lambdas read the presenter's view field when they run, so the
                            // null check just above also guards them.
                            onSaved.run();
                        } else {
                            view.showToast(baseData.getMsg());
                        }
                    }
                }));
    }
}
