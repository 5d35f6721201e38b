// Stand-in for XXPermissions 6.x (com.hjq.permissions), not served: only the members this app calls.
// request() asks Android through a headless support Fragment for the permissions not yet
// granted and reports the answer to OnPermission.
package com.hjq.permissions;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class XXPermissions {

    private final FragmentActivity activity;
    private final List<String> permissions = new ArrayList<>();
    private boolean constant;

    private XXPermissions(Activity activity) {
        // A plain Activity that is not a FragmentActivity fails this cast with a
        // ClassCastException, whereas the library's XXPermissions accepts any Activity.
        this.activity = (FragmentActivity) activity;
    }

    public static XXPermissions with(Activity activity) {
        return new XXPermissions(activity);
    }

    /** 被拒绝（但未被永久拒绝）时继续申请 */
    public XXPermissions constantRequest() {
        constant = true;
        return this;
    }

    public XXPermissions permission(String... permissions) {
        this.permissions.addAll(Arrays.asList(permissions));
        return this;
    }

    public void request(OnPermission call) {
        List<String> denied = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                denied.add(permission);
            }
        }
        // An empty permission list counts as all granted here, and nothing is checked against the
        // manifest; the library falls back to the manifest's permissions when none are named and
        // checks that each one is declared there.
        if (denied.isEmpty()) {
            call.hasPermission(new ArrayList<>(permissions), true);
            return;
        }
        RequestFragment fragment = new RequestFragment();
        fragment.owner = this;
        fragment.call = call;
        activity.getSupportFragmentManager().beginTransaction().add(fragment, null).commitNowAllowingStateLoss();
        fragment.requestPermissions(denied.toArray(new String[0]), 1);
    }

    /** 打开本应用的系统设置页面 */
    public static void gotoPermissionSettings(Context context) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.parse("package:" + context.getPackageName()));
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    void onResult(RequestFragment fragment, String[] asked, int[] results) {
        activity.getSupportFragmentManager().beginTransaction().remove(fragment).commitAllowingStateLoss();
        List<String> answeredYes = new ArrayList<>();
        for (int i = 0; i < asked.length && i < results.length; i++) {
            if (results[i] == PackageManager.PERMISSION_GRANTED) {
                answeredYes.add(asked[i]);
            }
        }
        List<String> granted = new ArrayList<>();
        List<String> denied = new ArrayList<>();
        boolean never = false;
        for (String permission : permissions) {
            if (answeredYes.contains(permission)
                    || ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED) {
                granted.add(permission);
            } else {
                denied.add(permission);
                never |= !ActivityCompat.shouldShowRequestPermissionRationale(activity, permission);
            }
        }
        if (denied.isEmpty()) {
            fragment.call.hasPermission(granted, true);
        } else if (constant && !never) {
            request(fragment.call);
        } else {
            if (!granted.isEmpty()) {
                fragment.call.hasPermission(granted, false);
            }
            fragment.call.noPermission(denied, never);
        }
    }

    /** 只用来接收申请结果的无界面 Fragment */
    public static final class RequestFragment extends Fragment {

        XXPermissions owner;
        OnPermission call;

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            if (owner != null) {
                owner.onResult(this, permissions, grantResults);
                owner = null;
            }
        }
    }
}
