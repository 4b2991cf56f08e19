/*
 * Closes the notice screen when the view this listener is attached to is tapped, by finishing the
 * NoticeActivity.
 */
package com.belrorio.damoa.setting;

import android.view.View;

class NoticeBackClickListener
  implements View.OnClickListener
{
  final NoticeActivity activity;

  NoticeBackClickListener(NoticeActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public void onClick(View view)
  {
    this.activity.finish();
  }
}
