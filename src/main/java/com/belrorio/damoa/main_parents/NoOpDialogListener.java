/*
 * Dialog button listener whose click does nothing; the activity argument is accepted and ignored.
 */
package com.belrorio.damoa.main_parents;

import android.content.DialogInterface;

class NoOpDialogListener implements DialogInterface.OnClickListener {
    NoOpDialogListener(TraningApplyActivity activity) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
