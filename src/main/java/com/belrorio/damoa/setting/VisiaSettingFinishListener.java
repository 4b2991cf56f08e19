package com.belrorio.damoa.setting;

import android.view.View;

/**
 * Click handler for a close control: any click, whatever view fired it, finishes the held
 * VisiaSettingActivity.
 */
class VisiaSettingFinishListener implements View.OnClickListener {
    /**
     * The Activity whose finish() method will be called.
     */
    final VisiaSettingActivity activity;

    /**
     * @param activity The Activity whose finish() method will be called.
     */
    VisiaSettingFinishListener(VisiaSettingActivity activity) {
      this.activity = activity;
    }

    @Override
    public void onClick(View view) {
      activity.finish();
    }
  }
