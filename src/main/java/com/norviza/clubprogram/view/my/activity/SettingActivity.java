/*
 * Runs the settings screen. It reads the signed-in user's flags from MyApplication to draw
 * switches for private-chat calls (isAvi), voice-match orders (isAvmi), push notifications and
 * push detail hiding (isHidePush), and it shows the cache size, version and voice price. The
 * account-flag switches call SettingPresenter and flip their image and text at once; the presenter
 * callbacks then write the new value into the stored UserData, which the next click reads. The
 * push switch uses the EMClient push manager on worker threads and tracks its state in
 * pushEnabled. Cache clearing runs on a thread and reports back through cacheHandler, while the
 * other rows open web pages, the login screen or the unregister screen.
 */
package com.norviza.clubprogram.view.my.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import app.account.SettingPresenter;
import app.account.SettingView;

import com.google.gson.Gson;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMPushConfigs;
import com.hyphenate.exceptions.HyphenateException;
import com.norviza.clubprogram.application.MyApplication;
import com.norviza.clubprogram.base.activity.BaseMvpActivity;
import com.norviza.clubprogram.entiy.login.UserData;
import com.norviza.clubprogram.entiy.login.UserInfo;
import com.norviza.clubprogram.view.login.activity.LoginActivity;
import com.norviza.clubprogram.view.main.activity.WebviewActivity;
import com.norviza.clubprogram.view.my.dialog.SelectListDialogFragment;
import com.tempi.pecktb.R;

import app.util.AppUtils;
import app.util.CacheUtils;
import app.util.TitleBar;

import app.chat.ChatConfig;
import app.chat.ChatHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 说明:设置
 */

public class SettingActivity extends BaseMvpActivity<SettingPresenter> implements SettingView, View.OnClickListener {


    @BindView(R.id.tv_clear_cache)
    TextView tvClearCache;
    @BindView(R.id.tv_cache_size)
    TextView tvCacheSize;
    @BindView(R.id.tv_update_version)
    TextView tvUpdateVersion;
    @BindView(R.id.layout_voice_match)
    RelativeLayout layout_voice_match;
    @BindView(R.id.layout_voice_price)
    RelativeLayout layoutVoicePrice;
    @BindView(R.id.tv_voice_price)
    TextView tvVoicePrice;
    @BindView(R.id.layout_call_close)
    RelativeLayout layout_call_close;
    @BindView(R.id.switch_close_call)
    ImageView switchCloseCall;
    @BindView(R.id.tv_chat_call_status)
    TextView tvChatCallStatus;
    @BindView(R.id.switch_voice_match)
    ImageView switchVoiceMatch;
    @BindView(R.id.tv_square_call_status)
    TextView tvSquareCallStatus;
    @BindView(R.id.tv_logout)
    TextView tvLogout;
    @BindView(R.id.layout_close_push)
    RelativeLayout layout_close_push;
    @BindView(R.id.switch_close_push)
    ImageView switchClosePush;
    @BindView(R.id.tv_notification_status)
    TextView tvNotificationStatus;
    @BindView(R.id.switch_hide_push_msg)
    ImageView switchHidePushMsg;
    @BindView(R.id.tv_notification_detail_status)
    TextView tvNotificationDetailStatus;
    @BindView(R.id.tv_new_version_notice)
    TextView tvNewVersionNotice;
    /**
     * Push settings from the chat SDK. They are null until loaded, and while they are null the
     * push switch only triggers a load.
     */
    private EMPushConfigs pushConfigs;
    /**
     * True when offline push is on, which is the inverse of isNoDisturbOn. The worker thread flips
     * it under the activity lock, and the UI updates read it.
     */
    private boolean pushEnabled = false;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_setting;
    }

    @Override
    protected void initData() {
        String cacheSize = null;
        // If reading the size fails, the cache label keeps its layout text.
        try {
            cacheSize = CacheUtils.getCacheSize(SettingActivity.this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        //缓存大小显示
        if (cacheSize != null) {
            tvCacheSize.setText(cacheSize);
        }
        //版本更新提示
        if (MyApplication.getInstance().getVersionData() != null) {
            // The new-version notice changes only when version data exists; without that data the
            // notice keeps its layout visibility.
            if (AppUtils.needsUpdate(this)) {
                tvNewVersionNotice.setVisibility(View.VISIBLE);
            } else {
                tvNewVersionNotice.setVisibility(View.GONE);
            }
        }
        //版本信息显示
        tvUpdateVersion.setText(String.format("版本[%s]", AppUtils.getVersionName(this)));
        //私聊连麦开关
        UserInfo userInfo = MyApplication.getInstance().getUserInfo2();
        // Only the value 1 counts as enabled; any other value shows the switch off.
        if (userInfo.getIsAvi() == 1) {
            tvChatCallStatus.setText("私聊连麦已开启");
            switchCloseCall.setImageResource(R.mipmap.icon_switch_on);
        } else {
            tvChatCallStatus.setText("私聊连麦已关闭");
            switchCloseCall.setImageResource(R.mipmap.icon_switch_off);
        }
        switchCloseCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is read again from MyApplication instead of from the userInfo captured
                // above, because onChatCallChanged replaces the stored value. For example, with
                // isAvi 1 a click asks to disable and shows off at once; after the callback stores
                // 0, the next click asks to enable.
                if (MyApplication.getInstance().getUserInfo2().getIsAvi() == 1) {
                    presenter.setChatCallEnabled(false);
                    switchCloseCall.setImageResource(R.mipmap.icon_switch_off);
                    tvChatCallStatus.setText("私聊连麦已关闭");
                } else {
                    presenter.setChatCallEnabled(true);
                    switchCloseCall.setImageResource(R.mipmap.icon_switch_on);
                    tvChatCallStatus.setText("私聊连麦已开启");
                }
            }
        });

        if (userInfo.getIsAvmi() == 1) {
            tvSquareCallStatus.setText("连麦接单已开启");
            switchVoiceMatch.setImageResource(R.mipmap.icon_switch_on);
        } else {
            tvSquareCallStatus.setText("连麦接单已关闭");
            switchVoiceMatch.setImageResource(R.mipmap.icon_switch_off);
        }
        switchVoiceMatch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Follows the same pattern as the private-chat switch, driven by the stored isAvmi
                // flag and onVoiceMatchChanged.
                if (MyApplication.getInstance().getUserInfo2().getIsAvmi() == 1) {
                    presenter.setVoiceMatchEnabled(false);
                    switchVoiceMatch.setImageResource(R.mipmap.icon_switch_off);
                    tvSquareCallStatus.setText("连麦接单已关闭");
                } else {
                    presenter.setVoiceMatchEnabled(true);
                    switchVoiceMatch.setImageResource(R.mipmap.icon_switch_on);
                    tvSquareCallStatus.setText("连麦接单已开启");
                }
            }
        });

        // Only users with sex 2 see the voice-match and price rows and get price options.
        if (userInfo.getSex() == 2) {
            layout_voice_match.setVisibility(View.VISIBLE);
            layoutVoicePrice.setVisibility(View.VISIBLE);
            tvVoicePrice.setText(String.format("%s钻石/分钟", AppUtils.truncateToIntString(userInfo.getVoicePrice())));
            // Adds one option per charm level, taken from voicePrices starting at index 1. Charm
            // level 3 gives 10, 15 and 20 per minute, and level 0 adds nothing.
            for (int i = 1; i <= userInfo.getCharmLevel(); i++) {
                voicePriceOptions.add(voicePrices[i] + "钻石/分钟");
            }
            int levelUpCardStatus = MyApplication.getInstance().getUserExtInfo() == null ? 0 : MyApplication.getInstance().getUserExtInfo().getLevelUpCardStatus();
            // With level-up card status 2 and at most one option, 15 is appended. Charm level 1
            // then gives 10 and 15, and level 0 gives only 15.
            if (levelUpCardStatus == 2 && voicePriceOptions.size() <= 1) {
                voicePriceOptions.add(voicePrices[2] + "钻石/分钟");
            }
        } else {
            layoutVoicePrice.setVisibility(View.GONE);
            layout_voice_match.setVisibility(View.GONE);
        }

        // This runs after the sex check, so these two rows are hidden for every user in this mode,
        // while the voice-match row keeps its visibility.
        if (AppUtils.isReviewMode(this)) {
            layout_call_close.setVisibility(View.GONE);
            layoutVoicePrice.setVisibility(View.GONE);
        }

        //消息免打扰
        ChatConfig settings = ChatHelper.getInstance().getSettings();
        // Uses the locally cached configs. If none are cached, they are loaded from the server and
        // the switch is drawn when that finishes.
        pushConfigs = EMClient.getInstance().pushManager().getPushConfigs();
        if (pushConfigs == null) {
            fetchPushConfigs();
        } else {
            // No-disturb off means notifications are on.
            if (!pushConfigs.isNoDisturbOn()) {
                tvNotificationStatus.setText("消息通知已开启");
                pushEnabled = true;
                switchClosePush.setImageResource(R.mipmap.icon_switch_on);
            } else {
                tvNotificationStatus.setText("消息通知已关闭");
                pushEnabled = false;
                switchClosePush.setImageResource(R.mipmap.icon_switch_off);
            }
        }
        switchClosePush.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A click before the configs are loaded only starts the load and does not toggle.
                if (pushConfigs == null) {
                    fetchPushConfigs();
                } else {
                    // The push manager calls can throw HyphenateException, so the toggle runs on a
                    // worker thread and posts its results back with runOnUiThread.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // Stops if the bound views have already been cleared.
                                if (switchClosePush == null) {
                                    return;
                                }
                                // Holding the activity lock makes two quick clicks flip
                                // pushEnabled one after the other, each reading the result of the
                                // previous one. The flag changes only after the SDK call returns,
                                // so a thrown exception leaves it as it was.
                                synchronized (SettingActivity.this) {
                                    if (!pushEnabled) {
                                        EMClient.getInstance().pushManager().enableOfflinePush();
                                        pushEnabled = true;
                                        settings.setPushEnabled(true);
                                    } else {
                                        EMClient.getInstance().pushManager().disableOfflinePush(0, 24);
                                        pushEnabled = false;
                                        settings.setPushEnabled(false);
                                    }
                                }
                                // The label and image are redrawn from pushEnabled on the UI
                                // thread.
                                SettingActivity.this.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (pushEnabled) {
                                            tvNotificationStatus.setText("消息通知已开启");
                                            switchClosePush.setImageResource(R.mipmap.icon_switch_on);
                                        } else {
                                            tvNotificationStatus.setText("消息通知已关闭");
                                            switchClosePush.setImageResource(R.mipmap.icon_switch_off);
                                        }
                                    }
                                });
                            } catch (HyphenateException e) {
                                // On failure the push state is left unchanged and only a retry
                                // toast is shown.
                                e.printStackTrace();
                                SettingActivity.this.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        showToast("设置失败，请重试");
                                    }
                                });
                            }
                        }
                    }).start();
                }
            }
        });

        // Here 1 means notification details are hidden, so the switch shows on for any other
        // value.
        if (userInfo.getIsHidePush() != 1) {
            tvNotificationDetailStatus.setText("通知详情已开启");
            switchHidePushMsg.setImageResource(R.mipmap.icon_switch_on);
        } else {
            tvNotificationDetailStatus.setText("通知详情已关闭");
            switchHidePushMsg.setImageResource(R.mipmap.icon_switch_off);
        }
        switchHidePushMsg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The sense is inverted: when details are shown, the click asks the presenter to
                // hide them and draws the switch off.
                if (MyApplication.getInstance().getUserInfo2().getIsHidePush() != 1) {
                    presenter.setHidePush(true);
                    switchHidePushMsg.setImageResource(R.mipmap.icon_switch_off);
                    tvNotificationDetailStatus.setText("通知详情已关闭");
                } else {
                    presenter.setHidePush(false);
                    switchHidePushMsg.setImageResource(R.mipmap.icon_switch_on);
                    tvNotificationDetailStatus.setText("通知详情已开启");
                }
            }
        });
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected SettingPresenter createPresenter() {
        return new SettingPresenter();
    }

    @Override
    protected void initView() {
        super.initView();
        TitleBar titleBar = new TitleBar(this);
        titleBar.setTitle("设置");
    }

    @Override
    @OnClick({R.id.tv_logout, R.id.layout_voice_price, R.id.layout_clear_cache
            , R.id.layout_about, R.id.tv_unregister, R.id.tv_user_agreement
            , R.id.tv_user_secret, R.id.tv_teen_model, R.id.layout_about_web, R.id.tv_power_setting})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_logout:
                logout();
                break;
            case R.id.layout_about: // 关于
                // Starts the update flow only when version data exists and needsUpdate agrees,
                // passing the version data to the update library as a Gson JSON string. Otherwise
                // the click does nothing.
                if (MyApplication.getInstance().getVersionData() != null && AppUtils.needsUpdate(this)) {
                    com.cretin.www.cretinautoupdatelibrary.utils.AppUpdateUtils.getInstance().checkUpdate(new Gson().toJson(MyApplication.getInstance().getVersionData()));
                }
                break;
            case R.id.layout_about_web: // 关于网页
                WebviewActivity.startWebview(SettingActivity.this, "https://web.example/background/variants/about.html");
                break;
            case R.id.tv_teen_model:
                UserInfo userInfo = MyApplication.getInstance().getUserInfo2();
                // The teen-model page receives the user id and token as query parameters.
                WebviewActivity.startWebview(SettingActivity.this, String.format(
                        "%s?user_id=%s&token=%s", "https://web.example/background/teen-model",
                        userInfo.getUserId(), userInfo.getToken()));
                break;
            case R.id.tv_unregister:
                openUnregister();
                break;
            case R.id.tv_user_agreement:
                WebviewActivity.startWebview(SettingActivity.this, "https://web.example/background/variants/user-agreement.html");
                break;
            case R.id.tv_user_secret:
                WebviewActivity.startWebview(SettingActivity.this, "https://web.example/background/variants/user-secret.html");
                break;
            case R.id.layout_clear_cache:
                // cacheHandler closes the loading dialog once clearing finishes.
                showLoading("正在清除...");
                clearCache();
                break;
            case R.id.layout_voice_price:
                // Offers the options built in initData. The dialog title also serves as the
                // fragment tag.
                showVoicePriceDialog(voicePriceOptions.toArray(new String[]{}), "设置连麦价格");
                break;
            case R.id.tv_power_setting: // 电源设置
                WebviewActivity.startWebview(SettingActivity.this, "https://help.example/background/user-guide-other.html");
                break;
        }
    }

    /**
     * Filled once in initData and set to null in onDestroy.
     */
    List<String> voicePriceOptions = new ArrayList<>();

    @Override
    public void onVoicePriceChanged(String price) {
        // Each of these callbacks reads the stored UserData, changes one field of its UserInfo and
        // writes it back with setUserData, so later reads through MyApplication see the change.
        UserData userData = MyApplication.getInstance().getUserData();
        // Stores the price and shows it as received, without the truncateToIntString used in initData.
        userData.getUserInfo().setVoicePrice(price);
        MyApplication.getInstance().setUserData(userData);
        tvVoicePrice.setText(String.format("%s钻石/分钟", price));
    }

    @Override
    public void onChatCallChanged(boolean enabled) {
        UserData userData = MyApplication.getInstance().getUserData();
        // Stored as 1 or 0 to match the == 1 checks in the switch listener.
        userData.getUserInfo().setIsAvi(enabled ? 1 : 0);
        MyApplication.getInstance().setUserData(userData);
    }

    @Override
    public void onVoiceMatchChanged(boolean enabled) {
        UserData userData = MyApplication.getInstance().getUserData();
        userData.getUserInfo().setIsAvmi(enabled ? 1 : 0);
        MyApplication.getInstance().setUserData(userData);
    }

    /**
     * Created with the activity on the main thread, so handleMessage runs there and may touch
     * views. An arg1 of 1 means clearing has finished.
     */
    Handler cacheHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.arg1 == 1) {
                try {
                    // Re-reads the size after clearing.
                    tvCacheSize.setText(CacheUtils.getCacheSize(SettingActivity.this));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Runs after the size is read again, even when that read fails, so the loading
                // dialog is closed for every arg1 1 message.
                hideLoading();
                showToast("清除成功");
            }
        }
    };

    /**
     * Indexed by charm level. The option loop never reads index 0, and index 2 supplies the extra
     * 15 option.
     */
    int voicePrices[] = {10, 10, 15, 20, 30, 40, 50, 60, 70, 80, 90};

    @Override
    public void onHidePushChanged(boolean enabled) {
        UserData userData = MyApplication.getInstance().getUserData();
        userData.getUserInfo().setIsHidePush(enabled ? 1 : 0);
        MyApplication.getInstance().setUserData(userData);
    }

    /**
     * 清理app缓存
     */
    private void clearCache() {
        // Clearing runs on a new thread, and the message with arg1 set to 1 is sent only after
        // clearCache returns.
        Runnable networkTask = new Runnable() {

            @Override
            public void run() {
                Message message = cacheHandler.obtainMessage();

                //清理应用缓存
                CacheUtils.clearCache(SettingActivity.this);

                message.arg1 = 1;
                cacheHandler.sendMessage(message);
            }

        };
        new Thread(networkTask).start();
    }

    /**
     * Loads push settings from the server on a worker thread and draws the switch from them on the
     * UI thread. Both callers invoke it only when pushConfigs is null, and on failure it stays
     * null, so the next switch click retries.
     */
    private void fetchPushConfigs() {
        showLoading("");
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    pushConfigs = EMClient.getInstance().pushManager().getPushConfigsFromServer();
                    SettingActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            hideLoading();
                            if (!pushConfigs.isNoDisturbOn()) {
                                tvNotificationStatus.setText("消息通知已开启");
                                pushEnabled = true;
                                switchClosePush.setImageResource(R.mipmap.icon_switch_on);
                            } else {
                                tvNotificationStatus.setText("消息通知已关闭");
                                pushEnabled = false;
                                switchClosePush.setImageResource(R.mipmap.icon_switch_off);
                            }
                        }
                    });
                } catch (HyphenateException e) {
                    e.printStackTrace();
                    SettingActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            hideLoading();
                            showToast("获取数据失败，请重试");
                        }
                    });
                }
            }
        }).start();
    }

    @Override
    protected void onDestroy() {
        // Drops pending cache messages so that handleMessage does not run after the activity is
        // destroyed.
        voicePriceOptions = null;
        if (cacheHandler != null) {
            cacheHandler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }

    private void applyVoicePrice(String price) {
        // Keeps the number before the unit text, so "15钻石/分钟" becomes "15" for the presenter. The
        // label changes only when onVoicePriceChanged arrives.
        String[] split = price.split("钻石");
        presenter.setVoicePrice(split[0]);
    }

    private void logout() {
        showLoading("正在退出");
        // On success, LoginActivity starts with NEW_TASK and CLEAR_TASK, which removes the
        // existing activity stack, this screen included. On error only a toast is shown. Both
        // paths switch to the UI thread before touching views.
        ChatHelper.getInstance().logout(true, new EMCallBack() {
            @Override
            public void onSuccess() {
                SettingActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideLoading();
                        Intent intent = new Intent(SettingActivity.this, LoginActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                    }
                });
            }

            @Override
            public void onError(int code, String message) {
                SettingActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideLoading();
                        showToast("退出失败，请重试");
                    }
                });
            }

            @Override
            public void onProgress(int progress, String status) {
            }
        });
    }

    private void showVoicePriceDialog(String[] items, String title) {
        SelectListDialogFragment dialogFragment = new SelectListDialogFragment(items, title);
        // The chosen option text goes straight to applyVoicePrice.
        dialogFragment.setOnSelectListener(str -> applyVoicePrice(str));
        dialogFragment.show(getSupportFragmentManager(), title);
    }

    private void openUnregister() {
        Intent intent = new Intent(SettingActivity.this, UnregisterWarningActivity.class);
        startActivity(intent);
    }
}
