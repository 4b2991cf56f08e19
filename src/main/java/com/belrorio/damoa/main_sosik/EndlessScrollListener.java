package com.belrorio.damoa.main_sosik;

import android.util.Log;

import androidx.recyclerview.widget.RecyclerView;

import common.app.ui.helper.UiHelper;

/**
 * Fetches the next page for the fragment when scrolling stops short of further content below.
 */
class EndlessScrollListener extends RecyclerView.OnScrollListener {
    final SchoolNoticeFragment3 fragment;

    EndlessScrollListener(SchoolNoticeFragment3 fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        // This check runs only once scrolling settles, so one gesture ending at the bottom
        // advances page once.
        if (newState == RecyclerView.SCROLL_STATE_IDLE && !fragment.recyclerView.canScrollVertically(1)) {
            Log.e("setOnScrollListener", UiHelper.buildMessage("End Of Page").append(fragment.page).toString());
            fragment.page++;
            fragment.loadPage(fragment.page);
        }
    }
}
