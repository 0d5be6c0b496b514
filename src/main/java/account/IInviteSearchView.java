/*
 * Receives the list of invited users that a keyword search found.
 */
package account;

import com.norviza.clubprogram.entiy.my.InviteSummaryItemBean;

import java.util.List;

import app.view.BaseView;

public interface IInviteSearchView extends BaseView {

    void showSearchResult(List<InviteSummaryItemBean> list);
}
