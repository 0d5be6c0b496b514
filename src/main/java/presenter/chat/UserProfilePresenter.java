/*
 * Issues the order tab's server calls, each on the io scheduler with results observed on the main
 * thread, and forwards the results to the attached UserProfileView. Every request is registered
 * through addDisposable, and each callback first checks that the view is still there. Success
 * means a server code of 1, but failure differs per call. Income fails silently, order loading
 * falls back to the empty state, grabbing reports a message, and ignoring or switching voice match
 * shows a toast.
 */
package presenter.chat;

import com.norviza.clubprogram.application.MyApplication;
import com.norviza.clubprogram.easemob.order.IncomeBean;
import com.norviza.clubprogram.entiy.BaseData;
import com.norviza.clubprogram.entiy.login.UserInfo;
import com.norviza.clubprogram.entiy.summon.ChatOrderBean;

import java.util.List;

import app.net.ObserverSubscriber;
import app.presenter.BasePresenter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Order tab requests: today's income, the orders waiting for a reply, accepting or skipping one,
 * and the voice-match switch.
 */
public class UserProfilePresenter extends BasePresenter<UserProfileView> {

    /** GET users/todayIncome. */
    public void loadIncome() {
        UserInfo user = MyApplication.getInstance().getUserInfo2();
        addDisposable(apiService.getTodayIncome(user.getUserId(), user.getToken())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new ObserverSubscriber<BaseData<IncomeBean>>(view) {
                    @Override
                    public void onNext(BaseData<IncomeBean> baseData) {
                        super.onNext(baseData);
                        // Only a code-1 reply with data updates the view, so other replies and
                        // errors leave the income already on screen.
                        if (view != null && baseData.getCode() == 1 && baseData.getData() != null) {
                            view.showIncome(baseData.getData());
                        }
                    }
                }));
    }

    /** GET chatOrders: the orders this user may answer now. */
    public void loadOrders() {
        UserInfo user = MyApplication.getInstance().getUserInfo2();
        addDisposable(apiService.getChatOrders(user.getUserId(), user.getToken())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new ObserverSubscriber<BaseData<List<ChatOrderBean>>>(view) {
                    @Override
                    public void onNext(BaseData<List<ChatOrderBean>> baseData) {
                        super.onNext(baseData);
                        if (view == null) {
                            return;
                        }
                        // A null list is treated like a failure, so the view switches to the empty
                        // state rather than receiving null.
                        if (baseData.getCode() == 1 && baseData.getData() != null) {
                            view.showOrderList(baseData.getData());
                        } else {
                            view.showNoOrders();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Network errors end in the same empty state as a refused reply.
                        super.onError(e);
                        if (view != null) {
                            view.showNoOrders();
                        }
                    }
                }));
    }

    /** POST chatOrders/accept; the view learns the order type to count the reply. */
    public void grabOrder(final ChatOrderBean order) {
        // The order object is captured so its type can be handed to the view once the server
        // accepts.
        addDisposable(apiService.acceptChatOrder(order.getChatOrderId())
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
                            view.onGrabbed(order.getType());
                        } else {
                            // On a refused grab the server's own message is shown, while a failed
                            // request uses a fixed retry text instead.
                            view.showGrabFailed(baseData.getMsg());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        if (view != null) {
                            view.showGrabFailed("接单失败，请重试");
                        }
                    }
                }));
    }

    /** POST chatOrders/ignore: skips the order on the card. */
    public void ignoreOrder(String chatOrderId) {
        UserInfo user = MyApplication.getInstance().getUserInfo2();
        // The skipped order id goes with the user's credentials. There is no onError override
        // here, so only the base subscriber handles a failed request.
        addDisposable(apiService.ignoreChatOrder(user.getUserId(), user.getToken(), chatOrderId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new ObserverSubscriber<BaseData<ChatOrderBean>>(view) {
                    @Override
                    public void onNext(BaseData<ChatOrderBean> baseData) {
                        super.onNext(baseData);
                        if (view == null) {
                            return;
                        }
                        if (baseData.getCode() == 1) {
                            view.onOrderIgnored();
                        } else {
                            view.showToast(baseData.getMsg());
                        }
                    }
                }));
    }

    /** PUT users with isAvmi only (Retrofit leaves the null fields out). */
    public void setAvmi(final boolean enable) {
        UserInfo user = MyApplication.getInstance().getUserInfo2();
        // The flag is the only non-null value among the positional arguments, sent as "1" to
        // enable and "0" to disable. Its position in the list selects the field, so moving it
        // sends a different one.
        addDisposable(apiService.updateUserInfo(user.getUserId(), user.getToken(), null, null, null, null, null, null,
                null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null,
                enable ? "1" : "0", null)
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
                            // The view is told the requested state only after the server confirms
                            // it, so a refused change leaves the switch as the view last showed
                            // it.
                            view.showAvmiState(enable);
                        } else {
                            view.showToast(baseData.getMsg());
                        }
                    }
                }));
    }
}
