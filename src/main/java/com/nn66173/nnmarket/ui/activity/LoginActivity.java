/*
 * Shows four login-related fragments in a pager: account login at index 0, phone login at 1, sign
 * at 2 and reset password at 3. The title and right-hand title text update whenever the page
 * changes. Back presses and the left title button both return to page 0 from any other page and
 * leave the screen only from page 0, while the right button toggles between pages 0 and 1.
 */
package com.nn66173.nnmarket.ui.activity;

import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.BindView;

import com.weltatra.market.R;
import com.nn66173.base.TabFragmentAdapter;
import com.nn66173.nnmarket.common.BaseFragment;
import com.nn66173.nnmarket.common.MyActivity;
import com.nn66173.nnmarket.ui.fragment.UserLoginAccountFragment;
import com.nn66173.nnmarket.ui.fragment.UserLoginPhoneFragment;
import com.nn66173.nnmarket.ui.fragment.UserResetPwdFragment;
import com.nn66173.nnmarket.ui.fragment.UserSignFragment;

public final class LoginActivity extends MyActivity implements
        ViewPager.OnPageChangeListener {

    @BindView(R.id.vp_login_pager)
    ViewPager mViewPager;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_login;
    }

    @Override
    protected int getToolbarId() {
        return R.id.tb_login_title;
    }

    @Override
    protected void initView() {
        mViewPager.addOnPageChangeListener(this);
        pagerAdapter = new TabFragmentAdapter<>(this);
        pagerAdapter.addFragment(UserLoginAccountFragment.newInstance());
        pagerAdapter.addFragment(UserLoginPhoneFragment.newInstance());
        pagerAdapter.addFragment(UserSignFragment.newInstance());
        pagerAdapter.addFragment(UserResetPwdFragment.newInstance());
        mViewPager.setAdapter(pagerAdapter);
        // With four fragments the limit is 4, so all pages stay created.
        mViewPager.setOffscreenPageLimit(pagerAdapter.getCount());
    }

    private TabFragmentAdapter<BaseFragment> pagerAdapter;

    @Override
    protected void initData() {
    }

    @Override
    public void onBackPressed() {
        // On pages 1–3, back reuses onLeftClick, which returns to page 0 instead of closing.
        if (mViewPager.getCurrentItem() == 0) {
            super.onBackPressed();
        } else {
            onLeftClick(getTitleBar());
        }
    }

    @Override
    protected void onDestroy() {
        // super.onDestroy runs before the listener and adapter are detached, the reverse of
        // HomeActivity's order.
        super.onDestroy();
        if (mViewPager != null) {
            mViewPager.removeOnPageChangeListener(this);
            mViewPager.setAdapter(null);
        }
    }

    @Override
    public void onLeftClick(View view) {
        switch (mViewPager.getCurrentItem()) {
            case 0:
                super.onLeftClick(view);
                break;
            case 1:
            case 2:
            case 3:
                // Only a return from page 1 animates; from page 2 or 3 the jump is immediate,
                // since the second argument is false there.
                mViewPager.setCurrentItem(0, (mViewPager.getCurrentItem() == 1));
                break;
        }
    }

    @Override
    public void onRightClick(View view) {
        // Page 0 always goes to page 1 with animation, and page 1 goes to page 0 with animation;
        // pages 2 and 3 ignore the right button.
        switch (mViewPager.getCurrentItem()) {
            case 0:
                mViewPager.setCurrentItem(1, (mViewPager.getCurrentItem() == 0));
                break;
            case 1:
                mViewPager.setCurrentItem(0, (mViewPager.getCurrentItem() == 1));
                break;
        }
    }

    /**
     * {@link ViewPager.OnPageChangeListener}
     */
    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        setLoginType(position);
    }

    /**
     * Pages 2 and 3 blank the right title, and indexes outside 0–3 leave the title bar as it is.
     */
    private void setLoginType(int pageType) {
        switch (pageType) {
            case 0:
                setTitle(R.string.account_login);
                getTitleBar().setRightTitle(R.string.phone_login);
                break;
            case 1:
                setTitle(R.string.phone_login);
                getTitleBar().setRightTitle(R.string.account_login);
                break;
            case 2:
                setTitle(R.string.sign);
                getTitleBar().setRightTitle("");
                break;
            case 3:
                setTitle(R.string.reset_password);
                getTitleBar().setRightTitle((String) null);
                break;
            default:
                break;
        }
    }
}
