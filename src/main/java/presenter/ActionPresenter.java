/*
 * Sends one action request for the given verification URL, with the request subscribed on the IO
 * scheduler and its result handled on the Android main thread through ActionView.
 */
package presenter;

import com.norviza.clubprogram.entiy.BaseData;

import app.net.ObserverSubscriber;
import app.presenter.BasePresenter;
import rxandroid.AndroidScheduler;
import rx.IoScheduler;

public class ActionPresenter extends BasePresenter<ActionView> {

    public void submit(String verifyUrl) {
        addSubscription(apiService.submitAction(verifyUrl).subscribeOn(IoScheduler.io()).observeOn(AndroidScheduler.mainThread()).subscribeWith(new ObserverSubscriber<BaseData>(view) {
            @Override
            public void onNext(BaseData result) {
                super.onNext(result);
                // Only code 1 counts as success; any other code shows the server's message
                // instead.
                if (result.getCode() == 1) {
                    view.onSubmitSuccess();
                } else {
                    view.showMessage(result.getMsg());
                }
            }
        }));
    }
}
