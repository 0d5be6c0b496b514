/*
 * Receives one page of invite summary, or notice that the request failed.
 */
package account;

import com.norviza.clubprogram.entiy.my.InviteSummaryData;

import app.view.BaseView;

public interface InviteRecordView extends BaseView {

    void showSummary(InviteSummaryData data);

    void onRequestError();
}
