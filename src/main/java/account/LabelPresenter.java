/*
 * Loads the two tag template lists through one shared subscription and saves the tags the user
 * picked. requestLabelList and requestSpecialLabels differ only in the request they pass and in
 * the flag that picks the ILabelView callback. saveLabels sends a profile update in which every
 * field except the two tag id strings is null. All results reach the view on the main thread. No
 * state is kept between calls, so the two loads may run in either order.
 */
package account;

import com.norviza.clubprogram.application.MyApplication;
import com.norviza.clubprogram.entiy.BaseData;
import com.norviza.clubprogram.entiy.login.UserInfo;
import com.norviza.clubprogram.entiy.my.LabelData;

import java.util.List;

import app.net.ObserverSubscriber;
import app.presenter.BasePresenter;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Loads the tag templates (self, then interest) and saves the chosen tag ids.
 */
public class LabelPresenter extends BasePresenter<ILabelView> {

    // GET tagTemplates/self → onInterestTagsLoaded (the self-tag grid's list).
    public void requestLabelList() {
        loadTags(apiService.getSelfTags(), true);
    }

    // GET tagTemplates/interest → onOwnTagsLoaded (the interest grid's list).
    public void requestSpecialLabels() {
        loadTags(apiService.getInterestTags(), false);
    }

    /**
     * The self flag only chooses which callback gets a successful list. On a non-1 code neither
     * callback runs, and only the server message is shown.
     */
    private void loadTags(Observable<BaseData<List<LabelData>>> request, boolean self) {
        addDisposable(request
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new ObserverSubscriber<BaseData<List<LabelData>>>(view) {
                    @Override
                    public void onNext(BaseData<List<LabelData>> data) {
                        super.onNext(data);
                        if (view == null) {
                            return;
                        }
                        if (data.getCode() != 1) {
                            view.showToast(data.getMsg());
                        } else if (self) {
                            view.onInterestTagsLoaded(data.getData());
                        } else {
                            view.onOwnTagsLoaded(data.getData());
                        }
                    }
                }));
    }

    // PUT users with selfTagIds and interestTagIds alone.
    public void saveLabels(String selfTagIds, String interestTagIds) {
        // The id and token of the user held by the application sign the update request.
        UserInfo userInfo = MyApplication.getInstance().getUserInfo2();
        // The arguments follow the same order as in PersonalInfoPresenter.saveInfo. Twenty nulls
        // come first, then selfTagIds and interestTagIds as the 21st and 22nd field arguments,
        // then two more nulls for the last fields.
        addDisposable(apiService.updateUserInfo(userInfo.getUserId(), userInfo.getToken(), null, null, null, null,
                null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null,
                selfTagIds, interestTagIds, null, null)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new ObserverSubscriber<BaseData>(view) {
                    @Override
                    public void onNext(BaseData baseData) {
                        super.onNext(baseData);
                        if (view == null) {
                            return;
                        }
                        // onSaveSuccess fires only on code 1. Any other code shows the server
                        // message instead.
                        if (baseData.getCode() == 1) {
                            view.onSaveSuccess();
                        } else {
                            view.showToast(baseData.getMsg());
                        }
                    }
                }));
    }
}
