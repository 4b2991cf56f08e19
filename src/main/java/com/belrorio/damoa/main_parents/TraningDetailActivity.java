/*
 * Displays one training's details and routes the parent to apply, review an existing application,
 * or open the attached file. onCreate fills the text views from the TrainingItem in the "detail"
 * extra and wires the buttons to listeners that receive this activity. goTrainingApply asks the
 * server whether this phone already applied and, depending on the answer and the requested action,
 * opens the apply or check screen or shows a toast. openAttachment hands a local file to a viewer
 * app through FileProvider, and Back returns the item to the caller with RESULT_OK.
 */
package com.belrorio.damoa.main_parents;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;

import com.belrorio.damoa.BaseActivity;
import com.belrorio.damoa.R;
import com.belrorio.damoa.util.ApiClient;
import com.belrorio.damoa.util.FileDownloadTask.DownloadListener;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.io.File;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import common.ui.text.helper.UiHelper;

public class TraningDetailActivity extends BaseActivity {

    TrainingItem detail;
    /**
     * Download callback built in onCreate from DetailLoadCallback; this class only stores it.
     */
    DownloadListener confirmListener;

    /**
     * Kept as a field, unlike applyButton, which is local to onCreate.
     */
    Button checkButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_traning_detail);

        detail = (TrainingItem) getIntent().getSerializableExtra("detail");

        Toolbar myToolbar = (Toolbar) findViewById(R.id.custom_toolbar);
        // The toolbar and action bar are null-checked here, unlike in the other training screens.
        if (myToolbar != null) {
            setSupportActionBar(myToolbar);
            if (getSupportActionBar() != null) {
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            }

            myToolbar.setNavigationOnClickListener(new ReturnResultClickListener(this));
        }

        ((TextView)findViewById(R.id.tr_title)).setText(detail.getTitle());
        ((TextView)findViewById(R.id.tr_period)).setText(detail.getPeriod());
        ((TextView)findViewById(R.id.tr_place)).setText(detail.getPlace());
        ((TextView)findViewById(R.id.tr_target)).setText(detail.getTarget());
        ((TextView)findViewById(R.id.tr_apply)).setText(detail.getApply());

        ((TextView)findViewById(R.id.tr_info)).setText(detail.getExplain());
        ((TextView)findViewById(R.id.tr_name)).setText(detail.getCare_per());
        ((TextView)findViewById(R.id.tr_people)).setText(detail.getPeople() + " 명");

        ((TextView)findViewById(R.id.su_care)).setText(detail.getCare());
        ((TextView)findViewById(R.id.tr_help)).setText(detail.getAsk());

        final TextView filepathText = findViewById(R.id.tr_file);
        ((TextView)findViewById(R.id.tr_max)).setText(UiHelper.newBuilder("( 남은인원 : ").append(detail.getMax()).append("명 )").toString());

        confirmListener = new DetailLoadCallback(this);

        // An empty file name hides the attachment link, but its click listener is still attached.
        if(detail.getFile().equals("")){
            filepathText.setVisibility(View.GONE);
        }
        filepathText.setOnClickListener(new DownloadFileClickListener(this));

        Button applyButton = findViewById(R.id.apply_btn);
        checkButton = findViewById(R.id.apply_check);
        applyButton.setOnClickListener(new ApplyClickListener(this));
        checkButton.setOnClickListener(new CheckingClickListener(this));

        // Status 2 hides the apply button, while the check button stays available.
        if(detail.getStaut() == 2){
            applyButton.setVisibility(View.GONE);
        }
    }

    /**
     * The server's answer and action together pick the outcome: "success" means this phone already
     * applied. Success with "Checking" opens TraningCheckActivity, and success with anything else
     * shows a toast saying it was already applied. Failure with "apply" opens
     * TraningApplyActivity, and failure with anything else shows a toast saying it was not
     * applied. Both screens start with request code 222, and the comparisons are case-sensitive.
     */
    void goTrainingApply(final String action){
        RequestParams param = new RequestParams();
        param.put("ch_idx", detail.getIdx());
        param.put("ch_phone", pref.getString("mb_id", ""));
        ApiClient.post("insert_apply_status.php", "school", param,
                new JsonHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                        try{
                            if(response.getString("result").equals("success")) {
                                if(action.equals("Checking")) {
                                    Intent intent = new Intent(getApplicationContext(), TraningCheckActivity.class);
                                    intent.putExtra("detail", detail);
                                    startActivityForResult(intent, 222);
                                } else {
                                    Toast.makeText(getApplicationContext(), "이미 신청한 연수입니다.", Toast.LENGTH_LONG).show();
                                }
                            } else {
                                if(action.equals("apply")) {
                                    Intent intent = new Intent(getApplicationContext(), TraningApplyActivity.class);
                                    intent.putExtra("detail", detail);
                                    startActivityForResult(intent, 222);
                                } else {
                                    Toast.makeText(getApplicationContext(), "신청하지 않은 연수입니다.", Toast.LENGTH_LONG).show();
                                }
                            }

                        } catch(JSONException e){
                            // A reply without a "result" string is only logged, so the tap appears
                            // to do nothing.
                            e.printStackTrace();
                        }

                    }
                });

    }
    /**
     * Opens a local file in a viewer app: the path becomes a content Uri under the
     * com.belrorio.damoa.provider authority, and the MIME type is chosen from the extension.
     */
    final void openAttachment(String filepath){
        Intent intent = UiHelper.createIntent(Intent.ACTION_VIEW, Intent.CATEGORY_DEFAULT);
        File targetFile = new File(filepath);
        Uri fileUri = FileProvider.getUriForFile(getApplicationContext(), "com.belrorio.damoa.provider", targetFile);
        // Extension matching ignores case, so "report.PDF" maps to application/pdf.
        String extension = getExtension(targetFile.getAbsolutePath());
        String type = null;

        if(extension.equalsIgnoreCase("mp3")){
            type = "audio/*";
        } else if(extension.equalsIgnoreCase("mp4")){
            type = "video/*";
        } else if(extension.equalsIgnoreCase("jpg")
                || extension.equalsIgnoreCase("jpeg")
                || extension.equalsIgnoreCase("gif")
                || extension.equalsIgnoreCase("png")
                || extension.equalsIgnoreCase("bmp")){
            type = "image/*";
        } else if(extension.equalsIgnoreCase("txt")){
            type = "text/*";
        } else if(extension.equalsIgnoreCase("doc") || extension.equalsIgnoreCase("docx")){
            type = "application/msword";
        } else if(extension.equalsIgnoreCase("xls") || extension.equalsIgnoreCase("xlsx")){
            type = "application/vnd.ms-excel";
        } else if(extension.equalsIgnoreCase("ppt") || extension.equalsIgnoreCase("pptx")){
            type = "application/vnd.ms-powerpoint";
        } else if(extension.equalsIgnoreCase("pdf")){
            type = "application/pdf";
        } else if(extension.equalsIgnoreCase("hwp")){
            type = "application/haansofthwp";
        }
        // 알 수 없는 확장자는 일반 타입으로 지정
        if(type == null) {
            type = "*/*";
        }
        intent.setDataAndType(fileUri, type);

        // Grants the receiving viewer read access to the content Uri for this intent.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // If no installed app can handle the intent, a dialog says so instead of calling
        // startActivity.
        List<ResolveInfo> resInfo = getPackageManager().queryIntentActivities(intent, PackageManager.GET_META_DATA);
        if(resInfo.size() == 0) {
            // The worker thread only posts the dialog back to the UI thread, where it is built and
            // shown.
            new Thread() {
                public void run() {
                    runOnUiThread(new Runnable() {
                        public void run() {
                            new AlertDialog.Builder(TraningDetailActivity.this)
                                    .setTitle(getString(R.string.app_name))
                                    .setIcon(R.drawable.logo_60)
                                    .setMessage(getString(R.string.attach_viewer_none))
                                    .setPositiveButton(R.string.select_confirm, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialogInterface, int i) {

                                        }
                                    })
                                    .show();
                        }
                    });
                }
            }.start();
        } else {
            startActivity(intent);
        }
    }

    /**
     * Returns the text after the last dot: "/a/b.tar.gz" gives "gz". With no dot, lastIndexOf
     * returns -1, so the whole path comes back.
     */
    public static String getExtension(String filePath){
        int mPos = filePath.lastIndexOf(".");
        return filePath.substring(mPos + 1, filePath.length());
    }

    @Override
    public void onBackPressed() {
        // setResult must run before super.onBackPressed() finishes the activity, so that the
        // caller gets the item with RESULT_OK.
        Intent intent = new Intent();
        intent.putExtra("detail", detail);
        setResult(Activity.RESULT_OK, intent);
        super.onBackPressed();
    }

}
