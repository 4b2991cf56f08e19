/*
 * Stores each FCM registration token passed to onNewToken in the private "pref" file under gcm_id,
 * overwriting any token saved before.
 */
package com.belrorio.damoa.fcm;

import android.content.SharedPreferences;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;

/**
 * FCM 토큰의 갱신을 관리
 */
public class CBEInstanceIDService extends FirebaseMessagingService {

    private SharedPreferences prefs;

    /**
     * FCM Token 저장
     */
    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
        Log.d("GurumIIDService", "Refreshed token");
        prefs = getSharedPreferences("pref", MODE_PRIVATE);
        // apply() updates the in-memory value at once and writes it to disk in the background.
        prefs.edit().putString("gcm_id", token).apply();
    }
}
