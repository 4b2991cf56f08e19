/*
 * A generic RecyclerView adapter whose rows are the data items followed by at most one load-more
 * footer. While the list is empty and an empty view is set, a single empty row replaces
 * everything. Subclasses supply convert() for item rows, and the view types LOADING_VIEW and
 * EMPTY_VIEW mark the two extra rows. The footer's state lives in loadMoreView plus the
 * nextLoadEnable, loadMoreEnable and loading flags; the loadMore* calls change them and
 * getLoadMoreViewCount reads them. Paging is driven by binding: each bound row near the end calls
 * autoLoadMore, which may ask the listener for the next page.
 */
package com.belrorio.damoa.sotong;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.belrorio.damoa.loadmore.LoadMoreBase;
import com.belrorio.damoa.loadmore.LoadMoreFooter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * The list adapter base: one row layout bound by convert(), an empty view shown while the data is
 * empty, and a "load more" footer row that asks the LoadMoreListener for the next page.
 */
public abstract class BaseItemAdapter<T, K extends BaseViewHolder> extends RecyclerView.Adapter<K> {

    /**
     * The footer and empty row types; super.getItemViewType returns 0 for item rows, so these only
     * need to differ from 0 and from each other.
     */
    public static final int LOADING_VIEW = 0x00000222;
    public static final int EMPTY_VIEW = 0x00000555;

    /** Asked for the next page when the footer row comes into view. */
    public interface LoadMoreListener {
        void onLoadMoreRequested();
    }

    protected int layoutResId;
    public List<T> data;

    protected LoadMoreBase loadMoreView = new LoadMoreFooter();
    private LoadMoreListener loadMoreListener;
    /**
     * False once the last page is reached; with an end view set to gone this also removes the
     * footer row.
     */
    private boolean nextLoadEnable = false;
    /**
     * The on/off switch, set by setEnableLoadMore and turned on by setting a listener or new data.
     */
    private boolean loadMoreEnable = false;
    /**
     * True from the request until complete, end or fail, so the listener is asked at most once per
     * page.
     */
    private boolean loading = false;
    /**
     * How close to the end a bound row must be to trigger loading; 1 means only the last row,
     * which is the footer.
     */
    private int autoLoadMoreSize = 1;

    private FrameLayout emptyLayout;

    private boolean openAnimationEnable = false;
    /**
     * The highest layout position animated so far; rows at or below it do not fade in again, and
     * setNewData resets it to -1.
     */
    private int lastPosition = -1;

    private RecyclerView recyclerView;

    public BaseItemAdapter(@LayoutRes int layoutResId, @Nullable List<T> data) {
        // A null list becomes a new empty ArrayList, so data is not null after construction.
        this.data = data == null ? new ArrayList<T>() : data;
        this.layoutResId = layoutResId;
    }

    /** Binds one item into its row. */
    protected abstract void convert(K helper, T item);

    // ---- data ----

    @NonNull
    public List<T> getData() {
        return data;
    }

    @Nullable
    public T getItem(int position) {
        // Out-of-range positions, the footer's included, give null instead of throwing.
        if (position >= 0 && position < data.size()) {
            return data.get(position);
        }
        return null;
    }

    /** Replaces the list (null clears it) and resets the load-more footer. */
    public void setNewData(@Nullable List<T> data) {
        this.data = data == null ? new ArrayList<T>() : data;
        // New data reopens paging only when a listener is set: the footer goes back to default and
        // the flags allow a new request.
        if (loadMoreListener != null) {
            nextLoadEnable = true;
            loadMoreEnable = true;
            loading = false;
            loadMoreView.setLoadMoreStatus(LoadMoreBase.STATUS_DEFAULT);
        }
        lastPosition = -1;
        notifyDataSetChanged();
    }

    public void addData(@NonNull T item) {
        data.add(item);
        notifyItemInserted(data.size() - 1 + getHeaderLayoutCount());
        compatibilityDataSizeChanged(1);
    }

    public void addData(@NonNull Collection<? extends T> newData) {
        data.addAll(newData);
        // The start of the inserted range, e.g. 5 old items plus 3 new gives size 8 and start 8 -
        // 3 + 0 = 5, count 3.
        notifyItemRangeInserted(data.size() - newData.size() + getHeaderLayoutCount(), newData.size());
        compatibilityDataSizeChanged(newData.size());
    }

    /** Replaces the item at index. */
    public void setData(int index, @NonNull T item) {
        data.set(index, item);
        notifyItemChanged(index + getHeaderLayoutCount());
    }

    public void remove(int position) {
        data.remove(position);
        int internalPosition = position + getHeaderLayoutCount();
        notifyItemRemoved(internalPosition);
        compatibilityDataSizeChanged(0);
        // The rows after the removed one shift up and are rebound, e.g. removing position 1 of 5
        // leaves size 4 and rebinds positions 1 to 3.
        notifyItemRangeChanged(internalPosition, data.size() - internalPosition);
    }

    /** Clears the list. */
    public void removeAll() {
        data.clear();
        notifyDataSetChanged();
    }

    private void compatibilityDataSizeChanged(int size) {
        final int dataSize = data == null ? 0 : data.size();
        // Called with the number of items just added, so equality means the list was empty before,
        // and a full refresh replaces the empty row that a plain insert would miscount. remove
        // passes 0, so a list emptied by removal also refreshes and shows the empty row.
        if (dataSize == size) {
            notifyDataSetChanged();
        }
    }

    // ---- header / footer (this adapter keeps none) ----

    public int getHeaderLayoutCount() {
        return 0;
    }

    public int getFooterLayoutCount() {
        return 0;
    }

    // ---- empty view ----

    public void setEmptyView(View emptyView) {
        boolean insert = false;
        // The wrapper FrameLayout is built once and reused; later calls only swap its child.
        if (emptyLayout == null) {
            emptyLayout = new FrameLayout(emptyView.getContext());
            // The wrapper fills the list unless the given view carries its own width and height.
            final RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(
                    RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.MATCH_PARENT);
            final ViewGroup.LayoutParams lp = emptyView.getLayoutParams();
            if (lp != null) {
                layoutParams.width = lp.width;
                layoutParams.height = lp.height;
            }
            emptyLayout.setLayoutParams(layoutParams);
            insert = true;
        }
        emptyLayout.removeAllViews();
        ViewParent parent = emptyView.getParent();
        // A view can have only one parent, so it is detached from any previous one before being
        // added.
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(emptyView);
        }
        emptyLayout.addView(emptyView);
        // Only the first call made while the list is empty announces the new row.
        if (insert && getEmptyViewCount() == 1) {
            notifyItemInserted(0);
        }
    }

    private int getEmptyViewCount() {
        if (emptyLayout == null || emptyLayout.getChildCount() == 0) {
            return 0;
        }
        if (data.size() != 0) {
            return 0;
        }
        return 1;
    }

    // ---- load more ----

    public void setOnLoadMoreListener(LoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
        nextLoadEnable = true;
        loadMoreEnable = true;
        loading = false;
    }

    /** The footer asks for the next page once a row within this many rows of the end is bound. */
    public void setAutoLoadMoreSize(int autoLoadMoreSize) {
        if (autoLoadMoreSize > 1) {
            this.autoLoadMoreSize = autoLoadMoreSize;
        }
    }

    private int getLoadMoreViewCount() {
        // No footer without a listener or while disabled, none once the end is reached with the
        // end view set to gone, and none for an empty list, where the empty row shows instead.
        if (loadMoreListener == null || !loadMoreEnable) {
            return 0;
        }
        if (!nextLoadEnable && loadMoreView.isLoadEndMoreGone()) {
            return 0;
        }
        if (data.size() == 0) {
            return 0;
        }
        return 1;
    }

    private int getLoadMoreViewPosition() {
        // The footer sits right after the data, e.g. at index 10 for 10 items.
        return getHeaderLayoutCount() + data.size() + getFooterLayoutCount();
    }

    /** The page arrived: the footer goes back to its idle state. */
    public void loadMoreComplete() {
        // Does nothing when there is no footer row, e.g. before a listener is set or while the
        // list is empty.
        if (getLoadMoreViewCount() == 0) {
            return;
        }
        loading = false;
        nextLoadEnable = true;
        loadMoreView.setLoadMoreStatus(LoadMoreBase.STATUS_DEFAULT);
        notifyItemChanged(getLoadMoreViewPosition());
    }

    /** No more pages: gone removes the footer row, otherwise it shows the end view. */
    public void loadMoreEnd(boolean gone) {
        if (getLoadMoreViewCount() == 0) {
            return;
        }
        loading = false;
        // The status is set to END or the row is removed, so autoLoadMore stops asking until
        // setNewData resets the status.
        nextLoadEnable = false;
        loadMoreView.setLoadMoreEndGone(gone);
        if (gone) {
            notifyItemRemoved(getLoadMoreViewPosition());
        } else {
            loadMoreView.setLoadMoreStatus(LoadMoreBase.STATUS_END);
            notifyItemChanged(getLoadMoreViewPosition());
        }
    }

    /** The page failed: the footer shows the failed view, a tap on it asks again. */
    public void loadMoreFail() {
        if (getLoadMoreViewCount() == 0) {
            return;
        }
        loading = false;
        loadMoreView.setLoadMoreStatus(LoadMoreBase.STATUS_FAIL);
        notifyItemChanged(getLoadMoreViewPosition());
    }

    public void setEnableLoadMore(boolean enable) {
        // The counts before and after the switch decide the notice: 1 to 0 removes the footer row,
        // 0 to 1 inserts it in the default state, and anything else changes nothing.
        int oldLoadMoreCount = getLoadMoreViewCount();
        loadMoreEnable = enable;
        int newLoadMoreCount = getLoadMoreViewCount();

        if (oldLoadMoreCount == 1) {
            if (newLoadMoreCount == 0) {
                notifyItemRemoved(getLoadMoreViewPosition());
            }
        } else {
            if (newLoadMoreCount == 1) {
                loadMoreView.setLoadMoreStatus(LoadMoreBase.STATUS_DEFAULT);
                notifyItemInserted(getLoadMoreViewPosition());
            }
        }
    }

    private void autoLoadMore(int position) {
        if (getLoadMoreViewCount() == 0) {
            return;
        }
        // Rows before itemCount minus the threshold do nothing; with 10 items, a footer (count 11)
        // and size 3, positions 8, 9 and 10 trigger.
        if (position < getItemCount() - autoLoadMoreSize) {
            return;
        }
        // Only from the default state, so a failed, ended or loading footer does not ask again.
        if (loadMoreView.getLoadMoreStatus() != LoadMoreBase.STATUS_DEFAULT) {
            return;
        }
        loadMoreView.setLoadMoreStatus(LoadMoreBase.STATUS_LOADING);
        if (!loading) {
            loading = true;
            // Asked after the bind, so the listener may change the list at once.
            if (recyclerView != null) {
                recyclerView.post(new Runnable() {
                    @Override
                    public void run() {
                        loadMoreListener.onLoadMoreRequested();
                    }
                });
            } else {
                // Without an attached RecyclerView the listener runs inside the bind call itself.
                loadMoreListener.onLoadMoreRequested();
            }
        }
    }

    // ---- animation ----

    /** Rows fade in the first time they appear. */
    public void openLoadAnimation() {
        this.openAnimationEnable = true;
    }

    /** The callers pass 1 (alpha in), the only animation drawn here. */
    public void openLoadAnimation(int animationType) {
        this.openAnimationEnable = true;
    }

    @Override
    public void onViewAttachedToWindow(@NonNull K holder) {
        super.onViewAttachedToWindow(holder);
        int type = holder.getItemViewType();
        // Footer and empty rows never animate and do not move lastPosition.
        if (type == EMPTY_VIEW || type == LOADING_VIEW) {
            return;
        }
        // Each row fades in over 300 ms the first time it reaches a new highest position; rows
        // scrolled back into view appear without the fade.
        if (openAnimationEnable && holder.getLayoutPosition() > lastPosition) {
            holder.itemView.setAlpha(0f);
            holder.itemView.animate().alpha(1f).setDuration(300).start();
            lastPosition = holder.getLayoutPosition();
        }
    }

    // ---- RecyclerView.Adapter ----

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // Kept only to post the load-more request, and cleared on detach so the adapter does not
        // keep the view.
        this.recyclerView = recyclerView;
    }

    @Override
    public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        this.recyclerView = null;
    }

    @Override
    public int getItemCount() {
        // While the empty row is shown it is the only row, with no footer.
        if (getEmptyViewCount() == 1) {
            return 1;
        }
        return getHeaderLayoutCount() + data.size() + getFooterLayoutCount() + getLoadMoreViewCount();
    }

    @Override
    public int getItemViewType(int position) {
        if (getEmptyViewCount() == 1) {
            return EMPTY_VIEW;
        }
        int adjPosition = position - getHeaderLayoutCount();
        // Positions past the data can only be the footer, since the header and footer counts are
        // zero.
        if (adjPosition < data.size()) {
            return super.getItemViewType(adjPosition);
        }
        return LOADING_VIEW;
    }

    @NonNull
    @Override
    public K onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        K holder;
        switch (viewType) {
            case LOADING_VIEW:
                holder = createBaseViewHolder(inflater.inflate(loadMoreView.getLayoutId(), parent, false));
                holder.itemView.setOnClickListener(new LoadMoreClickListener(this));
                break;
            case EMPTY_VIEW:
                // The same emptyLayout instance becomes the row's view, so there can only be one
                // empty row.
                holder = createBaseViewHolder(emptyLayout);
                break;
            default:
                holder = createBaseViewHolder(inflater.inflate(layoutResId, parent, false));
                break;
        }
        return holder;
    }

    @SuppressWarnings("unchecked")
    protected K createBaseViewHolder(View view) {
        // The default holder is a plain BaseViewHolder cast to K; a subclass with its own holder
        // type has to override this for the cast to hold.
        return (K) new BaseViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull K holder, int position) {
        // Runs for every row before it is bound, so a row near the end triggers paging as it is
        // bound.
        autoLoadMore(position);
        switch (holder.getItemViewType()) {
            case LOADING_VIEW:
                loadMoreView.convert(holder);
                break;
            case EMPTY_VIEW:
                break;
            default:
                // Subtracting the header count, which is zero, turns the list position into the
                // data index.
                convert(holder, getItem(position - getHeaderLayoutCount()));
                break;
        }
    }
}
