package comment;

import com.norviza.clubprogram.entiy.club.GrabData;

import app.view.BaseView;

/**
 * Callback of the comment dialogs: the server's answer to a sent comment.
 */
public interface CommentView extends BaseView {
    void onGrabData(GrabData grabData);
}
