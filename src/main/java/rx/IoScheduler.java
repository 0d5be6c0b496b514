/*
 * Static accessor returning RxJava's shared io scheduler, never instantiated.
 */
package rx;

import io.reactivex.Scheduler;
import io.reactivex.schedulers.Schedulers;

public final class IoScheduler {

    private IoScheduler() {
    }

    public static Scheduler io() {
        return Schedulers.io();
    }
}
