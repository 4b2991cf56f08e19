/*
 * Builds the inquiry form screen. It sets up a toolbar with up navigation, pre-fills the phone
 * field from the stored login id and wires the agree checkbox, the submit button and the title
 * view. Each of these hands its handling to a separate listener class that receives this activity.
 */
package com.belrorio.damoa;

import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

public class ComplainActivity extends BaseActivity {
    ScrollView scrollView;
    EditText phoneEdit;
    TextView titleView;
    EditText contentEdit;
    Button registerButton;
    CheckBox agreeCheckBox;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_complain);
        // 액션 바를 만들어서
        Toolbar toolbar = (Toolbar) findViewById(R.id.custom_toolbar);
        toolbar.setTitle("문의사항");
        setSupportActionBar(toolbar);
        // 이전 화면으로 돌아갈수 있는 기능 활성화
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        // 리스너 설정
        toolbar.setNavigationOnClickListener(new ComplainCloseListener(this));

        // The views are looked up only after setContentView, since findViewById needs the layout
        // to be inflated.
        scrollView = (ScrollView) findViewById(R.id.scrollView);
        titleView = findViewById(R.id.editText5);
        phoneEdit = findViewById(R.id.et_phone);

        // 사용자의 저장해두었던 로그인 회원 정보의 전화번호를 가져오기
        String phone = pref.getString("mb_id","");

        // When no "mb_id" has been saved, the default "" leaves the phone field empty.
        phoneEdit.setText(phone);

        contentEdit = findViewById(R.id.et_content);
        registerButton = findViewById(R.id.btn_regi);
        // 개인정보 동의 확인 체크
        agreeCheckBox = findViewById(R.id.chk_agree);

        // 체크박스 리스너 설정
        agreeCheckBox.setOnClickListener(new ComplainAgreeCheckListener(this));

        registerButton.setOnClickListener(new ComplainSubmitListener(this));

        // ScrollingMovementMethod lets the TextView scroll its own text when the text is longer
        // than the view.
        titleView.setMovementMethod(new ScrollingMovementMethod());
        titleView.setOnTouchListener(new ComplainTouchListener(this));
    }


}
