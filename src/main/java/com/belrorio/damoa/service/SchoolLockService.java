/*
 * Shows a full-screen overlay above other apps for as long as the service runs, and reports the
 * member's lock state to the server. It sends Y when the overlay goes up in onCreate and N in
 * onDestroy. Creation also calls CommonUtil.vibrateMode. OutScanService checks whether this
 * service is running to report LOCK_ON or LOCK_OFF.
 */
package com.belrorio.damoa.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PixelFormat;
import android.os.IBinder;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import com.belrorio.damoa.util.ApiClient;
import com.belrorio.damoa.util.CommonUtil;
import com.belrorio.damoa.R;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

public class SchoolLockService extends Service {

    private WindowManager windowManager;
    private View lockView;
    private SharedPreferences prefs;

    /**
     * Posts the member id with Y or N to the member endpoint; the reply body is only logged. On
     * failure the body is logged only when present, because it can be null then.
     */
    private void updateLockInfo(boolean lockStatus){
        String status;
        status = lockStatus ? "Y" : "N";
        RequestParams params = new RequestParams();
        params.put("mb_id", prefs.getString("mb_id", ""));
        params.put("lock", status);
        ApiClient.post("update_lock_info.php", "member", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                Log.w("SchoolLockService", new String(responseBody, 0, responseBody.length));
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                if(responseBody != null)
                    Log.w("SchoolLockService", new String(responseBody, 0, responseBody.length));
            }
        });
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        CommonUtil.vibrateMode(this);
        prefs = getSharedPreferences("pref", 0);
        LayoutInflater inflater = LayoutInflater.from(this);
        lockView = inflater.inflate(R.layout.lock, null);

        Toast.makeText(getBaseContext(), R.string.start_lock, Toast.LENGTH_SHORT).show();
        // Covers the whole screen with an RGBA_8888 surface. The window type is
        // TYPE_APPLICATION_OVERLAY from API 26 and TYPE_PHONE before.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT,
                android.os.Build.VERSION.SDK_INT >= 26 ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_PHONE, WindowManager.LayoutParams.FLAG_FULLSCREEN,
                PixelFormat.RGBA_8888);

        windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        windowManager.addView(lockView, params);
        updateLockInfo(true);
    }


    @Override
    public void onDestroy() {
        // The N report goes out before teardown begins. The overlay is removed only when both the
        // window manager and the view were set up in onCreate.
        updateLockInfo(false);
        super.onDestroy();
        if (windowManager != null) {
            if (lockView != null) {
                windowManager.removeView(lockView);
            }
            Toast.makeText(getBaseContext(), R.string.release_lock, Toast.LENGTH_SHORT).show();
        }
    }
}
