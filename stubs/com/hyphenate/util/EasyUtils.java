// Stand-in for the Easemob IM SDK app helpers: not the real SDK (no IM server can be had here).
// Live activities are tracked through lifecycle callbacks that EMClient.init registers.
package com.hyphenate.util;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

public class EasyUtils {
    private static final List<Activity> ACTIVITIES = new ArrayList<>();

    private static final Application.ActivityLifecycleCallbacks TRACKER = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            synchronized (ACTIVITIES) {
                ACTIVITIES.add(activity);
            }
        }

        @Override
        public void onActivityResumed(Activity activity) {
            // The resumed activity is the top one.
            synchronized (ACTIVITIES) {
                ACTIVITIES.remove(activity);
                ACTIVITIES.add(activity);
            }
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            synchronized (ACTIVITIES) {
                ACTIVITIES.remove(activity);
            }
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }
    };

    // Called by EMClient.init for each new Application.
    public static void track(Application app) {
        synchronized (ACTIVITIES) {
            ACTIVITIES.clear();
        }
        app.registerActivityLifecycleCallbacks(TRACKER);
    }

    // Class name of the activity on top, or null when none is known.
    public static String getTopActivityName(Context context) {
        synchronized (ACTIVITIES) {
            return ACTIVITIES.isEmpty() ? null : ACTIVITIES.get(ACTIVITIES.size() - 1).getClass().getName();
        }
    }

    // True when the given activity is the only live activity of the app.
    public static boolean isSingleActivity(Context context) {
        synchronized (ACTIVITIES) {
            return ACTIVITIES.size() == 1 && ACTIVITIES.get(0) == context;
        }
    }
}
