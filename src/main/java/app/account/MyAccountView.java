package app.account;

import com.norviza.clubprogram.entiy.my.DiamondDetailListData;

import java.util.List;

import app.view.BaseView;

/**
 * Callbacks for one page of diamond details: the rows or an error message.
 */
public interface MyAccountView extends BaseView {
    void onDiamondDetailsLoaded(List<DiamondDetailListData> details);

    void onDiamondDetailsError(String msg);
}
