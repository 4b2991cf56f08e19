/*
 * Closes the outgoing notification settings screen when the view this listener is attached to is
 * tapped.
 */
package com.belrorio.damoa.setting;

import android.view.View;

class OutNotiBackClickListener implements View.OnClickListener
{
  final OutNotiSetting setting;

  OutNotiBackClickListener(OutNotiSetting setting)
  {
    this.setting = setting;
  }

  @Override
  public void onClick(View view)
  {
    this.setting.finish();
  }
}
