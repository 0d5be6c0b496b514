package presenter;

import app.view.BaseView;
import com.norviza.clubprogram.entiy.PubUserInfoBean;

/**
 * onFollowSuccess gets back the follow value that was sent. onSkillPurchased gets back the
 * caller's skill ID and price.
 */
public interface UserProfileView extends BaseView {

    void showCardUsed();
    void onMessageFailed(String message);
    void onFollowSuccess(int follow);

    void onFollowCancelled();

    void showInsufficientBalance();

    void showUserInfo(PubUserInfoBean infoBean);

    void showDiamondBalance(String assetDiamondStr);

    void onRemarkSaved(String remark);

    void onSkillPurchased(int skillId, int skillPrice);

    void onActionDone();

    void onSendFailed(String message);

    void onFollowFailed(String message);

    void onBlockSuccess();

    void onBlockFailed(String message);
}
