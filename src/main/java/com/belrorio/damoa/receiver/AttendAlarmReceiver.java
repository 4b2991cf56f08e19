/*
 * Handles one alarm broadcast at a time. It reads the signed-in member id from the "pref"
 * preferences, asks SchoolDatabase whether today's record already exists, and only then starts the
 * matching scan service. The database is opened and closed within the single onReceive call.
 */
package com.belrorio.damoa.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import com.belrorio.damoa.database.SchoolDatabase;
import com.belrorio.damoa.service.AttendScanService;
import com.belrorio.damoa.service.OutScanService;

/**
 * ScanSetting 의 매일 등교(AttendAlarmReceiver.Start) / 하교(AttendAlarmReceiver.End) 알람.
 * 등교 알람은 AttendScanService, 하교 알람은 OutScanService 를 시작한다.
 * 오늘 이미 기록된 등교/하교(attend 테이블)는 다시 스캔하지 않는다.
 */
public class AttendAlarmReceiver extends BroadcastReceiver {
    private static final String TAG = "AttendAlarmReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        Log.d(TAG, "alarm: " + action);
        // A broadcast without an action returns before the database is opened.
        if (action == null) return;

        SharedPreferences pref = context.getSharedPreferences("pref", Context.MODE_PRIVATE);
        // A missing id becomes an empty string and is still passed to the check.
        String mb_id = pref.getString("mb_id", "");

        SchoolDatabase database = new SchoolDatabase(context);
        if (action.equals("AttendAlarmReceiver.Start")) {
            if (!database.checkAttend(mb_id)) {
                context.startService(new Intent(context, AttendScanService.class));
            }
        } else if (action.equals("AttendAlarmReceiver.End")) {
            if (!database.checkOut(mb_id)) {
                context.startService(new Intent(context, OutScanService.class));
            }
        }
        // Reached after either branch and also when the action matches neither, since the database
        // was opened before the comparison.
        database.closeDb();
    }
}
