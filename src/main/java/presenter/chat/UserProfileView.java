package presenter.chat;

import com.norviza.clubprogram.easemob.order.IncomeBean;
import com.norviza.clubprogram.entiy.summon.ChatOrderBean;

import java.util.List;

import app.view.BaseView;

/**
 * Callbacks of the order tab: today's income, the order card, grabbing and the call switch.
 */
public interface UserProfileView extends BaseView {

    void showIncome(IncomeBean data);

    void showOrderList(List<ChatOrderBean> orders);

    void showNoOrders();

    void onGrabbed(int type);

    void showGrabFailed(String message);

    void onOrderIgnored();

    void showAvmiState(boolean enable);
}
