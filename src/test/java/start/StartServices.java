/*
 * Handles Robolectric's ContextImpl service calls with a small lifecycle manager. start and bind
 * resolve the intent against the manifest, then post their work to the main looper, where run
 * creates each component's service once and keeps it in the static running map. A component stays
 * in the map while it is started or has a bound connection. stopIfIdle destroys it once both end,
 * whether through stopService, the last unbindService or stopStopped. Because every step is
 * posted, the calls return at once, and nothing happens until the main looper runs its queue.
 */
package start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContextImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The start command's services, as Android runs them: startService / startForegroundService
 * create the app's service and hand it the command on the main thread; bindService connects to
 * the binder its onBind returns; stopService, stopSelf and the last unbind destroy it.
 */
@Implements(className = ShadowContextImpl.CLASS_NAME, isInAndroidSdk = false)
public class StartServices extends ShadowContextImpl {

    /**
     * Per-component state. controller owns the live service, binder caches the first onBind result
     * for every later bind, and started and connections together decide when the service is
     * destroyed.
     */
    private static final class Running {
        ServiceController<? extends Service> controller;
        IBinder binder;
        boolean started;
        int lastStartId;
        final List<ServiceConnection> connections = new ArrayList<>();
    }

    private static final Map<ComponentName, Running> running = new HashMap<>();
    /**
     * Shared by all contexts for the whole run. Start ids count up across every service, so the
     * first start anywhere gets 1.
     */
    private static int startIds;

    @Implementation
    @Override
    protected ComponentName startService(Intent intent) {
        return start(intent);
    }

    @Implementation
    @Override
    protected ComponentName startForegroundService(Intent intent) {
        // Treated exactly like startService; nothing checks that the service later calls
        // startForeground.
        return start(intent);
    }

    @Implementation
    @Override
    protected boolean stopService(Intent intent) {
        ComponentName component = resolve(intent);
        if (component == null) {
            return false;
        }
        // Returns true once the intent resolves, even if the service is not running. The posted
        // stop only clears started, so a still-bound service lives on.
        main(() -> {
            Running r = running.get(component);
            if (r != null) {
                r.started = false;
                stopIfIdle(component, r);
            }
        });
        return true;
    }

    @Implementation
    @Override
    protected boolean bindService(Intent intent, ServiceConnection connection, int flags) {
        ComponentName component = resolve(intent);
        if (component == null) {
            return false;
        }
        // flags are not read: the first bind creates the service whether or not BIND_AUTO_CREATE
        // is set. onBind runs only once per service life, and onServiceConnected runs from this
        // posted work.
        main(() -> {
            Running r = run(component, intent);
            if (r.binder == null) {
                r.binder = r.controller.get().onBind(intent);
            }
            // A connection bound twice is listed twice and needs two unbinds.
            r.connections.add(connection);
            connection.onServiceConnected(component, r.binder);
        });
        return true;
    }

    @Implementation
    @Override
    protected void unbindService(ServiceConnection connection) {
        main(() -> {
            // Iterates over a copy because stopIfIdle removes entries. onUnbind runs only when a
            // service's last connection leaves, with an intent holding just the component.
            for (Map.Entry<ComponentName, Running> e : new ArrayList<>(running.entrySet())) {
                Running r = e.getValue();
                if (r.connections.remove(connection) && r.connections.isEmpty()) {
                    r.controller.get().onUnbind(new Intent().setComponent(e.getKey()));
                    stopIfIdle(e.getKey(), r);
                }
            }
        });
    }

    private static ComponentName start(Intent intent) {
        ComponentName component = resolve(intent);
        if (component == null) {
            return null;
        }
        main(() -> {
            Running r = run(component, intent);
            r.started = true;
            // Each start gets the next global id, kept as lastStartId so stopStopped can compare
            // it with stopSelf(id).
            r.lastStartId = ++startIds;
            r.controller.get().onStartCommand(intent, 0, r.lastStartId);
        });
        return component;
    }

    /** The manifest's service that the intent names or that takes it, else null (as Android refuses it). */
    private static ComponentName resolve(Intent intent) {
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        ComponentName component = intent.getComponent();
        try {
            if (component != null) {
                // Only confirms that the manifest declares the component; the lookup throws
                // NameNotFoundException otherwise.
                pm.getServiceInfo(component, 0);
                return component;
            }
        } catch (PackageManager.NameNotFoundException e) {
            System.out.println("!! no service in the manifest: " + component.getClassName());
            return null;
        }
        ResolveInfo info = pm.resolveService(intent, 0);
        return info == null ? null : new ComponentName(info.serviceInfo.packageName, info.serviceInfo.name);
    }

    @SuppressWarnings("unchecked")
    private static Running run(ComponentName component, Intent intent) {
        Running r = running.get(component);
        if (r == null) {
            r = new Running();
            try {
                Class<? extends Service> type = (Class<? extends Service>) Class.forName(component.getClassName());
                // create() runs onCreate before the caller's onStartCommand or onBind. A class
                // missing from the class path throws instead of returning null.
                r.controller = Robolectric.buildService(type, intent).create();
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException("no service " + component, e);
            }
            running.put(component, r);
        }
        return r;
    }

    private static void stopIfIdle(ComponentName component, Running r) {
        // The remove check makes a second call for the same component do nothing, so destroy runs
        // once.
        if (!r.started && r.connections.isEmpty() && running.remove(component) != null) {
            r.controller.destroy();
        }
    }

    /** Services that stopped themselves (stopSelf, or stopSelf(id) with their last start id) end. */
    static boolean stopStopped() {
        boolean any = false;
        for (Map.Entry<ComponentName, Running> e : new ArrayList<>(running.entrySet())) {
            Running r = e.getValue();
            org.robolectric.shadows.ShadowService shadow = shadowOf(r.controller.get());
            // Ends a service only if it is started and stopped itself with no id or with its
            // latest start id. After starts 3 and 4, stopSelf(3) leaves it running. A still-bound
            // service only loses started and lives on until unbound.
            if (r.started && shadow.isStoppedBySelf()
                    && (shadow.getStopSelfId() == 0 || shadow.getStopSelfId() == r.lastStartId)) {
                r.started = false;
                stopIfIdle(e.getKey(), r);
                any = true;
            }
        }
        return any;
    }

    private static void main(Runnable work) {
        // Posts to the main looper, so work runs in call order when that looper next runs its
        // queue, never inside the call itself.
        new Handler(Looper.getMainLooper()).post(work);
    }
}
