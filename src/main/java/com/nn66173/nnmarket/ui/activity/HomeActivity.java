/*
 * Hosts the main screen: a ViewPager of four fragments kept in step with a bottom navigation bar,
 * with each listener mapping page index 0–3 to a menu id and back. At data setup it registers with
 * EventBus and then asks the server for update info. A non-zero result is posted as a HandlerEvent
 * with key 41, which myHandler turns into a blocking update dialog when its type is 2. Each resume
 * posts a sticky flag saying whether the download folder has files. Back presses exit only when
 * ExitChecker allows it, and destruction tears down listeners, videos, downloads, sticky events
 * and disk caches.
 */
package com.nn66173.nnmarket.ui.activity;

import android.os.Build;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.view.ViewPager;
import android.transition.Explode;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.Window;

import butterknife.BindView;

import com.blankj.utilcode.util.CacheDiskStaticUtils;
import com.blankj.utilcode.util.CacheDiskUtils;
import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.LogUtils;
import com.bumptech.glide.Glide;
import com.lxj.xpopup.XPopup;
import com.weltatra.market.R;
import com.nn66173.base.TabFragmentAdapter;
import com.nn66173.nnmarket.util.ActivityStack;
import com.nn66173.nnmarket.util.ExitChecker;
import com.nn66173.nnmarket.util.JsonParser;
import com.nn66173.nnmarket.download.DownloadManager;
import com.nn66173.nnmarket.common.BaseFragment;
import com.nn66173.nnmarket.common.MyActivity;
import com.nn66173.nnmarket.constant.URLConstant;
import com.nn66173.nnmarket.data.entity.AppStrongUpdateEntity;
import com.nn66173.nnmarket.event.DownloadPointEvent;
import com.nn66173.nnmarket.event.HandlerEvent;
import com.nn66173.nnmarket.ui.fragment.MainFoundFragment;
import com.nn66173.nnmarket.ui.fragment.MainMeFragment;
import com.nn66173.nnmarket.ui.fragment.MainRecommendFragment;
import com.nn66173.nnmarket.ui.fragment.MainReservationFragment;
import com.nn66173.nnmarket.ui.view.UpdateDialogView;
import com.nn66173.nnsdk.http.HttpCallback;
import com.nn66173.nnsdk.http.HttpClient;
import com.shuyu.gsyvideoplayer.GSYVideoManager;

import java.io.File;
import java.util.Collection;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

public final class HomeActivity extends MyActivity
        implements BottomNavigationView.OnNavigationItemSelectedListener, ViewPager.OnPageChangeListener {

    @BindView(R.id.vp_home_pager)
    ViewPager mViewPager;

    @BindView(R.id.bv_home_navigation)
    BottomNavigationView mBottomNavigationView;

    /**
     * Built in initData, so onKeyDown relies on initData having run before key events arrive.
     */
    private TabFragmentAdapter<BaseFragment> pagerAdapter;

    @Override
    protected int getLayoutId() {
        // Android only accepts requestFeature before the window's content is added, so this relies
        // on the layout id being asked for before the layout is inflated; the Explode transitions
        // need API 21.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().requestFeature(Window.FEATURE_CONTENT_TRANSITIONS);
            getWindow().setEnterTransition(new Explode());
            getWindow().setExitTransition(new Explode());
        }
        return R.layout.activity_home;
    }

    @Override
    protected int getToolbarId() {
        return 0;
    }

    @Override
    protected void initView() {
        mViewPager.addOnPageChangeListener(this);
        // A null tint list makes the bar draw each icon's own drawable colors instead of tinting
        // them.
        mBottomNavigationView.setItemIconTintList(null);
        mBottomNavigationView.setOnNavigationItemSelectedListener(this);
    }

    @Subscribe
    public void myHandler(HandlerEvent handlerEvent) {
        // Only key 41 is handled, which is the key loadUpdateInfo uses when it posts the server's
        // reply.
        if (handlerEvent.getKey() == 41) {
            AppStrongUpdateEntity mAppStrongUpdateEntity = JsonParser.fromJson(handlerEvent.getJsonObject().toString(), AppStrongUpdateEntity.class);
            // Other types only parse the reply. For type 2 the entity data and the "cancel_show"
            // value are written to the disk cache before the dialog opens, and onDestroy clears
            // that cache.
            if (2 == mAppStrongUpdateEntity.getType()) {
                CacheDiskStaticUtils.put("upgrade_entity", mAppStrongUpdateEntity.getData());
                CacheDiskStaticUtils.put("cancel_show", "2");
                // Outside taps, back presses and auto-dismiss are all off, so the dialog closes
                // only through its own view.
                new XPopup.Builder(this)
                        .dismissOnTouchOutside(false)
                        .autoDismiss(false)
                        .dismissOnBackPressed(false)
                        .hasShadowBg(true)
                        .asCustom(new UpdateDialogView(HomeActivity.this))
                        .show();
            }
        }

    }

    @Override
    protected void initData() {
        pagerAdapter = new TabFragmentAdapter<>(this);
        pagerAdapter.addFragment(MainRecommendFragment.newInstance());
        pagerAdapter.addFragment(MainReservationFragment.newInstance());
        pagerAdapter.addFragment(MainFoundFragment.newInstance());
        pagerAdapter.addFragment(MainMeFragment.newInstance());
        mViewPager.setAdapter(pagerAdapter);
        // With four fragments the limit is 4, so every page stays created while the user switches
        // tabs.
        mViewPager.setOffscreenPageLimit(pagerAdapter.getCount());

        // EventBus throws if the same subscriber registers twice, so registration is guarded.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        // Called after registration so the HandlerEvent the callback posts can reach myHandler.
        loadUpdateInfo();
    }

    /**
     * {@link BottomNavigationView.OnNavigationItemSelectedListener}
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Maps each menu item to its page; returning false for any other id leaves the bar's
        // selection unchanged.
        switch (item.getItemId()) {
            case R.id.menu_recommend:
                mViewPager.setCurrentItem(0);
                return true;
            case R.id.home_reservation:
                mViewPager.setCurrentItem(1);
                return true;
            case R.id.home_found:
                mViewPager.setCurrentItem(2);
                return true;
            case R.id.home_me:
                mViewPager.setCurrentItem(3);
                return true;
        }
        return false;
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
        // Mirrors swipes back to the bar so tab and page stay in step; positions outside 0–3 are
        // ignored.
        switch (position) {
            case 0:
                mBottomNavigationView.setSelectedItemId(R.id.menu_recommend);
                break;
            case 1:
                mBottomNavigationView.setSelectedItemId(R.id.home_reservation);
                break;
            case 2:
                mBottomNavigationView.setSelectedItemId(R.id.home_found);
                break;
            case 3:
                mBottomNavigationView.setSelectedItemId(R.id.home_me);
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // If GSYVideoManager.backFromWindowFull consumes the back press, the activity neither exits nor shows the hint.
        if (GSYVideoManager.backFromWindowFull(this)) {
            return;
        }

        // When the checker allows exit, the task goes to the background first and, 300 ms later,
        // all tracked activities are finished and the process ends; otherwise only the hint toast
        // shows.
        if (ExitChecker.shouldExit()) {
            moveTaskToBack(false);
            postDelayed(new Runnable() {

                @Override
                public void run() {
                    ActivityStack.getInstance().finishAll();
                    System.exit(0);
                }
            }, 300);
        } else {
            showShortToast(getResources().getString(R.string.home_exit_hint));
        }
    }

    @Override
    protected void onDestroy() {
        // Listeners and the adapter are dropped before super.onDestroy runs.
        if (mViewPager != null) {
            mViewPager.removeOnPageChangeListener(this);
            mViewPager.setAdapter(null);
        }
        mBottomNavigationView.setOnNavigationItemSelectedListener(null);

        /* 清理 Glide 缓存 */
        Glide.get(this).clearMemory();

        super.onDestroy();

        // After super.onDestroy the subscriber is removed, and the following steps drop sticky
        // events such as the DownloadPointEvent from onResume, cancel all OkDownload tasks and
        // release videos.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }

        /* 释放所有视频 */
        GSYVideoManager.releaseAllVideos();
        /* 清理事件 */
        EventBus.getDefault().removeAllStickyEvents();

        /* 停止下载 */
        com.liulishuo.okdownload.OkDownload.with().downloadDispatcher().cancelAll();

        /* 清理数据 */
        if (CacheDiskStaticUtils.getCacheCount() > 0) {
            // Each disk cache is wiped only when it holds entries, which removes the upgrade
            // entries myHandler stored.
            LogUtils.d("CacheDiskStaticUtils");
            CacheDiskStaticUtils.clear();
        }
        if (CacheDiskUtils.getInstance().getCacheCount() > 0) {
            LogUtils.d("CacheDiskUtils");
            CacheDiskUtils.getInstance().clear();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        /* 先交给当前页面的 Fragment 处理按键 */
        if (pagerAdapter.getCurrentFragment().onKeyDown(keyCode, event)) {
            // True means the current fragment consumed the key, so the activity's own handling is
            // skipped.
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        // Runs before super.onResume, so the sticky flag is refreshed every time the screen
        // returns, for example after LauncherActivity emptied the download folder or a download
        // added a file.
        updateDownloadPoint();
        super.onResume();
    }

    private void updateDownloadPoint() {
        Collection<File> mCollection = FileUtils.listFilesInDir(new File(DownloadManager.downloadPath));
        // True when the download directory lists at least one file. Sticky posting keeps the last
        // value, so subscribers that register later still receive it.
        if (mCollection.size() > 0) {
            EventBus.getDefault().postSticky(new DownloadPointEvent(true));
        } else {
            EventBus.getDefault().postSticky(new DownloadPointEvent(false));
        }
    }

    /* 加载更新信息更新（更新接口） */
    public void loadUpdateInfo() {
        // Sends the request with no parameters; a failure shows only a generic error toast.
        HttpClient.request(this, URLConstant.URL.UPDATE_API, null, new HttpCallback() {
            @Override
            public void onFailure() {
                HomeActivity.this.showShortToast(R.string.hint_layout_error_request);
            }

            @Override
            public void onSuccess(JSONObject jsonObject) throws JSONException {
                // getInt throws JSONException when "result" is missing, and the callback signature
                // passes that on. A result of 0 shows the server's "desc" text; any other value
                // forwards the whole reply to myHandler under key 41.
                if (jsonObject.getInt("result") == 0) {
                    HomeActivity.this.showShortToast(jsonObject.getString("desc"));
                } else {
                    EventBus.getDefault().post(new HandlerEvent(jsonObject, 41));
                }
            }
        });

    }

}
