package presenter;

import ui.BaseView;

public interface ActionView extends BaseView {

    /**
     * Called only for a code 1 response to submitAction.
     */
    void onSubmitSuccess();
}
