/*
 * Declares the profile callbacks of the "my" tab on top of the shared app BaseView. BasePresenter
 * in this package calls onUserInfoUpdated and onUserDataChanged.
 */
package mvp;

import com.norviza.clubprogram.entiy.dynamic.DynamicData;
import com.norviza.clubprogram.entiy.login.UserData;
import com.norviza.clubprogram.entiy.login.UserInfo;

import java.util.List;

/**
 * Profile callbacks of the "my" tab (MyFragment).
 */
public interface BaseView extends app.view.BaseView {

    void onUserInfoUpdated(UserInfo userInfo);

    /**
     * refresh is true when the data comes from BasePresenter.fetchUserInfo.
     */
    void onUserDataChanged(UserData data, boolean refresh);

    void onUserDataLoaded(UserData data);

    void onDynamicListLoaded(List<DynamicData> list, boolean hasMore);

    void onRemarkSaved(String remark);

    void onOperationAction();

    void onRefreshDone();

    void onLoadingStart();
}
