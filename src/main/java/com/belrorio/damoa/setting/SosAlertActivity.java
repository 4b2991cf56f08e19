/*
 * Shows an incoming SOS built from the info extra, which holds a name and a phone number separated
 * by a pipe, and offers calling the sender, calling 112 or closing. Both call buttons start
 * ACTION_CALL only when CALL_PHONE is already granted. Without it the tap returns silently and no
 * permission is requested.
 */
package com.belrorio.damoa.setting;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.belrorio.damoa.BaseActivity;
import com.belrorio.damoa.R;

public class SosAlertActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Sender's number, parsed in onCreate; it can be empty.
     */
    private String phoneNumber;
    private TextView infoText;

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnCall) {
            // Builds tel: followed by the parsed number, e.g. 123 gives tel:123.
            Uri uri = Uri.parse(new StringBuilder().append("tel:").append(phoneNumber).toString());
            Intent it = new Intent(Intent.ACTION_CALL, uri);
            int apiVersion = Build.VERSION.SDK_INT;
            if (checkSelfPermission(Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                return;
            }
            startActivity(it);

        } else if (v.getId() == R.id.call112) {
            Uri uri = Uri.parse("tel:112");
            Intent it = new Intent(Intent.ACTION_CALL, uri);
            int apiVersion = Build.VERSION.SDK_INT;
            if (checkSelfPermission(Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                return;
            }
            startActivity(it);

        } else if (v.getId() == R.id.btnCancelSos){
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sos_alert);

        String info = getIntent().getStringExtra("info");
        infoText = (TextView) findViewById(R.id.tv_info);

        // 이름|전화번호, 전화번호가 비어 있어도 두 칸 유지
        String[] splitString = info.split("\\|", -1);
        String name = splitString[0];
        // info must be non-null and contain a pipe. With the -1 limit, A|123 gives [A, 123] and A|
        // gives [A, ""]. Text with no pipe leaves one element, so index 1 throws.
        phoneNumber = splitString[1];

        // An empty number drops the parentheses, so the text is the name followed by the
        // receive_sos string.
        if(splitString[1].equalsIgnoreCase(""))
            infoText.setText(splitString[0] + getString(R.string.receive_sos));
        else
            infoText.setText(splitString[0] + "(" + splitString[1] + ")" + getString(R.string.receive_sos));

        ((Button) findViewById(R.id.btnCall)).setOnClickListener(this);
        ((Button) findViewById(R.id.call112)).setOnClickListener(this);
        ((Button) findViewById(R.id.btnCancelSos)).setOnClickListener(this);

    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }
}
