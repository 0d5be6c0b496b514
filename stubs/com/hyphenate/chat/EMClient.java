// Stand-in for the Easemob IM SDK client: not the real SDK (no IM server can be had here).
// An in-memory client: one store per process, login accepted for any non-empty user name.
package com.hyphenate.chat;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.hyphenate.EMCallBack;
import com.hyphenate.util.EasyUtils;

public class EMClient {
    private static final EMClient INSTANCE = new EMClient();

    private Context context;
    private EMOptions options = new EMOptions();
    private String currentUser;
    private EMChatManager chatManager = new EMChatManager();
    private final EMGroupManager groupManager = new EMGroupManager();
    private EMPushManager pushManager = new EMPushManager();

    public static EMClient getInstance() {
        return INSTANCE;
    }

    public synchronized void init(Context ctx, EMOptions opts) {
        options = opts != null ? opts : new EMOptions();
        Context app = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
        if (app == context) {
            return;
        }
        if (context != null) {
            // A new Application object is a new process: start from an empty store.
            currentUser = null;
            chatManager = new EMChatManager();
            pushManager = new EMPushManager();
        }
        context = app;
        if (options.appKey == null) {
            try {
                ApplicationInfo info = context.getPackageManager()
                        .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                if (info.metaData != null) {
                    options.appKey = info.metaData.getString("EASEMOB_APPKEY");
                }
            } catch (Exception ignored) {
            }
        }
        if (context instanceof Application) {
            EasyUtils.track((Application) context);
        }
    }

    public void login(String user, String password, EMCallBack callback) {
        int code = 0;
        synchronized (this) {
            if (context == null) {
                code = 1;
            } else if (TextUtils.isEmpty(user)) {
                code = 101;
            } else if (currentUser != null) {
                code = 200;
            } else {
                currentUser = user;
            }
        }
        if (code == 0) {
            chatManager().loggedIn();
            callback.onSuccess();
            // offline delivery: what was sent to the account while it was logged in nowhere
            chatManager().receive(EMServer.collect(user));
        } else {
            callback.onError(code, code == 1 ? "SDK not initialized"
                    : code == 101 ? "Invalid user name" : "User is already login: " + currentUser);
        }
    }

    public void logout(boolean unbindToken) {
        synchronized (this) {
            currentUser = null;
            pushManager.configs = null;
        }
    }

    public void logout(boolean unbindToken, EMCallBack callback) {
        logout(unbindToken);
        if (callback != null) {
            callback.onSuccess();
        }
    }

    public synchronized boolean isLoggedIn() {
        return currentUser != null;
    }

    public synchronized boolean isLoggedInBefore() {
        return currentUser != null;
    }

    // No network link exists: the client counts as connected while a user is logged in.
    public synchronized boolean isConnected() {
        return currentUser != null;
    }

    public synchronized String getCurrentUser() {
        return currentUser;
    }

    public Context getContext() {
        return context;
    }

    public EMOptions getOptions() {
        return options;
    }

    public synchronized EMChatManager chatManager() {
        return chatManager;
    }

    public EMGroupManager groupManager() {
        return groupManager;
    }

    public synchronized EMPushManager pushManager() {
        return pushManager;
    }
}
