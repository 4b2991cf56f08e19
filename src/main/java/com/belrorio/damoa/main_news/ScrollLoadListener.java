package com.belrorio.damoa.main_news;

import android.util.Log;

import androidx.recyclerview.widget.RecyclerView;

import shared.outline.app.helper.UiHelper;

/**
 * Requests the next page when scrolling comes to rest while the list cannot scroll further down.
 */
class ScrollLoadListener extends RecyclerView.OnScrollListener {
    final NewsReleaseFragment f;

    ScrollLoadListener(NewsReleaseFragment fragment) {
        f = fragment;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        if (newState == RecyclerView.SCROLL_STATE_IDLE && !f.newsRecyclerView.canScrollVertically(1)) {
            // 만약 리사이클 뷰의 끝으로 스크롤 되었으면 현재 페이지 카운트 +1
            Log.e("setOnScrollListener", UiHelper.startBuilder("End Of Page") + "" + f.pageIndex);
            // Only the idle state at the bottom advances the page.
            f.pageIndex++;
            f.loadBoardPage(f.pageIndex);
        }
    }
}
