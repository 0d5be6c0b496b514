/*
 * Screen side of the voice-user lists: it receives a page of users or a load error, and is told
 * when a chosen user may be called.
 */
package contract;

import com.norviza.clubprogram.entiy.VoiceUserData;

import app.view.BaseView;

import java.util.List;

public interface CallSquareView extends BaseView {

    void showVoiceUsers(List<VoiceUserData> data);

    void showLoadError(String msg);

    void onVoiceCallSelected(VoiceUserData data);
}
