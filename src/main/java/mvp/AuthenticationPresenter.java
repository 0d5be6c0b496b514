/*
 * Sends a face photo URL for a mobile number to the server and reports the outcome to an
 * AuthenticationView. A code of 1 calls onSubmitSuccess, while any other code or a request error
 * calls onSubmitFailed with a message. The request runs on the io scheduler, its callbacks run on
 * the main thread, and the subscription is handed to addDisposable.
 */
package mvp;

import com.norviza.clubprogram.entiy.BaseData;
import com.norviza.clubprogram.entiy.login.UserData;

import app.net.ObserverSubscriber;
import app.presenter.BasePresenter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Submits a face photo for review.
 */
public class AuthenticationPresenter extends BasePresenter<AuthenticationView> {

    /** POST faces with the DES-encrypted photo URL. */
    public void uploadFaceImage(String mobile, String faceUrl) {
        addDisposable(apiService.uploadFace(mobile, faceUrl)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new ObserverSubscriber<BaseData<UserData>>(view) {
                    @Override
                    public void onNext(BaseData<UserData> baseData) {
                        super.onNext(baseData);
                        // When the presenter holds no view at the moment the response arrives, the
                        // result is dropped without any callback.
                        if (view == null) {
                            return;
                        }
                        if (baseData.getCode() == 1) {
                            view.onSubmitSuccess();
                        } else {
                            view.onSubmitFailed(baseData.getMsg());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        if (view != null) {
                            // The exception's message becomes the failure text, and
                            // Throwable.getMessage() can return null, so the view may receive null
                            // here.
                            view.onSubmitFailed(e.getMessage());
                        }
                    }
                }));
    }
}
