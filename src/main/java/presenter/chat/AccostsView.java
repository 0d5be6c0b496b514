/*
 * Receives either the accost data or an error message.
 */
package presenter.chat;

import com.norviza.clubprogram.entiy.AccostsListData;

import app.view.BaseView;

/**
 * Callbacks of the accost list.
 */
public interface AccostsView extends BaseView {

    void showAccosts(AccostsListData data);

    void showAccostsError(String message);
}
