package com.belrorio.damoa.main_news;

import android.util.Log;

import androidx.recyclerview.widget.RecyclerView;

class EndlessScrollListener extends RecyclerView.OnScrollListener {

    final NewsScrapFragment listFragment;

    EndlessScrollListener(NewsScrapFragment listFragment) {
        this.listFragment = listFragment;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        // Loads the next page when scrolling settles with the list unable to scroll
        // further down. Only the idle state triggers a request, so one gesture at the bottom
        // requests one page.
        if (newState != RecyclerView.SCROLL_STATE_IDLE || listFragment.recyclerView.canScrollVertically(1)) { }
        else { // 다음페이지 읽어오기
            Log.e("setOnScrollListener", new StringBuilder("End Of Page").append(listFragment.page).toString());
            // page is advanced before the call, so loadNews asks for the page after the last one
            // loaded.
            ++ listFragment.page;
            listFragment.loadNews(listFragment.page, listFragment.boardType);
        }
    }
}
