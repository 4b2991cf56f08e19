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
        // Loads the next page whenever a scroll state change finds the list unable to scroll
        // further down. Nothing blocks repeats, so each state change at the bottom requests
        // another page.
        if (listFragment.recyclerView.canScrollVertically(1)) { }
        else { // 다음페이지 읽어오기
            Log.e("setOnScrollListener", new StringBuilder("End Of Page").append(listFragment.page).toString());
            // page is advanced before the call, so loadNews asks for the page after the last one
            // loaded.
            ++ listFragment.page;
            listFragment.loadNews(listFragment.page, listFragment.boardType);
        }
    }
}
