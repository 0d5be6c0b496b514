package account;

import com.norviza.clubprogram.entiy.my.UpdateUserInfoReqBean;

import app.view.BaseView;

/**
 * Callbacks of the profile editor and the real-name (ID card) screen; each uses one.
 */
public interface PersonalInfoView extends BaseView {

    default void onInfoSaved(UpdateUserInfoReqBean bean) {
    }

    default void onIdCardSubmitted() {
    }
}
