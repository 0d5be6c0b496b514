/*
 * Static accessor returning RxAndroid's main-thread scheduler; the private constructor blocks
 * instances.
 */
package rxandroid;

import io.reactivex.Scheduler;
import io.reactivex.android.schedulers.AndroidSchedulers;

public final class AndroidScheduler {

    private AndroidScheduler() {
    }

    public static Scheduler mainThread() {
        return AndroidSchedulers.mainThread();
    }
}
