package app.account;

import com.norviza.clubprogram.entiy.login.UserData;

import app.view.BaseView;

/**
 * Callbacks of the withdrawal screen; the Alipay change screen uses only onAliPayAccountBound.
 */
public interface CashOutView extends BaseView {
    void onAliPayAccountBound(String account);

    default void onUserDataLoaded(UserData userData) {
    }

    default void onWithdrawSuccess() {
    }

    default void onWithdrawFailed(String msg) {
    }

    default void onRequestFailed(String msg) {
        showToast(msg);
    }
}
