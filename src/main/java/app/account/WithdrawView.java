/*
 * Receives each loaded page of withdrawal records.
 */
package app.account;

import com.norviza.clubprogram.entiy.my.WithdrawData;

import java.util.List;

import app.view.BaseView;

public interface WithdrawView extends BaseView {
    void onWithdrawsLoaded(List<WithdrawData> withdraws);
}
