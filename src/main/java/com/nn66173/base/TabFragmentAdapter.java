/*
 * Supplies a ViewPager with fragments in the order addFragment received them and remembers which
 * one the pager last made primary. getItem and getCount read the same list, so fragments should be
 * added before the adapter is given to the pager, or followed by notifyDataSetChanged. Titles are
 * looked up by position only.
 */
package com.nn66173.base;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import com.nn66173.nnmarket.common.BaseFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * ViewPager 的 Fragment 页面：按加入顺序排列，标题取自 setTitles 传入的列表（之后改动该列表再
 * notifyDataSetChanged 即可更新标题）
 */
public class TabFragmentAdapter<F extends BaseFragment> extends FragmentPagerAdapter {

    private final List<F> fragments = new ArrayList<>();
    private List<String> titles;
    private F currentFragment;

    public TabFragmentAdapter(FragmentActivity activity) {
        super(activity.getSupportFragmentManager());
    }

    public void addFragment(F fragment) {
        fragments.add(fragment);
    }

    public void setTitles(List<String> titles) {
        this.titles = titles;
    }

    /**
     * 当前显示的页面
     */
    public F getCurrentFragment() {
        return currentFragment;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // A null title list or a position past its end gives no title: three fragments with two
        // titles leave the third tab untitled.
        return titles != null && position < titles.size() ? titles.get(position) : null;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
        // The pager calls this each time the shown page settles, so currentFragment is null until
        // that first happens.
        currentFragment = (F) object;
    }
}
