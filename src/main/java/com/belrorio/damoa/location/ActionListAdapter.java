/*
 * Feeds a RecyclerView from a list of LocationData, drawing each non-null entry as a card with
 * three texts and each null entry as an indeterminate progress row. The constructor attaches a
 * scroll listener that, when the layout manager is linear, calls the registered LoadMoreListener
 * once the last visible position comes within visibleThreshold of the end. It then raises loading
 * so that no further call fires until setLoaded lowers it. addList swaps in a new list and redraws
 * every row.
 */
package com.belrorio.damoa.location;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belrorio.damoa.R;
import com.belrorio.damoa.util.LoadMoreListener;

import java.util.ArrayList;
import java.util.List;

public class ActionListAdapter extends RecyclerView.Adapter {
    /**
     * May hold null entries, which stand for the loading row; getItemViewType and onBindViewHolder
     * both rely on that.
     */
    private List<LocationData> items;

    /**
     * Raised by the scroll listener right after asking for more and lowered only by setLoaded;
     * while it is true, scrolling triggers no request.
     */
    private boolean loading; // 로딩 중
    private LoadMoreListener onLoadMoreListener; // 로딩 리스너

    private int lastVisiblePosition; // 가장 마지막에 보이는 아이템
    /**
     * How many rows past the last visible one may remain when loading starts: with 20 items,
     * reaching last visible position 15 gives 20 <= 15 + 5 and triggers a load.
     */
    private int visibleThreshold = 5;
    private int totalItemCount; // 모든 아이템

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Type 1 is a data row and type 0 the progress row; onCreateViewHolder picks its layout by
        // the same two values.
        return items.get(position) != null ? 1 : 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // A null entry is given type 0 and thus a ProgressViewHolder, so this branch only sees
        // non-null items.
        if (holder instanceof ActionViewHolder) {
            String subject = items.get(position).label;
            String date = items.get(position).note;
            String contents = items.get(position).detail;

            ActionViewHolder viewHolder = (ActionViewHolder) holder;

            viewHolder.subjectText.setText(subject);
            viewHolder.dateText.setText(date);
            viewHolder.contentsText.setText(contents);
        } else {
            ProgressViewHolder viewHolder = (ProgressViewHolder) holder;
            viewHolder.progressBar.setIndeterminate(true);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;

        if (viewType == 1) {
            // Inflating with attachToRoot false lets RecyclerView add the view itself while still
            // applying the parent's layout params.
            View viewItem = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_action_list, parent, false);
            viewHolder = new ActionViewHolder(viewItem);
        } else {
            View viewLoading = LayoutInflater.from(parent.getContext()).inflate(R.layout.progress_horizontal, parent, false);
            viewHolder = new ProgressViewHolder(viewLoading);
        }

        return viewHolder;
    }

    public static class ActionViewHolder extends RecyclerView.ViewHolder {
        private final TextView subjectText;
        private final TextView dateText;
        private final TextView contentsText;
        public final CardView cardView;

        ActionViewHolder(View view) {
            super(view);

            cardView = (CardView) view.findViewById(R.id.cardView);
            subjectText = (TextView) view.findViewById(R.id.act_subject);
            dateText = (TextView) view.findViewById(R.id.act_date);
            contentsText = (TextView) view.findViewById(R.id.act_contents);
        }
    }

    // 로딩 표시
    public static class ProgressViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;

        public ProgressViewHolder(View v) {
            super(v);
            progressBar = (ProgressBar) v.findViewById(R.id.progressBar);
        }
    }

    public ActionListAdapter(List<LocationData> items, RecyclerView recyclerView) {
        this.items = items;

        // Only a LinearLayoutManager offers findLastVisibleItemPosition, so with any other layout
        // manager no scroll listener is added and load-more never fires.
        if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
            final LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();

            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);

                    // Both values are re-read on every scroll event, so they follow items added
                    // since the last request.
                    totalItemCount = layoutManager.getItemCount();
                    lastVisiblePosition = layoutManager.findLastVisibleItemPosition();

                    // Example: with 30 items, last visible position 24 gives 30 <= 29, which is
                    // false; at position 25 it gives 30 <= 30, so one load is requested.
                    if (!loading && totalItemCount <= (lastVisiblePosition + visibleThreshold)) {
                        if (onLoadMoreListener != null) onLoadMoreListener.onLoadMore();

                        // Raised even when no listener is registered, so after the first time the
                        // threshold is reached nothing more is asked until setLoaded runs.
                        loading = true;
                    }
                }
            });
        }
    }

    /**
     * Call this after new items arrive so that the next scroll near the end may request another
     * page.
     */
    public void setLoaded() {
        loading = false;
    }

    public void setOnLoadMoreListener(LoadMoreListener onLoadMoreListener) {
        this.onLoadMoreListener = onLoadMoreListener;
    }

    /**
     * Replaces the list reference instead of appending to it; notifyDataSetChanged then makes
     * every row rebind.
     */
    public void addList(ArrayList<LocationData> locList) {
        items = locList;
        notifyDataSetChanged();
    }

}
