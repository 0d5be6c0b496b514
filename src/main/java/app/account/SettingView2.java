package app.account;

import app.view.BaseView;

/**
 * Results for account deletion and for sending its verification code.
 */
public interface SettingView2 extends BaseView {
    void onAccountDeleted(boolean success, String errorMsg);

    void onCodeSent(boolean success);
}
