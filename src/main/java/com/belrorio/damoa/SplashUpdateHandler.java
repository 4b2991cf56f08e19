/*
 * Handles the JSON reply of a version check for SplashActivity. On success it saves the server's
 * version_code and marketurl through the activity's preference editor. It then either shows a
 * non-cancelable update dialog or continues startup with runInitTask. Both failure callbacks log
 * and continue with runInitTask, so a failed request does not stop startup.
 */
package com.belrorio.damoa;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.belrorio.damoa.util.AppUtils;
import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import org.json.JSONException;
import org.json.JSONObject;

class SplashUpdateHandler extends JsonHttpResponseHandler {
    final SplashActivity activity;

    SplashUpdateHandler(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFailure(int statusCode, Header[] headers,
                          String responseString, Throwable throwable) {
        // On failure the response is logged and startup continues with runInitTask.
        Log.i("LOLOLOLOLOLOLOLO", throwable.toString());
        activity.runInitTask();
    }

    /**
     * A failure that came with a JSON body continues the same way; String.valueOf prints "null" if
     * no throwable was given.
     */
    @Override
    public void onFailure(int statusCode, Header[] headers,
                          Throwable throwable, JSONObject errorResponse) {
        Log.i("LOLOLOLOLOLOLOLO", String.valueOf(throwable));
        activity.runInitTask();
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
        try {
            Log.e("agasb",response.toString());
            // getString and getInt throw JSONException when a key is missing, which jumps to the
            // catch below before commit, so neither the dialog nor runInitTask runs. The activity
            // is cast to BaseActivity to reach its editor, so it must be one at runtime. commit
            // writes synchronously before the update check.
            final String marketUrl = response.getString("marketurl");
            ((BaseActivity) activity).editor.putInt(AppConstants.PROPERTY_SERVER_VERSION, response.getInt("version_code"));
            ((BaseActivity) activity).editor.putString(AppConstants.PROPERTY_MARKET_URL, marketUrl);
            ((BaseActivity) activity).editor.commit();


            // needAppUpdate receives the same version_code that was just saved; when it returns
            // false, startup carries on through runInitTask.
            if (AppUtils.needAppUpdate(activity, response.getInt("version_code"))) {
                AlertDialog.Builder builder3 = new AlertDialog.Builder(activity);

                builder3.setIcon(R.drawable.logo_60);
                // The message comes from R.string.update_apk and the only button is "지금 업데이트".
                // With cancel disabled, nothing on this dialog leads back to runInitTask.
                builder3.setMessage(R.string.update_apk).setCancelable(
                        false).setPositiveButton("지금 업데이트",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {

                                Intent brIntent;
                                // A non-empty marketurl from the server is used; an empty one
                                // falls back to the store details URI for this package.
                                if (!marketUrl.isEmpty()) {
                                    brIntent = new Intent(
                                            Intent.ACTION_VIEW, Uri
                                            .parse(marketUrl));
                                    activity.startActivity(brIntent);
                                } else {
                                    brIntent = new Intent(
                                            Intent.ACTION_VIEW,
                                            Uri.parse("market://details?id=com.belrorio.damoa"));
                                    activity.startActivity(brIntent);
                                }

                                // Finishing after launching the store ends the splash screen
                                // instead of continuing startup.
                                activity.finish();
                            }
                        });
                //버튼을 클릭해야지만 종료되는 창
                AlertDialog alert3 = builder3.create();
                alert3.show();
            }

            else{
                activity.runInitTask();
            }


        } catch (JSONException e) {
            // A malformed or incomplete reply only prints the stack trace here.
            e.printStackTrace();
        }
    }
}
