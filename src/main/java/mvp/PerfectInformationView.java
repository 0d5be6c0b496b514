package mvp;

import com.norviza.clubprogram.entiy.SimpleUserData;
import com.norviza.clubprogram.entiy.login.CheckData;
import com.norviza.clubprogram.entiy.login.UserData;

import app.view.BaseView;

/**
 * Callbacks of the registration page. Each one matches a PerfectInformationPresenter outcome, and
 * onRequestComplete marks a failed registration attempt.
 */
public interface PerfectInformationView extends BaseView {

    void onInviteCodeChecked(boolean success, SimpleUserData simpleUserData);

    void onCheckResult(CheckData data);

    void onFaceVerified();

    void onLoginSuccess(UserData data);

    void onRequestComplete();
}
