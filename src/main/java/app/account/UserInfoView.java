/*
 * Callbacks for a user info screen: the loaded UserInfo, a refresh signal, and separate error
 * messages for avatar, nickname, signature, gender, area, tag and role.
 */
package app.account;

import com.norviza.clubprogram.entiy.login.UserInfo;

import app.view.BaseView;

public interface UserInfoView extends BaseView {
    void onUserInfoLoaded(UserInfo userInfo);

    void onAvatarError(String msg);

    void onNicknameError(String msg);

    void onSignatureError(String msg);

    void onGenderError(String msg);

    void onAreaError(String msg);

    void onUserInfoRefreshed();

    void onTagError(String msg);

    void onRoleError(String msg);
}
