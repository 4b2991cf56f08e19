/*
 * A dialog button that sets the touch count to 0 in both preferences and AppConstants, commits the
 * change, logs the stored value and dismisses the dialog.
 */
package com.belrorio.damoa;

import android.app.AlertDialog;
import android.util.Log;
import android.view.View;

class ResetTouchCountLogListener implements View.OnClickListener {
    final sotong_main activity;
    final AlertDialog dialog;

    ResetTouchCountLogListener(sotong_main activity, AlertDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        ((BaseActivity) this.activity).editor.putInt("touch_count", 0);
        // Both copies are reset, so the next increment click stores 1 and not the old count plus
        // one.
        AppConstants.TOUCH_COUNT = 0;
        ((BaseActivity) this.activity).editor.commit();
        Log.e("클릭횟수", String.valueOf(this.activity.pref.getInt("touch_count", 0)));
        this.dialog.dismiss();
    }
}
