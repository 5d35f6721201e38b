/*
 * Connects the reservation fragment to its layout. The constructor looks up each required view by
 * id, assigns it to the matching fragment field, and routes taps on the download and search icons
 * to the fragment's Onclick. unbind reverses this: it nulls the fields and detaches both
 * listeners.
 */
package com.nn66173.nnmarket.ui.fragment;

import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.weltatra.market.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

public final class MainReservationFragment_ViewBinding implements Unbinder {

    private MainReservationFragment target;

    /**
     * Each icon view is kept so that unbind can remove its click listener.
     */
    private View downloadView;
    private View searchView;

    public MainReservationFragment_ViewBinding(MainReservationFragment target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if the id is absent or the view has another type, and the
        // quoted text names the field in that error.
        target.mRecycleView = Utils.findRequiredViewAsType(source, R.id.rcv_reservation_list, "field 'mRecycleView'", RecyclerView.class);
        target.mRefresh = Utils.findRequiredViewAsType(source, R.id.srl_reservation_list, "field 'mRefresh'", SmartRefreshLayout.class);

        View downloadIcon = Utils.findRequiredView(source, R.id.iv_reservation_download, "field 'iv_download' and method 'Onclick'");
        target.iv_download = Utils.castView(downloadIcon, R.id.iv_reservation_download, "field 'iv_download'", ImageView.class);
        downloadView = downloadIcon;
        // The debouncing listener drops rapid repeat taps, so one tap opens only one screen.
        downloadIcon.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.Onclick(v);
            }
        });

        View searchIcon = Utils.findRequiredView(source, R.id.iv_reservation_search, "field 'iv_search' and method 'Onclick'");
        target.iv_search = Utils.castView(searchIcon, R.id.iv_reservation_search, "field 'iv_search'", ImageView.class);
        searchView = searchIcon;
        searchIcon.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.Onclick(v);
            }
        });

        target.cd_download = Utils.findRequiredViewAsType(source, R.id.cd_reservation_download_point, "field 'cd_download'", CardView.class);
    }

    @Override
    public void unbind() {
        // A second call to unbind throws, because target is set to null on the first call.
        MainReservationFragment target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.mRecycleView = null;
        target.mRefresh = null;
        target.iv_download = null;
        target.iv_search = null;
        target.cd_download = null;

        downloadView.setOnClickListener(null);
        downloadView = null;
        searchView.setOnClickListener(null);
        searchView = null;
    }
}
