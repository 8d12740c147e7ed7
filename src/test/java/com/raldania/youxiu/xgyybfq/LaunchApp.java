package com.raldania.youxiu.xgyybfq;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import com.android.sdksandbox.flags.FakeFeatureFlagsImpl;
import com.android.sdksandbox.flags.FeatureFlagsImpl;
import com.android.sdksandbox.flags.Flags;
import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import org.junit.Assume;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

/**
 * Starts a program the way a user does, under Robolectric:
 *   mvn -q test -Dtest=LaunchApp -Dapp.activity=com.zalmelio.nbplayer.WelcomeActivity
 *       [-Dapp.seconds=5] [-Dapp.png=target/app.png] [-Dapp.qualifiers=w360dp-h640dp-xhdpi]
 * It starts the stub servers the program needs on loopback (stubs/), creates the launcher activity, lets the main
 * looper run for app.seconds, follows the activities it starts, writes a PNG of the top window and prints the texts
 * on screen. The name does not match surefire's includes, so a plain `mvn test` does not run it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchApp {
    @Test
    public void launch() throws Exception {
        String name = System.getProperty("app.activity");
        // Without the property the test is skipped, not failed.
        Assume.assumeTrue("set -Dapp.activity=<fully.qualified.Activity>", name != null && !name.isEmpty());
        String qualifiers = System.getProperty("app.qualifiers");
        if (qualifiers != null && !qualifiers.isEmpty()) {
            // Qualifiers are set before any activity is built so that the first layout uses them.
            RuntimeEnvironment.setQualifiers(qualifiers);
        }
        // The flag and the stub servers are in place before the launcher is created, because it
        // may start tabs and send requests in onCreate.
        allowEmbeddedActivities();
        StubHosts.startFor(name);
        @SuppressWarnings("unchecked")
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(name);
        Activity activity = Robolectric.buildActivity(cls).setup().get();
        long seconds = Long.parseLong(System.getProperty("app.seconds", "5"));
        // app.seconds in 100 ms steps: 5 seconds gives 50 steps of looper time. The short real
        // sleep lets background threads post their results.
        for (int i = 0; i < seconds * 10; i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
            // After each step, the newest started activity, if there is one, becomes the one that
            // is rendered.
            activity = follow(activity);
        }
        // The default file name comes from the last activity followed, not from the launcher.
        File out = new File(System.getProperty("app.png", "target/screenshots/" + activity.getClass().getName() + ".png"));
        renderToPng(activity, out);
        System.out.println("LaunchApp: " + name + " -> " + activity.getClass().getName() + " -> " + out.getAbsolutePath()
                + " (" + out.length() + " bytes)");
        StringBuilder texts = new StringBuilder();
        collectTexts(activity.getWindow().getDecorView(), texts);
        System.out.println("LaunchApp texts:" + texts);
    }

    /**
     * Robolectric's ActivityThread cannot launch an activity embedded by LocalActivityManager (ActivityGroup, TabActivity)
     * while SDK 35's sdk-sandbox activity flag is on: the flag's check asks a package manager call Robolectric lacks.
     * Turning the flag off, as on a device without the sdk sandbox, lets the tab host start its tab screens.
     */
    public static void allowEmbeddedActivities() {
        FakeFeatureFlagsImpl flags = new FakeFeatureFlagsImpl(new FeatureFlagsImpl());
        flags.setFlag(Flags.FLAG_SANDBOX_ACTIVITY_SDK_BASED_CONTEXT, false);
        // Replaces the static holder that Flags reads, so every later check sees the flag off.
        ReflectionHelpers.setStaticField(Flags.class, "FEATURE_FLAGS", flags);
    }

    /** Creates the activity the current one started, as Android would. */
    static Activity follow(Activity activity) {
        android.content.Intent next = Shadows.shadowOf(activity).getNextStartedActivity();
        // An implicit intent, which has no component, is not followed.
        if (next == null || next.getComponent() == null) {
            return activity;
        }
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
            return Robolectric.buildActivity(cls, next).setup().get();
        } catch (ClassNotFoundException e) {
            System.out.println("LaunchApp: not in the build: " + next.getComponent().getClassName());
            return activity;
        }
    }

    static void collectTexts(View view, StringBuilder out) {
        // Views that are not visible are skipped together with all their children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(" [").append(((TextView) view).getText()).append(']');
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectTexts(group.getChildAt(i), out);
            }
        }
    }

    /** Draws the activity's window into a Bitmap and writes it as PNG. */
    static File renderToPng(Activity activity, File out) throws Exception {
        View root = activity.getWindow().getDecorView();
        int w = root.getWidth(), h = root.getHeight();
        // A window that was never laid out has size 0, and a 0-sized Bitmap cannot be created, so
        // it is measured and laid out at the display size.
        if (w == 0 || h == 0) {
            android.util.DisplayMetrics dm = activity.getResources().getDisplayMetrics();
            w = dm.widthPixels;
            h = dm.heightPixels;
            root.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, w, h);
        }
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // getAbsoluteFile gives a bare file name a parent directory that can be created.
        out.getAbsoluteFile().getParentFile().mkdirs();
        try (FileOutputStream fos = new FileOutputStream(out)) {
            assertTrue(bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos));
        }
        return out;
    }
}
