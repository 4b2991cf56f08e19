/*
 * A school information screen where the user picks a school level. onCreate sets a toolbar with up
 * navigation when the layout has one. onClick maps each level button to a numeric "type" extra and
 * opens SchoolInfoActivity with it.
 */
package com.belrorio.damoa;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.belrorio.damoa.schoolinfo.SchoolInfoActivity;

public class InfoSelectGradeActivity extends AppCompatActivity implements View.OnClickListener {
    // 액션바
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_info_select_grade);
        Toolbar toolbar = findViewById(R.id.custom_toolbar);
        // The title, action bar and navigation listener are set only when the layout has the
        // toolbar.
        if(toolbar != null) {
            setTitle("학교정보");
            setSupportActionBar(toolbar);

            // 이전 화면으로 돌아갈 수 있는 기능 활성화
            if(getSupportActionBar() != null) {getSupportActionBar().setDisplayHomeAsUpEnabled(true);}

            // 리스너 설정
            toolbar.setNavigationOnClickListener(new InfoSelectGradeCloseListener(this));
        }
    }


    @Override
    public void onClick(View view) {
        Intent intent;
        int gradeType;
        // Mapping: web_u is 1, web_e is 2, web_m is 3 and web_h is 4.
        switch (view.getId()){
            case R.id.web_e:
                intent = new Intent(getApplicationContext(), SchoolInfoActivity.class);
                gradeType = 2;
                break;
            case R.id.web_m:
                intent = new Intent(getApplicationContext(), SchoolInfoActivity.class);
                gradeType = 3;
                break;
            case R.id.web_h:
                intent = new Intent(getApplicationContext(), SchoolInfoActivity.class);
                gradeType = 4;
                break;
            case R.id.web_u:
                intent = new Intent(getApplicationContext(), SchoolInfoActivity.class);
                gradeType = 1;
                break;
            // Any other view id returns early, so no activity is started.
            default:
                return;
        }
        // For example, tapping web_m starts SchoolInfoActivity with "type" = 3.
        startActivity(intent.putExtra("type", gradeType));

    }
}
