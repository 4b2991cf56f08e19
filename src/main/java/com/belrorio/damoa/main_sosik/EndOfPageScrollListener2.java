package com.belrorio.damoa.main_sosik;

import android.util.Log;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Requests the next page whenever scrolling comes to rest with the list unable to scroll further
 * down.
 */
class EndOfPageScrollListener2 extends RecyclerView.OnScrollListener {
    final SosikNoticeFragment fragment;

    EndOfPageScrollListener2(SosikNoticeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
        // canScrollVertically(1) is false once nothing more lies below, meaning the last row is
        // shown.
        if (newState == RecyclerView.SCROLL_STATE_IDLE && !fragment.recyclerView.canScrollVertically(1)) {
            Log.e("setOnScrollListener", "End Of Page" + fragment.page);
            // The page number is raised before loading, so loadPage receives the new number.
            fragment.page++;
            fragment.loadPage(fragment.page);
        }
    }
}
