/*
 * Handles the confirm button of the withdrawal dialog on SettingActivity. It deletes the locally
 * stored sosik, capsule and school data first, then asks the server to delete the member. A
 * "SUCCESS" reply resets preferences and restarts the app at the terms screen, and any other reply
 * shows an error toast. Local data is removed before the request is sent, whatever the server
 * later answers, and the failure callback does nothing.
 */
package com.belrorio.damoa.setting;

import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.Toast;

import com.belrorio.damoa.R;
import com.belrorio.damoa.join.TermsCheckActivity;
import com.belrorio.damoa.util.ApiClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

class MemberWithdrawDialogListener
  implements DialogInterface.OnClickListener
{
  final SettingActivity activity;

  MemberWithdrawDialogListener(SettingActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public void onClick(DialogInterface dialog, int which)
  {
    // The member id from preferences, with "" as the fallback, is packed into ContentValues
    // because deleteAllCapsule takes it in that form.
    ContentValues values = new ContentValues();
    values.put("mb_id", this.activity.pref.getString("mb_id", ""));
    this.activity.databaseHelper.deleteAllSosik();
    this.activity.deleteLocalData();
    this.activity.databaseHelper.deleteAllCapsule(values);
    this.activity.databaseHelper.deleteAllSchool();
    RequestParams params = new RequestParams();
    params.put("mb_id", this.activity.pref.getString("mb_id", ""));
    params.put("action_type", "delete");
    // post2 sends the request asynchronously, so onClick returns at once and the callbacks below
    // run later.
    ApiClient.post2("member.php", "member", params, new AsyncHttpResponseHandler()
    {
      @Override
      public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error)
      {
      }

      @Override
      public void onSuccess(int statusCode, Header[] headers, byte[] responseBody)
      {
        // The body is compared as an exact string, so any other text, including extra whitespace,
        // leads to the error toast.
        String response = new String(responseBody, 0, responseBody.length);
        if (response.equals("SUCCESS"))
        {
          Toast.makeText(MemberWithdrawDialogListener.this.activity.getBaseContext(), R.string.member_out, 0).show();
          // clear() drops every stored preference, and only shortcut, appfirst and an empty mb_id
          // are written back before commit.
          MemberWithdrawDialogListener.this.activity.editor.clear();
          MemberWithdrawDialogListener.this.activity.editor.putBoolean("shortcut", true);
          MemberWithdrawDialogListener.this.activity.editor.putBoolean("appfirst", false);
          MemberWithdrawDialogListener.this.activity.editor.putString("mb_id", "");
          MemberWithdrawDialogListener.this.activity.editor.commit();
          Intent intent = new Intent(MemberWithdrawDialogListener.this.activity.getBaseContext(), TermsCheckActivity.class);
          // These are FLAG_ACTIVITY_NEW_TASK and FLAG_ACTIVITY_CLEAR_TASK, which together empty
          // the back stack so the user cannot go back to settings.
          intent.addFlags(268435456);
          intent.addFlags(32768);
          MemberWithdrawDialogListener.this.activity.startActivity(intent);
        }
        else
        {
          Toast.makeText(MemberWithdrawDialogListener.this.activity.getBaseContext(), R.string.member_out_error, 0).show();
        }
      }
    });
  }
}
