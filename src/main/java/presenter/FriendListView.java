/*
 * Receives the friends' user IDs as strings, or an error message.
 */
package presenter;

import app.view.BaseView;
import java.util.List;

public interface FriendListView extends BaseView {

    void showFriendIds(List<String> friendIds);

    void showError(String message);
}
