/*
 * Finds CommentActivity's four annotated views inside the source view and stores them in its
 * fields. It also routes clicks on the issue button to OnClick through a debouncing listener.
 * Calling unbind clears those fields and the listener, and a binding can be unbound only once.
 */
package com.nn66173.nnmarket.ui.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.weltatra.market.R;
import com.nn66173.nnmarket.widget.StarBarView;

public final class CommentActivity_ViewBinding implements Unbinder {
  /**
   * Holds the activity until unbind; null marks the bindings as cleared.
   */
  private CommentActivity target;

  /**
   * Kept only so unbind can detach the click listener.
   */
  private View viewBtnIssue;

  public CommentActivity_ViewBinding(final CommentActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is missing from the layout; the description string names
    // the field and method in that error.
    view = Utils.findRequiredView(source, R.id.btn_comment_issue, "field 'btn_issue' and method 'OnClick'");
    target.btn_issue = Utils.castView(view, R.id.btn_comment_issue, "field 'btn_issue'", Button.class);
    viewBtnIssue = view;
    // Debouncing drops a click that follows another too quickly, so a fast double tap does not
    // post the comment twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.OnClick(v);
      }
    });
    target.et_content = Utils.findRequiredViewAsType(source, R.id.et_activity_comment_content, "field 'et_content'", EditText.class);
    target.sbv_comment = Utils.findRequiredViewAsType(source, R.id.sbv_activity_comment, "field 'sbv_comment'", StarBarView.class);
    target.tv_limit = Utils.findRequiredViewAsType(source, R.id.tv_activity_comment_limit, "field 'tv_limit'", TextView.class);
  }

  @Override
  public void unbind() {
    CommentActivity target = this.target;
    // A second unbind fails here instead of silently nulling fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btn_issue = null;
    target.et_content = null;
    target.sbv_comment = null;
    target.tv_limit = null;

    // Detaching the listener drops its reference to the activity.
    viewBtnIssue.setOnClickListener(null);
    viewBtnIssue = null;
  }
}
