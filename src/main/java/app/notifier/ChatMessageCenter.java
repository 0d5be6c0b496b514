package app.notifier;

import android.app.NotificationManager;
import android.content.Context;

/**
 * The chat notifications of the app, one per peer, tagged with the peer's user id. Opening a chat
 * clears its notification; the message screens clear them all.
 */
public class ChatMessageCenter {
    private final NotificationManager manager;

    public ChatMessageCenter(Context context) {
        manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    public void reset() {
        manager.cancelAll();
    }

    // The chat now on screen.
    public void setChatId(int userId) {
        cancelNotification(userId);
    }

    public void cancelNotification(long userId) {
        manager.cancel(String.valueOf(userId), 0);
    }
}
