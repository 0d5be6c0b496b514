package app.account;

import app.view.BaseView;

/**
 * Results for report submission and for verification code checks.
 */
public interface SettingView2 extends BaseView {
    void onReportResult(boolean success, String errorMsg);

    void onCheckResult(boolean success);
}
