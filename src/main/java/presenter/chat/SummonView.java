package presenter.chat;

import com.norviza.clubprogram.entiy.summon.ChatOrderBean;

import app.view.BaseView;

/**
 * Result of creating a summon order.
 */
public interface SummonView extends BaseView {

    void showSummonSuccess(ChatOrderBean order);

    void showSummonFailure(String message);
}
