package presenter;

import com.norviza.clubprogram.entiy.community.CommentData;
import com.norviza.clubprogram.entiy.dynamic.DynamicData;

import app.view.BaseView;

import java.util.List;

/**
 * Callbacks for the dynamic detail screen.
 */
public interface CommunityDetailView extends BaseView {
    void onDynamicLoaded(DynamicData dynamicData);

    void onCommentsLoaded(List<CommentData> list);

    // secondIndex -1: a top-level comment at firstIndex; else reply secondIndex under it.
    void onCommentDeleted(int firstIndex, int secondIndex);

    // After a like: the detail is reloaded to show the new counts.
    void onCommentSent();

    // The dynamic was deleted.
    void onFinishRequested();

    void onTopToggled(String scoreStatus);
}
