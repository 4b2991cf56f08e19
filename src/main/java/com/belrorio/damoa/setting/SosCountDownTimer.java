/*
 * Runs the SOS countdown on SOSActivity, updating its countdown text and optionally vibrating on
 * each tick, then sends an SOS to the server when time runs out. The tick handler decrements the
 * activity's own countSeconds, so the activity's starting value and the timer's interval together
 * decide what is shown. On finish it posts the member id, the name and "sos" to gcm_sos.php. It
 * adds latitude and longitude only when a location permission is granted and a last location
 * exists, then closes the activity without waiting for the reply.
 */
package com.belrorio.damoa.setting;

import android.location.Location;
import android.os.CountDownTimer;
import android.os.Vibrator;
import android.util.Log;

import com.belrorio.damoa.R;
import com.belrorio.damoa.util.ApiClient;
import com.google.android.gms.location.LocationServices;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

class SosCountDownTimer extends CountDownTimer
{
  final SOSActivity activity;

  SosCountDownTimer(SOSActivity activity, long millisInFuture, long countDownInterval)
  {
    super(millisInFuture, countDownInterval);
    this.activity = activity;
  }

  @Override
  public void onFinish()
  {
    this.activity.sosButton.setText(R.string.select_confirm);
    this.activity.countText.setText(R.string.send_help);
    RequestParams params = new RequestParams();
    params.put("mb_id", this.activity.pref.getString("mb_id", ""));
    params.put("mb_name", this.activity.pref.getString("mb_name", ""));
    params.put("msg", "sos");
    // The fused provider is queried only when fine or coarse location is granted (0 is
    // PERMISSION_GRANTED), and otherwise location stays null.
    Location location;
    if ((this.activity.checkSelfPermission("android.permission.ACCESS_FINE_LOCATION") != 0) && (this.activity.checkSelfPermission("android.permission.ACCESS_COARSE_LOCATION") != 0))
      location = null;
    else
      location = LocationServices.FusedLocationApi.getLastLocation(this.activity.apiClient);
    // A null last location just leaves out lat and lng, so the SOS is still sent.
    if (location != null)
    {
      // Coordinates are sent as strings by concatenating them with an empty string.
      params.put("lat", "" + location.getLatitude());
      params.put("lng", "" + location.getLongitude());
    }
    ApiClient.post("gcm_sos.php", "", params, new AsyncHttpResponseHandler()
    {
      @Override
      public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error)
      {
        if (responseBody != null)
          Log.e("SOSActivity", new String(responseBody, 0, responseBody.length));
      }

      @Override
      public void onSuccess(int statusCode, Header[] headers, byte[] responseBody)
      {
        Log.w("SOSActivity", new String(responseBody, 0, responseBody.length));
      }
    });
    // finish() runs right after the request is queued, so the response callbacks can only log.
    this.activity.finish();
  }

  @Override
  public void onTick(long millisUntilFinished)
  {
    // The count comes from the activity's field, not from millisUntilFinished. For example, if it
    // starts at 10, the first tick makes it 9 and shows "9초".
    this.activity.countSeconds = (-1 + this.activity.countSeconds);
    // Only the values 9 down to 0 change the text, and any other value leaves the previous text in
    // place.
    if (this.activity.countSeconds == 9)
      this.activity.countText.setText("9초");
    else if (this.activity.countSeconds == 8)
      this.activity.countText.setText("8초");
    else if (this.activity.countSeconds == 7)
      this.activity.countText.setText("7초");
    else if (this.activity.countSeconds == 6)
      this.activity.countText.setText("6초");
    else if (this.activity.countSeconds == 5)
      this.activity.countText.setText("5초");
    else if (this.activity.countSeconds == 4)
      this.activity.countText.setText("4초");
    else if (this.activity.countSeconds == 3)
      this.activity.countText.setText("3초");
    else if (this.activity.countSeconds == 2)
      this.activity.countText.setText("2초");
    else if (this.activity.countSeconds == 1)
      this.activity.countText.setText("1초");
    else if (this.activity.countSeconds == 0)
      this.activity.countText.setText("0초");
    Log.w("Timer", "" + this.activity.countSeconds);
    // Vibration needs the is_sos_vibration preference and a count below 9. With a start of 10, the
    // tick at 9 is silent and each later tick buzzes. The pattern waits 100 ms and vibrates for
    // 100 ms, and -1 means the pattern does not repeat.
    if ((this.activity.pref.getBoolean("is_sos_vibration", false)) && (this.activity.countSeconds < 9))
      ((Vibrator)this.activity.getSystemService("vibrator")).vibrate(new long[] { 100L, 100L }, -1);
  }
}
