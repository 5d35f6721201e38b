package com.weltatra.market;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;

import com.blankj.utilcode.util.FileUtils;
import com.liulishuo.okdownload.OkDownload;
import com.liulishuo.okdownload.OkDownloadProvider;
import com.nn66173.nnmarket.download.DownloadManager;
import com.nn66173.nnmarket.ui.activity.LoginActivity;
import com.nn66173.nnsdk.constant.AppData;
import com.org.app.core.UserSession;
import com.weltatra.market.activity.AppTabMainActivity;
import com.weltatra.market.server.LocalApiServer;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

/** Runs the app as a user does: the local API server behind the JVM's proxy settings, screens in Robolectric. */
public final class AppRun {

    /** The seed user (stubs/server/seed.json). */
    public static final String PHONE = "13800138000";
    /**
     * Must match the seed user's password; olderLogin(String) can send another.
     */
    public static final String PASSWORD = "abc123456";

    private AppRun() {
    }

    /**
     * Starts the local API server and points every HTTP request of the app at it; also creates
     * okdownload's content provider, which Android creates from the manifest at start, and gives the
     * disk free space (Robolectric's StatFs reports none, and okdownload checks it before writing).
     */
    public static LocalApiServer startServer() {
        Robolectric.setupContentProvider(OkDownloadProvider.class);
        // Total, free and available blocks are each 1 << 20 = 1,048,576, so okdownload's
        // free-space check passes.
        ShadowStatFs.registerStats("/", 1 << 20, 1 << 20, 1 << 20);
        // the app's singletons outlive a test's Application: start each run logged out, with no
        // sticky event of an earlier run
        AppData.clearInstance();
        EventBus.getDefault().removeAllStickyEvents();
        try {
            // a new event bus: the screens of an earlier run (never destroyed) get no events of this one
            Field bus = EventBus.class.getDeclaredField("defaultInstance");
            bus.setAccessible(true);
            // With the static field null, the next EventBus.getDefault() builds a new bus.
            bus.set(null, null);
            // a fresh process: no okdownload singleton, download task or downloaded file of an earlier
            // run (the launcher empties the download folder at each start)
            Field okDownload = OkDownload.class.getDeclaredField("singleton");
            okDownload.setAccessible(true);
            // With the singleton null, the next use of OkDownload builds a new one.
            okDownload.set(null, null);
            Field tasks = DownloadManager.class.getDeclaredField("TASKS");
            tasks.setAccessible(true);
            ((Map<?, ?>) tasks.get(null)).clear();
            // An earlier run's file left in the folder could make a new task look already
            // complete.
            FileUtils.deleteAllInDir(DownloadManager.downloadPath);
            // ButterKnife's click debouncer re-enables itself by a post that an earlier run's end dropped
            Field enabled = DebouncingOnClickListener.class.getDeclaredField("enabled");
            enabled.setAccessible(true);
            enabled.setBoolean(null, true);
            // the older line: logged out with a new session's Q币 rate, no subscriber or download task
            // of an earlier run
            UserSession.resetSession();
            // The limit of a newly built session is the default rate, copied into the reset
            // singleton.
            UserSession.getInstance().setLimit(new UserSession().getLimit());
            Field subscriptions = org.simple.eventbus.EventBus.class.getDeclaredField("subscriptions");
            subscriptions.setAccessible(true);
            ((List<?>) subscriptions.get(org.simple.eventbus.EventBus.getDefault())).clear();
            Field downloads = com.lzy.okserver.download.DownloadManager.class.getDeclaredField("instance");
            downloads.setAccessible(true);
            downloads.set(null, null);
        } catch (ReflectiveOperationException e) {
            // A field name that no longer matches a library fails the run instead of leaving stale
            // state behind.
            throw new AssertionError(e);
        }
        LocalApiServer server = LocalApiServer.start();
        System.setProperty("http.proxyHost", "127.0.0.1");
        // The port is the one this server was given at start. Only HTTP clients that honour the
        // JVM proxy properties reach it.
        System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
        return server;
    }

    /** Logs the seed user in on the login screen, as a user types and taps. */
    public static void login() {
        LoginActivity screen = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) screen.findViewById(R.id.et_login_phone)).setText(PHONE);
        ((EditText) screen.findViewById(R.id.et_login_password)).setText(PASSWORD);
        tap(screen.findViewById(R.id.btn_login_login));
        // Success needs both the logged-in flag and the login screen finishing.
        if (!waitFor(() -> AppData.getInstance().isLogin() && screen.isFinishing())) {
            throw new AssertionError("login failed");
        }
    }

    /** Older line: taps a tab of AppTabMainActivity's bar (0 home, 1 recharge, 2 find, 3 activities, 4 me). */
    public static void olderTab(Activity main, int tab) {
        tap(((ViewGroup) main.findViewById(R.id.tabmain_indicator)).getChildAt(tab));
        // Runs what the tab switch posted, so the tab's views exist before the caller reads them.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Older line: starts AppTabMainActivity and logs the seed user in as a user does, through the login
     * dialog that the "me" tab's header row opens; leaves the main screen on that tab.
     */
    public static AppTabMainActivity olderLogin() {
        return olderLogin(PASSWORD);
    }

    /** Older line: as {@link #olderLogin()}, with this password for the seed user. */
    public static AppTabMainActivity olderLogin(String password) {
        return olderLogin(Robolectric.buildActivity(AppTabMainActivity.class).setup().get(), password);
    }

    /** Older line: as {@link #olderLogin()} on this main screen, with this password for the seed user. */
    public static AppTabMainActivity olderLogin(AppTabMainActivity main, String password) {
        olderTab(main, 4);
        tap(row(main.findViewById(R.id.rlv_userinfo_list), 0));
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.app_edt_input_account)).setText(PHONE);
        ((EditText) dialog.findViewById(R.id.app_edt_input_password)).setText(password);
        tap(dialog.findViewById(R.id.app_btn_login_by_account));
        // Success needs both a user id in the session and the dialog closed.
        if (!waitFor(() -> UserSession.getInstance().hasUserId() && !dialog.isShowing())) {
            throw new AssertionError("older login failed");
        }
        return main;
    }

    /** Taps a view as a user can: only when it is shown and enabled, after what the last tap posted has run. */
    public static void tap(View view) {
        if (!view.isShown() || !view.isEnabled()) {
            throw new AssertionError("not tappable: " + view);
        }
        // Runs pending posts first, such as the debouncer re-enabling itself, so the click is not
        // swallowed.
        shadowOf(Looper.getMainLooper()).idle();
        view.performClick();
    }

    /** Runs the main looper until the latest toast shows the text. */
    public static boolean toastShows(String text) {
        return waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Runs the main looper until the condition holds (the app's HTTP answers arrive on it). */
    public static boolean waitFor(BooleanSupplier condition) {
        return waitFor(condition, 10_000);
    }

    /** Runs the main looper until the condition holds or the time (ms) is up. */
    public static boolean waitFor(BooleanSupplier condition, long millis) {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            // Advances the looper's clock by 20 ms, and then sleeps 20 ms of real time so that
            // background threads such as HTTP calls can progress. A limit of zero or less returns
            // false without checking the condition.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.getAsBoolean()) {
                return true;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                // Restores the interrupt flag and reports that the condition was not met.
                return false;
            }
        }
        return false;
    }

    /** Answers the activity's pending permission request as a user tapping "allow" or "deny". */
    public static void answerPermissions(Activity activity, boolean allow) {
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        int[] results = new int[request.requestedPermissions.length];
        for (int i = 0; i < results.length; i++) {
            results[i] = allow ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED;
        }
        if (allow) {
            // Permissions are granted before the callback so that a permission check made inside
            // it sees them.
            shadowOf(activity.getApplication()).grantPermissions(request.requestedPermissions);
        }
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Starts the activity that the given one asked for, as Android would. */
    public static <T extends Activity> T follow(Activity from, Class<T> expected) {
        Intent next;
        do {
            // Each call takes one started intent off the queue. Intents for other activities, or
            // with no component, are skipped and lost.
            next = shadowOf(from.getApplication()).getNextStartedActivity();
            if (next == null) {
                throw new AssertionError("expected " + expected.getSimpleName() + " to start");
            }
        } while (next.getComponent() == null || !expected.getName().equals(next.getComponent().getClassName()));
        return Robolectric.buildActivity(expected, next).setup().get();
    }

    /** The view of a list's row, scrolled into sight. */
    public static View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        // A row can appear only after layout, which the looper runs; 2 s is allowed.
        if (!waitFor(() -> list.findViewHolderForAdapterPosition(position) != null, 2000)) {
            throw new AssertionError("no row " + position);
        }
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The texts of the visible TextViews under the view, in layout order. */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        // Skips a hidden view's whole subtree, whether it is INVISIBLE or GONE.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            // Blank texts are dropped, and the rest are trimmed.
            if (text != null && text.toString().trim().length() > 0) {
                out.add(text.toString().trim());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }
}
