/*
 * Dialog button handler for TermsCheckActivity's warning that only closes the dialog; the terms
 * screen stays open.
 */
package com.belrorio.damoa.join;

import android.content.DialogInterface;

/**
 * 필수 약관 미동의 경고창을 닫음
 */
class TermsWarnDialogListener implements DialogInterface.OnClickListener {
	final TermsCheckActivity activity;

	TermsWarnDialogListener(TermsCheckActivity activity){
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which){
		dialog.dismiss();
	}
}
