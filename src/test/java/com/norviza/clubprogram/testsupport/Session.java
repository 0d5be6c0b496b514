package com.norviza.clubprogram.testsupport;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.norviza.clubprogram.application.MyApplication;
import com.norviza.clubprogram.entiy.VersionData;
import com.norviza.clubprogram.entiy.login.UserData;

import java.util.concurrent.atomic.AtomicLong;

import app.util.AppUtils;
import stubserver.Seed;
import stubserver.StubServer;

/**
 * A signed-in user as the app keeps one after login: consent given, the server's user stored
 * in MyApplication, logged in to the app and to the chat client.
 */
public class Session {

    private static final AtomicLong MOBILES = new AtomicLong(13800000000L);

    /** A new mobile number the server has not seen. */
    public static String newMobile() {
        return String.valueOf(MOBILES.incrementAndGet());
    }

    /** A server user of this sex (1 man, 2 woman), not signed in on the device. */
    public static JsonObject serverUser(int sex) {
        StubServer server = StubServer.start();
        synchronized (server.state) {
            return server.state.newUser(newMobile(), sex);
        }
    }

    /** Signs a new user of this sex in on the device and returns the server's record of them. */
    public static JsonObject login(int sex) {
        return login(serverUser(sex));
    }

    /** Signs this server user in on the device. */
    public static JsonObject login(JsonObject user) {
        AppUtils.setNotFirstIn(true);
        MyApplication.getInstance().init();
        JsonObject data = new JsonObject();
        data.addProperty("isUserExist", "1");
        data.add("userInfo", user);
        MyApplication.getInstance().setUserData(new Gson().fromJson(data, UserData.class));
        MyApplication.getInstance().setLoggedIn(true);
        EMClient.getInstance().login("co.user." + user.get("userId").getAsString(), "", new EMCallBack() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onError(int code, String error) {
            }

            @Override
            public void onProgress(int progress, String status) {
            }
        });
        return user;
    }

    /** A field of the server's record of this user, read under the server's lock. */
    public static String field(JsonObject user, String key) {
        synchronized (StubServer.start().state) {
            return user.get(key).getAsString();
        }
    }

    /** Sets a field of the server's record of this user, as its operator would. */
    public static void setField(JsonObject user, String key, String value) {
        synchronized (StubServer.start().state) {
            user.addProperty(key, value);
        }
    }

    /** The app holds the server's version data (switches, prices), as the splash screen loads it. */
    public static void loadVersion() {
        MyApplication.getInstance().setVersionData(new Gson().fromJson(Seed.version(), VersionData.class));
    }
}
