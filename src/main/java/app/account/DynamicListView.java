/*
 * Callbacks for a dynamics feed: loaded items, a failed load and a successful like.
 */
package app.account;

import com.norviza.clubprogram.entiy.dynamic.DynamicData;

import java.util.List;

import app.view.BaseView;

public interface DynamicListView extends BaseView {
    void onDynamicsLoaded(List<DynamicData> dynamics);

    void onLoadFailed();

    void onLikeSucceeded();
}
