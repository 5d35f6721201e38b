/*
 * Holds a two-tab pager whose first page is a RechargeFragment and whose second is a
 * RechargeFragment2, with an Indicator strip showing the tab titles. initViews creates both pages
 * and binds the indicator to the ViewPager through an IndicatorViewPager with TabAdapter. Bus
 * events on DIALOG_RECHARGE_NNB and DIALOG_RECHARGE_QB jump straight to the first or second tab.
 */
package com.weltatra.market.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.org.app.bus.BusHelper;
import com.org.app.util.AppUtil;
import com.org.jcbase.fragment.BaseFragment;
import com.shizhefei.view.indicator.Indicator;
import com.shizhefei.view.indicator.IndicatorViewPager;
import com.shizhefei.view.indicator.slidebar.LayoutBar;
import com.shizhefei.view.indicator.slidebar.ScrollBar;
import com.shizhefei.view.indicator.transition.OnTransitionTextListener;

import org.simple.eventbus.Subscriber;

/**
 * 充值界面：以选项卡切换两种充值页面。
 */
public class TabMainFragment extends BaseFragment {

    ViewPager viewPager;
    View rootView;
    Indicator indicator;
    RechargeFragment rechargeFragment;
    RechargeFragment2 qbRechargeFragment;
    private IndicatorViewPager indicatorController;
    float textSize = 14f;

    public static TabMainFragment newInstance() {
        return new TabMainFragment();
    }

    private void initViews() {
        // Both pages are created on each initViews call and handed out by TabAdapter, so they must
        // exist before the adapter is set below.
        rechargeFragment = RechargeFragment.newInstance();
        qbRechargeFragment = RechargeFragment2.newInstance();
        viewPager = (ViewPager) rootView.findViewById(AppUtil.getStyleId("fragment_tabmain_viewPager"));
        indicator = (Indicator) rootView.findViewById(AppUtil.getStyleId("fragment_tabmain_indicator"));
        // The slide bar is the layout_slidebar layout, drawn behind the selected tab.
        indicator.setScrollBar(new LayoutBar(getContext(), AppUtil.getColorId("layout_slidebar"), ScrollBar.Gravity.CENTENT_BACKGROUND));
        // The first color, white, is for the selected tab text and the second, gray_4, is for the
        // others.
        indicator.setOnTransitionListener(new OnTransitionTextListener().setColor(getContext().getResources().getColor(AppUtil.getDrawableId("white")),
                getContext().getResources().getColor(AppUtil.getDrawableId("gray_4"))));
        indicatorController = new IndicatorViewPager(indicator, viewPager);
        // Uses the child fragment manager because the pages live inside this fragment.
        indicatorController.setAdapter(new TabAdapter(getChildFragmentManager()));
    }


    @Override
    protected void initData() {
        // Only flips dataLoaded once the view is prepared and visible; nothing is fetched.
        if (!dataLoaded && viewPrepared && userVisible) {
            dataLoaded = true;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        if (rootView == null) {
            // rootView is kept across view recreation, but initViews still runs every time and
            // builds new pages and a new adapter.
            rootView = inflater.inflate(AppUtil.getColorId("fragment_second"), null);
        }
        // Paired with unregister in onDestroyView, so tab-switch events reach only a live view.
        BusHelper.register(this);
        initViews();
        return rootView;
    }

    @Override
    public void onDestroyView() {
        BusHelper.unregister(this);
        super.onDestroyView();
    }

    @Subscriber(tag = "DIALOG_RECHARGE_NNB")
    public void onGotoRecharge(String result) {
        // Switches to the first page without a scroll animation.
        indicatorController.setCurrentItem(0, false);
    }

    @Subscriber(tag = "DIALOG_RECHARGE_QB")
    public void onGotoQBRecharge(String result) {
        // Switches to the second page without a scroll animation.
        indicatorController.setCurrentItem(1, false);
    }

    /**
     * The tab count comes from the two titles, and the pages come from the fragments created in
     * initViews.
     */
    private class TabAdapter extends IndicatorViewPager.IndicatorFragmentPagerAdapter {
        private String[] tabTitles = {AppUtil.getStringByName("app_recharge_nnb"),
                AppUtil.getStringByName("app_recharge_qqb")};
        private LayoutInflater inflater;


        public TabAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
            // Needs an attached context; the adapter is built in initViews during onCreateView.
            this.inflater = LayoutInflater.from(getContext());
        }

        @Override
        public int getCount() {
            return tabTitles.length;
        }

        @Override
        public Fragment getFragmentForPage(int position) {
            // Any position other than 0 maps to the second page.
            return (position == 0) ? rechargeFragment : qbRechargeFragment;
        }

        @Override
        public View getViewForTab(int position, View convertView, ViewGroup container) {
            // Reuses a recycled tab view; otherwise tab_common is inflated and cast to TextView,
            // so that layout's root must be a TextView.
            TextView textView = (TextView) convertView;
            if (textView == null) {
                textView = (TextView) inflater.inflate(AppUtil.getColorId("tab_common"), container, false);
            }
            textView.setText(tabTitles[position]);
            return textView;
        }
    }

}
