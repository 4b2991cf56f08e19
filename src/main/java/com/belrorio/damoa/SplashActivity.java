/*
 * Runs the launch screen. onCreate checks Google Play services and offers to uninstall another
 * package if it is installed; otherwise it goes on to requestPermissions, which calls checkVersion
 * once all six permissions are granted. checkVersion adds a contact if it is missing and posts a
 * version check. runInitTask starts a thread that, after 500 ms, posts a message that
 * ActivityHandler turns into handleLogin on the main thread. handleLogin logs in with the stored
 * member ID, subscribes to push topics, copies rows from a legacy SOSIK database and calls
 * getMymessageNew, which fetches new board posts for each school code and then leaves for the main
 * or terms screen.
 */
package com.belrorio.damoa;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentProviderOperation;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.Signature;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.belrorio.damoa.join.TermsCheckActivity;
import com.belrorio.damoa.util.ApiClient;
import com.belrorio.damoa.util.CommonUtil;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.FirebaseMessaging;
import com.kakao.util.helper.Utility;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import common.app.util.helper.UiHelper;

import java.io.File;
import java.lang.ref.WeakReference;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Uses pref, editor and databaseHelper from BaseActivity. pref holds the member ID, the FCM token
 * and the flags that decide where the screen goes next.
 */
public class SplashActivity extends BaseActivity {

    /**
     * Created as a field while the activity is built on the main thread, so its messages, and
     * through them handleLogin, run on the main looper.
     */
    private final ActivityHandler handler = new ActivityHandler(this);
    private Thread initThread;
    /**
     * An empty receiver, registered in onResume and unregistered in onPause for the
     * "registrationComplete" action, so it is attached only while the screen is in the foreground.
     */
    private BroadcastReceiver registrationReceiver;
    private ProgressBar progressBar;
    /**
     * Rebuilt with a new list before each call to loadSchoolCodes, which expects it to be
     * non-null. It is read by the push-topic loops and by getMymessageNew's per-school responses.
     */
    private List<String> schoolCodes;
    /**
     * The request code for the settings screen; onActivityResult matches it to run the permission
     * check again.
     */
    public static final int REQ_CODE_REQUEST_SETTING = 20;
    /**
     * Read from the launch intent's "detail_idx" extra, with 0 when absent. In this class it is
     * only checked and logged before navigation.
     */
    int detailIdx;
    /**
     * The legacy database file, set in runInitTask and tested in both login success paths to
     * decide whether rows are migrated.
     */
    File databaseFile;
    /**
     * Exists only when runInitTask found the legacy database file; the migration branches in
     * handleLogin dismiss it.
     */
    ProgressDialog progressDialog;

    /**
     * Holds the activity through a WeakReference, so a message still queued after the activity is
     * gone is dropped instead of keeping it alive.
     */
    private static class ActivityHandler extends Handler {
        private final WeakReference<SplashActivity> activityRef;

        public ActivityHandler(SplashActivity activity) {
            activityRef = new WeakReference<SplashActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            // get() returns null once the activity has been collected. In that case the message is
            // ignored.
            SplashActivity activity = activityRef.get();
            if (activity != null) {
                activity.handleLogin(msg);
            }
        }
    }

    /**
     * Ensures a contact built from the contact_title and contact_number resources exists, then
     * starts the version check. It runs only after requestPermissions saw READ_CONTACTS and
     * WRITE_CONTACTS granted.
     */
    private void checkVersion() {
        Uri add = ContactsContract.PhoneLookup.CONTENT_FILTER_URI;  //주소
        Uri find = Uri.withAppendedPath(add, Uri.encode("15550100"));
        String[] PROJECTION = {ContactsContract.PhoneLookup.DISPLAY_NAME};
        // PhoneLookup matches the encoded number against stored phone numbers. Only the display
        // name of the first match is read, and it stays empty when there is no match or the cursor
        // is null.
        Cursor cursor = getContentResolver().query(find, PROJECTION, null, null, null);
        String name ="";
        if(cursor != null) {
            if (cursor.moveToFirst()) {
                name = cursor.getString(0);
            }
            cursor.close();
        }
        // Insertion happens only when the lookup found no name, so repeated launches do not add
        // duplicate contacts.
        if (name.equals("")) {
            String contactName = getResources().getString(R.string.contact_title);
            String contactNumber = getResources().getString(R.string.contact_number);

            ArrayList<ContentProviderOperation> ops = new ArrayList<>();
            // The first operation creates a raw contact with no account type or name, which makes
            // it a local, device-only contact.
            ops.add(ContentProviderOperation.newInsert(ContactsContract.RawContacts.CONTENT_URI)
                    .withValue(ContactsContract.RawContacts.ACCOUNT_TYPE, null)
                    .withValue(ContactsContract.RawContacts.ACCOUNT_NAME, null)
                    .build()
            );
            // withValueBackReference(..., 0) fills RAW_CONTACT_ID with the ID produced by
            // operation 0 in this batch. This links the name row to the raw contact created just
            // above.
            ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                    .withValueBackReference(ContactsContract.CommonDataKinds.StructuredName.RAW_CONTACT_ID, 0)
                    .withValue( ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE)    // 이름
                    .withValue(ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME, contactName)
                    .build());
            // Same back reference to operation 0, so the phone row, typed as mobile, belongs to
            // the same contact as the name row.
            ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                    .withValueBackReference(ContactsContract.CommonDataKinds.StructuredName.RAW_CONTACT_ID, 0)
                    .withValue( ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE)    // 전화번호
                    .withValue(ContactsContract.CommonDataKinds.Phone.NUMBER, contactNumber)
                    .withValue(ContactsContract.CommonDataKinds.Phone.TYPE, ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE)
                    .build());
            // applyBatch runs the three inserts together. Any failure is printed and ignored, and
            // the version check below still runs.
            try {
                getContentResolver().applyBatch(ContactsContract.AUTHORITY, ops);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        //버전체크
        RequestParams params = new RequestParams();
        params.put("os","android");
        // The result goes to SplashUpdateHandler with this activity. The method only sends the
        // request with os=android.
        ApiClient.post2("version_check.php", "member", params, new SplashUpdateHandler(SplashActivity.this));
    }

    @SuppressLint("WrongConstant")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        // A reinstall_app value of 0 means the touch counter starts again from 0. Any other value
        // restores the saved touch_count into AppConstants.TOUCH_COUNT.
        if (pref.getInt("reinstall_app", 0) == 0) {
            AppConstants.TOUCH_COUNT = 0;
            editor.putInt("touch_count", 0);
        } else {
            AppConstants.TOUCH_COUNT = pref.getInt("touch_count", 0);
        }
        try {
            detailIdx = getIntent().getIntExtra("detail_idx",0);
        } catch (Exception e) {

        }
        // Broadcasts a badge update with count 0 for this package, addressed by package and
        // launcher class name, so launchers that listen clear the unread badge.
        Intent intent1 = new Intent("android.intent.action.BADGE_COUNT_UPDATE");
        intent1.putExtra("badge_count_package_name", this.getApplicationContext().getPackageName());
        Context context = this.getApplicationContext();
        Intent mainIntent = UiHelper.createIntent("android.intent.action.MAIN", "android.intent.category.LAUNCHER");
        mainIntent.setPackage(context.getPackageName());

        // Finds this package's LAUNCHER activity. The first match supplies the class name, which
        // stays an empty string when nothing resolves.
        List<ResolveInfo> resolveInfoList = context.getPackageManager().queryIntentActivities(mainIntent, 0);
        String className = "";
        if(resolveInfoList != null && resolveInfoList.size() > 0) {
            className = resolveInfoList.get(0).activityInfo.name;
        }
        intent1.putExtra("badge_count_class_name", className);
        intent1.putExtra("badge_count", 0);
        // FLAG_INCLUDE_STOPPED_PACKAGES lets the broadcast also reach receivers in apps that are
        // in the stopped state.
        intent1.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        this.getApplicationContext().sendBroadcast(intent1);
        // checkAppFist is true only on the very first launch. On that launch the "topic_center"
        // flag is turned on and the four notification preferences are turned off.
        if (checkAppFist()) {
            String[] fcmpre = {"noti_scrap_receive", "noti_release_receive", "noti_event_receive", "noti_photo_receive"};
            editor.putBoolean("topic_center", true);
            for (String cur : fcmpre) {
                editor.putBoolean(cur, false);
            }
            editor.commit();
        }
        progressBar = (ProgressBar) findViewById(R.id.registrationProgressBar);
        registrationReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
            }
        };

        // Without a successful Play services check, isPlayServiceAvailable stays false and the
        // permission step below is never started from onCreate.
        boolean isPlayServiceAvailable = true;
        GoogleApiAvailability apiAvailability = GoogleApiAvailability.getInstance();
        int resultCode = apiAvailability.isGooglePlayServicesAvailable(this);
        if (resultCode != ConnectionResult.SUCCESS) {
            isPlayServiceAvailable = false;
            // A resolvable error shows Google's error dialog with request code 9000, and its
            // dismiss listener does nothing. An unresolvable one logs and closes the screen.
            if (apiAvailability.isUserResolvableError(resultCode)) {
                Dialog dialog = GooglePlayServicesUtil.getErrorDialog(resultCode, this, 9000);
                if (dialog != null) {
                    dialog.show();
                    dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialogInterface) {
                        }
                    });
                }
            } else {
                Log.i("SplashActivity", "This device is not supported.");
                finish();
            }
        }
        // Looks up the named package with PackageManager. NameNotFoundException means it is not
        // installed, and info becomes null.
        if (isPlayServiceAvailable) {
            PackageManager manager = getPackageManager();
            ApplicationInfo info;
            try {
                info = manager.getApplicationInfo("kr.go.cbe.push", PackageManager.GET_META_DATA);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
                info = null;
            }
            // When that package is installed, a non-cancelable dialog shows the delete_old
            // message, and the permission request is skipped.
            if (info != null) {
                final AlertDialog.Builder dialog = new AlertDialog.Builder(SplashActivity.this);
                dialog.setTitle(getResources().getString(R.string.app_name));
                dialog.setIcon(R.drawable.logo_60);
                dialog.setMessage(R.string.delete_old);
                dialog.setCancelable(false);
                dialog.setPositiveButton(R.string.select_confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // ACTION_DELETE with a package: URI opens the system uninstall prompt for
                        // that package. This screen then finishes either way.
                        Intent intent = new Intent(Intent.ACTION_DELETE).setData(Uri.parse("package:kr.go.cbe.push"));
                        startActivity(intent);
                        finish();
                    }
                });
                dialog.show();
            } else {
                requestPermissions();
            }
        }
    }

    /**
     * Called on the main thread by ActivityHandler. msg.obj is 1 after the normal 500 ms delay and
     * -1 if the delay thread was interrupted.
     */
    @SuppressLint("MissingPermission")
    private void handleLogin(Message msg) {
        // The current FCM registration token is saved to pref as "gcm_id" before the login request
        // reads it back.
        String gcmId = FirebaseInstanceId.getInstance().getToken();
        pref = getSharedPreferences("pref", MODE_PRIVATE);
        pref.edit().putString("gcm_id", gcmId).apply();
        TelephonyManager telManager =  (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        String number = null;
        // If neither READ_PHONE_NUMBERS nor READ_PHONE_STATE is granted, the method returns here
        // without logging in or leaving the screen.
        try {
            // 전화번호 부분
            if (checkSelfPermission(Manifest.permission.READ_PHONE_NUMBERS) != PackageManager.PERMISSION_GRANTED && checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED)
                return;
            // If getLine1Number returns null, the replace below throws and the catch leaves number
            // as null. A null number never equals the server's mb_id in the JSONArray path.
            number = telManager.getLine1Number();
            // Normalizes to a local dialing form, e.g. "+821012345678" becomes "01012345678" and
            // "010-1234-5678" becomes "01012345678". The array-response check compares this form
            // with the mb_id returned by the server.
            number = number.replace("+82", "0");
            number = number.replace("-", "");
        } catch (Exception es) {

        }

        TelephonyManager telephonyManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
        int permissionCheck = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE);
        // A stored member ID leads to a login attempt or the failure dialog. With no ID, the else
        // branch at the end sends the user to the terms screen.
        if (pref.getString("mb_id", "") != "") {
            // Only 1 starts the login request; -1 shows a non-cancelable system failure dialog
            // that closes the screen.
            if (msg.obj.equals(1)) {
                RequestParams params = new RequestParams();
                params.put("action_type", "login");
                params.put("mb_id", pref.getString("mb_id", ""));
                params.put("gcm_id", pref.getString("gcm_id", ""));
                params.put("mb_platform", pref.getString("mb_platform", ""));
                params.put("gcm_id",pref.getString("gcm_id",""));
                params.put("mb_platform","android");
                params.put("uuid","");
                Log.e("로그인용",params.toString());
                String finalNumber = number;
                // The response handler has three onFailure variants and two onSuccess variants.
                // The library calls the one that matches the shape of the response body: plain
                // text, JSON array or JSON object.
                ApiClient.post2("member.php", "member", params, new JsonHttpResponseHandler() {
                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                        Log.e("aaa",responseString.toString());
                        // For text or array failure bodies, any status except 408 shows a timeout
                        // toast and kills the process, and 408 does nothing.
                        if (statusCode != 408) {
                            Toast.makeText(SplashActivity.this, "서버 응답 요청 시간 초과", Toast.LENGTH_SHORT).show();
                            android.os.Process.killProcess(android.os.Process.myPid());
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                        Log.e("bbb",errorResponse.toString());
                        if (statusCode != 408) {
                            Toast.makeText(SplashActivity.this, "서버 응답 요청 시간 초과", Toast.LENGTH_SHORT).show();
                            android.os.Process.killProcess(android.os.Process.myPid());
                        }
                    }
                    // A JSON-object failure body is handled the other way round. A non-408 status
                    // counts as logged out and opens the terms screen with login_select 0, while
                    // 408 shows the toast and kills the process.
                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                        if (statusCode != 408) {
                            editor.putInt("login_select",0);
                            editor.commit();
                            startActivity(new Intent(getBaseContext(),TermsCheckActivity.class));
                            overridePendingTransition(R.anim.fade_in,R.anim.fade_out);
                            finish();
                        } else {
                            Toast.makeText(SplashActivity.this, "서버 응답 요청 시간 초과", Toast.LENGTH_SHORT).show();
                            android.os.Process.killProcess(android.os.Process.myPid());
                        }
                    }

                    // Array form of the login response: an empty array means the login failed, and
                    // otherwise the first element is taken as the member record.
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
                        super.onSuccess(statusCode, headers, response);
                        Log.e("fasfa",response.toString());
                        try {
                            JSONObject jsonObject = null;
                            // On success the app subscribes to the shared "MAIN" and "MAIN_SURVEY"
                            // topics and to a personal topic made of "p" plus the member ID.
                            if (response.length() != 0) {
                                Log.i("SplashActivity", "Login Success.");
                                jsonObject = response.getJSONObject(0);
                                FirebaseMessaging.getInstance().subscribeToTopic("MAIN");
                                FirebaseMessaging.getInstance().subscribeToTopic("MAIN_SURVEY");
                                try {
                                    FirebaseMessaging.getInstance().subscribeToTopic("p" + pref.getString("mb_id", ""));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else {
                                // Failure keeps the shared topics, drops the personal "p" topic,
                                // stores login_select 0, opens the terms screen and returns before
                                // the record check below.
                                Log.i("SplashActivity", "Login Failed.");
                                FirebaseMessaging.getInstance().subscribeToTopic("MAIN");
                                FirebaseMessaging.getInstance().subscribeToTopic("MAIN_SURVEY");
                                FirebaseMessaging.getInstance().unsubscribeFromTopic("p" + pref.getString("mb_id", ""));
                                editor.putInt("login_select", 0);
                                editor.commit();
                                startActivity(new Intent(getBaseContext(),TermsCheckActivity.class));
                                overridePendingTransition(R.anim.fade_in,R.anim.fade_out);
                                finish();
                                return;
                            }
                            // Continues only when the returned mb_id equals the normalized phone
                            // number. On a mismatch nothing further happens and the screen stays
                            // open.
                            if (jsonObject.getString("mb_id").equals(finalNumber)) {
                                schoolCodes = new ArrayList<>();
                                loadSchoolCodes();
                                for (String schoolCode : schoolCodes) {
                                    FirebaseMessaging.getInstance().subscribeToTopic(schoolCode);
                                }
                                editor.putInt("login_select", 1);
                                editor.putString("mb_img", jsonObject.getString("mb_img"));
                                editor.commit();

                                // The legacy file is checked here, so runInitTask must already
                                // have set databaseFile. Either way the branch ends in
                                // getMymessageNew.
                                if (databaseFile.exists()) {
                                    if (databaseFile.exists()) {  /* 기존 DB 존재할 경우 */
                                        // cursorInfo records whether the legacy database has a
                                        // SOSIK table. Any exception from the probe query leaves
                                        // it false, and the migration is skipped.
                                        boolean cursorInfo = false;
                                        SQLiteDatabase mDb = openOrCreateDatabase("Busan_Damoa.db", MODE_PRIVATE, null);
                                        try {
                                            // The probe throws SQLiteException when the SOSIK
                                            // table does not exist. Its result set is never read.
                                            mDb.rawQuery("SELECT '' FROM SOSIK limit 1;",null);
                                            cursorInfo = true;
                                        } catch (SQLiteException e) {
                                            e.printStackTrace();
                                            cursorInfo = false;
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                            cursorInfo = false;
                                        }
                                        // When SOSIK exists, every row is copied into the app's
                                        // own store through databaseHelper.insertSosik, and then
                                        // the legacy file is deleted.
                                        if(cursorInfo) {// DB 조회 성공
                                            Log.e("Busan_Damoa DB","있음, 기존사용자");
                                            // If rawQuery returns null, the method returns here,
                                            // before getMymessageNew and without dismissing the
                                            // progress dialog.
                                            Cursor c = mDb.rawQuery("SELECT * FROM SOSIK",null);
                                            if (c == null) return;
                                            while (c.moveToNext()) {
                                                ContentValues values = new ContentValues();
                                                String value;
                                                String key;
                                                // Column mapping per row: LIKE and SCRAP become
                                                // IS_LIKE and IS_SCRAP with upper-cased values, NUM
                                                // is dropped, and every other column is copied as
                                                // text. For example, {NUM:"3", LIKE:"true",
                                                // SUBJECT:"a"} becomes {IS_LIKE:"TRUE",
                                                // SUBJECT:"a"}.
                                                for (int i = 0; i < c.getColumnCount(); i++) {
                                                    key = c.getColumnName(i);
                                                    value = c.getString(c.getColumnIndex(key));
                                                    // String.valueOf turns a null cell into "null", so a
                                                    // null LIKE or SCRAP is stored as "NULL".
                                                    if (key.equals("LIKE") || key.equals("SCRAP")) {
                                                        key = UiHelper.concat("IS_",key);
                                                        value = String.valueOf(value).toUpperCase();
                                                    } else if (key.equals("NUM")) {
                                                        continue;
                                                    }
                                                    values.put(key , value);
                                                }
                                                databaseHelper.insertSosik(values);
                                            }
                                            // The file is deleted only after the connection is
                                            // closed, and the outcome is just printed. A failed
                                            // delete leaves the file, so a later launch would
                                            // migrate it again.
                                            if (mDb.isOpen()) {
                                                mDb.close();
                                                if (databaseFile.delete()) {
                                                    System.out.println("파일삭제 성공");
                                                } else {
                                                    System.out.println("파일삭제 실패");
                                                }
                                            }
                                            // Closes the spinner that runInitTask opened because
                                            // this file existed.
                                            progressDialog.dismiss();
                                        }
                                        else {
                                            Log.e("Busan_Damoa DB","없음, 신규사용자");
                                        }
                                    } else {
                                        Log.e("Busan_Damoa DB","없음, 신규사용자");
                                    }
                                    // Runs whether or not the migration happened, so new posts are
                                    // always fetched after a successful login.
                                    getMymessageNew();
                                }
                                else {
                                    getMymessageNew();
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    // Object form of the login response: the boolean "result" decides success, and
                    // mb_img is read from the same object. Unlike the array form, it does not
                    // compare the member ID with the phone number.
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                        try {
                            // Success subscribes to the shared, personal and per-school topics,
                            // stores login_select 1, then runs the same legacy migration as the
                            // array path before getMymessageNew.
                            if (response.getBoolean("result")) {
                                Log.i("SplashActivity", "Login Success.");
                                FirebaseMessaging.getInstance().subscribeToTopic("MAIN");
                                FirebaseMessaging.getInstance().subscribeToTopic("MAIN_SURVEY");
                                FirebaseMessaging.getInstance().subscribeToTopic("p" + pref.getString("mb_id", ""));
                                schoolCodes = new ArrayList<>();
                                loadSchoolCodes();
                                for (String schoolCode : schoolCodes) {
                                    FirebaseMessaging.getInstance().subscribeToTopic(schoolCode);
                                }
                                editor.putInt("login_select", 1);
                                editor.putString("mb_img", response.getString("mb_img"));
                                editor.commit();

                                // Same migration as in the array path: probe SOSIK, copy rows with
                                // the LIKE/SCRAP/NUM mapping, close and delete the file, dismiss
                                // the spinner.
                                if (databaseFile.exists()) {
                                    if (databaseFile.exists()) {  /* 기존 DB 존재할 경우 */
                                        boolean cursorInfo = false;
                                        SQLiteDatabase mDb = openOrCreateDatabase("Busan_Damoa.db", MODE_PRIVATE, null);
                                        try {
                                            mDb.rawQuery("SELECT '' FROM SOSIK limit 1;",null);
                                            cursorInfo = true;
                                        } catch (SQLiteException e) {
                                            e.printStackTrace();
                                            cursorInfo = false;
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                            cursorInfo = false;
                                        }
                                        if(cursorInfo) {// DB 조회 성공
                                            Log.e("Busan_Damoa DB","있음, 기존사용자");
                                            Cursor c = mDb.rawQuery("SELECT * FROM SOSIK",null);
                                            if (c == null) return;
                                            while (c.moveToNext()) {
                                                ContentValues values = new ContentValues();
                                                String value;
                                                String key;
                                                for (int i = 0; i < c.getColumnCount(); i++) {
                                                    key = c.getColumnName(i);
                                                    value = c.getString(c.getColumnIndex(key));
                                                    if (key.equals("LIKE") || key.equals("SCRAP")) {
                                                        key = UiHelper.concat("IS_",key);
                                                        value = String.valueOf(value).toUpperCase();
                                                    } else if (key.equals("NUM")) {
                                                        continue;
                                                    }
                                                    values.put(key , value);
                                                }
                                                databaseHelper.insertSosik(values);
                                            }
                                            if (mDb.isOpen()) {
                                                mDb.close();
                                                if (databaseFile.delete()) {
                                                    System.out.println("파일삭제 성공");
                                                } else {
                                                    System.out.println("파일삭제 실패");
                                                }
                                            }
                                            progressDialog.dismiss();
                                        }
                                        else {
                                            Log.e("Busan_Damoa DB","없음, 신규사용자");
                                        }
                                    } else {
                                        Log.e("Busan_Damoa DB","없음, 신규사용자");
                                    }
                                    getMymessageNew();
                                }
                                else {
                                    getMymessageNew();
                                }

                            } else {
                                // A false result clears the login state the same way as an empty
                                // array: shared topics kept, personal topic dropped, login_select
                                // 0, terms screen.
                                Log.i("SplashActivity", "Login Failed.");
                                FirebaseMessaging.getInstance().subscribeToTopic("MAIN");
                                FirebaseMessaging.getInstance().subscribeToTopic("MAIN_SURVEY");
                                FirebaseMessaging.getInstance().unsubscribeFromTopic("p" + pref.getString("mb_id", ""));
                                editor.putInt("login_select", 0);
                                editor.commit();
                                startActivity(new Intent(getBaseContext(),TermsCheckActivity.class));
                                overridePendingTransition(R.anim.fade_in,R.anim.fade_out);
                                finish();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
            } else if (msg.obj.equals(-1)) {
                // Reached when msg.obj is -1, that is, when the delay thread was interrupted.
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setCancelable(false);
                builder.setPositiveButton(R.string.select_confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                });
                builder.setMessage(getString(R.string.system_failure));
                builder.show();
            }
        } else {
            // No stored member ID: the shared topics are subscribed, "p" plus an empty ID is
            // unsubscribed, and the user is sent to the terms screen.
            Log.i("SplashActivity", "Login Failed.");
            FirebaseMessaging.getInstance().subscribeToTopic("MAIN");
            FirebaseMessaging.getInstance().subscribeToTopic("MAIN_SURVEY");
            FirebaseMessaging.getInstance().unsubscribeFromTopic(UiHelper.newStringBuilder("p").append(pref.getString("mb_id", "")).toString());
            editor.putInt("login_select", 0);
            editor.commit();
            startActivity(new Intent(getBaseContext(),TermsCheckActivity.class));
            overridePendingTransition(R.anim.fade_in,R.anim.fade_out);
            finish();
        }
    }

    /**
     * Refills schoolCodes from the first column of selectAllSchoolCode and always appends "CENTER"
     * last. For example, rows "S1" and "S2" give [S1, S2, CENTER].
     */
    private void loadSchoolCodes() {
        Cursor cursor = databaseHelper.selectAllSchoolCode();
        schoolCodes.clear();
        // With no rows the list still ends up as ["CENTER"], so callers never see an empty list.
        if (cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                schoolCodes.add(cursor.getString(0));
            }
        }
        // Appended after the database codes, so "CENTER" always has the last index.
        // getMymessageNew uses that index to decide when to navigate.
        schoolCodes.add("CENTER");
    }

    /**
     * Asks for location, contacts, phone state and storage permissions together through Dexter.
     * The contact and version steps in checkVersion start only when all six are granted.
     */
    private void requestPermissions() {
        Dexter.withActivity(this)
                .withPermissions(
                        Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.ACCESS_COARSE_LOCATION,
                        Manifest.permission.READ_CONTACTS,
                        Manifest.permission.WRITE_CONTACTS,
                        Manifest.permission.READ_PHONE_STATE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                ).withListener(new MultiplePermissionsListener() {
            // Any denial, including a cancelled rationale, shows a non-cancelable dialog that
            // either closes the screen or opens the settings screen.
            @Override public void onPermissionsChecked(MultiplePermissionsReport report) {
                if (report.areAllPermissionsGranted()) {
                    checkVersion();
                } else {
                    // Closing the dialog finishes the activity. The settings button returns
                    // through onActivityResult, which asks for the permissions again.
                    AlertDialog.Builder dialog = new AlertDialog.Builder(SplashActivity.this);
                    dialog.setTitle(R.string.noti_title);
                    dialog.setCancelable(false);
                    dialog.setIcon(R.drawable.logo_60);
                    dialog.setMessage(R.string.perm_message);
                    dialog.setNegativeButton(R.string.select_close, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            finish();
                        }
                    });
                    // Opens this app's details page in system settings and falls back to the
                    // general application list if no activity handles the details intent.
                    dialog.setPositiveButton(R.string.action_settings, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            try {
                                // Both intents use REQ_CODE_REQUEST_SETTING, so returning from
                                // either one triggers a new permission check.
                                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS).setData(Uri.parse("package:" + getPackageName()));
                                startActivityForResult(intent, REQ_CODE_REQUEST_SETTING);
                            } catch (ActivityNotFoundException e) {
                                e.printStackTrace();
                                Intent intent = new Intent(Settings.ACTION_MANAGE_APPLICATIONS_SETTINGS);
                                startActivityForResult(intent, REQ_CODE_REQUEST_SETTING);
                            }
                        }
                    });
                    dialog.show();
                }
            }
            // Shown when the system recommends explaining the request. The token must be continued
            // or cancelled so that Dexter finishes the check.
            @Override public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, final PermissionToken token) {
                new AlertDialog.Builder(SplashActivity.this).setTitle(R.string.perm_rational_title).setIcon(R.drawable.logo_60)
                        .setMessage(R.string.perm_rational_message)
                        .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                            @Override public void onClick(DialogInterface dialog, int which) {
                                // Cancelling ends the request, and Dexter then reports the
                                // permissions as not granted to onPermissionsChecked.
                                token.cancelPermissionRequest();
                                dialog.dismiss();
                            }
                }).setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override public void onClick(DialogInterface dialog, int which) {
                        // Continuing lets the system permission prompt appear.
                        token.continuePermissionRequest();
                        dialog.dismiss();
                    }
                }).show();
            }
        }).check();
    }

    /**
     * Returns the Base64 SHA-1 digest of the first app signing certificate, with no line breaks.
     * It returns null when package info is unavailable or no digest could be made.
     */
    public static String getKeyHash(final Context context) {
        PackageInfo packageInfo = Utility.getPackageInfo(context, PackageManager.GET_SIGNATURES);
        if (packageInfo == null)
            return null;

        // Returns inside the loop, so only the first signature is hashed unless MessageDigest is
        // unavailable, in which case the next one is tried.
        for (Signature signature : packageInfo.signatures) {
            try {
                // "SHA" is the standard Java alias for SHA-1, and the digest is 20 bytes before
                // Base64 encoding.
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                return android.util.Base64.encodeToString(md.digest(), android.util.Base64.NO_WRAP);
            } catch (NoSuchAlgorithmException e) {
                Log.w("SplashActivity", "Unable to get MessageDigest. signature=" + signature, e);
            }
        }
        return null;
    }


    /**
     * Returns true exactly once, when the "app_first" flag is unset, and then sets the flag with a
     * synchronous commit. Every later call returns false.
     */
    public boolean checkAppFist() {
        boolean presence = false;
        if (!pref.getBoolean("app_first",false)) {
            presence = true;
            editor.putBoolean("app_first", true);
            editor.commit();
        }
        return presence;
    }

    /**
     * Same one-time pattern on its own "child_safe" flag: true on the first call only.
     */
    public boolean child_safe(){
        boolean presence = false;
        if (!pref.getBoolean("child_safe",false)) {
            presence = true;
            editor.putBoolean("child_safe", true);
            editor.commit();
        }
        return presence;
    }

    /**
     * Sends one school_board request per school code, passing the latest stored post index for
     * that code, and stores each returned post through insertSosik. The response for the last
     * code, "CENTER", triggers navigation.
     */
    public void getMymessageNew() {
        schoolCodes = new ArrayList<>();
        loadSchoolCodes();
        // loadSchoolCodes always adds "CENTER", so the list size is at least 1 here.
        if(schoolCodes.size() > 0) {
            for (int i = 0; i < schoolCodes.size(); i++) {
                final int index = i;
                RequestParams params = new RequestParams();
                // SchoolLatestIdx supplies the newest index already stored for this school, so the
                // server can return only posts after it.
                String idx = databaseHelper.SchoolLatestIdx(schoolCodes.get(i));
                params.put("idx", idx);
                params.put("mb_id", pref.getString("mb_id", ""));
                params.put("scode", schoolCodes.get(i));

                // The requests run in parallel and may finish in any order. Navigation depends
                // only on the response for the last index, not on every request finishing.
                ApiClient.post2("school_board.php", "message", params, new JsonHttpResponseHandler(){
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
                        try {
                            Log.e("SplashActivity", response.toString());
                            // An empty array stores nothing and never navigates. If the "CENTER"
                            // response is an empty array, the screen stays put.
                            int msgCount = response.length();
                            if (msgCount > 0) {
                                for (int idx2 = 0; idx2 < msgCount; idx2++) {
                                    JSONObject jsonObject = response.getJSONObject(idx2);
                                    ContentValues values = new ContentValues();
                                    values.put("BOARD_KEY",jsonObject.getString("board_key"));
                                    values.put("SUBJECT",jsonObject.getString("subject"));
                                    values.put("CONTENTS",jsonObject.getString("content"));
                                    values.put("DATETIME",jsonObject.getString("datetime"));
                                    values.put("SCHOOL_NAME",jsonObject.getString("school_name"));
                                    values.put("SCHOOL_LOGO",jsonObject.getString("cr_logo"));
                                    values.put("SCHOOL_CODE",jsonObject.getString("sc_code"));
                                    values.put("TYPE",jsonObject.getString("board_type"));
                                    values.put("PAR_IMG",jsonObject.getString("file_url"));
                                    values.put("FILE_NAME",jsonObject.getString("file_name"));
                                    values.put("FILE_URL",jsonObject.getString("file_url"));
                                    values.put("INPUT_DATE",jsonObject.getString("input_date"));
                                    values.put("PAR_VIDEO",jsonObject.getString("par_video"));
                                    values.put("BOARD_NAME",jsonObject.getString("board_name"));
                                    values.put("BOARD_ID",jsonObject.getString("board_id"));
                                    // New posts start as not liked, not scrapped, with IS_PUSH
                                    // "F". PAR_IMG and FILE_URL both come from "file_url".
                                    values.put("IS_LIKE",false);
                                    values.put("IS_SCRAP",false);
                                    values.put("IS_PUSH","F");
                                    databaseHelper.insertSosik(values);
                                    // Navigation happens only after the last post of the last
                                    // school code has been stored. For codes [S1, CENTER], the
                                    // main screen opens after CENTER's final post is inserted,
                                    // even if S1's reply arrives later.
                                    if (index == schoolCodes.size()-1 && idx2 == msgCount-1) {
                                        if (detailIdx != 0) {
                                            Log.e("디테일아이디엑스1111",String.valueOf(getIntent().getIntExtra("detail_idx",0)));
                                        }
                                        // When CommonUtil.checkpush is set, it is reset and no
                                        // screen is opened from here.
                                        if (CommonUtil.checkpush) {
                                            CommonUtil.checkpush = false;
                                        } else {
                                            startActivity(new Intent(getBaseContext(), sotong_main.class));
                                            overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                                            finish();
                                        }
                                    }
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                        // Object response for the last code: it navigates without storing
                        // anything, to the terms screen when reinstall_app is 0 and to the main
                        // screen otherwise.
                        if (index == schoolCodes.size()-1) {
                            if(detailIdx != 0) {
                                Log.e("디테일아이디엑스22222",String.valueOf(getIntent().getIntExtra("detail_idx",0)));
                            }
                            if (CommonUtil.checkpush) {
                                CommonUtil.checkpush = false;
                            } else {
                                // Mirrors onCreate: reinstall_app 0 resets touch_count and routes
                                // through the terms screen.
                                if (pref.getInt("reinstall_app", 0) == 0) {
                                    editor.putInt("touch_count", 0);
                                    startActivity(new Intent(getBaseContext(), TermsCheckActivity.class));
                                } else {
                                    startActivity(new Intent(getBaseContext(), sotong_main.class));
                                }
                                overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                                finish();
                            }
                        }
                    }
                });
            }
        } else {
            if(detailIdx != 0) {
                Log.e("디테일아이디엑스333333",String.valueOf(getIntent().getIntExtra("detail_idx",0)));
            }
            if (CommonUtil.checkpush) {
                CommonUtil.checkpush = false;
            } else {
                startActivity(new Intent(getBaseContext(), sotong_main.class));
                overridePendingTransition(R.anim.fade_in,R.anim.fade_out);
                finish();
            }
        }
    }

    /**
     * Only REQ_CODE_REQUEST_SETTING is handled here. Returning from the settings screen runs the
     * permission check again, whatever the result code.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case REQ_CODE_REQUEST_SETTING:
                requestPermissions();
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }

    /**
     * Unregisters before super.onPause, so the receiver is detached whenever the screen leaves the
     * foreground.
     */
    @Override
    protected void onPause() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(registrationReceiver);
        super.onPause();
    }

    /**
     * Registers again on every resume, pairing with the unregister in onPause.
     */
    @Override
    protected void onResume() {
        super.onResume();
        LocalBroadcastManager.getInstance(this).registerReceiver(registrationReceiver, new IntentFilter("registrationComplete"));
    }

    /**
     * Waits 500 ms off the main thread, then hands control to handleLogin through the handler.
     */
    private class DelayedStartThread extends Thread {
        @Override
        public void run() {
            try {
                // On a normal wake, the message carries 1, which makes handleLogin start the login
                // request.
                Thread.sleep(500);
                Message msg = handler.obtainMessage();
                msg.obj = 1;
                handler.sendMessage(msg);
            } catch (InterruptedException e) {
                // If interrupted, the message carries -1, which makes handleLogin show the system
                // failure dialog.
                e.printStackTrace();
                Message msg = handler.obtainMessage();
                msg.obj = -1;
                handler.sendMessage(msg);
            }
        }
    }

    /**
     * Must run before handleLogin, since it sets databaseFile and is the only place the delay
     * thread is started.
     */
    public void runInitTask() {
        databaseFile = getDatabasePath("Busan_Damoa.db");
        // A legacy database file means a migration will run after login, so a non-cancelable
        // spinner is shown until handleLogin dismisses it.
        if (databaseFile.exists()) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setMessage("중요 업데이트 중입니다.\n애플리케이션을 끄지 말아 주세요.\n(약 30초정도 소요됩니다.)");
            progressDialog.setCancelable(false);
            progressDialog.show();
        }
        // The thread is kept in initThread and starts at once. handleLogin follows on the main
        // thread about 500 ms later.
        initThread = new DelayedStartThread();
        initThread.start();
        progressBar.setVisibility(View.VISIBLE);
    }
}
