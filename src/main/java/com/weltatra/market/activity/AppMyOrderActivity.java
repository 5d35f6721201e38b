/*
 * Hosts a two-tab pager of fragments under a tab indicator: the first tab shows MyGiftListFragment
 * and the second MyGiftRecordFragment. Tab titles are read from string resources by name.
 * initViews wires the indicator and ViewPager together through IndicatorViewPager and hands it the
 * nested OrderPagerAdapter. That adapter builds each tab label with the shared inflater and
 * creates the fragment for each page.
 */
package com.weltatra.market.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.weltatra.market.R;
import com.weltatra.market.fragment.MyGiftListFragment;
import com.weltatra.market.fragment.MyGiftRecordFragment;
import com.org.app.util.AppUtil;
import com.org.jcbase.activity.CommonFrgBaseActivity;
import com.shizhefei.view.indicator.Indicator;
import com.shizhefei.view.indicator.IndicatorViewPager;
import com.shizhefei.view.indicator.slidebar.ColorBar;
import com.shizhefei.view.indicator.transition.OnTransitionTextListener;

/**
 * 我的订单页面
 */

public class AppMyOrderActivity extends CommonFrgBaseActivity {

    private IndicatorViewPager indicatorHelper;
    private LayoutInflater inflater;

    /**
     * 初始化
     */
    private void initViews(){
        ViewPager vp = (ViewPager) findViewById(R.id.my_order_viewPager);
        Indicator indicatorView = (Indicator) findViewById(R.id.my_order_indicator);
        // The selected-tab bar uses the tab color and is 8 units thick.
        indicatorView.setScrollBar(new ColorBar(getApplicationContext(),
                getResources().getColor(AppUtil.getDrawableId("tab_selected_color")), 8));
        // Selected and unselected text both use the same gray, so the tab text color does not
        // change when switching tabs.
        indicatorView.setOnTransitionListener(new OnTransitionTextListener().setColor(
                getResources().getColor(AppUtil.getDrawableId("gray_4")),
                getResources().getColor(AppUtil.getDrawableId("gray_4"))));
        // With only two pages, a limit of 1 keeps both fragments alive while swiping.
        vp.setOffscreenPageLimit(1);
        indicatorHelper = new IndicatorViewPager(indicatorView, vp);
        // This must be set before setAdapter, because getViewForTab reads this field to inflate
        // tab labels.
        inflater=LayoutInflater.from(getApplicationContext());
        indicatorHelper.setAdapter(new OrderPagerAdapter(getSupportFragmentManager()));
    }

    /**
     * 返回键
     */
    @Override
    protected void onBackClick() {
        super.onBackClick();
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myorder);
        setTitleBar(AppUtil.getDrawableId("white"), AppUtil.getDrawableId("gray_4"), true, AppUtil.getAnimId("title_icon_back_black"), AppUtil.getStringByName("app_title_left_text"), AppUtil.getStringByName("app_title_my_order"), false, "", false, 0);
        initViews();
    }

    private class OrderPagerAdapter extends IndicatorViewPager.IndicatorFragmentPagerAdapter{
        /**
         * The number of titles is the page count, so a new tab needs both a title here and a
         * branch in getFragmentForPage.
         */
        private String [] titles={AppUtil.getStringByName("app_title_my_nnb_order"),AppUtil.getStringByName("app_title_my_qq_order")};
        public OrderPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        public int getCount() {
            return titles.length;
        }

        @Override
        public View getViewForTab(int position, View convertView, ViewGroup viewGroup) {
            // A recycled tab view is reused as is. The cast below requires the root of
            // tab_common_30 to be a TextView.
            if(convertView==null){
                convertView=inflater.inflate(R.layout.tab_common_30,viewGroup,false);
            }
            TextView textView= (TextView) convertView;
            textView.setText(titles[position]);
            return convertView;
        }

        @Override
        public Fragment getFragmentForPage(int position) {
            // Any position other than 0 gets the record fragment, and each call creates a new
            // fragment instance.
            if(position==0){
                return MyGiftListFragment.newInstance();
            }else {
                return MyGiftRecordFragment.newInstance();
            }
        }
    }
}
