package com.weltatra.market;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.weltatra.market.server.LocalApiServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (README): runs the app in Robolectric as a user does. It starts the local API
 * server, launches the manifest's LAUNCHER activity (or -Dstart.activity=...), lets each splash run
 * out, allows the permissions asked for, follows every screen started, then prints the texts of
 * the last screen and writes a PNG of it under target/, at a common phone's size (360x640 dp). Kept
 * out of the plain test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class StartApp {

    @Test
    public void run() throws Exception {
        LocalApiServer server = AppRun.startServer();
        try {
            Application app = RuntimeEnvironment.getApplication();
            String name = System.getProperty("start.activity");
            Intent intent = name == null || name.isEmpty()
                    ? app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())
                    : new Intent().setClassName(app, name);
            Activity current = start(intent);
            // At most five screens are followed, so a loop of screens still ends.
            for (int hop = 0; hop < 5; hop++) {
                System.out.println("screen: " + current.getClass().getName());
                // A condition that is never true makes the looper run for the full 2 s of real
                // time so that HTTP answers can arrive. The 6 s of looper time that follow let
                // splash timers fire.
                AppRun.waitFor(() -> false, 2_000);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
                if (shadowOf(current).getLastRequestedPermission() != null) {
                    AppRun.answerPermissions(current, true);
                }
                Intent next = shadowOf(app).getNextStartedActivity();
                // The walk ends when no screen was started, or when the intent names no component
                // and so cannot be built here.
                if (next == null || next.getComponent() == null) {
                    break;
                }
                current = start(next);
            }
            AppRun.waitFor(() -> false, 3_000);
            View root = current.getWindow().getDecorView();
            System.out.println("shown on " + current.getClass().getSimpleName() + ":");
            for (String text : AppRun.texts(root)) {
                System.out.println("  " + text);
            }
            File png = new File("target", current.getClass().getSimpleName() + ".png");
            // The size comes from the 360x640 dp layout. A root that has not been measured has
            // zero size, and createBitmap rejects that.
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            try (OutputStream out = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("picture: " + png.getAbsolutePath());
        } finally {
            // The server is stopped even when a screen throws.
            server.stop();
        }
    }

    private static Activity start(Intent intent) throws ClassNotFoundException {
        // Only intents that name a component reach this point.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, intent).setup().get();
    }
}
