/*
 * Shows a summary of one applied training and lets the parent change or withdraw the application.
 * onCreate asks the server for the application status of this training and the stored phone id,
 * with TextResultHandler handling the reply. It then fills the title, period and place from the
 * TrainingItem, and gives the delete and change buttons listeners that receive this activity.
 */
package com.belrorio.damoa.main_parents;

import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.belrorio.damoa.BaseActivity;
import com.belrorio.damoa.R;
import com.belrorio.damoa.util.ApiClient;
import com.loopj.android.http.RequestParams;

public class TraningCheckActivity extends BaseActivity {
    /**
     * Package-visible, like detail, so ApplyCheckHandler can read the typed password and the item
     * when a reply arrives.
     */
    EditText passwordEdit;
    TrainingItem detail;
    TextView titleView, periodView, placeView, statusView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_traning_check);

        detail = (TrainingItem) getIntent().getSerializableExtra("detail");

        RequestParams param = new RequestParams();
        param.put("ch_idx", detail.getIdx());
        param.put("ch_phone", pref.getString("mb_id", ""));
        // The request goes out before the views are bound; its reply is delivered on the main
        // thread after onCreate returns, so the fields below are set by then.
        ApiClient.post("insert_apply_status.php", "school", param, new TextResultHandler(this));

        titleView = findViewById(R.id.tr_title);
        titleView.setText(detail.getTitle());

        passwordEdit = (EditText)findViewById(R.id.tr_pass);

        periodView = findViewById(R.id.tr_period);
        periodView.setText(detail.getPeriod());

        placeView = findViewById(R.id.tr_place);
        placeView.setText(detail.getPlace());

        statusView = findViewById(R.id.tr_staut);

        Button btn = findViewById(R.id.btn);
        btn.setOnClickListener(new DeleteApplyClickListener(this));

        Button changeBtn = findViewById(R.id.change_btn);
        changeBtn.setOnClickListener(new EditApplyClickListener(this));



        Toolbar myToolbar = (Toolbar) findViewById(R.id.custom_toolbar);
        setSupportActionBar(myToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        myToolbar.setNavigationOnClickListener(new FinishClickListener(this));
    }
}
