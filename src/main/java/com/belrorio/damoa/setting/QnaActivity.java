/*
 * Sends a question with a subject and body to the server as a message for the stored member.
 * onCreate sets up the toolbar back button and a send button. The click checks that both fields
 * have text, shows a progress dialog and posts the request, with a response handler that gets this
 * activity.
 */
package com.belrorio.damoa.setting;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.widget.Toolbar;

import com.belrorio.damoa.BaseActivity;
import com.belrorio.damoa.R;
import com.belrorio.damoa.util.ApiClient;
import com.loopj.android.http.RequestParams;

public class QnaActivity extends BaseActivity {

    /**
     * Created on each send and kept in a field, so code outside the click listener can reach the
     * dialog shown for the request in progress.
     */
    ProgressDialog progressDialog;
    EditText subjectEdit, contentEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_qna);

        Toolbar toolbar = findViewById(R.id.custom_toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);

            if (getSupportActionBar() != null) {
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            }
            toolbar.setNavigationOnClickListener(new QnaBackClickListener(this));
        }
        subjectEdit = findViewById(R.id.edit_subject);
        contentEdit = findViewById(R.id.edit_content);
        Button send_btn = findViewById(R.id.send_qna);
        send_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Both fields must be non-empty; if either is empty, the click does nothing and
                // shows no message.
                if(!subjectEdit.getText().toString().isEmpty() && !contentEdit.getText().toString().isEmpty()){
                    progressDialog = new ProgressDialog(QnaActivity.this, R.style.ProgressDialog);
                    progressDialog.setProgressStyle(android.R.style.Widget_ProgressBar_Small);
                    progressDialog.show();

                    RequestParams params = new RequestParams();
                    params.put("mb_id", pref.getString("mb_id", ""));

                    // The server parameter is spelled "wr_suject", and the request needs that
                    // exact name.
                    params.put("wr_suject", subjectEdit.getText().toString());
                    params.put("wr_content", contentEdit.getText().toString());

                    // Posted asynchronously; the dialog stays up after this call returns.
                    ApiClient.post("sotong_insert.php", "message", params, new QnaSendResponseHandler(QnaActivity.this));
                }

            }
        });
    }
}
