// Replacement for the cretin auto-update library (not served by any registry), written from the
// app's calls: not the real library.
package com.cretin.www.cretinautoupdatelibrary.model;

import com.liulishuo.filedownloader.util.FileDownloadHelper;

/** Updater settings; each setter returns this config. */
public class UpdateConfig {

    private boolean debug;
    private int dataSourceType = TypeConfig.DATA_SOURCE_TYPE_JSON;
    private boolean showNotification;
    private int notificationIconRes;
    private int uiThemeType = TypeConfig.UI_THEME_CUSTOM;
    private boolean autoDownloadBackground;
    private Class<?> customActivityClass;
    private boolean needFileMD5Check;
    private FileDownloadHelper.ConnectionCreator connectionCreator;
    private LibraryUpdateEntity modelClass;

    public UpdateConfig setDebug(boolean debug) {
        this.debug = debug;
        return this;
    }

    public UpdateConfig setDataSourceType(int dataSourceType) {
        this.dataSourceType = dataSourceType;
        return this;
    }

    public UpdateConfig setShowNotification(boolean showNotification) {
        this.showNotification = showNotification;
        return this;
    }

    public UpdateConfig setNotificationIconRes(int notificationIconRes) {
        this.notificationIconRes = notificationIconRes;
        return this;
    }

    public UpdateConfig setUiThemeType(int uiThemeType) {
        this.uiThemeType = uiThemeType;
        return this;
    }

    /** True: download at once without showing the update screen. */
    public UpdateConfig setAutoDownloadBackground(boolean autoDownloadBackground) {
        this.autoDownloadBackground = autoDownloadBackground;
        return this;
    }

    /** The update screen, a RootActivity subclass. */
    public UpdateConfig setCustomActivityClass(Class<?> customActivityClass) {
        this.customActivityClass = customActivityClass;
        return this;
    }

    public UpdateConfig setNeedFileMD5Check(boolean needFileMD5Check) {
        this.needFileMD5Check = needFileMD5Check;
        return this;
    }

    public UpdateConfig setCustomDownloadConnectionCreator(FileDownloadHelper.ConnectionCreator connectionCreator) {
        this.connectionCreator = connectionCreator;
        return this;
    }

    /** An instance of the class the update JSON is parsed into. */
    public UpdateConfig setModelClass(LibraryUpdateEntity modelClass) {
        this.modelClass = modelClass;
        return this;
    }

    public boolean isDebug() {
        return debug;
    }

    public int getDataSourceType() {
        return dataSourceType;
    }

    public boolean isShowNotification() {
        return showNotification;
    }

    public int getNotificationIconRes() {
        return notificationIconRes;
    }

    public int getUiThemeType() {
        return uiThemeType;
    }

    public boolean isAutoDownloadBackground() {
        return autoDownloadBackground;
    }

    public Class<?> getCustomActivityClass() {
        return customActivityClass;
    }

    public boolean isNeedFileMD5Check() {
        return needFileMD5Check;
    }

    public FileDownloadHelper.ConnectionCreator getCustomDownloadConnectionCreator() {
        return connectionCreator;
    }

    public LibraryUpdateEntity getModelClass() {
        return modelClass;
    }
}
