/*
 * Callbacks for a publish screen: media shown, a city name, and publish success or failure.
 */
package presenter;

import app.view.BaseView;
import com.norviza.clubprogram.entiy.dynamic.DynamicMediaData;

public interface DynamicPublishView extends BaseView {

    void showMedia(DynamicMediaData data);

    void showLocation(String cityName);

    void onPublishSuccess();

    void onPublishFailed(String message);
}
