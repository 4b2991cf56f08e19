/*
 * Closes the dialog and returns focus to JoinKakaoActivity's focusView, which the activity must
 * have set before the click.
 */
package com.belrorio.damoa.join;

import android.content.DialogInterface;

class JoinKakaoDismissListener implements DialogInterface.OnClickListener {
	final JoinKakaoActivity activity;

	JoinKakaoDismissListener(JoinKakaoActivity activity){
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which){
		dialog.dismiss();
		activity.focusView.requestFocus();
	}
}
