package presenter.chat;

import app.view.BaseView;

/**
 * Callbacks of the accost and summon-reply dialogs.
 */
public interface MessageView extends BaseView {

    void onMessageSent();

    void onSendSuccess(int sourceType);

    void onSendFailed(String msg);

    void onContentPassed(String imageUrl, int width, int height);

    void showSendFailure(String msg);

    void showContentViolation(String msg);

    // The text or voice accost went through and an image waits to be sent after it.
    void onAccostSent(boolean isNewConversation);
}
