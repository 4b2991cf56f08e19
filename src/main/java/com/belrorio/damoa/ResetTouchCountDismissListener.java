package com.belrorio.damoa;

import android.app.AlertDialog;
import android.view.View;

/**
 * Dialog button that resets the touch count to 0, saves it, syncs AppConstants, then closes the
 * dialog.
 */
class ResetTouchCountDismissListener implements View.OnClickListener {
    final sotong_main activity;
    final AlertDialog dialog;

    ResetTouchCountDismissListener(sotong_main activity, AlertDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        ((BaseActivity) activity).editor.putInt("touch_count", 0);
        AppConstants.TOUCH_COUNT = 0;
        ((BaseActivity) activity).editor.commit();
        this.dialog.dismiss();
    }
}
