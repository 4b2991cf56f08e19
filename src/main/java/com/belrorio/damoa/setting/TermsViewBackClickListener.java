package com.belrorio.damoa.setting;

import android.view.View;

/**
 * Finishes the term view screen on any click of the view it is attached to.
 */
class TermsViewBackClickListener
  implements View.OnClickListener
{
  final TermsViewActivity activity;

  TermsViewBackClickListener(TermsViewActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public void onClick(View view)
  {
    this.activity.finish();
  }
}
