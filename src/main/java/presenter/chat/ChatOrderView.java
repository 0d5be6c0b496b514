package presenter.chat;

import com.norviza.clubprogram.entiy.summon.ChatOrderBean;
import com.norviza.clubprogram.entiy.summon.ChatTypeBean;

import java.util.List;

import app.view.BaseView;

/**
 * Callbacks of the summon tab: the chat types and the user's running word and pub orders (null
 * when none runs).
 */
public interface ChatOrderView extends BaseView {

    void showChatTypes(List<ChatTypeBean> types);

    void showCreatedOrder(ChatOrderBean order);

    void showPublishedOrder(ChatOrderBean order);
}
