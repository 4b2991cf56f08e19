/*
 * A dialog button that increments the touch count, saves it, logs the stored value, then swaps the
 * current dialog for the success dialog.
 */
package com.belrorio.damoa;

import android.app.AlertDialog;
import android.util.Log;
import android.view.View;

class IncrementTouchCountLogListener implements View.OnClickListener {
    final sotong_main activity;
    final AlertDialog dialog;
    final AlertDialog successDialog;

    IncrementTouchCountLogListener(sotong_main activity, AlertDialog dialog, AlertDialog successDialog) {
        this.activity = activity;
        this.dialog = dialog;
        this.successDialog = successDialog;
    }

    @Override
    public void onClick(View view) {
        // The in-memory counter is raised first (3 becomes 4), and that same value is then written
        // under "touch_count".
        AppConstants.TOUCH_COUNT = AppConstants.TOUCH_COUNT + 1;
        ((BaseActivity) this.activity).editor.putInt("touch_count", AppConstants.TOUCH_COUNT);
        ((BaseActivity) this.activity).editor.commit();
        Log.e("클릭횟수", String.valueOf(this.activity.pref.getInt("touch_count", 0)));
        this.dialog.cancel();
        this.successDialog.show();
    }
}
