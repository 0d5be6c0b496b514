/*
 * Callbacks that ChatPresenter makes on the chat screen, covering send failures, intimacy, profile
 * data, accosts, diamond balance, remarks and order completion.
 */
package presenter;

import app.view.BaseView;
import com.norviza.clubprogram.entiy.login.UserData;

public interface ChatView extends BaseView {


    void onSendFailed(String message);//发送消息失败


    void showIntimacy(int intimacy);

    void onFriendDeleted();

    void showUserData(UserData data);

    void onAccostSent(String skillTemplateId, int value);

    void onDiamondBalanceChanged(String assetDiamondStr);

    void onRemarkSaved(String remark);

    void showInsufficientBalance(); //缺少钻石
    void onOrderEnded();

}
