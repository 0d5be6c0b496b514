package recharge;

import com.norviza.clubprogram.entiy.recharge.RechargeData;
import com.norviza.clubprogram.entiy.recharge.RechargeSummaryBean;

import app.view.BaseView;

/**
 * Recharge dialog callbacks.
 */
public interface RechargeView extends BaseView {

    void showSummary(RechargeSummaryBean data);

    /**
     * The order was created; data carries what the pay SDK needs.
     */
    void startPay(RechargeData data);

    void showError(String error);
}
