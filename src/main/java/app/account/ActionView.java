package app.account;

import app.view.BaseView;

/**
 * Callback fired once a photo deletion succeeds.
 */
public interface ActionView extends BaseView {
    void onPhotoDeleted(String photoId);
}
