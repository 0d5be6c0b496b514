/*
 * Sends profile changes to the server and uploads a new avatar. uploadAvatar sends the image file
 * through FileUploader and transforms the returned URL with AppUtils.encryptDes. It then saves
 * that value as the avatar through updateUserInfo, whose success runnable notifies the view.
 * uploadFace posts a mobile number and a face URL in a separate request and reports through
 * onUpdateSucceeded or onUpdateError.
 */
package app.account;

import android.app.Activity;

import com.norviza.clubprogram.application.MyApplication;
import com.norviza.clubprogram.entiy.BaseData;
import com.norviza.clubprogram.entiy.login.UserData;
import com.norviza.clubprogram.entiy.login.UserInfo;
import com.norviza.clubprogram.entiy.my.UpdateUserInfoReqBean;

import app.net.ObserverSubscriber;
import app.presenter.BasePresenter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import app.util.AppUtils;
import app.util.FileUploader;

/**
 * Presenter for profile updates, avatar upload and a face upload.
 */
public class ProfilePresenter extends BasePresenter<ProfileUpdateView> {

    /**
     * Posts every field of bean along with the current user's id and token, so any field the
     * caller did not set goes out at its default value. On code 1, and only while the view is
     * attached, the runnable runs before the success toast. A refused update only toasts the
     * server message and never runs the runnable.
     */
    private void updateUserInfo(UpdateUserInfoReqBean bean, Runnable runnable) {
        UserInfo userInfo = MyApplication.getInstance().getUserInfo2();
        String userId = userInfo.getUserId();
        String token = userInfo.getToken();
        addDisposable(apiService.updateUserInfo(userId, token, bean.avatar, bean.sign, bean.age, bean.nickname,
                bean.clubTagIds, bean.musicTagIds, bean.height, bean.weight, bean.measurement, bean.isHidePush,
                bean.isHidePosition, bean.isHideOnline, bean.isHideIdentity, bean.profession, bean.isHideBeauty,
                bean.isOrder, bean.isAvi, bean.inputCityCode, bean.voicePrice, bean.voiceIntroduce,
                bean.selfTagIds, bean.interestTagIds, bean.isAvmi, bean.profileCover)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new ObserverSubscriber<BaseData>(view) {
                    @Override
                    public void onNext(BaseData baseData) {
                        super.onNext(baseData);

                        if (ProfilePresenter.this.view == null) {
                            return;
                        }

                        if (baseData.getCode() == 1) {
                            runnable.run();
                            ProfilePresenter.this.view.showToast("更新成功");
                        } else {
                            ProfilePresenter.this.view.showToast(baseData.getMsg());
                        }
                    }
                }));
    }

    /**
     * A successful face upload reports onUpdateSucceeded. This presenter keeps none of the returned
     * UserData.
     */
    public void uploadFace(String mobile, String faceUrl) {
        addDisposable(apiService.uploadFace(mobile, faceUrl)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new ObserverSubscriber<BaseData<UserData>>(view) {
                    @Override
                    public void onNext(BaseData<UserData> data) {
                        super.onNext(data);

                        // A refused face upload passes the server message, while a transport error
                        // passes a fixed retry text.
                        if (data.getCode() == 1) {
                            ProfilePresenter.this.view.onUpdateSucceeded();

                        } else {
                            ProfilePresenter.this.view.onUpdateError(data.getMsg());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        ProfilePresenter.this.view.onUpdateError("网络异常，请重试");
                    }
                }));
    }

    public void uploadAvatar(final Activity activity, String filenamePath) {
        view.showLoading("正在上传...");
        FileUploader.getInstance().upload("avatar", filenamePath, 2, new FileUploader.UploadCallback() {
            @Override
            public void onSuccess(String url, int type, int width, int height, int durationMs) {
                // The view receives this transformed value, not the raw upload URL, because the
                // same string is saved as the avatar and passed to onAvatarUploaded.
                String path = AppUtils.encryptDes(url);
                UpdateUserInfoReqBean updateUserInfoReqBean = new UpdateUserInfoReqBean();
                updateUserInfoReqBean.avatar = path;
                // The avatar reaches the view only after the profile update succeeds. A refused
                // update toasts and never calls onAvatarUploaded.
                updateUserInfo(updateUserInfoReqBean, () -> notifyAvatarUploaded(path));
            }

            private void notifyAvatarUploaded(String path) {
                ProfilePresenter.this.view.onAvatarUploaded(path);
            }

            @Override
            public void onFailure(int type, final String msg, boolean success, int code, String extra) {
                // When the view has detached, nothing is shown and loading is not hidden.
                if (ProfilePresenter.this.view == null) {
                    return;
                }
                // Hides loading and shows the message through runOnUiThread, so it reaches the
                // main thread whichever thread calls onFailure.
                activity.runOnUiThread(() -> {
                    ProfilePresenter.this.view.hideLoading();
                    ProfilePresenter.this.view.showToast(msg);
                });
            }

            // Progress and state changes are ignored, so no progress is shown during the upload.
            @Override
            public void onProgress(int type, long uploaded, long total) {

            }

            @Override
            public void onStateChanged(boolean cancelled) {

            }

            // Returning false means this callback never asks the uploader to cancel.
            @Override
            public boolean isCancelled() {
                return false;
            }
        });
    }
}
