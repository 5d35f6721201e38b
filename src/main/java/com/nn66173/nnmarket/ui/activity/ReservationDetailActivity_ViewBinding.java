/*
 * Fills ReservationDetailActivity's view fields from the given source view by id and routes taps
 * on the reserve card to target.OnClick. unbind reverses this once: it nulls every field and
 * removes the card's click listener, and calling it a second time throws IllegalStateException.
 */
package com.nn66173.nnmarket.ui.activity;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.weltatra.market.R;

public final class ReservationDetailActivity_ViewBinding implements Unbinder {
    private ReservationDetailActivity target;

    
    /**
     * Kept so that unbind can remove the listener it attached.
     */
    private View reservationCardView;
    

    public ReservationDetailActivity_ViewBinding(ReservationDetailActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredViewAsType fails if the id is missing or the view has the wrong type; the
        // quoted string names the field in that error.
        target.mViewPager = Utils.findRequiredViewAsType(source, R.id.vp_activity_reservation, "field 'mViewPager'", ViewPager.class);
        target.mTabLayout = Utils.findRequiredViewAsType(source, R.id.tbl_activity_reservation, "field 'mTabLayout'", TabLayout.class);
        target.iv_icon = Utils.findRequiredViewAsType(source, R.id.iv_reservation_icon, "field 'iv_icon'", ImageView.class);
        target.tv_name = Utils.findRequiredViewAsType(source, R.id.tv_reservation_name, "field 'tv_name'", TextView.class);
        target.tv_time = Utils.findRequiredViewAsType(source, R.id.tv_reservation_time, "field 'tv_time'", TextView.class);
        target.tv_count = Utils.findRequiredViewAsType(source, R.id.tv_reservation_order_count2, "field 'tv_count'", TextView.class);
        target.tv_grade = Utils.findRequiredViewAsType(source, R.id.tv_reservation_grade, "field 'tv_grade'", TextView.class);
        target.tv_reservation = Utils.findRequiredViewAsType(source, R.id.tv_activity_reservation, "field 'tv_reservation'", TextView.class);
        // The card is looked up once as a plain View so the same instance can be cast for the
        // field, stored for unbind and given the click listener.
        view = Utils.findRequiredView(source, R.id.cd_activity_reservation, "field 'cd_reservation' and method 'OnClick'");
        target.cd_reservation = Utils.castView(view, R.id.cd_activity_reservation, "field 'cd_reservation'", CardView.class);
        reservationCardView = view;
        // DebouncingOnClickListener drops rapid repeat taps, so a double tap does not open two
        // dialogs.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.OnClick(p0);
            }
        });
        target.tv_reservation_end = Utils.findRequiredViewAsType(source, R.id.tv_game_detail_grade_end, "field 'tv_reservation_end'", TextView.class);
    }

    @Override
    public void unbind() {
        ReservationDetailActivity target = this.target;
        // The target is cleared first, so any later call fails here rather than touching a
        // released activity.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mViewPager = null;
        target.mTabLayout = null;
        target.iv_icon = null;
        target.tv_name = null;
        target.tv_time = null;
        target.tv_count = null;
        target.tv_grade = null;
        target.tv_reservation = null;
        target.cd_reservation = null;
        target.tv_reservation_end = null;

        reservationCardView.setOnClickListener(null);
        reservationCardView = null;
    }
}
