package com.belrorio.damoa.setting;

import android.view.View;

/**
 * Finishes the terms screen on any click of the view it is attached to.
 */
class TermsBackClickListener
  implements View.OnClickListener
{
  final TermsActivity activity;

  TermsBackClickListener(TermsActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public void onClick(View view)
  {
    this.activity.finish();
  }
}
