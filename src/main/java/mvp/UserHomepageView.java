package mvp;

import com.norviza.clubprogram.entiy.dynamic.DynamicData;
import com.norviza.clubprogram.entiy.login.UserData;
import com.norviza.clubprogram.entiy.login.UserInfo;

import java.util.List;

/**
 * Callbacks of the user homepage (UserHomepageActivity).
 */
public interface UserHomepageView extends app.view.BaseView {

    void onUserDataLoaded(UserData data);

    void onRemarkSaved(String remark);

    // A leftover voice order was closed: the call may start.
    void onCallAction();

    void onLoadingStart();

    void onDynamicListLoaded(List<DynamicData> data, boolean hasMore);

    void onUserDataChanged(UserData data, boolean isRefresh);

    void onUserInfoUpdated(UserInfo user);

    void onRefreshDone();
}
