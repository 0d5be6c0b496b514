package mvp;

import com.norviza.clubprogram.entiy.SimpleUserData;
import com.norviza.clubprogram.entiy.login.CheckData;
import com.norviza.clubprogram.entiy.login.UserData;

import app.view.BaseView;

/**
 * Callbacks of the verification page. Only the face upload reports here; the other callbacks are
 * the ones the page implements and nothing calls yet.
 */
public interface AuthenticationView extends BaseView {

    void onLoadFinished();

    void onUserDataLoaded(UserData data);

    void onSimpleUserLoaded(boolean success, SimpleUserData data);

    void onCheckDataLoaded(CheckData data);

    void onSubmitFailed(String message);

    void onSubmitSuccess();
}
