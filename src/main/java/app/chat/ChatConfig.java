package app.chat;

import app.util.SharedPrefsUtils;

/** The chat settings the user can change; kept in the prefs. */
public class ChatConfig {

    public void setPushEnabled(boolean enabled) {
        SharedPrefsUtils.putBooleanPref("pushEnabled", enabled);
    }
}
