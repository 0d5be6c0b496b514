package mvp;

import com.norviza.clubprogram.entiy.dynamic.DynamicData;

import app.view.BaseView;

import java.util.List;

/**
 * Callback that CommunityPresenter uses to hand over the newest page of friends' dynamics.
 */
public interface CommunityView extends BaseView {

    void showDynamicNotice(List<DynamicData> data);
}
