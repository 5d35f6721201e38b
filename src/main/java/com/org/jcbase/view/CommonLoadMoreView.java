/*
 * Tells the list adapter which layout forms the load-more footer row. It also names which child
 * view to show while loading, after a failure, and at the end of the list.
 */
package com.org.jcbase.view;

import com.chad.library.adapter.base.loadmore.LoadMoreView;
import com.weltatra.market.R;

/**
 * 列表底部“加载更多”行
 */
public class CommonLoadMoreView extends LoadMoreView {

    @Override
    public int getLayoutId() {
        return R.layout.jcbase_load_more;
    }

    @Override
    protected int getLoadingViewId() {
        return R.id.jcbase_load_more_loading;
    }

    @Override
    protected int getLoadFailViewId() {
        return R.id.jcbase_load_more_fail;
    }

    @Override
    protected int getLoadEndViewId() {
        return R.id.jcbase_load_more_end;
    }
}
