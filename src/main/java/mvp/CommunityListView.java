package mvp;

import com.norviza.clubprogram.entiy.dynamic.DynamicData;

import app.view.BaseView;

import java.util.List;

/**
 * Receives the tab's feed, its pinned list and like confirmations from CommunityListPresenter.
 */
public interface CommunityListView extends BaseView {

    void showDynamicList(List<DynamicData> result);

    void onTopListLoaded(List<DynamicData> list);

    void markLiked();
}
