/*
 * Turns each proximity broadcast into two effects: a local high-priority notification and a report
 * to the server. The entering flag picks the message text. On entry only, it also stores the place
 * name in preferences, so the stored value names the last zone entered and is left as it was on
 * exit. The notification opens SplashActivity. The report posts the zone's position and radius,
 * the member id and name, and an in/out flag; the server's answer is only logged.
 */
package com.belrorio.damoa.receiver;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.location.LocationManager;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.belrorio.damoa.AppConstants;
import com.belrorio.damoa.R;
import com.belrorio.damoa.SplashActivity;
import com.belrorio.damoa.util.ApiClient;
import com.belrorio.damoa.util.NotificationHelper;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

/**
 * 안심존 진입/이탈 알림 (ProximityAlertThread 가 장소마다 등록한 proximity alert)
 * extras: lat, lng, rad, place, mb_name(이 기기 회원 이름), mb_id(안심존을 등록한 회원),
 * LocationManager.KEY_PROXIMITY_ENTERING(true 진입, false 이탈)
 */
public class ProximityAlertReceiver extends BroadcastReceiver {
    private static final String TAG = "ProximityAlertReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        // A broadcast without the flag counts as leaving, since the default is false.
        boolean entering = intent.getBooleanExtra(LocationManager.KEY_PROXIMITY_ENTERING, false);
        // Missing coordinates or radius default to zero and are sent that way.
        double lat = intent.getDoubleExtra("lat", 0);
        double lng = intent.getDoubleExtra("lng", 0);
        float rad = intent.getFloatExtra("rad", 0);
        String place = intent.getStringExtra("place");
        String mbName = intent.getStringExtra("mb_name");
        String writer = intent.getStringExtra("mb_id");
        Log.d(TAG, "place: " + place + " entering: " + entering);

        SharedPreferences pref = context.getSharedPreferences("pref", Context.MODE_PRIVATE);
        // 마지막으로 들어온 안심존
        if (entering)
            pref.edit().putString(AppConstants.PROPERTY_SAFEZONE_PLACE, place).apply();

        // The member name and place fill the string's two format arguments; a null extra is
        // formatted as the text "null".
        String message = context.getString(entering ? R.string.safezone_enter : R.string.safezone_leave, mbName, place);

        // 알림 표시 (CBEMessagingService 의 "place" 알림과 같은 제목과 아이콘, 채널 "damoa")
        NotificationHelper notificationHelper = new NotificationHelper(context);
        notificationHelper.createChannels();
        Intent splash = new Intent(context, SplashActivity.class);
        // CLEAR_TOP drops any activities above an existing SplashActivity in the task rather than
        // stacking another copy on top.
        splash.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // FLAG_IMMUTABLE is required for PendingIntents when targeting Android 12 and later.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, splash,
                PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "damoa")
                .setSmallIcon(R.drawable.logo_white_64)
                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.noti_large_zone))
                .setContentTitle(context.getString(R.string.noti_safezone))
                .setContentText(message)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(message))
                .setAutoCancel(true)
                .setContentIntent(pendingIntent);
        // The id is the current time in whole seconds (12,345,678 ms gives 12,345), so alerts in
        // different seconds stack as separate notifications while two in the same second replace
        // each other.
        notificationHelper.getManager().notify((int) (System.currentTimeMillis() / 1000L), builder.build());

        // 안심존을 등록한 회원에게 알리도록 서버로 전송
        // (endpoint name assumed: named nowhere in the code; follows gcm_sos.php, the push request
        // of SosCountDownTimer, under "location" where get_place.php and update_place.php live)
        RequestParams params = new RequestParams();
        // This is the zone owner's id from the extras, not this device's member.
        params.put("mb_id", writer);
        params.put("mb_name", mbName);
        params.put("place", place);
        // Numbers go in their Java string form, e.g. a radius of 100f is sent as "100.0".
        params.put("lat", lat + "");
        params.put("lng", lng + "");
        params.put("rad", rad + "");
        // "in" on entry, "out" on exit.
        params.put("msg", entering ? "in" : "out");
        ApiClient.post("gcm_place.php", "location", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                // The raw body is decoded with the platform default charset.
                Log.w(TAG, new String(responseBody, 0, responseBody.length));
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // The body can be null on failures such as no connection, so it is checked before
                // decoding.
                if (responseBody != null)
                    Log.e(TAG, new String(responseBody, 0, responseBody.length));
            }
        });
    }
}
