/*
 * Spends the level-up card on the server, then refreshes the cached extended user info before
 * telling the view. The two requests run one after the other: useCard starts loadCardState only on
 * success. The second answer updates MyApplication and posts LevelUpCardEvent for other listeners.
 */
package presenter.chat;

import com.norviza.clubprogram.application.MyApplication;
import com.norviza.clubprogram.entiy.BaseData;
import com.norviza.clubprogram.entiy.login.UserExtInfo;

import org.greenrobot.eventbus.EventBus;

import app.net.ObserverSubscriber;
import app.presenter.BasePresenter;
import event.LevelUpCardEvent;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Uses the level-up card, then reloads the card state so the order tab starts its countdown.
 */
public class LevelUpCardPresenter extends BasePresenter<LevelUpCardView> {

    /** POST users/useLevelUpCard, then GET users/getExtInfo. */
    public void useCard() {
        // Shows a progress indicator with no text before the first request starts.
        view.showLoading("");
        addDisposable(apiService.useLevelUpCard()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new ObserverSubscriber<BaseData>(view) {
                    @Override
                    public void onNext(BaseData baseData) {
                        super.onNext(baseData);
                        // On a refused answer the user sees the server's message, and onCardUsed
                        // is never called.
                        if (baseData.getCode() == 1) {
                            loadCardState();
                        } else if (view != null) {
                            view.showToast(baseData.getMsg());
                        }
                    }
                }));
    }

    // The view hears of success only after the reload, since closing it cancels open requests.
    private void loadCardState() {
        addDisposable(apiService.getUserExtInfo()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new ObserverSubscriber<BaseData<UserExtInfo>>(view) {
                    @Override
                    public void onNext(BaseData<UserExtInfo> baseData) {
                        super.onNext(baseData);
                        // Only a successful reload replaces the cached ext info and posts the
                        // event.
                        if (baseData.getCode() == 1 && baseData.getData() != null) {
                            MyApplication.getInstance().setUserExtInfo(baseData.getData());
                            EventBus.getDefault().post(new LevelUpCardEvent());
                        }
                        // onCardUsed follows any reload answer, even a refused one; a transport
                        // error on the reload skips it.
                        if (view != null) {
                            view.onCardUsed();
                        }
                    }
                }));
    }
}
