/*
 * Deletes one of the signed-in user's photos on the server and reports the result to an
 * ActionView. The request runs on the io scheduler, its response arrives on the main thread, and
 * the subscription is registered through addDisposable so it is tracked with the presenter's other
 * work.
 */
package app.account;

import com.norviza.clubprogram.application.MyApplication;
import com.norviza.clubprogram.entiy.BaseData;

import app.net.ObserverSubscriber;
import app.presenter.BasePresenter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class ActionPresenter extends BasePresenter<ActionView> {

    /**
     * Deletes a photo. Code 1 calls onPhotoDeleted; otherwise the server message is toasted. There is
     * no onError override here, so failures get ObserverSubscriber's handling only.
     */
    public void deletePhoto(final String photoId) {
        // The user id and token are read from the application's cached user info at the moment
        // deletePhoto is called.
        addDisposable(apiService.deletePhoto(MyApplication.getInstance().getUserInfo2().getUserId(), MyApplication.getInstance().getUserInfo2().getToken(), photoId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new ObserverSubscriber<BaseData>(view) {
                    @Override
                    public void onNext(BaseData baseData) {
                        super.onNext(baseData);

                        // The view may have detached while the request was in flight, and
                        // returning here skips every view callback.
                        if (ActionPresenter.this.view == null) {
                            return;
                        }

                        if (baseData.getCode() == 1) {
                            ActionPresenter.this.view.onPhotoDeleted(photoId);
                        } else {
                            ActionPresenter.this.view.showToast(baseData.getMsg());
                        }
                    }
                }));
    }

}
