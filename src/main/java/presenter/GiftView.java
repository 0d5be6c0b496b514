/*
 * Callbacks GiftPresenter uses for the gift list, the diamond balance, the insufficient-balance
 * case and the outcome of a send.
 */
package presenter;

import com.norviza.clubprogram.entiy.club.GiftSendData;
import com.norviza.clubprogram.entiy.club.GiftTemplateData;

import app.view.BaseView;

import java.util.List;

/**
 * 礼物发送
 */
public interface GiftView extends BaseView {

    void showGiftTemplates(List<GiftTemplateData> list);

    /**
     * data is null when the gift went through sendGiftToUser.
     */
    void onGiftSent(GiftTemplateData item, int count, GiftSendData data);

    void showDiamondBalance(String diamond);


    void onInsufficientBalance();
}
