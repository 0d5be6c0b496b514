package presenter;

import app.view.BaseView;
import com.norviza.clubprogram.entiy.PubUserInfoBean;

/**
 * onInviteAnswered gets back the answer that was sent. onSkillPurchased gets back the
 * caller's skill ID and value (the finger or dice result).
 */
public interface UserProfileView extends BaseView {

    void showCardUsed();
    void onMessageFailed(String message);
    void onInviteAnswered(int answer);

    void onInviteSent();

    void showInsufficientBalance();

    void showUserInfo(PubUserInfoBean infoBean);

    void showDiamondBalance(String assetDiamondStr);

    void onRemarkSaved(String remark);

    void onSkillPurchased(int skillId, int skillValue);

    void onActionDone();

    void onSendFailed(String message);

    void onInviteFailed(String message);

    void onPubQuit();

    void onQuitFailed(String message);
}
