package com.belrorio.damoa;

import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.View;

/**
 * "Liked it" popup button: counts one more touch and saves it, as the popup's other buttons do,
 * then opens this app's store page.
 */
class GogossingClickListener implements View.OnClickListener {
    final sotong_main activity;

    GogossingClickListener(sotong_main activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        AppConstants.TOUCH_COUNT = AppConstants.TOUCH_COUNT + 1;
        ((BaseActivity) activity).editor.putInt("touch_count", AppConstants.TOUCH_COUNT);
        ((BaseActivity) activity).editor.commit();
        // commit writes synchronously, so this log reads back the new count. The counter that is
        // incremented is AppConstants.TOUCH_COUNT, and pref only mirrors it.
        Log.e("클릭횟수", String.valueOf(activity.pref.getInt("touch_count", 0)));
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.belrorio.damoa"));
        activity.startActivity(intent);
    }
}
