/*
 * Robolectric tests drive the launcher screen against a local API server, which each test starts
 * in setUp and stops in tearDown. Two tests tap skip and answer the permission request through
 * AppRun. One then checks that the HomeActivity that follows fills its recommend feed from the
 * server. The other checks that a denial leaves the splash open with a toast and a settings
 * intent. A third test recreates the splash during its countdown and advances the main looper, to
 * check that only the new instance asks for permissions.
 */
package com.nn66173.nnmarket.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView;

import com.weltatra.market.AppRun;
import com.weltatra.market.R;
import com.weltatra.market.server.LocalApiServer;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The start: splash, skip, permission request, then HomeActivity with the feed from the server. */
@RunWith(RobolectricTestRunner.class)
public class LauncherActivityTest {

    private LocalApiServer server;

    @Before
    public void setUp() {
        // Each test gets a fresh server, so no data written by one test reaches the next.
        server = AppRun.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void skipThenAllowOpensHomeWithTheRecommendFeed() {
        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        launcher.findViewById(R.id.btn_launcher_skip).performClick();
        // The request is read from the activity's shadow right after the click, so skipping must
        // ask for the permissions synchronously, without waiting for the countdown.
        assertNotNull("skip asks for the permissions at once", shadowOf(launcher).getLastRequestedPermission());

        // Granting must finish the launcher at once; the finishing check comes before HomeActivity
        // is looked up.
        AppRun.answerPermissions(launcher, true);
        assertTrue(launcher.isFinishing());
        HomeActivity home = AppRun.follow(launcher, HomeActivity.class);
        RecyclerView feed = home.findViewById(R.id.rcv_recommend_fragment);
        // The feed is filled asynchronously from the server, so the test polls until the adapter
        // holds at least one item.
        assertTrue("the recommend feed fills from the server",
                AppRun.waitFor(() -> feed.getAdapter().getItemCount() > 0));
        // A second wait for one seeded game title; its result is ignored, because the assertion
        // below repeats the check and prints the feed's texts if it fails.
        AppRun.waitFor(() -> AppRun.texts(feed).contains("王者征途"));
        assertTrue(AppRun.texts(feed).toString(), AppRun.texts(feed).contains("王者征途"));
    }

    @Test
    public void deniedPermissionKeepsTheSplashWithTheToast() {
        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        launcher.findViewById(R.id.btn_launcher_skip).performClick();
        AppRun.answerPermissions(launcher, false);

        // A denial must keep the splash alive rather than finish it.
        assertFalse(launcher.isFinishing());
        assertEquals(launcher.getString(R.string.permission_error_forever), ShadowToast.getTextOfLatestToast());
        // The settings intent is read from the application shadow, so the launcher must have
        // started it through startActivity.
        Intent next = shadowOf(launcher.getApplication()).getNextStartedActivity();
        assertEquals("a permanent denial opens the app's settings page",
                Settings.ACTION_APPLICATION_DETAILS_SETTINGS, next.getAction());
    }

    @Test
    public void recreatedSplashCountsDownOnceAndAsksOnce() {
        ActivityController<LauncherActivity> splash = Robolectric.buildActivity(LauncherActivity.class).setup();
        LauncherActivity first = splash.get();
        // a configuration change (the phone turned) recreates the splash during its countdown
        splash.recreate();
        // Six seconds of main-looper time is given so the countdown can expire; this only holds
        // while the countdown is at most six seconds.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        // The instance destroyed by recreate must have cancelled its countdown, or it would also
        // ask for permissions.
        assertNull("the destroyed splash asks for nothing", shadowOf(first).getLastRequestedPermission());
        assertNotNull(shadowOf(splash.get()).getLastRequestedPermission());
    }
}
