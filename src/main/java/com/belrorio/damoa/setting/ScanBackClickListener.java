/*
 * Closes the scan settings screen when the view this listener is attached to is tapped.
 */
package com.belrorio.damoa.setting;

import android.view.View;

class ScanBackClickListener implements View.OnClickListener
{
  final ScanSetting setting;

  ScanBackClickListener(ScanSetting setting)
  {
    this.setting = setting;
  }

  @Override
  public void onClick(View view)
  {
    this.setting.finish();
  }
}
