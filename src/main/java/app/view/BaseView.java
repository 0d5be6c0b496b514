package app.view;

/**
 * What presenters and ObserverSubscriber call on any view. The screen bases implement the first
 * four; the last two are optional.
 */
public interface BaseView {

    void showToast(String message);

    void showLoading(String message);

    void hideLoading();

    void showMessage(String message);

    default void showErrorMessage(String message) {
    }

    default void onLoadFailed() {
    }
}
