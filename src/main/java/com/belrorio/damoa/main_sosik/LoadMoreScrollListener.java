/*
 * Loads the next page when a scroll comes to rest and the list cannot move further down. It
 * increments the fragment's shared page counter in place and then calls the fragment's loadPage
 * with the new value. loadPage requests rows starting at page*20.
 */
package com.belrorio.damoa.main_sosik;

import android.util.Log;

import androidx.recyclerview.widget.RecyclerView;

import support.outline.common.helper.UiHelper;

/**
 * Loads the next page whenever scrolling comes to rest while the list cannot move further down.
 */
class LoadMoreScrollListener extends RecyclerView.OnScrollListener {

    final SchoolNoticeFragment2 fragment;

    LoadMoreScrollListener(SchoolNoticeFragment2 fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        if (newState == RecyclerView.SCROLL_STATE_IDLE && !fragment.recyclerView.canScrollVertically(1)) {
            Log.e("setOnScrollListener", UiHelper.startBuilder("End Of Page").append(fragment.page).toString());
            // The counter is the fragment's own field, so a later pull-to-refresh reset to 0 is
            // seen here too.
            fragment.page++;
            fragment.loadPage(fragment.page);
        }
    }
}
