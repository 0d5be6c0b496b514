/*
 * Screen callback that receives a nickname the server has accepted.
 */
package mvp;

import app.view.BaseView;

public interface WidthDrawView extends BaseView {

    void setNickname(String nickname);
}
