package app.presenter;

/**
 * Marker type that app.account.UserProfileView extends; it declares nothing.
 */
public interface BasePresenter2<V> {
}
