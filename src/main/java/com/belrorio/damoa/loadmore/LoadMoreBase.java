/*
 * Holds the footer's load status and, on each bind, sets the three footer views by comparing that
 * status with the constants; subclasses supply only the layout and view ids. Changing the status
 * does nothing on screen by itself; the row reflects it only when convert runs on the next bind.
 */
package com.belrorio.damoa.loadmore;

import androidx.annotation.IdRes;
import androidx.annotation.LayoutRes;

import com.belrorio.damoa.sotong.BaseViewHolder;

/**
 * The "load more" footer row of a BaseItemAdapter: one layout holding a loading view, a failed view
 * (tap to retry) and an end view; the status picks which one shows.
 */
public abstract class LoadMoreBase {

    public static final int STATUS_DEFAULT = 1;
    public static final int STATUS_LOADING = 2;
    public static final int STATUS_FAIL = 3;
    public static final int STATUS_END = 4;

    private int loadMoreStatus = STATUS_DEFAULT;
    private boolean loadMoreEndGone = false;

    public void setLoadMoreStatus(int loadMoreStatus) {
        this.loadMoreStatus = loadMoreStatus;
    }

    public int getLoadMoreStatus() {
        return loadMoreStatus;
    }

    /** Shows the view that fits the status; DEFAULT shows none of them. */
    public void convert(BaseViewHolder holder) {
        visibleLoading(holder, loadMoreStatus == STATUS_LOADING);
        visibleLoadFail(holder, loadMoreStatus == STATUS_FAIL);
        visibleLoadEnd(holder, loadMoreStatus == STATUS_END);
    }

    private void visibleLoading(BaseViewHolder holder, boolean visible) {
        // Each call passes whether its own status matches, so exactly one view gets true for
        // LOADING, FAIL or END, and all three get false for DEFAULT or any other int.
        holder.setGone(getLoadingViewId(), visible);
    }

    private void visibleLoadFail(BaseViewHolder holder, boolean visible) {
        holder.setGone(getLoadFailViewId(), visible);
    }

    private void visibleLoadEnd(BaseViewHolder holder, boolean visible) {
        int loadEndViewId = getLoadEndViewId();
        // An end view id of 0 means the layout has no end view, so that view is left untouched.
        if (loadEndViewId != 0) {
            holder.setGone(loadEndViewId, visible);
        }
    }

    /** loadMoreEnd(true): the footer row is removed instead of showing the end view. */
    public final void setLoadMoreEndGone(boolean loadMoreEndGone) {
        this.loadMoreEndGone = loadMoreEndGone;
    }

    public final boolean isLoadEndMoreGone() {
        // With no end view there is nothing to show at the end, so the footer counts as gone
        // whatever setLoadMoreEndGone was given.
        if (getLoadEndViewId() == 0) {
            return true;
        }
        return loadMoreEndGone;
    }

    @LayoutRes
    public abstract int getLayoutId();

    @IdRes
    protected abstract int getLoadingViewId();

    @IdRes
    protected abstract int getLoadFailViewId();

    @IdRes
    protected abstract int getLoadEndViewId();
}
