/*
 * Lists CapsuleItem records in a RecyclerView, each row showing a school name inside a fixed
 * sentence and the time it was recorded, while null entries show an indeterminate progress bar.
 * Paging works through shared state: the scroll listener registered in the constructor asks the
 * LoadMoreListener for more once the end is near and raises loading, and the caller lowers it with
 * setLoaded. The list is held by reference from construction, and no method here replaces it.
 */
package com.belrorio.damoa.location;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belrorio.damoa.R;
import com.belrorio.damoa.util.LoadMoreListener;

import java.util.List;

public class CapsuleLocationAdapter extends RecyclerView.Adapter {
    /**
     * Null elements mark the position of the progress row.
     */
    private List<CapsuleItem> items;

    private boolean loading; // 로딩 중
    private LoadMoreListener onLoadMoreListener; // 로딩 리스너

    private int lastVisiblePosition; // 가장 마지막에 보이는 아이템
    /**
     * Example: with 12 items and last visible position 7, 12 <= 7 + 5 holds and a load is
     * requested.
     */
    private int visibleThreshold = 5;
    private int totalItemCount; // 모든 아이템

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // 1 selects capsule_location_row and 0 the progress layout in onCreateViewHolder.
        return items.get(position) != null ? 1 : 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // The getters are reached only for non-null items, since null ones were given the progress
        // holder.
        if (holder instanceof CapsuleLocationViewHolder) {
            String schoolName = items.get(position).getSchoolName();
            String locatedTime = items.get(position).getLocatedTime();

            CapsuleLocationViewHolder viewHolder = (CapsuleLocationViewHolder) holder;

            // The school name is placed before a fixed Korean sentence saying the capsule's
            // location was checked there; a null name would print as the text null.
            viewHolder.schoolNameText.setText(schoolName + "에서 마이캡슐의 위치를 확인하였습니다.");
            viewHolder.locatedTimeText.setText(locatedTime);
        } else {
            ProgressViewHolder viewHolder = (ProgressViewHolder) holder;
            viewHolder.progressBar.setIndeterminate(true);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;

        if (viewType == 1) {
            View viewItem = LayoutInflater.from(parent.getContext()).inflate(R.layout.capsule_location_row, parent, false);
            viewHolder = new CapsuleLocationViewHolder(viewItem);
        } else {
            View viewLoading = LayoutInflater.from(parent.getContext()).inflate(R.layout.progress_horizontal, parent, false);
            viewHolder = new ProgressViewHolder(viewLoading);
        }

        return viewHolder;
    }

    public static class CapsuleLocationViewHolder extends RecyclerView.ViewHolder {
        private final TextView schoolNameText;
        private final TextView locatedTimeText;

        CapsuleLocationViewHolder(View view) {
            super(view);

            schoolNameText = (TextView) view.findViewById(R.id.loc_name);
            locatedTimeText = (TextView) view.findViewById(R.id.capsule_loc_date);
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

    public CapsuleLocationAdapter(List<CapsuleItem> items, RecyclerView recyclerView) {
        this.items = items;

        // With a layout manager that is not linear, no listener is attached, so onLoadMore is
        // never called.
        if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
            final LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();

            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);

                    totalItemCount = layoutManager.getItemCount();
                    lastVisiblePosition = layoutManager.findLastVisibleItemPosition();

                    // The loading guard means each approach to the end triggers at most one
                    // onLoadMore until setLoaded runs.
                    if (!loading && totalItemCount <= (lastVisiblePosition + visibleThreshold)) {
                        if (onLoadMoreListener != null) onLoadMoreListener.onLoadMore();

                        // Raised whether or not a listener exists.
                        loading = true;
                    }
                }
            });
        }
    }


    /**
     * Pairs with the loading flag raised in onScrolled; without this call no second page is
     * requested.
     */
    public void setLoaded() {
        loading = false;
    }

    public void setOnLoadMoreListener(LoadMoreListener onLoadMoreListener) {
        this.onLoadMoreListener = onLoadMoreListener;
    }
}
