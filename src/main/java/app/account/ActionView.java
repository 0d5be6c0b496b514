package app.account;

import app.view.BaseView;

/**
 * Callback fired once a content submission succeeds.
 */
public interface ActionView extends BaseView {
    void onSubmitted(String content);
}
