package com.belrorio.damoa.setting;

import android.view.View;

/**
 * Click handler for a close control: any click, whatever view fired it, finishes the held
 * VersionActivity.
 */
class VersionActivityFinishListener implements View.OnClickListener {
    /**
     * The Activity whose finish() method will be called.
     */
    final VersionActivity activity;

    /**
     * @param activity The Activity whose finish() method will be called.
     */
    VersionActivityFinishListener(VersionActivity activity) {
      this.activity = activity;
    }

    @Override
    public void onClick(View view) {
      activity.finish();
    }
  }
