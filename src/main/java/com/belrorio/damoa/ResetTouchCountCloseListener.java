package com.belrorio.damoa;

import android.app.AlertDialog;
import android.view.View;

/**
 * Dialog button that resets the touch count to 0 in preferences and AppConstants before closing the
 * dialog.
 */
class ResetTouchCountCloseListener implements View.OnClickListener {
    final sotong_main activity;
    final AlertDialog dialog;

    ResetTouchCountCloseListener(sotong_main activity, AlertDialog dialog) {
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
