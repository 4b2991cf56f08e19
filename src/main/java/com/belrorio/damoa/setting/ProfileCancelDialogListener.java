/*
 * Dialog button handler that dismisses the dialog and moves focus back to ProfileActivity's phone
 * field so the user can correct it.
 */
package com.belrorio.damoa.setting;

import android.content.DialogInterface;

class ProfileCancelDialogListener implements DialogInterface.OnClickListener
{
  final ProfileActivity activity;

  ProfileCancelDialogListener(ProfileActivity activity)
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
