/*
 * Process-wide singleton that keeps the signed-in user's state in memory and mirrors most of it
 * into shared preferences as Gson JSON. onCreate publishes the static instance and contexts first,
 * then sets up the update checker's HTTP builder and installs an HTTP response cache. Chat, push
 * and the session start in onCreate only when AppUtils.isNotFirstIn() is true. Getters lazily
 * restore fields from preferences on first use and setters write through, so a cached field and
 * its preference match until logout clears them. The login flag is read back from the "isLogin"
 * preference on every check.
 */
package com.norviza.clubprogram.application;

import com.google.gson.reflect.TypeToken;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.http.HttpResponseCache;

import androidx.multidex.MultiDex;

import com.google.gson.Gson;
import com.hyphenate.push.EMPushHelper;
import com.hyphenate.push.EMPushType;
import com.hyphenate.push.PushListener;
import com.hyphenate.util.EMLog;
import com.norviza.clubprogram.easemob.domain.EaseBackData;
import com.norviza.clubprogram.entiy.VersionData;
import com.norviza.clubprogram.entiy.login.UserData;
import com.norviza.clubprogram.entiy.login.UserExtInfo;
import com.norviza.clubprogram.entiy.login.UserInfo;
import com.norviza.clubprogram.entiy.my.CertificationData;
import com.norviza.clubprogram.entiy.my.LabelData;
import com.norviza.clubprogram.entiy.summon.CardBean;
import com.norviza.clubprogram.view.CustomActivity;
import com.norviza.clubprogram.view.login.activity.LoadingActivity;
import com.tempi.pecktb.R;

import app.config.AppConfig;
import app.util.AppUtils;
import util.DownloadConnection;
import app.util.SharedPrefsUtils;
import app.util.StorageUtils;

import app.chat.ChatHelper;
import app.chat.EaseChatManager;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import com.cretin.www.cretinautoupdatelibrary.model.TypeConfig;
import com.cretin.www.cretinautoupdatelibrary.model.UpdateConfig;
import com.cretin.www.cretinautoupdatelibrary.utils.AppUpdateUtils;

import okhttp3.OkHttpClient;

import com.bumptech.glide.request.target.ViewTarget;

import event.LevelUpCardEvent;

import startup.SessionStarter;

public class MyApplication extends Application {
    /**
     * 全局Context，在onCreate中赋值
     */
    public static Context appContext;

    /**
     * Set in onCreate; getInstance returns null before that.
     */
    private static MyApplication instance;

    /**
     * Used by startLoadingActivity, so that method needs onCreate to have run first.
     */
    private static Context baseContext;
    /**
     * Taken from userData in setUserData, or rebuilt from the "userData" preference by
     * getUserInfo2; while it is null the red-packet accost list is neither loaded nor saved.
     */
    private UserInfo userInfo;
    private UserData userData;
    private VersionData versionData;

    public static int sharedCounter = 0;

    public boolean extraFlag = false;

    private List<LabelData> labelList;
    private List<EaseBackData> redPacketAccostList;
    private List<LabelData> specialLabels;

    private UserExtInfo userExtInfo;

    private List<CardBean> cardList;

    public String voiceOrderNum;
    /**
     * 登录状态，与"isLogin"偏好同步
     */
    private boolean loggedIn;

    public boolean enabled = false;

    private Gson gson = new Gson();

    /** 城市行政区划代码 */
    private String cityCodes = "110000,310000,440000,440100,440300,330000,330100,330200,330281" +
            ",330282,330300,330382,330600,330681,330400,330483,330481,330421,330700,330782,331000,331082,330500,330800," +
            "331100,330900,320000,320100,320500,510000,510100,460000,460200,120000,130000,140000,150000,210000,220000,2" +
            "30000,340000,350000,360000,370000,410000,420000,430000,450000,500000,520000,530000,540000,610000,620000,63" +
            "0000,640000,650000,810000,820000,710000";

    private String pendingText = "";

    public static synchronized MyApplication getInstance() {
        return instance;
    }

    /**
     * NEW_TASK is needed because the start comes from a non-activity context; CLEAR_TASK drops
     * every existing activity so the loading screen becomes the new task root.
     */
    public static void startLoadingActivity() {
        Intent intent = new Intent(baseContext, LoadingActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        baseContext.startActivity(intent);
    }

    /**
     * Ignores null; otherwise persists the JSON under "userData" and refreshes both cached fields,
     * so getUserInfo2 sees the new user at once.
     */
    public void setUserData(UserData userData) {
        if (userData == null) {
            return;
        }
        SharedPrefsUtils.putStringPref("userData", gson.toJson(userData));
        this.userData = userData;
        userInfo = userData.getUserInfo();
    }

    public void setVersionData(VersionData versionData) {
        if (versionData == null) {
            return;
        }
        SharedPrefsUtils.putStringPref("versionData", gson.toJson(versionData));
        this.versionData = versionData;
    }

    public void setVoiceOrderNum(String voiceOrderNum) {
        this.voiceOrderNum = voiceOrderNum;
        SharedPrefsUtils.putStringPref("voiceOrderNum", voiceOrderNum);
    }

    public void init() {
        setupPush();
    }

    /**
     * Does nothing without a cached userInfo; otherwise appends to the cached list and rewrites
     * the whole list as JSON under the user id plus "_RedPacketAccostList", so each account keeps
     * its own list.
     */
    public void addRedPacketAccost(EaseBackData easeBack) {
        if (userInfo == null) {
            return;
        }
        List<EaseBackData> accostList = getRedPacketAccostList();
        accostList.add(easeBack);
        redPacketAccostList = accostList;
        SharedPrefsUtils.putStringPref(userInfo.getUserId() + "_RedPacketAccostList", gson.toJson(redPacketAccostList));
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Runs before onCreate so classes in secondary dex files can load during startup.
        MultiDex.install(this);
    }

    public void logout() {

        setLoggedIn(false);
        SharedPrefsUtils.putLongPref("pushNoticeHideTime", 0);
        // Called before userInfo is nulled below, because the sex decides what resets: for sex 1
        // the girl counts, saved card list and voice order number are cleared, otherwise only the
        // order unread count.
        if (getUserInfo2().getSex() == 1) {
            SharedPrefsUtils.putIntPref("summonGirlCount", 0);
            SharedPrefsUtils.putIntPref("pubGirlCount", 0);
            SharedPrefsUtils.putStringPref("cardList", new Gson().toJson(new ArrayList<CardBean>()));
            SharedPrefsUtils.putStringPref("voiceOrderNum", null);
            this.cardList = null;
            this.voiceOrderNum = null;
        } else {
            SharedPrefsUtils.putIntPref("OrderUnreadCount", 0);
        }
        SharedPrefsUtils.putLongPref("manCardVipTime", 0);
        SharedPrefsUtils.putIntPref("InteractUnreadCount", 0);
        SharedPrefsUtils.putBooleanPref("isPraiseNoticeShow", false);
        SharedPrefsUtils.putBooleanPref("registerCheckAvatar", false);
        // The accost list preference is keyed by user id and stays; only its in-memory copy is
        // dropped.
        SharedPrefsUtils.removePref("userData");
        this.userData = null;
        this.userInfo = null;
        this.redPacketAccostList = null;
    }

    public UserData getUserData() {
        // Lazily restores userData from the "userData" preference.
        try {
            if (userData == null)
                userData = gson.fromJson(SharedPrefsUtils.getStringPref("userData"), UserData.class);
        } catch (Exception e) {
            // On a parse failure userData keeps its current value and only userInfo is replaced by
            // a placeholder with blank id and token.
            userInfo = new UserInfo();
            userInfo.setUserId("");
            userInfo.setToken("");
        }
        return userData;
    }

    /**
     * Lazily loads from the "cardList" preference and falls back to an empty list, so the result
     * is never null; changes made to the returned list are not saved until setCardList is called.
     */
    public List<CardBean> getCardList() {
        if (cardList == null) {
            cardList = gson.fromJson(SharedPrefsUtils.getStringPref("cardList"), new TypeToken<List<CardBean>>() {
            }.getType());
        }
        if (cardList == null) {
            cardList = new ArrayList<>();
        }
        return cardList;
    }

    public List<LabelData> getSpecialLabels() {
        return specialLabels;
    }

    /**
     * Without userInfo the caller gets a fresh list that is not cached, so changes to it are lost.
     * Once loaded, the cache is kept until logout.
     */
    public List<EaseBackData> getRedPacketAccostList() {
        if (userInfo == null) {
            return new ArrayList<>();
        }
        if (redPacketAccostList == null) {
            redPacketAccostList = gson.fromJson(SharedPrefsUtils.getStringPref(userInfo.getUserId() + "_RedPacketAccostList"),
                    new TypeToken<List<EaseBackData>>() {
                    }.getType());
        }
        if (redPacketAccostList == null) {
            redPacketAccostList = new ArrayList<>();
        }
        return redPacketAccostList;
    }

    public List<LabelData> getLabelList() {
        return labelList;
    }

    /**
     * Any exception while loading, such as a missing or unparsable "userData" preference, leaves a
     * placeholder UserInfo with blank id and token instead of propagating.
     */
    public UserInfo getUserInfo2() {
        try {
            if (userInfo == null)
                userInfo = gson.fromJson(SharedPrefsUtils.getStringPref("userData"), UserData.class).getUserInfo();
        } catch (Exception e) {
            e.printStackTrace();
            userInfo = new UserInfo();
            userInfo.setUserId("");
            userInfo.setToken("");
        }
        return userInfo;
    }

    public UserExtInfo getUserExtInfo() {
        return userExtInfo;
    }

    public VersionData getVersionData() {
        if (versionData == null) {
            versionData = gson.fromJson(SharedPrefsUtils.getStringPref("versionData"), VersionData.class);
        }
        return versionData;
    }

    /**
     * Reads the preference only while the field is null; logout nulls both, so the next call reads
     * it again.
     */
    public String getVoiceOrderNum() {
        if (voiceOrderNum == null) {
            voiceOrderNum = SharedPrefsUtils.getStringPref("voiceOrderNum");
        }
        return voiceOrderNum;
    }

    /**
     * Chat init runs in every process that creates the application; the push error listener, which
     * only logs, is registered in the main process alone.
     */
    public void setupPush() {

        ChatHelper.getInstance().init(appContext);
        // 仅在主进程中设置推送监听
        if (EaseChatManager.getInstance().isMainProcess(appContext)) {
            EMPushHelper.getInstance().setPushListener(new PushListener() {
                @Override
                public void onError(EMPushType pushType, long errorCode) {
                    EMLog.e("PushClient", "Push client occur a error: " + pushType + " - " + errorCode);
                }
            });
        }
    }

    public void initNetwork() {
        // The builder is handed unbuilt to DownloadConnection.Factory, so update downloads use
        // these 30-second timeouts and connection retry.
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.connectTimeout(30, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS)
                .retryOnConnectionFailure(true);

        // Configures the update checker to parse JSON into VersionData, show a download
        // notification, use CustomActivity for its UI, skip the MD5 check and not download
        // automatically in the background.
        AppUpdateUtils.init(MyApplication.this, new UpdateConfig()
                .setDebug(true).setDataSourceType(TypeConfig.DATA_SOURCE_TYPE_JSON)
                .setShowNotification(true).setNotificationIconRes(R.mipmap.icon_launcher)
                .setUiThemeType(TypeConfig.UI_THEME_CUSTOM).setAutoDownloadBackground(false)
                .setCustomActivityClass(CustomActivity.class)
                .setNeedFileMD5Check(false).setCustomDownloadConnectionCreator(new DownloadConnection.Factory(builder))
                .setModelClass(new VersionData()));

    }

    /**
     * Reads the userData field directly, so it returns false until userData has been set or loaded
     * by getUserData. Otherwise it is true only for sex 2 when community certification is not 1 or
     * no ID card number is recorded; e.g. sex 2, community 1 and no certification data gives true.
     */
    public boolean needsCertification() {
        if (userData == null) {
            return false;
        }
        return MyApplication.getInstance().getUserInfo2().getSex() == 2 &&
                (MyApplication.getInstance().getUserInfo2().getIsCommunityCertification() != 1 || !MyApplication.getInstance().hasIdCardCertification());
    }

    @Override
    public void onCreate() {
        super.onCreate();
        ViewTarget.setTagId(R.id.glide_tag);
        // Statics are assigned before init, whose push setup passes appContext to the chat
        // helpers.
        baseContext = getBaseContext();
        appContext = this;
        instance = this;
        initNetwork();
        try {
            // Caps the HTTP response cache under the svga storage directory at 128 * 1024 * 1024 =
            // 134,217,728 bytes; an install failure is only logged.
            HttpResponseCache.install(new File(StorageUtils.getStorageDir(instance, AppConfig.svgaPath), "svga"), 128 * 1024 * 1024L);
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (AppUtils.isNotFirstIn()) {
            init();
            SessionStarter.start(this);
        }

    }


    public boolean isEnabled() {
        return enabled;
    }

    /**
     * The preference is the source of truth; the field is overwritten on each call.
     */
    public boolean isLoggedIn() {
        loggedIn = SharedPrefsUtils.getBooleanPref("isLogin");
        return loggedIn;
    }

    /**
     * True only when certification data has a non-empty card number; like needsCertification it
     * uses the field without loading it.
     */
    public boolean hasIdCardCertification() {
        if (userData == null) {
            return false;
        }
        CertificationData cd = userData.getCertification();
        return cd != null && cd.getCardNo() != null && cd.getCardNo().length() > 0;
    }

    public void updateUserData(UserData userData) {
        setUserData(userData);
    }

    public void setUserExtInfo(UserExtInfo userExtInfo) {
        this.userExtInfo = userExtInfo;
        // Posts a LevelUpCardEvent on the default bus on every call, even when the value is
        // unchanged or null.
        org.greenrobot.eventbus.EventBus.getDefault().post(new LevelUpCardEvent());
    }

    public void setCardList(List<CardBean> cardList) {
        SharedPrefsUtils.putStringPref("cardList", new Gson().toJson(cardList));
        this.cardList = cardList;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setSpecialLabels(List<LabelData> specialLabels) {
        this.specialLabels = specialLabels;
    }

    public void setLoggedIn(boolean loggedIn) {
        // Writes the "isLogin" preference that isLoggedIn reads back.
        SharedPrefsUtils.putBooleanPref("isLogin", loggedIn);
        this.loggedIn = loggedIn;
    }

    public void setLabelList(List<LabelData> labelList) {
        this.labelList = labelList;
    }
}
