/*
 * Drives paging for NoticeActivity's list. When scrolling stops and the list cannot move further
 * down, it increments the activity's pageIndex and asks the activity to load that page.
 */
package com.belrorio.damoa.setting;

import android.util.Log;

import androidx.recyclerview.widget.RecyclerView;

class NoticeScrollListener extends RecyclerView.OnScrollListener
{
  final NoticeActivity activity;

  NoticeScrollListener(NoticeActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public void onScrollStateChanged(RecyclerView recyclerView, int newState)
  {
    // Load the next page once the list cannot scroll down any further.
    if (newState == RecyclerView.SCROLL_STATE_IDLE && !this.activity.recyclerView.canScrollVertically(1))
    {
      Log.e("setOnScrollListener", new StringBuilder("End Of Page").append(this.activity.pageIndex).toString());
      // pageIndex is advanced before loadNotices, so at page 1 the request is for page 2, and
      // every idle stop at the bottom requests one more page.
      this.activity.pageIndex = (1 + this.activity.pageIndex);
      this.activity.loadNotices(this.activity.pageIndex);
    }
  }
}
