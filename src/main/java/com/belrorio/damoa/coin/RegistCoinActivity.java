/*
 * Hosts the coin registration flow as a set of fragments that take turns in one frame. The screen
 * starts on the preview fragment. go_search moves to the Bluetooth search fragment, but only on
 * devices with Bluetooth LE. go_captule_profile moves to the profile form for a chosen device.
 * profile_finish ends the flow and returns that device to the caller. Each step replaces the
 * single fragment in regist_coin_frame, and currentFragment tracks the one last shown.
 */
package com.belrorio.damoa.coin;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.belrorio.damoa.BaseActivity;
import com.belrorio.damoa.R;
import com.belrorio.damoa.model.BeaconDevice;

public class RegistCoinActivity extends BaseActivity implements RegistPreviewFragment.PreviewListener, CoinSearchFragment.CoinSearchListener, CoinRegistFragment.CoinPreviewListener {

    private Fragment currentFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_regist_coin);

        Toolbar toolbar = (Toolbar) findViewById(R.id.custom_toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            if (getSupportActionBar() != null)
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            toolbar.setNavigationOnClickListener(new RegistCloseListener(RegistCoinActivity.this));
        }

        // Every creation, including recreation after a configuration change, starts with a fresh
        // preview fragment.
        currentFragment = new RegistPreviewFragment();
        getSupportFragmentManager().beginTransaction().replace(R.id.regist_coin_frame, currentFragment).commit();
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    public void go_captule_profile(BeaconDevice device) {
        new CoinRegistFragment();
        // The device is passed through newInstance, so the form fragment receives it without the
        // activity keeping it.
        currentFragment = CoinRegistFragment.newInstance(device);
        getSupportFragmentManager().beginTransaction().replace(R.id.regist_coin_frame, currentFragment).commit();
    }

    @Override
    public void go_search() {
        // Without Bluetooth LE the frame keeps its current fragment, and a dismissible dialog
        // explains why.
        if (getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
            currentFragment = new CoinSearchFragment();
            getSupportFragmentManager().beginTransaction().replace(R.id.regist_coin_frame, currentFragment).commit();
        } else {
            new AlertDialog.Builder(this)
                    .setTitle(R.string.app_name)
                    .setMessage(R.string.ble_not_supported)
                    .setIcon(R.drawable.logo_60)
                    .setPositiveButton(getString(R.string.select_confirm), new DialogInterface.OnClickListener() {

                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .show();
        }
    }

    @Override
    public void profile_finish(BeaconDevice device) {
        // The caller reads the registered device from the "device" extra of a RESULT_OK result.
        Intent intent = new Intent();
        intent.putExtra("device", device);

        // Activity finished ok, return the data
        setResult(RESULT_OK, intent);

        finish();
    }
}
