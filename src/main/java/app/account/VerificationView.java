package app.account;

import app.view.BaseView;

/**
 * Results of sending an SMS code and of checking the code entered.
 */
public interface VerificationView extends BaseView {

    void onCodeSent(boolean success);

    void onCodeVerified(boolean success);
}
