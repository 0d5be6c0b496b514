/*
 * Sends the registration flow's server calls and reports each one to a PerfectInformationView:
 * looking up the inviter behind an invite code, checking an invite code against a mobile number,
 * uploading the face image and creating the account. Each request runs on the io scheduler and
 * reports on the main thread, and non-1 codes show the server's message through showMessage. The
 * inviter look-up and registration handle errors here, while the invite check and the face upload
 * leave errors to ObserverSubscriber. Registration calls onRequestComplete on each failure path;
 * success goes to onLoginSuccess instead.
 */
package mvp;

import com.norviza.clubprogram.application.MyApplication;
import com.norviza.clubprogram.entiy.BaseData;
import com.norviza.clubprogram.entiy.SimpleUserData;
import com.norviza.clubprogram.entiy.login.CheckData;
import com.norviza.clubprogram.entiy.login.UserData;

import app.net.ObserverSubscriber;
import app.presenter.BasePresenter;
import app.util.AccountUtils;
import app.util.AppUtils;
import app.util.SystemInfo;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Registration: inviter look-up, invite check, base face and the account itself.
 */
public class PerfectInformationPresenter extends BasePresenter<PerfectInformationView> {

    /**
     * GET /invites/byInviteCode → the inviter, or false when there is none.
     */
    public void checkInviteCode(String inviteCode) {
        addDisposable(apiService.getUserByInviteCode(inviteCode)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new ObserverSubscriber<BaseData<SimpleUserData>>(view) {
                    @Override
                    public void onNext(BaseData<SimpleUserData> data) {
                        super.onNext(data);
                        // found needs both code 1 and a payload. getData() is still passed when
                        // found is false, so the view can get success false together with a
                        // non-null user, for example when a non-1 code carries data.
                        boolean found = data.getCode() == 1 && data.getData() != null;
                        PerfectInformationPresenter.this.view.onInviteCodeChecked(found, data.getData());
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // A failed request reads the same as an unknown code: no inviter and a
                        // null user.
                        PerfectInformationPresenter.this.view.onInviteCodeChecked(false, null);
                    }
                }));
    }

    /**
     * GET users/verifyInviteCode.
     */
    public void submitInviteCode(String mobile, String inviteCode) {
        // Unlike checkInviteCode, this sends the mobile number along with the code and expects a
        // CheckData verdict.
        addDisposable(apiService.checkInviteCode(mobile, inviteCode)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new ObserverSubscriber<BaseData<CheckData>>(view) {
                    @Override
                    public void onNext(BaseData<CheckData> data) {
                        super.onNext(data);
                        // On code 1 the CheckData goes to onCheckResult without a null check;
                        // other codes show the server's message.
                        if (data.getCode() == 1) {
                            PerfectInformationPresenter.this.view.onCheckResult(data.getData());
                        } else {
                            PerfectInformationPresenter.this.view.showMessage(data.getMsg());
                        }
                    }
                }));
    }

    /**
     * POST faces with the encrypted face URL.
     */
    public void uploadFaceImage(String mobile, String faceUrl) {
        // This sends the same request as AuthenticationPresenter.uploadFaceImage; here success
        // calls onFaceVerified and the returned UserData is not used.
        addDisposable(apiService.uploadFace(mobile, faceUrl)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new ObserverSubscriber<BaseData<UserData>>(view) {
                    @Override
                    public void onNext(BaseData<UserData> data) {
                        super.onNext(data);
                        if (data.getCode() == 1) {
                            PerfectInformationPresenter.this.view.onFaceVerified();
                        } else {
                            PerfectInformationPresenter.this.view.showMessage(data.getMsg());
                        }
                    }
                }));
    }

    /**
     * POST users/register/v3. The arguments pass through in order; system info, channel, device
     * id and the unique id are added as the register call expects them.
     */
    public void submitRegistration(String mobile, String vercode, String nickname, String avatar, String sex,
                                   String beautyVideo, String inviteCode, String imei, String oaid) {
        // The argument order has to match the register call. It is the six form fields, then
        // system info, channel name and device id, then inviteCode, imei and oaid, with the unique
        // id last.
        addDisposable(apiService.register(mobile, vercode, nickname, avatar, sex, beautyVideo,
                SystemInfo.getSystemInfo(), AppUtils.getChannelName(),
                AccountUtils.getDeviceId(MyApplication.getInstance().getApplicationContext()), inviteCode, imei, oaid,
                AccountUtils.getUniqueId(MyApplication.getInstance().getApplicationContext()))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new ObserverSubscriber<BaseData<UserData>>(view) {
                    @Override
                    public void onNext(BaseData<UserData> data) {
                        super.onNext(data);
                        if (data.getCode() == 1) {
                            // This path does not call onRequestComplete, so ending any waiting
                            // state on success is left to onLoginSuccess.
                            PerfectInformationPresenter.this.view.onLoginSuccess(data.getData());
                        } else {
                            // A rejected registration ends the request and then shows the server's
                            // reason.
                            PerfectInformationPresenter.this.view.onRequestComplete();
                            PerfectInformationPresenter.this.view.showMessage(data.getMsg());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // An error ends the request without a message of its own here.
                        PerfectInformationPresenter.this.view.onRequestComplete();
                    }
                }));
    }
}
