/*
 * Registers a member by phone number with a nickname, a role and an optional profile photo, then
 * logs that member in. onCreate reads the member id from the launching intent and builds a random
 * uuid, but it only sets up the form when READ_PHONE_STATE is granted. Tapping the image opens the
 * gallery, and onActivityResult saves the chosen picture as a JPEG file in profileFiles. The
 * button calls joinMember, which posts a "reg" request with the last picked file. A COMPLETE or
 * FAILED reply leads to loginMember, which stores the member's fields in preferences, subscribes
 * to push topics and offers to add a school.
 */
package com.belrorio.damoa;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.belrorio.damoa.join.LoginTypeActivity;
import com.belrorio.damoa.join.TermsCheckActivity;
import com.belrorio.damoa.notice.SchoolAddActivity;
import com.belrorio.damoa.util.ApiClient;
import com.belrorio.damoa.util.CommonUtil;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.FirebaseMessaging;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JoinPhoneActivity_profile extends BaseActivity implements View.OnClickListener {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // editor writes to the same preferences that pref reads, so the gcm_id stored in
        // joinMember is what loginMember and the request parameters read back.
        editor = pref.edit();
        setContentView(R.layout.join_phone_activity);
        profileView=(ImageView) findViewById(R.id.ivProfile);
        CircleImageView imageIcon=(CircleImageView) findViewById(R.id.ivProfilePlus);
        // Request code 1001 routes the picked image to onActivityResult, which previews it and
        // keeps a JPEG copy for upload.
        profileView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(Intent.ACTION_PICK,MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(intent,1001);
            }
        });

        Toolbar toolbar = findViewById(R.id.custom_toolbar);
            setTitle(R.string.title_JoinphoneActivity_profile);
            setSupportActionBar(toolbar);
        TelephonyManager telephonyManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
        schoolCodes = new ArrayList<String>();
        // Collects the first column of every school-code row into schoolCodes, rebuilding the list
        // from scratch on each creation.
        Cursor c = databaseHelper.selectAllSchoolCode();
        schoolCodes.clear();
        if (c.getCount() > 0) {
            while (c.moveToNext()) {
                schoolCodes.add(c.getString(0));
            }
        }
        profileFiles.clear();
        // Without the permission onCreate returns early, so nickEdit, memberId and the button
        // listener stay unset and joinMember cannot be reached.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            return;
        } else {
            Random rand = new Random();
            // The uuid is a random number from 0 to 99999 prefixed with the member id: for example
            // "01012345678" and 4821 give "010123456784821".
            uuid = rand.nextInt(100000) + "";
            Log.e("deviceID: ", uuid);
            memberId=getIntent().getStringExtra("mb_id");
            uuid= memberId+ uuid;
            // The fallback runs after uuid is built, so a uuid made from an empty extra keeps no
            // id prefix. The device number has its "+82" prefix turned into "0": "+821012345678"
            // becomes "01012345678". Any exception here leaves memberId empty.
            if (memberId.isEmpty() || memberId.equals("")) {
                TelephonyManager tManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
                try {
                    memberId = tManager.getLine1Number().replace("+82", "0");
                } catch (Exception e) {
                }
            }
            final float scale = getBaseContext().getResources().getDisplayMetrics().density;
            phoneText = (TextView) findViewById(R.id.tvPhone);
            nickEdit = (EditText) findViewById(R.id.etNick);
            modifyButton = (Button) findViewById(R.id.button_modify);
            phoneText.setText(memberId);
            modifyButton.setOnClickListener(this);

        }
    }

    /**
     * Sends a login request carrying the stored gcm_id. The handler overload that runs depends on
     * whether the server replies with a JSON object or a JSON array.
     */
    private void loginMember(final String mbId) {

        RequestParams requestParams = new RequestParams();
        requestParams.put("action_type", "login");
        requestParams.put("mb_id", mbId);
        requestParams.put("gcm_id", pref.getString("gcm_id", ""));
        ApiClient.post2("member.php", "member", requestParams, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(final int statusCode, final Header[] headers, final JSONObject response) {

                try {

                    // An object reply with result false means the login was refused. The dialog's
                    // positive button sends the user to TermsCheckActivity; the negative button
                    // just closes the dialog.
                    if (!response.getBoolean("result")) {
                        new AlertDialog.Builder(JoinPhoneActivity_profile.this)
                                .setTitle(getString(R.string.app_name))
                                .setIcon(R.drawable.logo_60)
                                .setMessage(R.string.login_failed1)
                                .setPositiveButton(getString(R.string.positive), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(final DialogInterface dialog, final int which) {
                                        Intent intent = new Intent(getBaseContext(), TermsCheckActivity.class);
                                        startActivity(intent);
                                        overridePendingTransition(R.anim.right_in, R.anim.left_out);
                                    }
                                })
                                .setNegativeButton(getString(R.string.negative), null)
                                .show();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }//end 로그인 성공시

            @Override
            public void onSuccess(final int statusCode, final Header[] headers, final JSONArray response) {
                Log.e("gsladjngsaojbas:  ", response.toString());
                try {
                    // Only the first array element is used. Its id, name, type and image are
                    // copied into preferences along with the logged-in flags.
                    JSONObject obj = response.getJSONObject(0);
                    editor.putString("mb_id", obj.getString("mb_id"));
                    editor.putString("mb_name", obj.getString("mb_name"));
                    editor.putString("mb_type", obj.getString("mb_type"));
                    editor.putString("mb_img", obj.getString("mb_img"));
                    editor.putInt("login_select", 1);
                    editor.putBoolean("is_login", true);
                    editor.putInt("reinstall_app", 1).apply();
                    editor.commit();
                    FirebaseMessaging.getInstance().subscribeToTopic("MAIN");
                    FirebaseMessaging.getInstance().subscribeToTopic("MAIN_SURVEY");
                    try {
                        // The per-member topic is "p" plus the mb_id just saved, so it depends on
                        // the editor writes above having been applied first.
                        FirebaseMessaging.getInstance().subscribeToTopic("p" + pref.getString("mb_id", ""));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Positive opens SchoolAddActivity and negative opens sotong_main; both call
                    // finishAllActivity on the shared ActivityStack.
                    new AlertDialog.Builder(JoinPhoneActivity_profile.this)
                            .setTitle(getString(R.string.app_name))
                            .setIcon(R.drawable.logo_60)
                            .setMessage(R.string.school_null2)
                            .setPositiveButton(getString(R.string.positive), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(final DialogInterface dialog, final int which) {

                                    overridePendingTransition(R.anim.right_in, R.anim.left_out);
                                    Intent cameraIntent;
                                    cameraIntent = new Intent(getBaseContext(), SchoolAddActivity.class);
                                    startActivityForResult(cameraIntent, 1001);
                                    activityManager.finishAllActivity();
                                }
                            })
                            .setNegativeButton(getString(R.string.negative), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    overridePendingTransition(R.anim.right_in, R.anim.left_out);
                                    activityManager.finishAllActivity();
                                    startActivity(new Intent(getApplicationContext(), sotong_main.class));
                                }
                            })
                            .show();

                } catch (JSONException e) {
                    e.printStackTrace();
                    // A reply array whose first element lacks an expected field ends here with a
                    // login-failed toast, and nothing after the failing line runs.
                    Toast.makeText(getBaseContext(), getString(R.string.login_failed), Toast.LENGTH_SHORT).show();
                }

            }


        });
    }

    /**
     * Copies the whole source into destiny through a channel transfer, creating or overwriting
     * destiny. A missing source returns without touching destiny.
     */
    public void copyFile(File source, File destiny) throws IOException {
        if (!source.exists()) {
            return;
        }
        FileChannel src = new FileInputStream(source).getChannel();
        FileChannel dst = new FileOutputStream(destiny).getChannel();
        if (dst != null && src != null) {
            dst.transferFrom(src, 0, src.size());
        }
        if (src != null) {
            src.close();
        }
        if (dst != null) {
            dst.close();
        }
    }

    /**
     * Resolves a content URI to a file path. A null cursor falls back to the URI's own path;
     * otherwise the DATA column of the first row is returned.
     */
    public String getRealPathFromURI(Uri contentUri) {

        Cursor cursor = getContentResolver().query( contentUri,
                null,       // all columns
                null,       // WHERE clause; which rows to return (all rows)
                null,       // WHERE clause selection arguments (none)
                null); // default sort order
        if (cursor == null){
            return contentUri.getPath();
        } else {
            cursor.moveToFirst();
        }

        int column_index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
        String path = cursor.getString(column_index);
        cursor.close();
        return path;
    }


    /*
     *
     *  정보를 전송하고 서버로 부터 승인을 받는 함수
     * */
    private String nickname;
    public void joinMember() {
        nickname = nickEdit.getText().toString();
        // When CommonUtil.checkEditString rejects the nickname, only a warning dialog appears and
        // focus returns to the field; no request is sent.
        if (!CommonUtil.checkEditString(nickname)) {
            new AlertDialog.Builder(this)
                    .setTitle(R.string.app_name)
                    .setMessage(R.string.join_warn_nick)
                    .setIcon(R.drawable.logo_60)
                    .setPositiveButton(getString(R.string.select_confirm), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(final DialogInterface dialog, final int which) {
                            dialog.dismiss();
                            nickEdit.requestFocus();
                        }
                    })
                    .show();
        } else {
            RadioButton parent = (RadioButton) findViewById(R.id.parent_btn);
            RadioButton child = (RadioButton) findViewById(R.id.student_btn);
            RadioButton teacher = (RadioButton) findViewById(R.id.teacher_btn);
            // The checks run parent, then student, then teacher, so the last checked button wins.
            // With none checked, mb_type is sent as an empty string.
            String mode = "";
            if (parent.isChecked()) {
                mode = "p";
            }
            if (child.isChecked()) {
                mode = "c";
            }
            if (teacher.isChecked()) {
                mode = "t";
            }
            // The current push token is stored first so that the gcm_id parameter below, which is
            // read back from pref, carries it.
            String gcm_id = FirebaseInstanceId.getInstance().getToken();
            editor.putString("gcm_id", gcm_id).apply();
            RequestParams requestParams = new RequestParams();

            // Hyphens are stripped from the id, so "010-1234-5678" is sent as "01012345678";
            // loginMember later uses the same form.
            requestParams.put("mb_id", memberId.replace("-", ""));
            requestParams.put("mb_type", mode);
            requestParams.put("mb_name", nickname);
            requestParams.put("gcm_id", pref.getString("gcm_id", ""));
            requestParams.put("mb_platform", "android");
            requestParams.put("uuid", uuid);
            requestParams.put("action_type", "reg");
            if (pref.getBoolean("loc_share", false)) {
                requestParams.put("loc_share", "Y");
            } else {
                requestParams.put("loc_share", "Y");
            }
            try {
                // Only the most recently picked file is uploaded; earlier picks stay in the list
                // but are not sent.
                if (profileFiles.size() != 0)
                    requestParams.put("profile_image", profileFiles.get(profileFiles.size() - 1));
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            Log.e("asfoiasas", requestParams.toString());
            final String finalMode = mode;
            // The dialog is shown in onStart, updated in onProgress and dismissed in onFinish, so
            // its message follows the upload.
            final AlertDialog progress = new AlertDialog.Builder(this).setTitle("업로드 중").setMessage("업로드 준비중입니다..").create();
            ApiClient.post2("member.php", "member", requestParams, new JsonHttpResponseHandler() {
                @Override
                public void onProgress(long bytesWritten, long totalSize) {
                    // The percentage is bytesWritten / totalSize * 100 with no decimals: 512 of
                    // 2048 bytes shows "25%". An unknown total (zero or less) shows -1.
                    progress.setMessage(String.format(Locale.US, "업로드 중 입니다..(%2.0f%%)", totalSize > 0 ? (double) bytesWritten * 1d / (double) totalSize * 100 : -1));
                    super.onProgress(bytesWritten, totalSize);
                }

                @Override
                public void onStart() {
                    progress.show();
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    try {
                        Log.e("hihihiihi", response.toString());
                        // COMPLETE logs in and saves the role as mb_mode. FAILED logs in without
                        // saving the role. DUPLICATION clears the activity stack and opens
                        // LoginTypeActivity. Any other status does nothing.
                        if (response.getString("status").equals("COMPLETE")) { // request okay

                            loginMember(memberId.replace("-", ""));
                            nickEdit.clearFocus();
                            editor.putString("mb_mode", finalMode);
                            editor.apply();
                        } else if (response.getString("status").equals("FAILED")) {
                            loginMember(memberId.replace("-", ""));
                        } else if (response.getString("status").equals("DUPLICATION")) {
                            Toast.makeText(getBaseContext(), getString(R.string.join_duplicate), Toast.LENGTH_LONG).show();
                            activityManager.finishAllActivity();
                            startActivity(new Intent(JoinPhoneActivity_profile.this, LoginTypeActivity.class));
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();

                    }

                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String res, Throwable t) {
                    // A transport or server failure is only logged; the user sees no message apart
                    // from the progress dialog closing.
                    Log.e("hihihiihi", res);

                }

                @Override
                public void onFinish() {
                    super.onFinish();
                    progress.dismiss();
                }
            });

        }
    }

    private List<String> schoolCodes;
    private EditText nickEdit;
    private TextView phoneText;
    private Button modifyButton;
    /**
     * Built once in onCreate and sent unchanged with the registration request.
     */
    String uuid;
    /**
     * The shared activity stack lets the dialogs and the duplicate branch close every tracked
     * screen before moving on.
     */
    private ActivityStack activityManager = ActivityStack.getInstance();
    private String memberId;

    public SharedPreferences.Editor editor;

    /*
     * 프로필 추가할 view
     * */
    ImageView profileView;

    /*
    * 프로필 추가한것 들어갈 ArrayList
    * */
    ArrayList<File> profileFiles=new ArrayList<>();

    /**
     * Handles the gallery pick started from the profile image, turning the chosen picture into a
     * file that joinMember can upload.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result with request code 1001 and a data intent is treated as an image pick,
        // whatever its result code.
        if (requestCode == 1001 && data != null){
            Uri uri=data.getData();
            com.bumptech.glide.Glide.with(this).load(uri).centerInside().into(profileView);
            // The file name comes from the URI's last segment: ".../images/media/42" becomes
            // "42.jpg" in the app's Pictures directory. Picking the same image again overwrites
            // that file and adds it to the list again.
            String path = uri.getLastPathSegment();
            try {
                Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), uri);
                File cacheFile = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES)+"");
                if(!cacheFile.exists())cacheFile.mkdirs();
                cacheFile = new File(cacheFile, path + ".jpg");
                FileOutputStream out = new FileOutputStream(cacheFile);
                // The bitmap is re-encoded as JPEG at quality 90, whatever its source format.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
                out.close();
                // If decoding or writing fails, the preview may still show the image but no file
                // is added, so nothing is uploaded for it.
                profileFiles.add(cacheFile);
            } catch (Exception e) {

            }
        }
        else if(resultCode==0){

                Toast.makeText(this,"취소",Toast.LENGTH_SHORT).show();
        }


    }

    @Override
    public void onClick(final View v) {
        // Only the registration button is routed here; other views with their own listeners never
        // reach this switch.
        switch (v.getId()) {
            case R.id.button_modify:
                joinMember();
                break;
        }
    }
}
