/*
 * Form for applying to a training, or for changing an earlier application when the "type" extra is
 * "edit". The TrainingItem arrives in the "detail" extra. In edit mode the password, agreement and
 * divider rows are hidden, and the saved application is requested from the server using the
 * password passed in the "passwd" extra. The apply button checks the required fields and the phone
 * format, then posts either a new application or an update, each with its own response handler.
 * The school is picked on another screen; its result arrives in onActivityResult and is stored in
 * the school field's text and hint.
 */
package com.belrorio.damoa.main_parents;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.belrorio.damoa.BaseActivity;
import com.belrorio.damoa.R;
import com.belrorio.damoa.model.SchoolProfile;
import com.belrorio.damoa.util.ApiClient;
import com.belrorio.damoa.util.CommonUtil;
import com.loopj.android.http.RequestParams;

import common.ui.text.helper.UiHelper;

public class TraningApplyActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Last school returned by the picker; its code is also kept in schoolEdit's hint.
     */
    SchoolProfile school;
    /**
     * Must be present in the intent, since onCreate reads its title and idx straight away.
     */
    TrainingItem detail;

    /**
     * Exactly "edit" switches to edit mode; any other value, null included, means a new
     * application.
     */
    String type;
    EditText nameEdit, schoolEdit, phoneEdit, passwordEdit;
    RadioButton manRadio, womanRadio;
    TextView titleView;
    /**
     * Sent as "idx" with an edit; this class only reads it, while new applications send detail's
     * idx instead.
     */
    String applyIdx;
    Button applyButton, cancelButton;
    Spinner gradeSpinner;
    CheckBox termCheckBox;

    /**
     * Sent as ch_grade; it starts at 0 and this class itself only reads it.
     */
    int grade = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_traning_apply);

        detail = (TrainingItem) getIntent().getSerializableExtra("detail");

        nameEdit = findViewById(R.id.tr_member_name);
        titleView = findViewById(R.id.tr_title);
        schoolEdit = findViewById(R.id.tr_school_name);
        phoneEdit = findViewById(R.id.tr_num);
        passwordEdit = findViewById(R.id.tr_pass);
        manRadio = findViewById(R.id.tr_man);
        womanRadio = findViewById(R.id.tr_woman);
        gradeSpinner = findViewById(R.id.tr_grade);
        applyButton = findViewById(R.id.tr_apply);
        cancelButton = findViewById(R.id.tr_cancel);
        termCheckBox = findViewById(R.id.term_check);
        gradeSpinner = findViewById(R.id.tr_grade);

        // The stored mb_id pre-fills the phone field; in edit mode that text is also the ch_phone
        // used below to look up the saved application.
        phoneEdit.setText(pref.getString("mb_id",""));
        LinearLayout agreeLayout = findViewById(R.id.tr_agree);
        LinearLayout passLayout = findViewById(R.id.tr_passlinear);
        View passBar = findViewById(R.id.tr_passbar);

        titleView.setText(detail.getTitle());

        applyButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);

        schoolEdit.setOnClickListener(new OpenSchoolSelectListener(this));

        String[] grades = getResources().getStringArray(R.array.grade);
        ArrayAdapter arrayAdapter = new ArrayAdapter(this, android.R.layout.simple_spinner_dropdown_item, grades);
        gradeSpinner.setAdapter(arrayAdapter);

        gradeSpinner.setOnItemSelectedListener(new PeriodSelectListener(this));

        type = this.getIntent().getStringExtra("type");
        if ("edit".equals(type)) {
            applyButton.setText("수정완료");

            // Edit mode needs no new password or terms consent, so those rows are hidden, and the
            // edit submit path checks neither.
            passLayout.setVisibility(View.GONE);
            agreeLayout.setVisibility(View.GONE);
            passBar.setVisibility(View.GONE);

            RequestParams param = new RequestParams();
            param.put("ch_idx", detail.getIdx());
            param.put("type", type);
            param.put("ch_phone", phoneEdit.getText());
            // The password comes from the "passwd" extra filled in on the check screen, not from
            // passwordEdit, which is hidden here.
            param.put("ch_passwd", this.getIntent().getStringExtra("passwd"));

            // The reply is handled asynchronously by ApplyInfoResponseHandler, which receives this
            // activity.
            ApiClient.post("insert_apply_status.php", "school", param, new ApplyInfoResponseHandler(this));
        }

        Toolbar myToolbar = (Toolbar) findViewById(R.id.custom_toolbar);

        if ("edit".equals(type)) {
            myToolbar.setTitle("신청정보수정");
        } else {
            myToolbar.setTitle("연수신청");
        }

        setSupportActionBar(myToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The toolbar's back arrow goes through CancelOnClickListener rather than calling finish()
        // directly.
        myToolbar.setNavigationOnClickListener(new CancelOnClickListener(this));
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.tr_apply) {
            if ("edit".equals(type)) {
                // Gender code: 1 if the male button is checked, otherwise 2, including when
                // neither button is checked.
                int m = 2;
                if (manRadio.isChecked()) {
                    m = 1;
                }

                // The labels of empty fields are collected with UiHelper.appendText, each label
                // ending in a space, and counted.
                String error = "";
                int iErrorCount = 0;
                if(UiHelper.isEmpty(nameEdit, "")) {
                    error = UiHelper.appendText(error, "성명 ");
                    iErrorCount++;
                }

                if(UiHelper.isEmpty(schoolEdit, "")) {
                    error = UiHelper.appendText(error, "학교명 ");
                    iErrorCount++;
                }

                if(UiHelper.isEmpty(phoneEdit, "")) {
                    error = UiHelper.appendText(error, "전화번호 ");
                    iErrorCount++;
                }

                // If any field is missing, only the dialog appears and nothing is sent.
                if(iErrorCount > 0) {
                    // Spaces become commas and the last comma is cut: if the collected text is "성명
                    // 학교명 ", the message becomes "성명,학교명를 입력해주세요.".
                    error = error.replace(" ", ",");
                    error = error.substring(0, error.length()-1);
                    error = error + "를 입력해주세요.";
                    new AlertDialog.Builder(this).setTitle(R.string.app_name)
                            .setMessage(error)
                            .setIcon(R.drawable.logo_60)
                            .setPositiveButton(getString(R.string.select_confirm), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dlg, int sumthin) {
                                }
                            }).show();
                } else {
                    // The phone format is checked only after all fields are present; on failure,
                    // the dialog's OK button returns focus to the phone field.
                    if(!CommonUtil.isValidCellPhoneNumber(phoneEdit.getText().toString())) {
                        new AlertDialog.Builder(this).setTitle(R.string.app_name)
                                .setMessage(R.string.join_warn_phone)
                                .setIcon(R.drawable.logo_60)
                                .setPositiveButton(getString(R.string.select_confirm), new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dlg, int sumthin) {
                                        phoneEdit.requestFocus();
                                    }
                                }).show();
                    } else {
                        RequestParams param = new RequestParams();
                        // Updates send applyIdx rather than detail's idx, and they send no
                        // password.
                        param.put("idx", applyIdx);
                        param.put("ch_name", nameEdit.getText());
                        param.put("sc_name", schoolEdit.getText());
                        // sc_code comes from the hint that onActivityResult fills with the chosen
                        // school's code; if no school was chosen, it is whatever hint the field
                        // already had.
                        param.put("sc_code", schoolEdit.getHint());
                        param.put("ch_grade", grade);
                        param.put("ch_gender", m);
                        param.put("ch_phone", phoneEdit.getText());
                        ApiClient.post("insert_apply_update.php", "school", param, new ApplyEditResponseHandler(this));
                    }
                }
            } else {
                int m = 2;
                if (manRadio.isChecked()) {
                    m = 1;
                }

                String error = "";
                int iErrorCount = 0;
                if(UiHelper.isEmpty(nameEdit, "")) {
                    error = UiHelper.appendText(error, "성명 ");
                    iErrorCount++;
                }

                if(UiHelper.isEmpty(schoolEdit, "")) {
                    error = UiHelper.appendText(error, "학교명 ");
                    iErrorCount++;
                }

                if(UiHelper.isEmpty(phoneEdit, "")) {
                    error = UiHelper.appendText(error, "전화번호 ");
                    iErrorCount++;
                }

                // A new application also requires a password, unlike the edit path.
                if(UiHelper.isEmpty(passwordEdit, "")) {
                    error = UiHelper.appendText(error, "비밀번호 ");
                    iErrorCount++;
                }

                if(iErrorCount > 0) {
                    error = error.replace(" ", ",");
                    error = error.substring(0, error.length()-1);
                    error = error + "를 입력해주세요.";
                    new AlertDialog.Builder(this).setTitle(R.string.app_name)
                            .setMessage(error)
                            .setIcon(R.drawable.logo_60)
                            .setPositiveButton(getString(R.string.select_confirm), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dlg, int sumthin) {
                                }
                            }).show();
                } else {
                    if(!CommonUtil.isValidCellPhoneNumber(phoneEdit.getText().toString())) {
                        new AlertDialog.Builder(this).setTitle(R.string.app_name)
                                .setMessage(R.string.join_warn_phone)
                                .setIcon(R.drawable.logo_60)
                                .setPositiveButton(getString(R.string.select_confirm), new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dlg, int sumthin) {
                                        phoneEdit.requestFocus();
                                    }
                                }).show();
                    } else {
                        // Only new applications need the terms box checked; if it is unchecked, a
                        // dialog explains and focus moves to the box.
                        if(termCheckBox.isChecked()) {
                            RequestParams param = new RequestParams();
                            param.put("idx", detail.getIdx());
                            param.put("ch_name", nameEdit.getText());
                            param.put("sc_name", schoolEdit.getText());
                            param.put("sc_code", schoolEdit.getHint());
                            param.put("ch_grade", grade);
                            param.put("ch_gender", m);
                            param.put("ch_phone", phoneEdit.getText());
                            param.put("ch_passwd", passwordEdit.getText());
                            // ApplyResponseHandler receives this activity and handles the reply.
                            ApiClient.post("insert_apply.php", "school", param, new ApplyResponseHandler(this));
                        } else {
                            new AlertDialog.Builder(this).setTitle(R.string.app_name)
                                    .setMessage(R.string.traning_term)
                                    .setIcon(R.drawable.logo_60)
                                    .setPositiveButton(getString(R.string.select_confirm), new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dlg, int sumthin) {
                                            termCheckBox.requestFocus();
                                        }
                                    }).show();
                        }
                    }
                }
            }
        }

        // Cancel closes the screen without setting a result.
        if (view.getId() == R.id.tr_cancel) {
            finish();
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        Log.e("gdojunsgaousnabou", "guasobgusoabas");
        // 학교정보 선택 콜백 응답
        if(resultCode == 999) {
            school = (SchoolProfile) data.getSerializableExtra("school_object");
            schoolEdit.setText(school.getSchoolName());
            // The code is kept in the hint next to the school name so that it can later be sent as
            // sc_code.
            schoolEdit.setHint(school.getSchoolCode());
        }
    }
}
