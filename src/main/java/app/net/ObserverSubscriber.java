package app.net;

import app.view.BaseView;
import io.reactivex.observers.DisposableObserver;

/**
 * Request observer: presenters override onNext (calling super); errors and completion close the
 * view's loading dialog, and an error is passed to showErrorMessage.
 */
public class ObserverSubscriber<T> extends DisposableObserver<T> {

    // Not named view, so the presenters' own view field stays visible in the subclasses.
    private final BaseView baseView;

    public ObserverSubscriber(BaseView baseView) {
        this.baseView = baseView;
    }

    @Override
    public void onNext(T t) {
    }

    @Override
    public void onError(Throwable e) {
        if (baseView != null) {
            baseView.hideLoading();
            baseView.showErrorMessage(e.getMessage());
        }
    }

    @Override
    public void onComplete() {
        if (baseView != null) {
            baseView.hideLoading();
        }
    }
}
