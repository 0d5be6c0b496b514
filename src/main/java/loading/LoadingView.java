/*
 * Splash screen callbacks: move on to the login check, receive the loaded user data, report a
 * network failure, or show progress.
 */
package loading;

import com.norviza.clubprogram.entiy.login.UserData;

import app.view.BaseView;

public interface LoadingView extends BaseView {

    void checkLoginState();

    void onUserDataLoaded(boolean isSuccess, UserData bean);

    void onNetworkError();

    void showLoading();
}
