/*
 * Login screen callbacks: start the code countdown or re-enable the resend buttons, and receive
 * the login result and the friend list.
 */
package login;

import com.norviza.clubprogram.entiy.FriendListData;
import com.norviza.clubprogram.entiy.login.UserData;

import app.view.BaseView;

public interface LoginView extends BaseView {

    void startCountdown();

    void enableResendButtons();

    void onLoginResult(UserData userData);

    void onFriendsLoaded(FriendListData data);
}
