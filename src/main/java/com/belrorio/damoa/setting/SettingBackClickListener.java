/*
 * Closes the settings screen when the view this listener is attached to is tapped, by finishing
 * SettingActivity.
 */
package com.belrorio.damoa.setting;

import android.view.View;

class SettingBackClickListener implements View.OnClickListener
{
  final SettingActivity activity;

  SettingBackClickListener(SettingActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public void onClick(View view)
  {
    this.activity.finish();
  }
}
