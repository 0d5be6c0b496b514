/*
 * Receives the gift list loaded for a user's gift wall.
 */
package account;

import com.norviza.clubprogram.entiy.my.GiftListBean;

import app.view.BaseView;

public interface UserDataView extends BaseView {

    void showGiftList(GiftListBean giftList);
}
