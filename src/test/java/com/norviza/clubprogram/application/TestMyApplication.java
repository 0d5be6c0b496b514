package com.norviza.clubprogram.application;

import com.bumptech.glide.request.target.ViewTarget;

import org.robolectric.shadows.ShadowChoreographer;

import java.lang.reflect.Field;

/**
 * Robolectric's stand-in for MyApplication in tests and the start command (found by its name).
 * Each test gets a new Application in the same JVM, as if the app started in a new process, so
 * static state that a process would lose is cleared first: Glide's ViewTarget refuses a second
 * setTagId once a view has been loaded, AppUtils caches the consent flag, the chat and database singletons hold the
 * last process's chat login and database, the IM server stand-in its mailboxes and devices (they persist across
 * logins within a test), EventBus holds the last test's subscribers, the call kit and the media engine a call (the engine also the other devices' users), the
 * headset watcher its registration, and ButterKnife's click
 * debounce may still be waiting for a main-looper task of the last test. Frames follow the looper's clock, so the login screen's endless arrow animation
 * does not keep an idle main looper busy.
 */
public class TestMyApplication extends MyApplication {

    @Override
    public void onCreate() {
        // A new process: what the last test's process kept in static fields starts over.
        reset(ViewTarget.class, "isTagUsedAtLeastOnce", false);
        reset(app.util.AppUtils.class, "configLoaded", false);
        reset(butterknife.internal.DebouncingOnClickListener.class, "enabled", true);
        reset(app.chat.ChatHelper.class, "instance", null);
        reset(app.chat.EaseChatManager.class, "instance", null);
        // DatabaseManager makes the helper (on its first use, eagerly): a helper left means a manager left.
        android.database.sqlite.SQLiteOpenHelper helper = (android.database.sqlite.SQLiteOpenHelper) read(app.database.DatabaseHelper.class, "instance");
        if (helper != null) {
            helper.close();
            reset(app.database.DatabaseManager.class, "instance", null);
        }
        reset(app.database.DatabaseHelper.class, "instance", null);
        reset(org.greenrobot.eventbus.EventBus.class, "defaultInstance", null);
        com.hyphenate.chat.EMClient.getInstance().logout(false);
        ((java.util.Map<?, ?>) read(com.hyphenate.chat.EMServer.class, "mailboxes")).clear();
        ((java.util.Map<?, ?>) read(com.hyphenate.chat.EMServer.class, "devices")).clear();
        com.hyphenate.easecallkit.EaseCallKit.getInstance().releaseCall();
        // no call screen of the last test's process listens to this one's call signals
        com.hyphenate.easecallkit.livedatas.EaseLiveDataBus.get().clear();
        reset(io.agora.rtc.RtcEngine.class, "engine", null);
        ((java.util.Map<?, ?>) read(io.agora.rtc.RtcEngine.class, "remoteUsers")).clear();
        try {
            // its receiver was registered with the last process's application
            field(com.norviza.clubprogram.utils.HeadSetManager.class, "registered").set(com.norviza.clubprogram.utils.HeadSetManager.getInstance(), false);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        ShadowChoreographer.setPaused(true);
        super.onCreate();
    }

    private static void reset(Class<?> type, String name, Object value) {
        try {
            field(type, name).set(null, value);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Object read(Class<?> type, String name) {
        try {
            return field(type, name).get(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Field field(Class<?> type, String name) throws NoSuchFieldException {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }
}
