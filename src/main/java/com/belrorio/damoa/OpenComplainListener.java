/*
 * A dialog button that closes its dialog and opens ComplainActivity from the given activity.
 */
package com.belrorio.damoa;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;

class OpenComplainListener implements View.OnClickListener {
    final sotong_main activity;
    final AlertDialog dialog;

    OpenComplainListener(sotong_main activity, AlertDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        // The dialog is dismissed before the new screen starts, so it does not stay open behind
        // it.
        this.dialog.dismiss();
        Intent intent = new Intent(activity, ComplainActivity.class);
        activity.startActivity(intent);
    }
}
