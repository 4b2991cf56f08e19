/*
 * Receives the text reply to an OutNotiSetting request. The setting passed to the constructor is
 * not stored, failures are ignored, and a successful body is only logged.
 */
package com.belrorio.damoa.setting;

import android.util.Log;

import com.loopj.android.http.TextHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

class OutNotiResponseHandler extends TextHttpResponseHandler
{
  OutNotiResponseHandler(OutNotiSetting setting)
  {
  }

  @Override
  public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable)
  {
  }

  @Override
  public void onSuccess(int statusCode, Header[] headers, String responseString)
  {
    Log.e("fsafsvasvavsa", responseString);
  }
}
