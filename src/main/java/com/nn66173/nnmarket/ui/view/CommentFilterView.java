/*
 * An anchored popup offering six comment filters. Tapping any of them closes the popup and then
 * broadcasts the choice on the default EventBus as a HandlerEvent, so whichever subscriber handles
 * that event code applies the filter. onCreate must run first, because it wires all six labels to
 * the single onClick handler, which tells them apart by view id.
 */
package com.nn66173.nnmarket.ui.view;

import android.content.Context;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lxj.xpopup.core.AttachPopupView;
import com.weltatra.market.R;
import com.nn66173.nnmarket.event.HandlerEvent;

import org.greenrobot.eventbus.EventBus;

public class CommentFilterView extends AttachPopupView implements View.OnClickListener, BaseQuickAdapter.OnItemClickListener {
    public CommentFilterView(Context context) {
        super(context);
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.view_comment_filter;
    }

    @Override
    protected void onCreate() {
        // Every option shares this one listener, and onClick branches on view id, so a new option
        // needs both a registration here and a case there.
        findViewById(R.id.tv_comment_filter_1).setOnClickListener(this);
        findViewById(R.id.tv_comment_filter_2).setOnClickListener(this);
        findViewById(R.id.tv_comment_filter_3).setOnClickListener(this);
        findViewById(R.id.tv_comment_filter_4).setOnClickListener(this);
        findViewById(R.id.tv_comment_filter_5).setOnClickListener(this);
        findViewById(R.id.tv_comment_filter_all).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // The post runs only after the dismiss animation finishes, so a subscriber reacting to the
        // filter does not work while the popup is still on screen. For example, tapping the third
        // label posts the string "3".
        dismissWith(new Runnable() {
            @Override
            public void run() {
                // Event 24 carries the chosen filter, "0" meaning all
                switch (view.getId()) {
                    case R.id.tv_comment_filter_1:
                        EventBus.getDefault().post(new HandlerEvent(24, "1"));
                        break;
                    case R.id.tv_comment_filter_2:
                        EventBus.getDefault().post(new HandlerEvent(24, "2"));
                        break;
                    case R.id.tv_comment_filter_3:
                        EventBus.getDefault().post(new HandlerEvent(24, "3"));
                        break;
                    case R.id.tv_comment_filter_4:
                        EventBus.getDefault().post(new HandlerEvent(24, "4"));
                        break;
                    case R.id.tv_comment_filter_5:
                        EventBus.getDefault().post(new HandlerEvent(24, "5"));
                        break;
                    case R.id.tv_comment_filter_all:
                        EventBus.getDefault().post(new HandlerEvent(24, "0"));
                        break;
                }
            }
        });
    }

    @Override
    public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {

    }

}
