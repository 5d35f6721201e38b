/*
 * Shows the user's profile page: a header with avatar, name, ID and a logout action, above a
 * four-row menu whose rows carry red-dot flags. Login state and cached flags come from AppData,
 * and updateUserView fills the header and dots from them on initData and on every sticky
 * RefreshUserInfo, which the logout confirmation posts. EventBus feeds the dots:
 * DownloadPointEvent drives row 0, while a server request made on each visible resume comes back
 * as HandlerEvent key 38 and drives rows 1 and 2. The fragment unregisters in onPause and
 * registers again in onResume, so it only hears non-sticky events while resumed. Row positions are
 * fixed by addMenuItems and read by index throughout.
 */
package com.nn66173.nnmarket.ui.fragment;

import android.app.Dialog;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.weltatra.market.R;
import com.nn66173.dialog.confirm.ConfirmDialogBuilder;
import com.nn66173.dialog.confirm.ConfirmDialogListener;
import com.nn66173.nnmarket.adapter.MeMenuAdapter;
import com.nn66173.nnmarket.util.ClipboardUtil;
import com.nn66173.nnmarket.util.JsonParser;
import com.nn66173.nnmarket.common.BaseFragment;
import com.nn66173.nnmarket.constant.URLConstant;
import com.nn66173.nnmarket.data.bean.MeMenuBean;
import com.nn66173.nnmarket.data.entity.RedPointEntity;
import com.nn66173.nnmarket.data.entity.UpdateUserAvatarEntity;
import com.nn66173.nnmarket.event.DownloadPointEvent;
import com.nn66173.nnmarket.event.HandlerEvent;
import com.nn66173.nnmarket.event.RefreshUserInfo;
import com.nn66173.nnmarket.ui.activity.HomeActivity;
import com.nn66173.nnmarket.ui.activity.LoginActivity;
import com.nn66173.nnmarket.ui.activity.UserGameManagerActivity;
import com.nn66173.nnmarket.ui.activity.UserGiftActivity;
import com.nn66173.nnmarket.ui.activity.UserInfoActivity;
import com.nn66173.nnmarket.ui.activity.UserMessageActivity;
import com.nn66173.nnsdk.http.HttpCallback;
import com.nn66173.nnsdk.http.HttpClient;
import com.nn66173.image.ImageLoader;
import com.nn66173.nnsdk.util.LogoutHelper;
import com.nn66173.nnsdk.constant.AppData;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public final class MainMeFragment extends BaseFragment<HomeActivity>
        implements BaseQuickAdapter.OnItemClickListener {

    @BindView(R.id.rcv_me_fragment)
    RecyclerView mRecyclerView;

    @BindView(R.id.tv_me_menu_logout)
    TextView tv_logout;

    @BindView(R.id.iv_me_menu_avatar)
    ImageView iv_avatar;

    @BindView(R.id.tv_me_menu_phone)
    TextView tv_phone;

    @BindView(R.id.tv_me_menu_id)
    TextView tv_id;

    /**
     * Every red-dot change sets the flag on menuItems and on the adapter's getData() entry at the
     * same index, then notifies the adapter.
     */
    private MeMenuAdapter menuAdapter;
    private List<MeMenuBean> menuItems;

    /**
     * Set at the end of addMenuItems; refreshUserInfo checks it because updateUserView indexes
     * rows 1 and 2, and a sticky RefreshUserInfo can arrive as soon as the fragment registers.
     */
    private boolean menuInitialized = false;

    public static MainMeFragment newInstance() {
        return new MainMeFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_me;
    }

    @Override
    protected int getTitleId() {
        return R.id.tb_me_title;
    }

    /**
     * A logged-out user who taps any of the four header views goes to LoginActivity. When logged
     * in, only the avatar and logout views act; phone and ID taps match no case and do nothing.
     */
    @OnClick({R.id.iv_me_menu_avatar, R.id.tv_me_menu_logout
            , R.id.tv_me_menu_phone, R.id.tv_me_menu_id})
    public void Onclick(View view) {
        if (!AppData.getInstance().isLogin()){
            startActivity(LoginActivity.class);
            return;
        }
        switch (view.getId()) {
            case R.id.iv_me_menu_avatar:
                if (!AppData.getInstance().isLogin())
                    return;
                startActivity(UserInfoActivity.class);
                break;
            case R.id.tv_me_menu_logout:
                new ConfirmDialogBuilder(getAttachActivity())
                        .setMessage("是否退出登录")
                        .setListener(new ConfirmDialogListener() {
                            @Override
                            public void onCancel(Dialog dialog) {

                            }

                            @Override
                            public void onConfirm(Dialog dialog) {
                                // After logout the stored avatar is reset and AppData cleared,
                                // then a sticky RefreshUserInfo is posted so refreshUserInfo
                                // redraws the header in its logged-out form, now or on the next
                                // registration.
                                LogoutHelper.logout(getAttachActivity());
                                ImageLoader.saveAvatar("");
                                AppData.clearInstance();
                                EventBus.getDefault().postSticky(new RefreshUserInfo());
                            }
                        })
                        .show();
                break;
        }
    }

    @Override
    protected void initView() {
        menuItems = new ArrayList<>();
        menuAdapter = new MeMenuAdapter(R.layout.item_me_menu, menuItems);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getAttachActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setAdapter(menuAdapter);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        menuAdapter.setOnItemClickListener(this);
        // Turns on the row load animation, then selects the alpha fade-in style.
        menuAdapter.openLoadAnimation();
        menuAdapter.openLoadAnimation(BaseQuickAdapter.ALPHAIN);
        addMenuItems();
        // Registration comes after addMenuItems because EventBus hands pending sticky events to
        // the subscriber during register, and both sticky handlers read the menu rows. The
        // isRegistered check avoids registering twice, which EventBus rejects with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void initData() {
        updateUserView();
    }

    /**
     * Sticky, so the latest DownloadPointEvent is applied again on each registration. It toggles
     * the dot on row 0, with true mapping to 1 and false to 0, and does nothing while the menu is
     * still empty.
     */
    @Subscribe(sticky = true)
    public void myHandler(DownloadPointEvent e){
        if (com.blankj.utilcode.util.ObjectUtils.isEmpty(menuItems))
            return;
        if (menuItems.size() > 0){
            if (e.getShow()) {
                menuItems.get(0).setShowPoint(1);
                menuAdapter.getData().get(0).setShowPoint(1);
            }else {
                menuItems.get(0).setShowPoint(0);
                menuAdapter.getData().get(0).setShowPoint(0);

            }
            menuAdapter.notifyItemChanged(0);
        }
    }

    /**
     * Dispatches on the event key. Key 30 parses the payload into UpdateUserAvatarEntity and shows
     * the drawable for its head_img, 28 shows the stored nickname, and 38 is the reply posted by
     * requestRedPoints. For 38 the flags are saved into AppData before rows 1 and 2 are updated;
     * other keys are ignored.
     */
    @Subscribe
    public void myHandler(HandlerEvent e) {
        switch (e.getKey()) {
            case 30:
                UpdateUserAvatarEntity updateUserAvatarEntity = JsonParser.fromJson(e.getJsonObject().toString(), UpdateUserAvatarEntity.class);
                iv_avatar.setImageDrawable(ImageLoader.getDrawable(updateUserAvatarEntity.getData().getHead_img()));
                break;
            case 28:
                tv_phone.setText(AppData.getInstance().getNickname());
                break;
            case 38:
                RedPointEntity redPointEntity = JsonParser.fromJson(e.getJsonObject().toString(), RedPointEntity.class);
                AppData.getInstance().setIs_read(redPointEntity.getData().getIs_read());
                AppData.getInstance().setIs_gift(redPointEntity.getData().getIs_gift());
                updateMenuPoints(redPointEntity.getData().getIs_read(), redPointEntity.getData().getIs_gift());
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Row positions follow addMenuItems: 0 game manager, 1 messages, 2 gifts, 3 help line. A
     * logged-out user is sent to login only for rows 1 and 2; rows 0 and 3 still work without
     * login.
     */
    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        if (!AppData.getInstance().isLogin()) {
            if (position == 1 || position == 2) {
                startActivity(LoginActivity.class);
                return;
            }
        }
        // Row 3 copies the help line number and returns before the dot-clearing step, so it never
        // opens an activity.
        if (position == 3) {
            ClipboardUtil.copy(getString(R.string.helper_center_phone));
            toast("号码已复制");
            return;
        }
        // Opening a row clears its red dot before the target activity starts.
        menuItems.get(position).setShowPoint(0);
        menuAdapter.getData().get(position).setShowPoint(0);
        menuAdapter.notifyItemChanged(position);
        Class intentClass = null;
        switch (position) {
            case 0:
                intentClass = UserGameManagerActivity.class;
                break;
            case 1:
                // Records in the disk cache, under enter_message, that the message screen was
                // opened.
                com.blankj.utilcode.util.CacheDiskStaticUtils.put("enter_message", 1);
                intentClass = UserMessageActivity.class;
                break;
            case 2:
                intentClass = UserGiftActivity.class;
                break;
            default:
                return;
        }
        startActivity(intentClass);
    }

    @Override
    public void onPause() {
        super.onPause();
        // While paused, only sticky events reach this fragment later; onResume registers it again.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void onResume() {
        // Registers before super.onResume, which redelivers the sticky DownloadPointEvent and
        // RefreshUserInfo. It then asks the server for red points only when isFragmentVisible() is
        // true.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        if (isFragmentVisible()) {
            requestRedPoints();
        }
        super.onResume();
    }

    @Override
    public boolean isTitleBarHidden() {
        // Returns the inverse of the base class setting.
        return !super.isTitleBarHidden();
    }

    /**
     * 刷新用户信息
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void refreshUserInfo(RefreshUserInfo refreshUserInfo) {
        // Runs on the main thread because it touches views, and is ignored until addMenuItems has
        // created rows 1 and 2.
        if (menuInitialized) {
            updateUserView();
        }
    }

    /**
     * Keeps the first three and last four digits of an 11-digit run, so 12345678901 becomes
     * 123****8901; a string without such a run is returned unchanged.
     */
    private String maskPhone(String oldPhone) {
        return oldPhone.replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2");
    }

    /**
     * 联网请求红点信息
     */
    private void requestRedPoints() {
        // Skipped when logged out; updateUserView already zeroes the message and gift dots in that
        // state.
        if (!AppData.getInstance().isLogin())
            return;
        HttpClient.post(getContext(), URLConstant.URL.USER_RED_POINT, null, new HttpCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(JSONObject response) throws JSONException {
                // A result of 0 is shown as a toast with the server's desc. Any other result is
                // posted as HandlerEvent key 38 for myHandler to parse.
                if (response.getInt("result") == 0) {
                    toast(response.getString("desc"));
                } else {
                    EventBus.getDefault().post(new HandlerEvent(response, 38));
                }
            }
        });
    }

    /**
     * 刷新红点
     *
     * @param reMessage 是否有新消息
     * @param reGift    是否有新礼包
     */
    private void updateMenuPoints(int reMessage, int reGift) {
        // The size check guards the index 1 and 2 accesses, and it passes once addMenuItems has
        // added its four rows.
        if (menuItems.size() > 2) {
            menuItems.get(1).setShowPoint(reMessage);
            menuItems.get(2).setShowPoint(reGift);
            menuAdapter.getData().get(1).setShowPoint(reMessage);
            menuAdapter.getData().get(2).setShowPoint(reGift);
            menuAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Fills the header and dots from AppData. When logged in it shows the nickname if not blank,
     * otherwise the masked mobile, and it sets the dots from the stored is_read and is_gift flags.
     * When logged out it shows hint texts and the default avatar, hides logout and clears dots 1
     * and 2.
     */
    private void updateUserView() {
        if (AppData.getInstance().isLogin()) {
            tv_phone.setText(com.blankj.utilcode.util.StringUtils.isTrimEmpty(AppData.getInstance().getNickname()) ? maskPhone(AppData.getInstance().getMobile()) : AppData.getInstance().getNickname());
            tv_id.setText(getString(R.string.user_info_ID_).concat(AppData.getInstance().getUserId()));
            tv_id.setBackgroundResource(R.drawable.bg_black20_radius_30dp);
            tv_logout.setVisibility(View.VISIBLE);
            if (com.blankj.utilcode.util.StringUtils.isTrimEmpty(AppData.getInstance().getAvatar())) {
                // A blank stored avatar falls back to ic_avatar_09; otherwise
                // ImageLoader.getAvatarResId maps the stored value to a drawable resource.
                iv_avatar.setImageDrawable(getResources().getDrawable(R.drawable.ic_avatar_09));
            } else {
                iv_avatar.setImageDrawable(getResources().getDrawable(
                        ImageLoader.getAvatarResId(AppData.getInstance().getAvatar())));
            }
            updateMenuPoints(AppData.getInstance().getIs_read(), AppData.getInstance().getIs_gift());
        } else {
            tv_phone.setText(getString(R.string.no_login_friend_hint));
            tv_id.setText(getString(R.string.no_login_hint));
            tv_id.setBackgroundResource(R.drawable.bg_red_radius_30dp);
            tv_logout.setVisibility(View.GONE);
            iv_avatar.setImageDrawable(getResources().getDrawable(R.drawable.ic_avatar_09));
            menuItems.get(1).setShowPoint(0);
            menuItems.get(2).setShowPoint(0);
            menuAdapter.getData().get(1).setShowPoint(0);
            menuAdapter.getData().get(2).setShowPoint(0);
            // Start 1, count 2: refreshes rows 1 and 2 only.
            menuAdapter.notifyItemRangeChanged(1,2);
        }
    }

    /**
     * The insertion order fixes the row positions that onItemClick, updateMenuPoints and the dot
     * handlers use by number; each row starts with its dot off.
     */
    private void addMenuItems() {
        menuItems.add(new MeMenuBean(R.drawable.ic_me_menu_game, getString(R.string.game_manager), 0));
        menuItems.add(new MeMenuBean(R.drawable.ic_me_menu_message, getString(R.string.me_message), 0));
        menuItems.add(new MeMenuBean(R.drawable.ic_me_menu_gift, getString(R.string.me_gift), 0));
        menuItems.add(new MeMenuBean(R.drawable.ic_me_menu_helper, getString(R.string.helper_center).concat(getString(R.string.helper_center_phone)), 0));
        menuAdapter.notifyDataSetChanged();

        menuInitialized = true;
    }

}
