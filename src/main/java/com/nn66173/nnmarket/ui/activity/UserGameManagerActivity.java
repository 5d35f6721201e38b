/*
 * A game manager screen with three tabs, one page each for downloads, installed games and
 * reservations, shown in a ViewPager linked to a TabLayout. initView builds the pager, and
 * onDestroy detaches its adapter.
 */
package com.nn66173.nnmarket.ui.activity;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;

import butterknife.BindView;

import com.weltatra.market.R;
import com.nn66173.base.TabFragmentAdapter;
import com.nn66173.nnmarket.common.MyActivity;
import com.nn66173.nnmarket.ui.fragment.GameManagerDownloadFragment;
import com.nn66173.nnmarket.ui.fragment.GameManagerInstalledFragment;
import com.nn66173.nnmarket.ui.fragment.GameManagerReservationFragment;

import java.util.ArrayList;
import java.util.List;

public final class UserGameManagerActivity extends MyActivity {

    @BindView(R.id.tab_game_manager)
    TabLayout mTabLayout;

    @BindView(R.id.vp_game_manager)
    ViewPager mViewPager;



    private void setupViewPager() {
        // Fragments and titles are added in the same order, since a page's title is matched to it
        // by position.
        final TabFragmentAdapter adapter = new TabFragmentAdapter<>(this);
        adapter.addFragment(GameManagerDownloadFragment.newInstance());
        adapter.addFragment(GameManagerInstalledFragment.newInstance());
        adapter.addFragment(GameManagerReservationFragment.newInstance());
        tabTitles = new ArrayList<>();
        tabTitles.add("下载");
        tabTitles.add("已安装");
        tabTitles.add("预约");
        mViewPager.setAdapter(adapter);
        // The offscreen limit equals the page count (3), so all three fragments stay alive while
        // the user switches tabs.
        mViewPager.setOffscreenPageLimit(adapter.getCount());
        adapter.setTitles(tabTitles);
        mTabLayout.setupWithViewPager(mViewPager);
    }

    private List<String> tabTitles;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_user_game_manager;
    }

    @Override
    protected int getToolbarId() {
        return R.id.tb_activity_user_game_manager_title;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initView() {
        setupViewPager();
    }

    /**
     * 销毁游戏管理界面
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaching the adapter releases the pager's fragments; the null check covers a view that
        // was never bound.
        if (mViewPager != null) {
            mViewPager.setAdapter(null);
        }
    }
}
