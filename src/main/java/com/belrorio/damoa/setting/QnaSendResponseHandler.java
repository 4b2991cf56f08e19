/*
 * Handles the server's JSON reply after QnaActivity sends a question. Both failure callbacks
 * dismiss the activity's progress dialog and show a system failure toast. A result of "success",
 * in any letter case, dismisses the dialog, confirms the send and closes the screen.
 */
package com.belrorio.damoa.setting;

import android.widget.Toast;

import com.belrorio.damoa.R;
import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import org.json.JSONException;
import org.json.JSONObject;

class QnaSendResponseHandler extends JsonHttpResponseHandler
{
  final QnaActivity activity;

  QnaSendResponseHandler(QnaActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable)
  {
    this.activity.progressDialog.dismiss();
    Toast.makeText(this.activity, R.string.system_failure, 0).show();
  }

  /**
   * This overload runs when the error body was parsed as JSON, and it reacts exactly like the text
   * variant above.
   */
  @Override
  public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse)
  {
    this.activity.progressDialog.dismiss();
    Toast.makeText(this.activity, R.string.system_failure, 0).show();
  }

  @Override
  public void onSuccess(int statusCode, Header[] headers, JSONObject response)
  {
    try
    {
      // Only this branch dismisses the progress dialog on success. Any other result value, or a
      // missing key, reaches no dismiss or toast.
      if (response.getString("result").equalsIgnoreCase("success"))
      {
        this.activity.progressDialog.dismiss();
        Toast.makeText(this.activity, R.string.send_complete, 0).show();
        this.activity.finish();
        return;
      }
    }
    catch (JSONException e)
    {
      e.printStackTrace();
    }
  }
}
