/*
 * Each presenter builds its own API service when it is created and collects its requests in one
 * CompositeDisposable. attach stores the view, and detach clears it and disposes every request
 * added through addDisposable or addSubscription.
 */
package app.presenter;

import app.api.ClubApi;
import app.network.ApiServiceFactory;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

/**
 * Presenter base: the attached view, the API and the requests in flight, which detach cancels.
 */
public class BasePresenter<V> {

    protected V view;
    protected ClubApi apiService = ApiServiceFactory.createApiService();
    private final CompositeDisposable disposables = new CompositeDisposable();

    public void attach(V view) {
        this.view = view;
    }

    public void detach() {
        view = null;
        // A disposed CompositeDisposable disposes anything added to it afterwards, so this
        // presenter cannot start requests again after detach.
        disposables.dispose();
    }

    protected void addDisposable(Disposable disposable) {
        disposables.add(disposable);
    }

    protected void addSubscription(Disposable disposable) {
        addDisposable(disposable);
    }
}
