/*
 * Handles the JSON reply to ProfileActivity's profile update. A status of "COMPLETE" saves the
 * nickname locally as mb_name, shows a confirmation and closes the screen with a result. Any other
 * status shows an error toast and keeps the screen open.
 */
package com.belrorio.damoa.setting;

import android.util.Log;
import android.widget.Toast;

import com.belrorio.damoa.R;
import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import org.json.JSONException;
import org.json.JSONObject;

class ProfileUpdateResponseHandler extends JsonHttpResponseHandler
{
  final ProfileActivity activity;

  ProfileUpdateResponseHandler(ProfileActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable)
  {
  }

  @Override
  public void onSuccess(int statusCode, Header[] headers, JSONObject response)
  {
    try
    {
      Log.e("asghaous", response.toString());
      // A reply without a status key throws JSONException, which is only printed, so no toast
      // appears in that case.
      if (response.getString("status").equals("COMPLETE"))
      {
        // The saved name is whatever the nickname field holds now, not a value taken from the
        // response.
        this.activity.editor.putString("mb_name", this.activity.nickEdit.getText().toString());
        this.activity.editor.commit();
        Toast.makeText(this.activity.getBaseContext(), R.string.complete_profile_update, 0).show();
        // -1 is RESULT_OK, so the screen that started this one can tell the update succeeded.
        this.activity.setResult(-1);
        this.activity.finish();
        return;
      }
      Toast.makeText(this.activity.getBaseContext(), R.string.error_profile_update, 0).show();
      return;
    }
    catch (JSONException e)
    {
      e.printStackTrace();
    }
  }
}
