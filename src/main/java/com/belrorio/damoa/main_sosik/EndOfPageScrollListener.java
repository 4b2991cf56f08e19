package com.belrorio.damoa.main_sosik;

import android.util.Log;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Loads the next page once the list can no longer scroll down.
 */
class EndOfPageScrollListener extends RecyclerView.OnScrollListener {
  final SchoolNoticeFragment activity;

  EndOfPageScrollListener(SchoolNoticeFragment activity) {
    this.activity = activity;
  }

  @Override
  public void onScrollStateChanged(RecyclerView recyclerView, int newState) {

    // if there is no more data to scroll the list view
    if (newState == RecyclerView.SCROLL_STATE_IDLE
        && !activity.recyclerView.canScrollVertically(1)) {
      // list items loaded till now has reached to end,
      Log.e("setOnScrollListener", "End Of Page" + activity.page);
      activity.page++;
      activity.loadNotices(activity.page);
    }
  }
}
