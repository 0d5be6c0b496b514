package startup;

import android.content.Context;

import com.hyphenate.chat.EMClient;

import app.chat.ChatHelper;

/**
 * Starts the user's session once the user has consented (the chat client is initialised by then):
 * when it is logged in, its conversations and groups are loaded, as after a login.
 */
public final class SessionStarter {

    private SessionStarter() {
    }

    public static void start(Context context) {
        if (ChatHelper.getInstance().isLoggedIn()) {
            EMClient.getInstance().chatManager().loadAllConversations();
            EMClient.getInstance().groupManager().loadAllGroups();
        }
    }
}
