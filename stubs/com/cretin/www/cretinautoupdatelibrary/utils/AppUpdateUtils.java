// Replacement for the cretin auto-update library (not served by any registry), written from the
// app's calls: not the real library.
package com.cretin.www.cretinautoupdatelibrary.utils;

import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.core.content.FileProvider;

import com.cretin.www.cretinautoupdatelibrary.listener.AppDownloadListener;
import com.cretin.www.cretinautoupdatelibrary.listener.MD5CheckListener;
import com.cretin.www.cretinautoupdatelibrary.model.DownloadInfo;
import com.cretin.www.cretinautoupdatelibrary.model.LibraryUpdateEntity;
import com.cretin.www.cretinautoupdatelibrary.model.TypeConfig;
import com.cretin.www.cretinautoupdatelibrary.model.UpdateConfig;
import com.google.gson.Gson;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.services.DownloadMgrInitialParams;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

/**
 * Reads the update data, compares its version code with the installed one and, when newer,
 * opens the configured update screen, which downloads the APK through FileDownloader.
 */
public class AppUpdateUtils {

    private static final String TAG = "AppUpdateUtils";
    private static final String CHANNEL = "app_update";
    private static final int NOTIFICATION_ID = 0x4150;
    static final String EXTRA_INFO = "download_info";

    private static final AppUpdateUtils INSTANCE = new AppUpdateUtils();
    static Application app;
    private static UpdateConfig config;

    public static void init(Application context, UpdateConfig updateConfig) {
        app = context;
        config = updateConfig;
        DownloadMgrInitialParams.InitCustomMaker maker = FileDownloader.setupOnApplicationOnCreate(context);
        if (updateConfig.getCustomDownloadConnectionCreator() != null) {
            maker.connectionCreator(updateConfig.getCustomDownloadConnectionCreator());
        }
        maker.commit();
    }

    public static AppUpdateUtils getInstance() {
        return INSTANCE;
    }

    /** json: the update data, parsed into the class of the configured model. */
    public void checkUpdate(String json) {
        // Any setting other than the JSON data source with the custom update screen throws
        // UnsupportedOperationException here, unlike the library, which also takes a URL or a
        // model object as the data source and offers its own built-in update dialogs.
        if (config.getDataSourceType() != TypeConfig.DATA_SOURCE_TYPE_JSON
                || config.getUiThemeType() != TypeConfig.UI_THEME_CUSTOM) {
            throw new UnsupportedOperationException("only JSON data and the custom update screen are provided");
        }
        LibraryUpdateEntity entity = new Gson().fromJson(json, config.getModelClass().getClass());
        int installed = installedVersionCode();
        if (config.isDebug()) {
            Log.d(TAG, "server version " + entity.getAppVersionCode() + ", installed " + installed);
        }
        if (entity.getAppVersionCode() <= installed) {
            return;
        }
        DownloadInfo info = new DownloadInfo(entity.getAppApkUrls(), entity.getAppVersionCode(),
                entity.getAppUpdateLog(), isForced(entity, installed), entity.getFileMd5Check());
        if (config.isAutoDownloadBackground()) {
            download(info, null, null);
        } else if (config.getCustomActivityClass() != null) {
            app.startActivity(new Intent(app, config.getCustomActivityClass())
                    .putExtra(EXTRA_INFO, info)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }

    private static boolean isForced(LibraryUpdateEntity entity, int installed) {
        int flag = entity.forceAppUpdateFlag();
        String codes = entity.getAppHasAffectCodes();
        return flag == 1 || flag == 2 && codes != null
                && Arrays.asList(codes.split("\\D+")).contains(String.valueOf(installed));
    }

    @SuppressWarnings("deprecation")
    private static int installedVersionCode() {
        try {
            return app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    /** Starts the APK download; listeners may be null (background download). */
    BaseDownloadTask download(final DownloadInfo info, final AppDownloadListener listener,
                              final MD5CheckListener md5Listener) {
        File dir = app.getExternalCacheDir() != null ? app.getExternalCacheDir() : app.getCacheDir();
        File apk = new File(dir, "update_" + info.getProdVersionCode() + ".apk");
        BaseDownloadTask task = FileDownloader.getImpl().create(info.getApkUrl())
                .setPath(apk.getAbsolutePath())
                .setListener(new FileDownloadListener() {
                    @Override
                    protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                    }

                    @Override
                    protected void started(BaseDownloadTask task) {
                        if (listener != null) {
                            listener.downloadStart();
                        }
                    }

                    @Override
                    protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                        int percent = totalBytes > 0 ? (int) (soFarBytes * 100L / totalBytes) : 0;
                        notifyProgress(percent);
                        if (listener != null) {
                            listener.downloading(percent);
                        }
                    }

                    @Override
                    protected void completed(BaseDownloadTask task) {
                        notifyProgress(-1);
                        String path = task.getTargetFilePath();
                        if (config.isNeedFileMD5Check()) {
                            String local = md5(path);
                            if (!local.equalsIgnoreCase(String.valueOf(info.getMd5Check()))) {
                                if (md5Listener != null) {
                                    md5Listener.fileMd5CheckFail(info.getMd5Check(), local);
                                }
                                if (listener != null) {
                                    listener.downloadFail("MD5 mismatch");
                                }
                                return;
                            }
                            if (md5Listener != null) {
                                md5Listener.fileMd5CheckSuccess();
                            }
                        }
                        if (listener != null) {
                            listener.downloadComplete(path);
                        }
                        install(new File(path));
                    }

                    @Override
                    protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                        notifyProgress(-1);
                        if (listener != null) {
                            listener.pause();
                        }
                    }

                    @Override
                    protected void error(BaseDownloadTask task, Throwable e) {
                        notifyProgress(-1);
                        if (listener != null) {
                            listener.downloadFail(e.getMessage());
                        }
                    }

                    @Override
                    protected void warn(BaseDownloadTask task) {
                        // the same download is already running
                    }
                });
        task.start();
        return task;
    }

    /** Progress notification when configured; percent < 0 removes it. */
    private static void notifyProgress(int percent) {
        if (!config.isShowNotification()) {
            return;
        }
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        if (percent < 0) {
            manager.cancel(NOTIFICATION_ID);
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL, "update", NotificationManager.IMPORTANCE_LOW));
        }
        manager.notify(NOTIFICATION_ID, new NotificationCompat.Builder(app, CHANNEL)
                .setSmallIcon(config.getNotificationIconRes())
                .setContentTitle(app.getApplicationInfo().loadLabel(app.getPackageManager()))
                .setContentText(percent + "%")
                .setProgress(100, percent, false)
                .setOngoing(true)
                .build());
    }

    private static String md5(String path) {
        try (InputStream in = new FileInputStream(path)) {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                digest.update(buffer, 0, n);
            }
            return String.format("%032x", new BigInteger(1, digest.digest()));
        } catch (IOException | NoSuchAlgorithmException e) {
            return "";
        }
    }

    /** Hands the APK to the system installer through the app's FileProvider. */
    private static void install(File apk) {
        Uri uri;
        try {
            uri = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                    ? FileProvider.getUriForFile(app, app.getPackageName() + ".FileProvider", apk)
                    : Uri.fromFile(apk);
        } catch (IllegalArgumentException e) {
            Log.w(TAG, "APK folder not shared by the FileProvider: " + apk, e);
            return;
        }
        app.startActivity(new Intent(Intent.ACTION_VIEW)
                .setDataAndType(uri, "application/vnd.android.package-archive")
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION));
    }
}
