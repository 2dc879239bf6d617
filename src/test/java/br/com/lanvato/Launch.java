package br.com.lanvato;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the program under Robolectric the way a user opens it: the Application, then the
 * manifest's launcher activity, following each screen that it opens in turn. Prints the visible
 * texts of the last screen and writes a PNG of it. Run it by name; it is not part of the test run:
 *
 *   mvn test -Dtest=Launch [-Dlaunch.user=signed-in] [-Dlaunch.activity=a.b.SomeActivity]
 *            [-Dlaunch.png=target/launch.png] [-Dlaunch.hops=5]
 *
 * launch.user=signed-in starts as a user who has signed in before (the "primeira" flag of the
 * "App" preferences cleared); launch.activity opens that activity instead of the launcher and
 * follows nothing unless launch.hops says so.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {

    @Test
    public void launch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("Application: " + app.getClass().getName());
        jobs.PlayStore.install();
        if ("signed-in".equals(System.getProperty("launch.user"))) {
            app.getSharedPreferences("App", Context.MODE_PRIVATE).edit().putBoolean("primeira", false).commit();
        }

        String name = System.getProperty("launch.activity", "");
        Intent intent;
        if (name.isEmpty()) {
            intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            if (intent == null) {
                throw new AssertionError("The manifest declares no MAIN/LAUNCHER activity");
            }
        } else {
            intent = new Intent().setClassName(app, name);
        }
        int hops = Integer.getInteger("launch.hops", name.isEmpty() ? 5 : 0);

        Activity activity = open(intent, hops == 0);
        for (int i = 0; i < hops; i++) {
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next == null || next.getComponent() == null) {
                break;
            }
            activity = open(next, i == hops - 1);
        }
        report(activity);
    }

    /**
     * Opens the screen and runs it until it opens another or, for the last screen (which is reported), until its own
     * work has shown: its visible texts have not changed for 3 s of the clock.
     */
    private static Activity open(Intent intent, boolean last) throws ClassNotFoundException {
        String className = intent.getComponent().getClassName();
        System.out.println("Opening " + className);
        Class<? extends Activity> type = Class.forName(className).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        // The splash waits for its start tasks for up to three seconds and for each request for up
        // to three more: run the main looper's clock and the background work for up to 30 s, until
        // the screen opens another. The clock moves 100 ms per 40 ms of real time, so that work on
        // other threads ends within those timeouts as it would on a device.
        String shown = null;
        int unchanged = 0;
        for (int i = 0; i < 300; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (last) {
                // A screen that opens another at once (the home screen its offer) is still loading its own data.
                StringBuilder texts = new StringBuilder();
                collectTexts(activity.getWindow().getDecorView(), texts);
                unchanged = texts.toString().equals(shown) ? unchanged + 1 : 0;
                shown = texts.toString();
                if (unchanged >= 30) {
                    break;
                }
            } else if (shadowOf(activity).peekNextStartedActivity() != null) {
                break;
            }
            try {
                Thread.sleep(40);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        return activity;
    }

    private static void report(Activity activity) throws Exception {
        System.out.println("Screen: " + activity.getClass().getName());
        View decor = activity.getWindow().getDecorView();
        printTexts(decor);

        if (decor.getWidth() == 0 || decor.getHeight() == 0) {
            DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
            decor.measure(View.MeasureSpec.makeMeasureSpec(metrics.widthPixels, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(metrics.heightPixels, View.MeasureSpec.EXACTLY));
            decor.layout(0, 0, metrics.widthPixels, metrics.heightPixels);
        }
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File png = new File(System.getProperty("launch.png", "target/launch.png")).getAbsoluteFile();
        png.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + png);
    }

    private static void printTexts(View view) {
        StringBuilder texts = new StringBuilder();
        collectTexts(view, texts);
        System.out.print(texts);
    }

    /** The visible texts under the view, a line each. */
    private static void collectTexts(View view, StringBuilder texts) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.toString().trim().length() > 0) {
                texts.append("  ").append(text).append('\n');
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectTexts(group.getChildAt(i), texts);
            }
        }
    }
}
