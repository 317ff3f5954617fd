/*
 * Starts the app from its launcher intent and follows it screen by screen, as a device would,
 * printing what each shows. After an optional log-in from om.login, split at its first colon, it
 * builds each activity from the intent the previous one started, waiting up to five seconds per
 * screen. The chain stops when a screen starts nothing, starts an intent with no component, or ten
 * screens have opened. If the last screen has a tab bar, each tab is clicked and given three
 * seconds. visibleTexts walks the view tree for non-empty visible texts, and save renders the last
 * screen to a PNG.
 */
package cn.com.daltator.om;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (see README): does the host's part and no more. It starts the backend
 * stand-in, launches the manifest's launcher activity, starts each activity the app asks for,
 * prints every screen that opens with its visible texts and saves the last one as target/last-screen.png.
 * With -Dom.login=user:password it first logs that user in, as the log-in screen would, and on the
 * main tabs opens each tab in turn. Not part of the test run; run it with -Dtest=StartApp.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = AppContext.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        TestSupport.server();
        System.out.println("== application: " + RuntimeEnvironment.getApplication().getClass().getName());
        String login = System.getProperty("om.login");
        if (login != null && login.contains(":")) {
            TestSupport.login(login.substring(0, login.indexOf(':')), login.substring(login.indexOf(':') + 1));
        }
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity screen = null;
        // At most ten screens, so screens that keep starting one another still end the run.
        for (int opened = 0; intent != null && opened < 10; opened++) {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName())
                    .asSubclass(Activity.class);
            // setup runs create, start and resume, so the screen is laid out and its requests are
            // sent.
            screen = Robolectric.buildActivity(type, intent).setup().get();
            final Activity current = screen;
            final Intent[] next = new Intent[1];
            // A deadline in the condition ends the wait after five seconds, so a screen that
            // starts nothing does not hit waitUntil's 15-second timeout.
            long settle = System.currentTimeMillis() + 5000;
            TestSupport.waitUntil(() -> (next[0] = shadowOf(current).getNextStartedActivity()) != null
                    || System.currentTimeMillis() > settle);
            System.out.println("== screen: " + type.getName() + " " + visibleTexts(screen.getWindow().getDecorView()));
            // Null ends the loop, leaving screen as the last one opened.
            intent = next[0];
            if (intent != null) {
                System.out.println("   starts: " + intent);
                // An intent with no component names no class to build, so the chain stops on the
                // current screen.
                if (intent.getComponent() == null) {
                    break;
                }
            }
        }
        // Null when nothing opened or the last screen has no tab bar, and the tab loop is then
        // skipped.
        ViewGroup tabs = screen == null ? null : screen.findViewById(R.id.tab_layout);
        for (int i = 0; tabs != null && i < tabs.getChildCount(); i++) {
            tabs.getChildAt(i).performClick();
            long settle = System.currentTimeMillis() + 3000;
            // The deadline is the only condition, so the looper keeps running for three seconds
            // while the tab loads.
            TestSupport.waitUntil(() -> System.currentTimeMillis() > settle);
            System.out.println("== tab " + (i + 1) + ": " + visibleTexts(screen.getWindow().getDecorView()));
        }
        if (screen != null) {
            save(screen.getWindow().getDecorView());
        }
    }

    private static List<String> visibleTexts(View view) {
        List<String> texts = new ArrayList<>();
        collect(view, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        // A view not VISIBLE is skipped together with all its children, so texts inside hidden
        // layouts are left out.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty texts are left out, so the list holds only text a user could read.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }

    private static void save(View root) throws Exception {
        int width = 480;
        int height = 800;
        // Measured and laid out at an exact 480 by 800, so the picture does not depend on the
        // window size Robolectric gives the activity.
        root.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // Relative to the working directory; the target folder must exist, or FileOutputStream
        // throws.
        File file = new File("target/last-screen.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== saved " + file.getAbsolutePath());
    }
}
