/*
 * Callbacks through which UserInfoPresenter reports login, face lookup, face comparison, submit
 * and settings-update results to its screen.
 */
package app.userinfo;

import com.norviza.clubprogram.entiy.face.FaceData;

import app.view.BaseView;

public interface UserInfoView extends BaseView {
    void onLoginSuccess();

    void showLoginError(String msg);

    void showFaceData(FaceData faceData);

    void showFaceCheckError(String msg);

    void onFaceMatched();

    void showSubmitError(String msg);

    void onSubmitSuccess();

    void onUpdateDone();
}
