/*
 * A bottom sheet showing nine built-in avatars in a three-column grid, where at most one can be
 * selected at a time. onCreate builds the list, adapter and grid, then fills the list. A tap on an
 * item's image or checkbox makes that avatar the only selected one. The confirm button closes the
 * sheet and then posts the selected avatar's name on the EventBus. The avatars list is shared
 * between the adapter and this view, so every change to it is followed by notifyDataSetChanged.
 */
package com.nn66173.nnmarket.ui.view;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lxj.xpopup.util.XPopupUtils;
import com.lxj.xpopup.core.BottomPopupView;
import com.weltatra.market.R;
import com.nn66173.nnmarket.adapter.SelectAvatarAdapter;
import com.nn66173.nnmarket.data.bean.AvatarBean;
import com.nn66173.nnmarket.event.HandlerEvent;

import java.util.ArrayList;
import java.util.List;

public class SelectAvatarDialogView extends BottomPopupView implements View.OnClickListener, BaseQuickAdapter.OnItemChildClickListener {
    /**
     * Backing list handed to the adapter by reference. loadAvatars and selectAvatar change it in
     * place rather than replacing it, so the adapter keeps seeing the same list.
     */
    private List<AvatarBean> avatars;
    private SelectAvatarAdapter adapter;
    private RecyclerView recyclerView;

    public SelectAvatarDialogView(Context context) {
        super(context);
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.dialog_select_icon;
    }

    @Override
    protected int getMaxHeight() {
        // Limits the sheet to 85% of the window height, so the grid scrolls inside it on short
        // screens.
        return (int) (XPopupUtils.getWindowHeight(getContext()) * .85f);
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        avatars = new ArrayList<>();
        recyclerView = (RecyclerView) findViewById(R.id.rcv_select_icon);
        adapter = new SelectAvatarAdapter(R.layout.item_avatar_select, avatars);
        GridLayoutManager manager = new GridLayoutManager(getContext(), 3);
        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemChildClickListener(this);
        adapter.openLoadAnimation();
        // The second call picks the alpha fade-in as the item load animation.
        adapter.openLoadAnimation(BaseQuickAdapter.ALPHAIN);
        findViewById(R.id.btn_select_avatar).setOnClickListener(this);
        loadAvatars();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_select_avatar:
                dismissWith(new Runnable() {
                    @Override
                    public void run() {
                        // Event 29 carries the chosen avatar's name
                        for (AvatarBean avatar : avatars) {
                            if (avatar.isSelected())
                                org.greenrobot.eventbus.EventBus.getDefault().post(new HandlerEvent(29, avatar.getAvatar_name()));
                        }
                    }
                });
                break;
        }
    }

    private void loadAvatars() {
        // Insertion order is grid order, three per row, so the first row shows 01, 07 and 08. Each
        // avatar starts unselected, and the name string is the value that gets posted.
        avatars.add(new AvatarBean("ic_avatar_01", R.drawable.ic_avatar_01, false));
        avatars.add(new AvatarBean("ic_avatar_07", R.drawable.ic_avatar_07, false));
        avatars.add(new AvatarBean("ic_avatar_08", R.drawable.ic_avatar_08, false));
        avatars.add(new AvatarBean("ic_avatar_09", R.drawable.ic_avatar_09, false));
        avatars.add(new AvatarBean("ic_avatar_03", R.drawable.ic_avatar_03, false));
        avatars.add(new AvatarBean("ic_avatar_02", R.drawable.ic_avatar_02, false));
        avatars.add(new AvatarBean("ic_avatar_04", R.drawable.ic_avatar_04, false));
        avatars.add(new AvatarBean("ic_avatar_05", R.drawable.ic_avatar_05, false));
        avatars.add(new AvatarBean("ic_avatar_06", R.drawable.ic_avatar_06, false));
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
        // The image and the checkbox both select the item at the tapped adapter position.
        switch (view.getId()) {
            case R.id.iv_avatar:
            case R.id.cb_avatar:
                selectAvatar(i);
        }
    }

    /**
     * pos indexes avatars directly because the adapter was given this same list. Tapping the fifth
     * cell (position 4) selects ic_avatar_03 and clears all the others.
     */
    private void selectAvatar(int pos) {
        for (AvatarBean avatar : avatars) {
            avatar.setSelected(false);
        }
        avatars.get(pos).setSelected(true);
        adapter.notifyDataSetChanged();
    }
}
