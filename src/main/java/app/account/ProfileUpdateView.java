/*
 * Callbacks for profile update results and for the value of a newly uploaded avatar.
 */
package app.account;

import app.view.BaseView;

public interface ProfileUpdateView extends BaseView {
    void onUpdateSucceeded();

    void onUpdateError(String msg);

    void onAvatarUploaded(String thumbUrl);
}
