/*
 * Looks up CrashActivity's restart and logcat buttons in the source view and stores them in its
 * fields. Each button gets a debouncing click listener that forwards to the activity's shared
 * onclick handler. unbind nulls the fields and detaches both listeners, and throws if called a
 * second time.
 */
package com.nn66173.nnmarket.ui.activity;

import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.weltatra.market.R;

public final class CrashActivity_ViewBinding implements Unbinder {

  /**
   * Non-null from construction until unbind; null means bindings were already cleared.
   */
  private CrashActivity target;

  /**
   * Kept, like viewLogcat, only so unbind can remove the listener.
   */
  private View viewRestart;

  private View viewLogcat;

  public CrashActivity_ViewBinding(final CrashActivity target, View source) {
    this.target = target;

    View view;
    // Both buttons forward to the same onclick, which switches on the view id.
    view = Utils.findRequiredView(source, R.id.btn_crash_activity_restart, "field 'btn_restart' and method 'onclick'");
    target.btn_restart = Utils.castView(view, R.id.btn_crash_activity_restart, "field 'btn_restart'", Button.class);
    viewRestart = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onclick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_crash_activity_logcat, "field 'btn_logcat' and method 'onclick'");
    target.btn_logcat = Utils.castView(view, R.id.btn_crash_activity_logcat, "field 'btn_logcat'", Button.class);
    viewLogcat = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onclick(v);
      }
    });
  }

  @Override
  public void unbind() {
    CrashActivity target = this.target;
    // Rejects a repeated unbind.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btn_restart = null;
    target.btn_logcat = null;

    // Removing both listeners drops their references to the activity.
    viewRestart.setOnClickListener(null);
    viewRestart = null;
    viewLogcat.setOnClickListener(null);
    viewLogcat = null;
  }
}
