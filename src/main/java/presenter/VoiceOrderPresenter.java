/*
 * Loads the in-progress voice order and the other user's profile for VoiceOrderView, and marks an
 * order finished. Each request sends the current user's ID and token from getUserInfo2(). Each is
 * subscribed on IoScheduler.io(), observed on AndroidScheduler.mainThread() and registered with
 * addDisposable.
 */
package presenter;

import app.presenter.BasePresenter;
import com.norviza.clubprogram.application.MyApplication;
import com.norviza.clubprogram.entiy.BaseData;
import com.norviza.clubprogram.entiy.login.UserData;
import com.norviza.clubprogram.entiy.login.UserInfo;
import com.norviza.clubprogram.entiy.summon.VoiceOrderData;
import rxandroid.AndroidScheduler;
import rx.IoScheduler;
import app.net.ObserverSubscriber;

public class VoiceOrderPresenter extends BasePresenter<VoiceOrderView> {


    //获取语音订单
    public void loadVoiceOrder() {

        UserInfo userInfo = MyApplication.getInstance().getUserInfo2();
        // Code 1 hands the VoiceOrderData to showVoiceOrder, other codes toast the server message,
        // and a transport error toasts a fixed network-error text.
        addDisposable(apiService.getInProcessVoiceOrder(userInfo.getUserId(), userInfo.getToken())
                .subscribeOn(IoScheduler.io())
                .observeOn(AndroidScheduler.mainThread())
                .subscribeWith(new ObserverSubscriber<BaseData<VoiceOrderData>>(view) {
                    @Override
                    public void onNext(BaseData<VoiceOrderData> listBaseData) {
                        super.onNext(listBaseData);


                        if (listBaseData.getCode() == 1) {
                            view.showVoiceOrder(listBaseData.getData());
                        } else {
                            view.showToast(listBaseData.getMsg());
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        super.onError(t);

                        view.showToast("网络错误");
                    }
                }));

    }

    //获取对方信息
    public void loadUserProfile(String targetUserId) {

        UserInfo userInfo2 = MyApplication.getInstance().getUserInfo2();
        String currentUserId = userInfo2.getUserId();     //当前用户的String类型的ID
        String currentUserToken = userInfo2.getToken();     //当前用户的token


        // Same request as ChatPresenter.loadUserData; only code 1 reaches showUserData.
        addDisposable(apiService.getUserInfo(currentUserId, currentUserToken, targetUserId)
                .subscribeOn(IoScheduler.io())
                .observeOn(AndroidScheduler.mainThread())
                .subscribeWith(new ObserverSubscriber<BaseData<UserData>>(view) {
                    @Override
                    public void onNext(BaseData<UserData> baseData) {
                        super.onNext(baseData);

                        if (view == null) return;
                        if (baseData.getCode() == 1) {
                            view.showUserData(baseData.getData());
                        }
                    }
                }));
    }
    //设置语音订单已完成
    public void finishVoiceOrder(String orderId){
        UserInfo userInfo = MyApplication.getInstance().getUserInfo2();
        addDisposable(apiService.finishVoiceCall(userInfo.getUserId(), userInfo.getToken(), orderId)
                .subscribeOn(IoScheduler.io())
                .observeOn(AndroidScheduler.mainThread())
                .subscribeWith(new ObserverSubscriber<BaseData>(view) {
                    @Override
                    public void onNext(BaseData baseData) {
                        super.onNext(baseData);


                        // A non-1 reply whose message contains the already-ended phrase counts as
                        // success, so finishing an order the server has already closed still calls
                        // onOrderEnded. Any other failure is shown as a toast.
                        if (baseData.getCode() == 1) {
                            view.onOrderEnded();
                        } else  {
                            if (baseData.getMsg().contains("已结束")) {
                                view.onOrderEnded();

                            } else {
                                view.showToast(baseData.getMsg());
                            }
                        }


                    }

                    @Override
                    public void onError(Throwable t) {
                        super.onError(t);
                        // A transport error shows the fixed network-error text, not the
                        // throwable's message, and does not call onOrderEnded.
                        view.showToast("网络错误");
                    }
                }));
    }
}
