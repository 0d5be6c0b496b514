/*
 * Fetches the chat types and the user's ongoing summon orders for the view. The two public order
 * loaders share loadOngoingOrder, which picks the view callback from the type it was given, so
 * each kind of order always lands in its own slot.
 */
package presenter.chat;

import com.norviza.clubprogram.application.MyApplication;
import com.norviza.clubprogram.entiy.BaseData;
import com.norviza.clubprogram.entiy.login.UserInfo;
import com.norviza.clubprogram.entiy.summon.ChatOrderBean;
import com.norviza.clubprogram.entiy.summon.ChatTypeBean;

import java.util.List;

import app.net.ObserverSubscriber;
import app.presenter.BasePresenter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Summon tab requests. Order type 0 is the word summon, 1 the pub summon.
 */
public class ChatOrderPresenter extends BasePresenter<ChatOrderView> {

    /** GET chatTypes. */
    public void loadChatTypes() {
        addDisposable(apiService.getChatTypes()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new ObserverSubscriber<BaseData<List<ChatTypeBean>>>(view) {
                    @Override
                    public void onNext(BaseData<List<ChatTypeBean>> baseData) {
                        super.onNext(baseData);
                        // On a refused answer, on null data or with a detached view, nothing is
                        // shown, and the view keeps whatever types it had.
                        if (view != null && baseData.getCode() == 1 && baseData.getData() != null) {
                            view.showChatTypes(baseData.getData());
                        }
                    }
                }));
    }

    public void loadCreatedOrder() {
        // Order type 0 here; loadPublishedOrder uses type 1.
        loadOngoingOrder(0);
    }

    public void loadPublishedOrder() {
        loadOngoingOrder(1);
    }

    /** GET chatOrders/ongoing; a failed answer counts as no running order. */
    private void loadOngoingOrder(final int type) {
        UserInfo user = MyApplication.getInstance().getUserInfo2();
        addDisposable(apiService.getOngoingChatOrder(user.getUserId(), user.getToken(), type)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new ObserverSubscriber<BaseData<ChatOrderBean>>(view) {
                    @Override
                    public void onNext(BaseData<ChatOrderBean> baseData) {
                        super.onNext(baseData);
                        if (view == null) {
                            return;
                        }
                        // A refused answer becomes null, the same as no running order, so the view
                        // is told there is no order instead of being left with an old one.
                        ChatOrderBean order = baseData.getCode() == 1 ? baseData.getData() : null;
                        // Only type 1 reaches showPublishedOrder; any other value, including 0,
                        // goes to showCreatedOrder.
                        if (type == 1) {
                            view.showPublishedOrder(order);
                        } else {
                            view.showCreatedOrder(order);
                        }
                    }
                }));
    }
}
