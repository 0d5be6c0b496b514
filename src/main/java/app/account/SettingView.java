package app.account;

import app.view.BaseView;

/**
 * Results of the settings switches and the voice price, each told after the server accepts it.
 */
public interface SettingView extends BaseView {

    void onVoicePriceChanged(String price);

    void onChatCallChanged(boolean enabled);

    void onVoiceMatchChanged(boolean enabled);

    void onHidePushChanged(boolean enabled);
}
