/*
 * Supplies the adapter library's load-more footer with this app's layout and the ids of its three
 * state views.
 */
package widget;

import com.chad.library.adapter.base.loadmore.LoadMoreView;
import com.tempi.pecktb.R;

/**
 * The app's load-more footer (view_load_more): loading, "tap to retry" and end rows.
 */
public class ContactLoadMoreView extends LoadMoreView {

    @Override
    protected int getLayoutId() {
        // Each id returned below must name a view inside this layout.
        return R.layout.view_load_more;
    }

    @Override
    protected int getLoadingViewId() {
        return R.id.load_more_loading_view;
    }

    @Override
    protected int getLoadFailViewId() {
        return R.id.load_more_load_fail_view;
    }

    @Override
    protected int getLoadEndViewId() {
        return R.id.load_more_load_end_view;
    }
}
