/*
 * Dialog button handler that dismisses the dialog and returns focus to ProfileActivity's phone
 * field, the same action as the cancel handler.
 */
package com.belrorio.damoa.setting;

import android.content.DialogInterface;

class ProfileRetryDialogListener implements DialogInterface.OnClickListener
{
  final ProfileActivity activity;

  ProfileRetryDialogListener(ProfileActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public void onClick(DialogInterface dialog, int which)
  {
    dialog.dismiss();
    this.activity.phoneEdit.requestFocus();
  }
}
