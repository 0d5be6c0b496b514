package start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The start command (README): starts the backend stand-in, then boots the app as Android would,
 * from the manifest's launcher, and
 * lets a person drive it with steps. It prints each screen and writes target/screens/NN.png. It
 * asserts nothing; `mvn test` does not run it (its name matches no test pattern).
 * Steps (-Dsteps="a;b", then -Dsteps.file=F, one per line, followed as it grows until "end"):
 * tap TEXT_OR_ID, type ID=TEXT, back, wait N (seconds), restart.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    private int shot;

    @Test
    public void start() throws Exception {
        StubServer.start();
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
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        open(intent);
    }

    @SuppressWarnings("unchecked")
    private void open(Intent intent) {
        try {
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            stack.add(Robolectric.buildActivity(type, intent).setup());
        } catch (ClassNotFoundException e) {
            System.out.println("!! cannot open " + intent.getComponent());
        }
        settle();
    }

    /** Runs the main looper and background work a little, then opens what was started. */
    private void settle() {
        for (int i = 0; i < 20; i++) {
            sleep(25);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next == null) {
                for (ActivityController<? extends Activity> c : stack) {
                    next = shadowOf(c.get()).getNextStartedActivity();
                    if (next != null) {
                        break;
                    }
                }
            }
            if (next != null && next.getComponent() != null) {
                open(next);
                return;
            }
        }
        stack.removeIf(c -> c.get().isFinishing() || c.get().isDestroyed());
    }

    private void run(String step) {
        String[] parts = step.split("\\s+", 2);
        String arg = parts.length > 1 ? parts[1].trim() : "";
        switch (parts[0]) {
            case "tap": {
                View v = find(arg);
                if (v == null) {
                    System.out.println("!! nothing to tap: " + arg);
                } else {
                    v.performClick();
                }
                break;
            }
            case "type": {
                int eq = arg.indexOf('=');
                View v = eq < 0 ? null : find(arg.substring(0, eq));
                if (v instanceof EditText) {
                    ((EditText) v).setText(arg.substring(eq + 1));
                } else {
                    System.out.println("!! no text field: " + arg);
                }
                break;
            }
            case "back": {
                Dialog dialog = topDialog();
                if (dialog != null) {
                    dialog.onBackPressed();
                } else if (top() != null) {
                    top().onBackPressed();
                }
                break;
            }
            case "wait": {
                long ms = (long) (Double.parseDouble(arg.isEmpty() ? "1" : arg) * 1000);
                for (long t = 0; t < ms; t += 100) {
                    sleep(100);
                    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                }
                break;
            }
            case "restart": {
                for (int i = stack.size() - 1; i >= 0; i--) {
                    stack.get(i).pause().stop().destroy();
                }
                stack.clear();
                launch();
                break;
            }
            default:
                System.out.println("!! unknown step: " + step);
        }
        settle();
    }

    private Activity top() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
    }

    private Dialog topDialog() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i).isShowing()) {
                return shown.get(i);
            }
        }
        return null;
    }

    private List<View> roots() {
        List<View> roots = new ArrayList<>();
        if (top() != null) {
            roots.add(top().getWindow().getDecorView());
        }
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && d.getWindow() != null) {
                roots.add(d.getWindow().getDecorView());
            }
        }
        return roots;
    }

    /** A shown view whose text or id name is the given one; dialogs first. */
    private View find(String key) {
        List<View> roots = roots();
        for (int i = roots.size() - 1; i >= 0; i--) {
            View v = find(roots.get(i), key);
            if (v != null) {
                return v;
            }
        }
        return null;
    }

    private View find(View v, String key) {
        if (v.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (key.equals(idName(v)) || (v instanceof TextView && key.equals(String.valueOf(((TextView) v).getText()).trim()))) {
            return v;
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                View hit = find(g.getChildAt(i), key);
                if (hit != null) {
                    return hit;
                }
            }
        }
        return null;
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
        Activity activity = top();
        System.out.println("=== after: " + step);
        System.out.println("screen: " + (activity == null ? "(none: the app closed)" : activity.getClass().getSimpleName()));
        for (View root : roots()) {
            print(root, "  ");
        }
        if (activity != null) {
            png(activity);
        }
    }

    private void print(View v, String indent) {
        if (v.getVisibility() != View.VISIBLE) {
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
                System.out.println(indent + (id == null ? "" : "[" + id + "] ") + text.replace('\n', ' '));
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
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && d.getWindow() != null) {
                View dv = d.getWindow().getDecorView();
                canvas.drawColor(0x66000000);
                canvas.save();
                canvas.translate(Math.max(0, (w - dv.getWidth()) / 2f), Math.max(0, (h - dv.getHeight()) / 2f));
                dv.draw(canvas);
                canvas.restore();
            }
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

    private static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
