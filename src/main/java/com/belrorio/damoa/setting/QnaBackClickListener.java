/*
 * Closes the Q&A screen when the view this listener is attached to is tapped, by finishing
 * QnaActivity.
 */
package com.belrorio.damoa.setting;

import android.view.View;

class QnaBackClickListener
  implements View.OnClickListener
{
  final QnaActivity activity;

  QnaBackClickListener(QnaActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public void onClick(View view)
  {
    this.activity.finish();
  }
}
