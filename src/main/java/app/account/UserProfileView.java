/*
 * Extends BasePresenter2 of UserInfoView and adds save callbacks. Each carries the saved value,
 * except onAvatarSaved, which carries none.
 */
package app.account;

import app.presenter.BasePresenter2;

public interface UserProfileView extends BasePresenter2<UserInfoView> {

    void onNicknameSaved(String nickname);

    void onSignatureSaved(String signature);

    void onBirthdaySaved(String birthday);

    void onGenderSaved(String gender);

    void onAreaSaved(String area);

    void onAvatarSaved();

    void onTagSaved(String tag);

    void onRoleSaved(String role);
}
