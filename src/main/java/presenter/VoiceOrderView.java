/*
 * Callbacks for showing an ongoing voice order, its completion, and the other user's data.
 */
package presenter;

import app.view.BaseView;
import com.norviza.clubprogram.entiy.login.UserData;
import com.norviza.clubprogram.entiy.summon.VoiceOrderData;

public interface VoiceOrderView extends BaseView {


    void showVoiceOrder(VoiceOrderData orderData);

    void onOrderEnded();

    void showUserData(UserData userData);

}
