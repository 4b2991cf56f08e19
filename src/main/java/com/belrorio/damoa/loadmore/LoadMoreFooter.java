/*
 * Binds the inherited footer contract to concrete resources: one layout plus the view ids for its
 * loading, load-failed and load-ended parts.
 */
package com.belrorio.damoa.loadmore;

import com.belrorio.damoa.R;

/*
  通用的 "上拉加载更多" footer
 */
public final class LoadMoreFooter extends LoadMoreBase {

    @Override
    public int getLayoutId() {
        return R.layout.quick_view_load_more;
    }

    @Override
    protected int getLoadingViewId() {
        return R.id.load_more_loading_view;
    }

    @Override
    protected int getLoadFailViewId() {
        return R.id.load_more_load_fail_view;
    }

    @Override
    protected int getLoadEndViewId() {
        return R.id.load_more_load_end_view;
    }
}
