/*
 * Callback contract ActionPresenter calls when a submitted action succeeds.
 */
package presenter;

import app.view.BaseView;

public interface ActionView extends BaseView {

    void onSubmitSuccess();
}
