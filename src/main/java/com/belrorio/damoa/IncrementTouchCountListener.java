/*
 * A dialog button that adds one to the shared touch count, commits it under "touch_count", logs
 * the stored value, then closes this dialog and shows the success dialog.
 */
package com.belrorio.damoa;

import android.app.AlertDialog;
import android.util.Log;
import android.view.View;

class IncrementTouchCountListener implements View.OnClickListener {
    final sotong_main activity;
    final AlertDialog dialog;
    final AlertDialog successDialog;

    IncrementTouchCountListener(sotong_main activity, AlertDialog dialog, AlertDialog successDialog) {
        this.activity = activity;
        this.dialog = dialog;
        this.successDialog = successDialog;
    }

    @Override
    public void onClick(View view) {
        // The in-memory counter is increased first and then saved, so the stored value follows
        // AppConstants.
        AppConstants.TOUCH_COUNT = AppConstants.TOUCH_COUNT + 1;
        ((BaseActivity) activity).editor.putInt("touch_count", AppConstants.TOUCH_COUNT);
        ((BaseActivity) activity).editor.commit();
        // commit() has already written synchronously, so this logs the value read back from
        // preferences.
        Log.e("클릭횟수", String.valueOf(activity.pref.getInt("touch_count", 0)));
        // The first dialog is cancelled before the success dialog is shown, so only one stays on
        // screen.
        this.dialog.cancel();
        this.successDialog.show();
    }
}
