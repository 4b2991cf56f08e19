/*
 * Dialog button handler that closes the dialog and returns input focus to JoinActivity's
 * focusView, which must be set beforehand.
 */
package com.belrorio.damoa.join;

import android.content.DialogInterface;

class JoinActivityDismissListener implements DialogInterface.OnClickListener {
	final JoinActivity activity;

	JoinActivityDismissListener(JoinActivity activity){
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which){
		dialog.dismiss();
		activity.focusView.requestFocus();
	}
}
