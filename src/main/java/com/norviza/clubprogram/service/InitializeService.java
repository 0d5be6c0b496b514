/*
 * Runs one-time app setup on the IntentService worker thread when started with the INIT action. It
 * configures the HTTP-backed update checker and installs an HTTP response cache under the svga
 * storage directory. Unless this is the first launch, it also initialises the chat helper and
 * registers a push error listener. Intents with any other action, or a null intent, are ignored.
 */
package com.norviza.clubprogram.service;

import android.app.IntentService;
import android.content.Intent;
import android.net.http.HttpResponseCache;

import app.config.AppConfig;

import com.cretin.www.cretinautoupdatelibrary.utils.AppUpdateUtils;
import com.hyphenate.push.EMPushHelper;
import com.hyphenate.push.EMPushType;
import com.hyphenate.push.PushListener;
import com.hyphenate.util.EMLog;
import com.norviza.clubprogram.entiy.VersionData;
import com.norviza.clubprogram.view.CustomActivity;
import com.tempi.pecktb.R;

import app.chat.ChatHelper;
import app.chat.EaseChatManager;

import app.util.AppUtils;
import app.util.StorageUtils;
import util.DownloadConnection;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

import com.cretin.www.cretinautoupdatelibrary.model.UpdateConfig;

import okhttp3.OkHttpClient;

public class InitializeService extends IntentService {

    private void initAppComponents() {
        initHttpAndUpdater();
        try {
            // Installs a process-wide cache of 128 * 1024 * 1024 = 134,217,728 bytes in an "svga"
            // subfolder. An IOException is only logged, and setup continues with push.
            HttpResponseCache.install(new File(StorageUtils.getStorageDir(getApplicationContext(),
                    AppConfig.svgaPath), "svga"), 128 * 1024 * 1024);
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Push is skipped on the first launch, so the chat helper is not initialised until a later
        // start of this service.
        if (AppUtils.isNotFirstIn()) {
            startPushIfEnabled();
        }
    }

    public InitializeService() {
        super("InitializeService");
    }

    public void initPushClient() {
        ChatHelper.getInstance().init(getApplication());
        // The push error listener is registered only in the main process. ChatHelper init above
        // runs in every process that starts this service.
        if (EaseChatManager.getInstance().isMainProcess(getApplicationContext())) {
            EMPushHelper.getInstance().setPushListener(new PushListener() {
                @Override
                public void onError(EMPushType pushType, long errorCode) {
                    EMLog.e("PushClient", "Push client occur a error: " + pushType + " - " + errorCode);
                }
            });
        }
    }

    public void initHttpAndUpdater() {
        // The 30-second timeouts and connection retry apply to the update library's downloads,
        // because this builder is handed over through DownloadConnection.Factory.
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .connectTimeout(30, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS)
                .retryOnConnectionFailure(true);
        UpdateConfig updateConfig = new UpdateConfig()
                .setDebug(true)
                .setDataSourceType(12)
                .setShowNotification(true)
                .setNotificationIconRes(R.mipmap.icon_launcher)
                .setUiThemeType(399)
                .setAutoDownloadBackground(false)
                .setCustomActivityClass(CustomActivity.class)
                .setNeedFileMD5Check(false)
                .setCustomDownloadConnectionCreator(new DownloadConnection.Factory(builder))
                .setModelClass(new VersionData());
        AppUpdateUtils.init(getApplication(), updateConfig);
    }

    public void startPushIfEnabled() {
        initPushClient();
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null) {
            final String action = intent.getAction();
            if ("com.norviza.clubprogram.service.action.INIT".equals(action)) {
                initAppComponents();
            }
        }
    }
}
