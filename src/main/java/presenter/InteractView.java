/*
 * Receives one loaded page of interaction notices, which may be empty.
 */
package presenter;

import com.norviza.clubprogram.entiy.community.InteractData;

import app.view.BaseView;

import java.util.List;

public interface InteractView extends BaseView {

    void onInteractsLoaded(List<InteractData> interactData);
}
