/*
 * Shows the app version reported by the server and offers an update link. onCreate reads
 * server_ver from preferences and shows it as "v" followed by the number. The update button is
 * made clickable only when AppUtils.needAppUpdate returns true for that version. Tapping it opens
 * the stored market URL, or the store page for this package when none is stored, then closes the
 * screen.
 */
package com.belrorio.damoa.setting;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.belrorio.damoa.BaseActivity;
import com.belrorio.damoa.R;
import com.belrorio.damoa.util.AppUtils;

public class VersionActivity extends BaseActivity
        implements View.OnClickListener {

    private TextView currentVersionText;
    private Button updateButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_version);
        Toolbar toolbar = (Toolbar) findViewById(R.id.custom_toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            if (getSupportActionBar() != null) {
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            }
            toolbar.setNavigationOnClickListener(new VersionActivityFinishListener(this));
        }
        this.currentVersionText = ((TextView) findViewById(R.id.textCurrentVer));
        this.updateButton = ((Button) findViewById(R.id.button_update));
        this.updateButton.setOnClickListener(this);
        // The label shows the server's version, not the installed one, and it reads "v0" when no
        // value is stored.
        this.currentVersionText.setText(new StringBuilder("v").append(this.pref.getInt("server_ver", 0)).toString());
        if (AppUtils.needAppUpdate(this, this.pref.getInt("server_ver", 0))) {
            // setClickable only controls whether taps are delivered, and the text tells the user
            // which case applies.
            this.updateButton.setClickable(true);
            this.updateButton.setText(R.string.update_version);
        } else {
            this.updateButton.setClickable(false);
            this.updateButton.setText(R.string.already_new_version);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            default:
                return;
            case R.id.button_update:
                // An empty or missing marketurl falls back to the market: URI for
                // com.belrorio.damoa.
                if (!this.pref.getString("marketurl", "").isEmpty()) {
                    startActivity(new Intent("android.intent.action.VIEW", Uri.parse(this.pref.getString("marketurl", ""))));
                } else {
                    startActivity(new Intent("android.intent.action.VIEW", Uri.parse("market://details?id=com.belrorio.damoa")));
                }
                // finish() follows startActivity, so returning from the store does not land back
                // on this screen.
                finish();
                return;
        }
    }

}
