/*
 * Closes the profile screen when the view this listener is attached to is tapped, by finishing
 * ProfileActivity.
 */
package com.belrorio.damoa.setting;

import android.view.View;

class ProfileBackClickListener implements View.OnClickListener
{
  final ProfileActivity activity;

  ProfileBackClickListener(ProfileActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public void onClick(View view)
  {
    this.activity.finish();
  }
}
