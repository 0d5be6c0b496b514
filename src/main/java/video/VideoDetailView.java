/*
 * Callbacks VideoDetailPresenter invokes on the main thread, only after the server answers with
 * code 1.
 */
package video;

import com.norviza.clubprogram.entiy.club.VideoData;

import app.view.BaseView;

/**
 * Callbacks for the assigned-video screen.
 */
public interface VideoDetailView extends BaseView {
    void onVideoDetailLoaded(VideoData videoData);

    void onLikeSuccess();

    void onSetHotSuccess();

    void onShareSuccess();
}
