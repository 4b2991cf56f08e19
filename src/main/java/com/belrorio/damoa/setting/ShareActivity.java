/*
 * Share screen with two buttons; only the SMS button starts anything, opening a messaging app with
 * a prefilled invitation text.
 */
package com.belrorio.damoa.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.belrorio.damoa.BaseActivity;
import com.belrorio.damoa.R;

public class ShareActivity extends BaseActivity implements View.OnClickListener{
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.shareKakao:
                break;
            case R.id. shareSMS:
                // ACTION_VIEW with the vnd.android-dir/mms-sms type and the sms_body extra asks a
                // messaging app to open a draft holding this text.
                Intent sms = new Intent(Intent.ACTION_VIEW);
                sms.putExtra("sms_body", "우리아이 안심서비스와 학교생활정보를 한번에~ 스쿨벨!! https://share.example/app");
                sms.setType("vnd.android-dir/mms-sms");
                startActivity(sms);
                break;
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share);

        findViewById(R.id.shareKakao).setOnClickListener(this);
        findViewById(R.id.shareSMS).setOnClickListener(this);

    }
}
