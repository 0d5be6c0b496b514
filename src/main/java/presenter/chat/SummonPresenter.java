/*
 * Sends one summon order to the server on the io scheduler and reports the outcome to the attached
 * SummonView on the main thread. A server code of 1 with data counts as success, and any given
 * card is removed from the local list before the view hears of it. Any other code, and any network
 * error, ends in showSummonFailure.
 */
package presenter.chat;

import com.norviza.clubprogram.application.MyApplication;
import com.norviza.clubprogram.entiy.BaseData;
import com.norviza.clubprogram.entiy.login.UserInfo;
import com.norviza.clubprogram.entiy.summon.CardBean;
import com.norviza.clubprogram.entiy.summon.ChatOrderBean;

import app.net.ObserverSubscriber;
import app.presenter.BasePresenter;
import app.util.AppUtils;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Creates a summon order (type 0 word, 1 pub), paid by the card when one is given, else by
 * diamonds on the server.
 */
public class SummonPresenter extends BasePresenter<SummonView> {

    /** POST chatOrders; the card is dropped locally once the server took it. */
    public void summon(String chatTypeId, String chatTopicId, String chatTopicName, final CardBean card, int type) {
        // The session user supplies the id and token that authenticate the request.
        UserInfo user = MyApplication.getInstance().getUserInfo2();
        view.showLoading("");
        // The card id is sent as null when no card is chosen.
        addDisposable(apiService.createChatOrder(user.getUserId(), user.getToken(), chatTypeId, chatTopicId, chatTopicName,
                card == null ? null : card.getCardId(), type)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new ObserverSubscriber<BaseData<ChatOrderBean>>(view) {
                    @Override
                    public void onNext(BaseData<ChatOrderBean> baseData) {
                        super.onNext(baseData);
                        // The view may have been detached while the request ran, so nothing is
                        // shown then.
                        if (view == null) {
                            return;
                        }
                        if (baseData.getCode() == 1 && baseData.getData() != null) {
                            if (card != null) {
                                AppUtils.removeCard(card);
                            }
                            view.showSummonSuccess(baseData.getData());
                        } else {
                            // A null server message becomes an empty string, so the view never
                            // receives null here.
                            view.showSummonFailure(baseData.getMsg() == null ? "" : baseData.getMsg());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        if (view != null) {
                            view.showSummonFailure("网络异常，请重试");
                        }
                    }
                }));
    }
}
