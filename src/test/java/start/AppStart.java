package start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;

import stubserver.StubServer;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The start command (README): starts the backend stand-in, then boots the app as Android would,
 * from the manifest's launcher, and lets a person drive it with steps. It plays Android's part
 * (the activity stack with its lifecycle, results, intent flags and launch modes; permission
 * requests; services; toasts; the phone's devices, see {@link StartServices} and
 * {@link StartMedia}) and the person's, and the other phone in a call ({@link Peer}). It prints
 * each screen and writes target/screens/NN.png. It asserts nothing; `mvn test` does not run it
 * (its name matches no test pattern). Steps (-Dsteps="a;b", then -Dsteps.file=F, one per line,
 * followed as it grows until "end") are listed in the README.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = {StartServices.class, StartMedia.Recorder.class, StartMedia.Microphone.class, StartMedia.Retriever.class})
public class AppStart {

    /** One entry of the task: an activity, or a system screen (an intent no app activity takes). */
    private static final class Screen {
        ActivityController<? extends Activity> controller;
        Intent system;
        Screen caller;
        int requestCode = -1;
        boolean resumed;
        boolean stopped;
        boolean destroyed;
        final List<Object[]> results = new ArrayList<>();

        Activity activity() {
            return controller == null ? null : controller.get();
        }
    }

    /** The system's permission dialog: its intent, extras, and the requester its answer goes to. */
    private static final String PERMISSIONS = "android.content.pm.action.REQUEST_PERMISSIONS";
    private static final String PERMISSIONS_NAMES = "android.content.pm.extra.REQUEST_PERMISSIONS_NAMES";
    private static final String PERMISSIONS_RESULTS = "android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS";
    private static final String PERMISSIONS_WHO = "@android:requestPermissions:";

    private final List<Screen> stack = new ArrayList<>();
    private final Peer peer = new Peer();
    /** The home screen is in front: the app's task went to the background. */
    private boolean home;
    private int shot;
    private int toasts;
    private final List<android.app.Notification> notified = new ArrayList<>();

    @Test
    public void start() throws Exception {
        StubServer.start();
        StartMedia.install();
        launch();
        show("start");
        String inline = System.getProperty("steps");
        if (inline != null && !inline.isEmpty()) {
            for (String step : inline.split(";")) {
                step(step);
            }
        }
        String file = System.getProperty("steps.file");
        if (file != null && !file.isEmpty()) {
            follow(file);
        }
    }

    /**
     * Runs the file's steps as they are written, so a person can read the screen and the server's
     * log (an SMS code, say) before adding the next line; a line "end" closes the app.
     */
    private void follow(String file) throws Exception {
        int done = 0;
        while (true) {
            // The main thread runs what is due while the person reads the screen; the clock stands.
            runDue();
            List<String> lines = Files.readAllLines(Paths.get(file), StandardCharsets.UTF_8);
            if (lines.size() <= done) {
                sleep(200);
                continue;
            }
            String step = lines.get(done++).trim();
            if (step.equals("end")) {
                return;
            }
            step(step);
        }
    }

    private void step(String step) {
        step = step.trim();
        if (!step.isEmpty()) {
            run(step);
            show(step);
        }
    }

    private void launch() {
        Application app = RuntimeEnvironment.getApplication();
        open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()), null, -1);
        settle();
    }

    // ---- the activity stack, as Android's task keeps it ----

    private Screen topScreen() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1);
    }

    private Activity top() {
        Screen s = topScreen();
        return s == null || home ? null : s.activity();
    }

    /** Opens what was started, honouring its flags and the manifest's launch mode. */
    @SuppressWarnings("unchecked")
    private void open(Intent intent, Screen caller, int requestCode) {
        Application app = RuntimeEnvironment.getApplication();
        ComponentName component = intent.getComponent();
        if (component == null) {
            android.content.pm.ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
            if (info != null && app.getPackageName().equals(info.activityInfo.packageName)) {
                component = new ComponentName(info.activityInfo.packageName, info.activityInfo.name);
            }
        }
        Class<? extends Activity> type = null;
        int launchMode = ActivityInfo.LAUNCH_MULTIPLE;
        try {
            if (component != null) {
                type = (Class<? extends Activity>) Class.forName(component.getClassName());
                launchMode = app.getPackageManager().getActivityInfo(component, 0).launchMode;
            }
        } catch (ClassNotFoundException | PackageManager.NameNotFoundException e) {
            type = null;
        }
        Screen below = topScreen();
        if (type == null) {
            // A system screen (settings, browser, another app): it covers the app until answered.
            Screen s = new Screen();
            s.system = intent;
            s.caller = caller;
            s.requestCode = requestCode;
            if (PERMISSIONS.equals(intent.getAction())) {
                pause(below);
            } else {
                cover(below);
            }
            stack.add(s);
            if (PERMISSIONS.equals(intent.getAction()) && granted(intent.getStringArrayExtra(PERMISSIONS_NAMES))) {
                // Permissions the app holds already are answered without a dialog.
                answerPermissions(s, true);
            }
            return;
        }
        peer.opened(intent);
        int flags = intent.getFlags();
        boolean singleTop = (flags & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0 || launchMode == ActivityInfo.LAUNCH_SINGLE_TOP;
        boolean singleTask = launchMode == ActivityInfo.LAUNCH_SINGLE_TASK || launchMode == ActivityInfo.LAUNCH_SINGLE_INSTANCE;
        if ((flags & Intent.FLAG_ACTIVITY_NEW_TASK) != 0 && (flags & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) {
            List<Screen> old = new ArrayList<>(stack);
            create(type, intent, caller, requestCode);
            for (int i = old.size() - 1; i >= 0; i--) {
                destroy(old.get(i));
            }
            return;
        }
        int existing = -1;
        for (int i = stack.size() - 1; i >= 0 && existing < 0; i--) {
            if (stack.get(i).activity() != null && stack.get(i).activity().getClass() == type) {
                existing = i;
            }
        }
        if (existing >= 0 && ((flags & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0 || singleTask)) {
            Screen kept = stack.get(existing);
            for (int i = stack.size() - 1; i > existing; i--) {
                destroy(stack.get(i));
            }
            if (singleTop || singleTask || launchMode != ActivityInfo.LAUNCH_MULTIPLE) {
                newIntent(kept, intent);
            } else {
                create(type, intent, caller, requestCode);
                destroy(kept);
            }
        } else if (existing >= 0 && (flags & Intent.FLAG_ACTIVITY_REORDER_TO_FRONT) != 0) {
            Screen moved = stack.remove(existing);
            stack.add(moved);
            if (moved != below) {
                pause(below);
            }
            newIntent(moved, intent);
            if (moved != below) {
                cover(below);
            }
        } else if (below != null && below.activity() != null && below.activity().getClass() == type && singleTop) {
            newIntent(below, intent);
        } else {
            create(type, intent, caller, requestCode);
        }
    }

    private void create(Class<? extends Activity> type, Intent intent, Screen caller, int requestCode) {
        Screen below = topScreen();
        pause(below);
        Screen s = new Screen();
        s.caller = caller;
        s.requestCode = requestCode;
        stack.add(s);
        s.controller = Robolectric.buildActivity(type, intent).setup();
        s.resumed = true;
        if (!translucent(s.activity())) {
            cover(below);
        }
    }

    private static boolean translucent(Activity activity) {
        TypedArray a = activity.getTheme().obtainStyledAttributes(
                new int[]{android.R.attr.windowIsTranslucent, android.R.attr.windowIsFloating});
        try {
            return a.getBoolean(0, false) || a.getBoolean(1, false);
        } finally {
            a.recycle();
        }
    }

    /** The screen is no longer seen: paused, then stopped. */
    private void cover(Screen s) {
        pause(s);
        if (s != null && s.controller != null && !s.stopped && !s.destroyed) {
            s.controller.stop();
            s.stopped = true;
        }
    }

    private void pause(Screen s) {
        if (s != null && s.controller != null && s.resumed && !s.destroyed) {
            s.controller.pause();
            s.resumed = false;
        }
    }

    /** Back on top: restarted if it was stopped, handed the results waiting for it, resumed. */
    private void resume(Screen s) {
        if (s == null || s.destroyed || s.resumed || s.controller == null) {
            return;
        }
        if (s.stopped) {
            s.controller.restart();
            s.stopped = false;
        }
        for (Object[] r : s.results) {
            shadowOf(s.activity()).internalCallDispatchActivityResult((String) r[0], (Integer) r[1], (Integer) r[2], (Intent) r[3]);
        }
        s.results.clear();
        s.controller.resume();
        s.resumed = true;
    }

    private void newIntent(Screen s, Intent intent) {
        pause(s);
        s.controller.newIntent(intent);
        resume(s);
    }

    private void destroy(Screen s) {
        if (s.destroyed) {
            return;
        }
        cover(s);
        // Pause, stop and destroy are turns of their own on a phone's main thread: what is due runs between them.
        runDue();
        if (s.controller != null) {
            s.controller.destroy();
            peer.closed(s.activity().getIntent());
        }
        s.destroyed = true;
        stack.remove(s);
    }

    /** A finished screen hands its result to its caller and is destroyed; the one below resumes. */
    private boolean closeFinished() {
        boolean any = false;
        for (Screen s = finishing(); s != null; s = finishing()) {
            ShadowActivity shadow = shadowOf(s.activity());
            finishWith(s, null, shadow.getResultCode(), shadow.getResultIntent());
            any = true;
        }
        return any;
    }

    private Screen finishing() {
        for (int i = stack.size() - 1; i >= 0; i--) {
            if (stack.get(i).controller != null && stack.get(i).activity().isFinishing()) {
                return stack.get(i);
            }
        }
        return null;
    }

    /** who: the framework's own requester (the permission dialog's), null for the activity. */
    private void finishWith(Screen s, String who, int resultCode, Intent data) {
        boolean wasTop = s == topScreen();
        pause(s);
        if (s.caller != null && s.requestCode >= 0 && !s.caller.destroyed) {
            s.caller.results.add(new Object[]{who, s.requestCode, resultCode, data});
        }
        stack.remove(s);
        if (wasTop) {
            resume(topScreen());
        }
        stack.add(s);
        destroy(s);
    }

    // ---- running the app ----

    /**
     * Runs what is due on the main thread now, with the screens' pending layout and drawing, which hold
     * back the posts behind them until a frame (a phone draws them at once); the clock stands.
     */
    private static void runDue() {
        shadowOf(Looper.getMainLooper()).idle();
        for (Object root : new ArrayList<>((List<?>) ReflectionHelpers.getField(WindowManagerGlobal.getInstance(), "mRoots"))) {
            if (ReflectionHelpers.<Boolean>getField(root, "mTraversalScheduled")) {
                ReflectionHelpers.callInstanceMethod(root, "doTraversal");
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper and background work, opening what was started, until things settle. */
    private void settle() {
        for (int quiet = 0, round = 0; quiet < 20 && round < 400; round++) {
            sleep(25);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
            boolean busy = openStarted() | closeFinished() | StartServices.stopStopped() | movedToBack();
            quiet = busy ? 0 : quiet + 1;
        }
    }

    private boolean openStarted() {
        Application app = RuntimeEnvironment.getApplication();
        boolean any = false;
        Intent next;
        while ((next = shadowOf(app).getNextStartedActivity()) != null) {
            // A start (from a notification, say) brings the task to the front.
            home = false;
            ShadowActivity.IntentForResult forResult = ReflectionHelpers.callInstanceMethod(
                    Shadow.extract(androidx.test.platform.app.InstrumentationRegistry.getInstrumentation()),
                    "getNextStartedActivityForResult");
            int requestCode = forResult == null ? -1 : forResult.requestCode;
            open(next, topScreen(), requestCode);
            any = true;
        }
        return any;
    }

    private void run(String step) {
        String[] parts = step.split("\\s+", 2);
        String arg = parts.length > 1 ? parts[1].trim() : "";
        switch (parts[0]) {
            case "tap":
                gesture(arg, false);
                break;
            case "hold":
                gesture(arg, true);
                break;
            case "press":
                press(arg);
                break;
            case "row":
                row(arg);
                break;
            case "pull":
                pull(arg);
                break;
            case "type": {
                int eq = arg.indexOf('=');
                View v = eq < 0 ? null : find(arg.substring(0, eq));
                if (v instanceof EditText) {
                    v.requestFocus();
                    ((EditText) v).setText(arg.substring(eq + 1));
                } else {
                    System.out.println("!! no text field: " + arg);
                }
                break;
            }
            case "back":
                back();
                break;
            case "home":
                // The home key: the system closes its dialogs with this reason, then the task goes back.
                RuntimeEnvironment.getApplication().sendBroadcast(
                        new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
                shadowOf(Looper.getMainLooper()).idle();
                cover(topScreen());
                home = true;
                break;
            case "open":
                // The app's icon: its task comes back to the front, or the app starts.
                if (stack.isEmpty()) {
                    launch();
                } else {
                    home = false;
                    resume(topScreen());
                }
                break;
            case "notification":
                notification(arg);
                break;
            case "wait":
                pass(arg.isEmpty() ? "1" : arg);
                break;
            case "restart":
                for (int i = stack.size() - 1; i >= 0; i--) {
                    destroy(stack.get(i));
                }
                home = false;
                launch();
                break;
            case "allow":
            case "deny":
                answer(parts[0].equals("allow"));
                break;
            case "photo":
            case "video":
                StartMedia.put(parts[0].equals("video"), arg);
                break;
            case "server":
                server(arg);
                break;
            case "peer":
                peer.act(arg);
                break;
            default:
                System.out.println("!! unknown step: " + step);
        }
        settle();
    }

    /** `wait N`: N seconds pass, on the clock and for the app's threads. */
    private void pass(String seconds) {
        long ms = (long) (Double.parseDouble(seconds) * 1000);
        for (long t = 0; t < ms; t += 100) {
            sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            openStarted();
            closeFinished();
            StartServices.stopStopped();
            movedToBack();
        }
    }

    /** An activity moved its task to the back (moveTaskToBack): the home screen is in front. */
    private boolean movedToBack() {
        Activity top = topScreen() == null ? null : topScreen().activity();
        if (top == null || !shadowOf(top).isTaskMovedToBack()) {
            return false;
        }
        ReflectionHelpers.setField(shadowOf(top), "isTaskMovedToBack", false);
        cover(topScreen());
        home = true;
        return true;
    }

    /** `notification TEXT`: taps the shown notification whose title or text has TEXT. */
    private void notification(String text) {
        for (android.app.Notification n : shownNotifications()) {
            if (describe(n).contains(text) && n.contentIntent != null) {
                try {
                    n.contentIntent.send();
                } catch (android.app.PendingIntent.CanceledException e) {
                    System.out.println("!! the notification's intent was cancelled");
                }
                return;
            }
        }
        System.out.println("!! no notification: " + text);
    }

    private static List<android.app.Notification> shownNotifications() {
        android.app.NotificationManager manager = RuntimeEnvironment.getApplication().getSystemService(android.app.NotificationManager.class);
        return shadowOf(manager).getAllNotifications();
    }

    private static String describe(android.app.Notification n) {
        CharSequence title = n.extras.getCharSequence(android.app.Notification.EXTRA_TITLE);
        CharSequence text = n.extras.getCharSequence(android.app.Notification.EXTRA_TEXT);
        return (title == null ? "" : title + ": ") + (text == null ? "" : text);
    }

    /** `back` reaches the top screen's dialog as the key event, else the activity. */
    private void back() {
        Screen s = topScreen();
        if (s == null || home) {
            System.out.println("!! the app is " + (home ? "in the background" : "closed"));
        } else if (s.system != null) {
            finishWith(s, PERMISSIONS.equals(s.system.getAction()) ? PERMISSIONS_WHO : null, Activity.RESULT_CANCELED, null);
        } else if (topDialog() != null) {
            Dialog dialog = topDialog();
            dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        } else {
            top().onBackPressed();
        }
    }

    /** `allow` / `deny`: the person's answer to the system's permission dialog or screen. */
    private void answer(boolean allow) {
        Screen s = topScreen();
        String action = s == null || s.system == null ? null : s.system.getAction();
        if (Settings.ACTION_MANAGE_OVERLAY_PERMISSION.equals(action)) {
            ShadowSettings.setCanDrawOverlays(allow);
            finishWith(s, null, Activity.RESULT_CANCELED, null);
        } else if (PERMISSIONS.equals(action)) {
            answerPermissions(s, allow);
        } else {
            System.out.println("!! nothing asks for a permission");
        }
    }

    private void answerPermissions(Screen s, boolean allow) {
        String[] asked = s.system.getStringArrayExtra(PERMISSIONS_NAMES);
        Application app = RuntimeEnvironment.getApplication();
        if (allow) {
            shadowOf(app).grantPermissions(asked);
        }
        int[] results = new int[asked.length];
        for (int i = 0; i < asked.length; i++) {
            results[i] = app.checkSelfPermission(asked[i]);
        }
        finishWith(s, PERMISSIONS_WHO, Activity.RESULT_OK, new Intent(PERMISSIONS)
                .putExtra(PERMISSIONS_NAMES, asked).putExtra(PERMISSIONS_RESULTS, results));
    }

    private static boolean granted(String[] permissions) {
        for (String permission : permissions) {
            if (RuntimeEnvironment.getApplication().checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /** `server PHONE key=value ...`: the backend's operator sets fields of that account. */
    private static void server(String arg) {
        String[] words = arg.split("\\s+");
        Map<String, String> fields = new LinkedHashMap<>();
        for (int i = 1; i < words.length; i++) {
            int eq = words[i].indexOf('=');
            if (eq > 0) {
                fields.put(words[i].substring(0, eq), words[i].substring(eq + 1));
            }
        }
        StubServer.operator(words[0], fields);
    }

    // ---- the person's finger ----

    /** `tap X`, `tap X#N`, `hold X`: the view found is touched where it is, as a finger would. */
    private void gesture(String arg, boolean hold) {
        View v = find(arg);
        if (v == null) {
            System.out.println("!! nothing to " + (hold ? "hold" : "tap") + ": " + arg);
            return;
        }
        ClickableSpan link = hold ? null : link(v, arg.replaceFirst("#\\d+$", ""));
        if (link != null) {
            link.onClick(v);
        } else {
            touch(v, hold);
        }
    }

    /** The link whose words are the key, in a text view that follows links (LinkMovementMethod). */
    private static ClickableSpan link(View v, String key) {
        if (v instanceof TextView && ((TextView) v).getMovementMethod() instanceof LinkMovementMethod
                && ((TextView) v).getText() instanceof Spanned) {
            Spanned text = (Spanned) ((TextView) v).getText();
            for (ClickableSpan span : text.getSpans(0, text.length(), ClickableSpan.class)) {
                if (key.equals(text.subSequence(text.getSpanStart(span), text.getSpanEnd(span)).toString().trim())) {
                    return span;
                }
            }
        }
        return null;
    }

    /** `press X N`: the finger goes down on X, stays there N seconds, and lifts. */
    private void press(String arg) {
        int space = arg.lastIndexOf(' ');
        View v = space < 0 ? null : find(arg.substring(0, space));
        if (v == null) {
            System.out.println("!! nothing to press: " + arg);
            return;
        }
        // The finger lands on X's middle in its window, so the touch goes to whatever takes it
        // there (X itself, or the row X lies in), as on a phone.
        View window = v.getRootView();
        int[] at = new int[2];
        v.getLocationInWindow(at);
        long down = SystemClock.uptimeMillis();
        float x = at[0] + v.getWidth() / 2f;
        float y = at[1] + v.getHeight() / 2f;
        window.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        pass(arg.substring(space + 1));
        window.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
    }

    /** The nearest view that takes the touch, or the list whose row it is. */
    private static void touch(View v, boolean hold) {
        v.requestRectangleOnScreen(new Rect(0, 0, v.getWidth(), v.getHeight()), true);
        for (View at = v; at != null; ) {
            if (hold ? at.isLongClickable() : at.isClickable() || at.hasOnClickListeners()) {
                if (!at.isEnabled()) {
                    System.out.println("!! it is disabled");
                } else if (hold) {
                    at.performLongClick();
                } else {
                    at.performClick();
                }
                return;
            }
            ViewParent parent = at.getParent();
            if (parent instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) parent;
                int position = list.getPositionForView(at);
                long id = list.getItemIdAtPosition(position);
                if (!hold) {
                    list.performItemClick(at, position, id);
                } else {
                    // As a long press: the item long-click, else the list's context menu for the row.
                    list.showContextMenuForChild(at);
                }
                return;
            }
            at = parent instanceof View ? (View) parent : null;
        }
        System.out.println("!! nothing there takes the touch");
    }

    /** `row ID N`: the N-th row or cell (1-based) of the list or grid with that id. */
    private void row(String arg) {
        String[] words = arg.split("\\s+");
        View list = words.length < 2 ? null : find(words[0]);
        int n = words.length < 2 ? 0 : Integer.parseInt(words[1]) - 1;
        View cell = null;
        if (list instanceof RecyclerView) {
            RecyclerView rv = (RecyclerView) list;
            rv.scrollToPosition(n);
            shadowOf(Looper.getMainLooper()).idle();
            RecyclerView.ViewHolder holder = rv.findViewHolderForAdapterPosition(n);
            cell = holder == null ? null : holder.itemView;
        } else if (list instanceof AdapterView) {
            AdapterView<?> av = (AdapterView<?>) list;
            av.setSelection(n);
            shadowOf(Looper.getMainLooper()).idle();
            cell = av.getChildAt(n - av.getFirstVisiblePosition());
        } else if (list instanceof ViewGroup && n < ((ViewGroup) list).getChildCount()) {
            cell = ((ViewGroup) list).getChildAt(n);
        }
        if (cell == null) {
            System.out.println("!! no row " + arg);
            return;
        }
        View target = firstTouchable(cell);
        touch(target == null ? cell : target, false);
    }

    private static View firstTouchable(View v) {
        if (v.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (v.isClickable() || v.getParent() instanceof AdapterView) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View hit = firstTouchable(((ViewGroup) v).getChildAt(i));
                if (hit != null) {
                    return hit;
                }
            }
        }
        return null;
    }

    /** `pull ID`: scrolls that list (or the refresh layout's) to its first row, then pulls it down to refresh. */
    private void pull(String arg) {
        View v = find(arg);
        while (v != null && !(v instanceof SwipeRefreshLayout)) {
            v = v.getParent() instanceof View ? (View) v.getParent() : null;
        }
        if (v == null || !v.isEnabled()) {
            System.out.println("!! nothing to pull: " + arg);
            return;
        }
        SwipeRefreshLayout layout = (SwipeRefreshLayout) v;
        View target = ReflectionHelpers.getField(layout, "mTarget");
        if (target instanceof AbsListView) {
            ((AbsListView) target).setSelection(0);
        } else if (target instanceof RecyclerView) {
            ((RecyclerView) target).scrollToPosition(0);
        } else if (target != null) {
            target.scrollTo(0, 0);
        }
        runDue();
        SwipeRefreshLayout.OnRefreshListener listener = ReflectionHelpers.getField(layout, "mListener");
        layout.setRefreshing(true);
        if (listener != null) {
            listener.onRefresh();
        }
    }

    // ---- what is on the screen ----

    /** The top screen's dialog (a dialog left open by a screen below is not in front). */
    private Dialog topDialog() {
        List<Dialog> dialogs = dialogs();
        return dialogs.isEmpty() ? null : dialogs.get(dialogs.size() - 1);
    }

    private List<Dialog> dialogs() {
        List<Dialog> shown = new ArrayList<>();
        Activity top = top();
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            // A dialog shown again (its fragment restarted) is listed once; a context menu is attached to the window.
            if (top != null && d.isShowing() && d.getWindow() != null && !shown.contains(d) && (owner(d.getContext()) == top
                    || d.getWindow().getAttributes().token == top.getWindow().getDecorView().getWindowToken())) {
                shown.add(d);
            }
        }
        return shown;
    }

    private static Activity owner(Context context) {
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return context instanceof Activity ? (Activity) context : null;
    }

    /** The activity's window, then its dialogs in the order shown. */
    private List<View> roots() {
        List<View> roots = new ArrayList<>();
        if (top() != null) {
            roots.add(top().getWindow().getDecorView());
        }
        for (Dialog d : dialogs()) {
            roots.add(d.getWindow().getDecorView());
        }
        return roots;
    }

    /** A shown view whose text or id name is the given one ("X#N": the N-th); dialogs first. */
    private View find(String key) {
        int n = 1;
        int hash = key.lastIndexOf('#');
        if (hash > 0 && key.substring(hash + 1).matches("\\d+")) {
            n = Integer.parseInt(key.substring(hash + 1));
            key = key.substring(0, hash);
        }
        List<View> roots = roots();
        for (int i = roots.size() - 1; i >= 0; i--) {
            List<View> hits = new ArrayList<>();
            find(roots.get(i), key, hits);
            if (!hits.isEmpty() && i < roots.size() - 1) {
                // A shown dialog covers the screen: the finger lands on the dialog's window there.
                System.out.println("!! " + key + " is under a dialog");
                touchDialog(hits.get(Math.min(n, hits.size()) - 1));
                return null;
            } else if (!hits.isEmpty()) {
                return n <= hits.size() ? hits.get(n - 1) : null;
            }
        }
        return null;
    }

    /** A touch where the view is, on the top dialog's window where the window manager places it. */
    private void touchDialog(View under) {
        Dialog d = topDialog();
        View decor = d.getWindow().getDecorView();
        View screen = top().getWindow().getDecorView();
        WindowManager.LayoutParams params = d.getWindow().getAttributes();
        Rect frame = new Rect();
        Gravity.apply(params.gravity, decor.getWidth(), decor.getHeight(),
                new Rect(0, 0, screen.getWidth(), screen.getHeight()), params.x, params.y, frame);
        int[] at = new int[2];
        under.getLocationInWindow(at);
        float x = at[0] + under.getWidth() / 2f - frame.left;
        float y = at[1] + under.getHeight() / 2f - frame.top;
        long now = SystemClock.uptimeMillis();
        d.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        d.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
    }

    private static void find(View v, String key, List<View> hits) {
        if (!shown(v)) {
            return;
        }
        if (key.equals(idName(v)) || (v instanceof TextView && key.equals(String.valueOf(((TextView) v).getText()).trim()))
                || link(v, key) != null) {
            hits.add(v);
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                find(g.getChildAt(i), key, hits);
            }
        }
    }

    /** Visible, and not beside its window (a pager's other pages); below it, a scroll reaches it. */
    private static boolean shown(View v) {
        if (v.getVisibility() != View.VISIBLE) {
            return false;
        }
        int[] at = new int[2];
        v.getLocationInWindow(at);
        return v.getWidth() == 0 || at[0] + v.getWidth() > 0 && at[0] < v.getRootView().getWidth();
    }

    private static String idName(View v) {
        if (v.getId() == View.NO_ID) {
            return null;
        }
        try {
            return v.getResources().getResourceEntryName(v.getId());
        } catch (Exception e) {
            return null;
        }
    }

    private void show(String step) {
        Screen s = topScreen();
        Activity activity = top();
        System.out.println("=== after: " + step);
        List<Toast> shown = shadowOf(RuntimeEnvironment.getApplication()).getShownToasts();
        for (; toasts < shown.size(); toasts++) {
            System.out.println("toast: " + ReflectionHelpers.getField(Shadow.extract(shown.get(toasts)), "text"));
        }
        for (android.app.Notification n : shownNotifications()) {
            if (!notified.contains(n)) {
                notified.add(n);
                System.out.println("notification: " + describe(n));
            }
        }
        if (home && s != null) {
            System.out.println("screen: home (the app is in the background; `open` brings it back)");
            return;
        }
        if (s != null && s.system != null && PERMISSIONS.equals(s.system.getAction())) {
            System.out.println("screen: " + s.caller.activity().getClass().getSimpleName() + " under the system's permission dialog");
            System.out.println("permission request: " + Arrays.toString(s.system.getStringArrayExtra(PERMISSIONS_NAMES)) + " (allow / deny)");
            return;
        }
        if (s != null && s.system != null) {
            System.out.println("screen: system screen " + s.system.getAction() + " " + s.system.getDataString()
                    + (Settings.ACTION_MANAGE_OVERLAY_PERMISSION.equals(s.system.getAction()) ? " (allow / deny / back)" : " (back)"));
            return;
        }
        System.out.println("screen: " + (activity == null ? "(none: the app closed)" : activity.getClass().getSimpleName()));
        for (View root : roots()) {
            print(root, "  ");
        }
        if (activity != null) {
            png(activity);
        }
    }

    private void print(View v, String indent) {
        if (!shown(v)) {
            return;
        }
        if (v instanceof TextView) {
            TextView t = (TextView) v;
            String text = String.valueOf(t.getText()).trim();
            if (text.isEmpty() && t.getHint() != null) {
                text = "(" + t.getHint() + ")";
            }
            String id = idName(v);
            if (!text.isEmpty() || v instanceof EditText) {
                String checked = v instanceof android.widget.Checkable && ((android.widget.Checkable) v).isChecked() ? "[x] " : "";
                System.out.println(indent + (id == null ? "" : "[" + id + "] ") + checked + text.replace('\n', ' '));
            }
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                print(g.getChildAt(i), indent);
            }
        }
    }

    private void png(Activity activity) {
        View decor = activity.getWindow().getDecorView();
        int w = Math.max(decor.getWidth(), 1);
        int h = Math.max(decor.getHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        decor.draw(canvas);
        for (Dialog d : dialogs()) {
            View dv = d.getWindow().getDecorView();
            canvas.drawColor(0x66000000);
            canvas.save();
            canvas.translate(Math.max(0, (w - dv.getWidth()) / 2f), Math.max(0, (h - dv.getHeight()) / 2f));
            dv.draw(canvas);
            canvas.restore();
        }
        File dir = new File("target/screens");
        dir.mkdirs();
        File out = new File(dir, String.format("%02d.png", shot++));
        try (FileOutputStream fos = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
            System.out.println("png: " + out.getPath());
        } catch (Exception e) {
            System.out.println("!! png failed: " + e);
        }
    }

    static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
