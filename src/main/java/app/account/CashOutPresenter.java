/*
 * Drives the withdrawal screens: it loads the user's own data, binds an Alipay account and submits
 * withdrawals. Inputs are checked locally first, and failures go through onRequestFailed. Every
 * request runs on the io scheduler and delivers its result on the main thread. aliPayBound is the
 * only state; it starts false in each presenter and turns true only after a bind succeeds. The two
 * withdraw variants differ only in their endpoint and share one response handler.
 */
package app.account;

import android.text.TextUtils;

import com.norviza.clubprogram.application.MyApplication;
import com.norviza.clubprogram.entiy.BaseData;
import com.norviza.clubprogram.entiy.login.UserData;
import com.norviza.clubprogram.entiy.login.UserInfo;

import app.net.ObserverSubscriber;
import app.presenter.BasePresenter;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Withdrawal: own data (balance, first-withdraw flag, real name), Alipay binding and the request.
 */
public class CashOutPresenter extends BasePresenter<CashOutView> {

    // Known only once bound in this session: the user data carries no Alipay account.
    private boolean aliPayBound;

    /**
     * GET users/v6 for the own user; the result is stored (token kept) and handed to the view.
     */
    public void loadUserData() {
        // userInfo is final so the subscriber can copy its token onto the fetched data.
        final UserInfo userInfo = MyApplication.getInstance().getUserInfo2();
        addDisposable(apiService.getUserInfo(userInfo.getUserId(), userInfo.getToken(), userInfo.getUserId())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new ObserverSubscriber<BaseData<UserData>>(view) {
                    @Override
                    public void onNext(BaseData<UserData> baseData) {
                        super.onNext(baseData);
                        if (view == null) {
                            return;
                        }
                        if (baseData.getCode() == 1) {
                            // The stored user data is replaced with the fetched data, which first
                            // takes the current token, before the view sees it.
                            baseData.getData().getUserInfo().setToken(userInfo.getToken());
                            MyApplication.getInstance().setUserData(baseData.getData());
                            view.onUserDataLoaded(baseData.getData());
                        } else {
                            // Server failures go through onRequestFailed, whose default
                            // implementation shows the message as a toast.
                            view.onRequestFailed(baseData.getMsg());
                        }
                    }
                }));
    }

    /**
     * Returns false until bindAliPayAccount succeeds on this presenter instance.
     */
    public boolean isAliPayBound() {
        return aliPayBound;
    }

    /**
     * POST certifications(alipayAccount) once both entries match.
     */
    public void bindAliPayAccount(final String account, String accountAgain) {
        // The local checks run before any request. An empty account, null included, stops here
        // with a prompt and sends nothing.
        if (TextUtils.isEmpty(account)) {
            view.onRequestFailed("请输入支付宝账号");
            return;
        }
        // The confirmation must equal the first entry exactly. A null confirmation also fails this
        // check, because account is known to be non-null here.
        if (!account.equals(accountAgain)) {
            view.onRequestFailed("两次输入的支付宝账号不一致");
            return;
        }
        UserInfo userInfo = MyApplication.getInstance().getUserInfo2();
        addDisposable(apiService.submitAlipayAccount(userInfo.getUserId(), userInfo.getToken(), account)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new ObserverSubscriber<BaseData>(view) {
                    @Override
                    public void onNext(BaseData baseData) {
                        super.onNext(baseData);
                        if (view == null) {
                            return;
                        }
                        if (baseData.getCode() == 1) {
                            // The flag is set before the callback, so isAliPayBound() already
                            // returns true inside onAliPayAccountBound.
                            aliPayBound = true;
                            view.onAliPayAccountBound(account);
                        } else {
                            view.onRequestFailed(baseData.getMsg());
                        }
                    }
                }));
    }

    /**
     * POST withdraws (asset diamonds).
     */
    public void withdrawAsFemale(String diamond) {
        // The amount must be a whole-number string. An empty one is rejected here, and a
        // non-numeric one makes Integer.parseInt throw before any request is sent.
        if (checkEmpty(diamond)) {
            return;
        }
        UserInfo userInfo = MyApplication.getInstance().getUserInfo2();
        // This endpoint takes the amount as an int, so "50" is sent as 50.
        withdraw(apiService.createWithdraw(userInfo.getUserId(), userInfo.getToken(), Integer.parseInt(diamond)));
    }

    /**
     * POST withdraws/v2 (club income diamonds).
     */
    public void withdrawAsMale(String diamond) {
        if (checkEmpty(diamond)) {
            return;
        }
        UserInfo userInfo = MyApplication.getInstance().getUserInfo2();
        // The club-income endpoint takes the amount string as entered, without parsing it.
        withdraw(apiService.withdrawDiamonds(userInfo.getUserId(), userInfo.getToken(), diamond));
    }

    /**
     * Returns true after showing the prompt when the amount is empty, so callers can simply
     * return.
     */
    private boolean checkEmpty(String diamond) {
        if (TextUtils.isEmpty(diamond)) {
            view.onRequestFailed("提现钻石数不能为空");
            return true;
        }
        return false;
    }

    /**
     * The wildcard type lets both withdraw endpoints, whose response types differ, share this one
     * handler.
     */
    private void withdraw(Observable<? extends BaseData> request) {
        view.showLoading("提交中...");
        addDisposable(request
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new ObserverSubscriber<BaseData>(view) {
                    @Override
                    public void onNext(BaseData baseData) {
                        super.onNext(baseData);
                        if (view == null) {
                            return;
                        }
                        if (baseData.getCode() == 1) {
                            view.onWithdrawSuccess();
                        } else {
                            // A rejected withdrawal is reported twice: onRequestFailed carries the
                            // message, and onWithdrawFailed lets the view react to the failure
                            // itself.
                            view.onRequestFailed(baseData.getMsg());
                            view.onWithdrawFailed(baseData.getMsg());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        if (view != null) {
                            // A transport error gets only a fixed retry message, and
                            // onWithdrawFailed is not called for it.
                            view.onRequestFailed("网络异常，请重试");
                        }
                    }
                }));
    }
}
