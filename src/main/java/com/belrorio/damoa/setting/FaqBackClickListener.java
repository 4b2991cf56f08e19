/*
 * Closes the FAQ screen whenever the view this listener is attached to is tapped, by finishing the
 * FAQActivity it was given.
 */
package com.belrorio.damoa.setting;

import android.view.View;

class FaqBackClickListener implements View.OnClickListener
{
  final FAQActivity activity;

  FaqBackClickListener(FAQActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public void onClick(View view)
  {
    this.activity.finish();
  }
}
