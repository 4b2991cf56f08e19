/*
 * Handles the detail screen's back button: when the screen was opened from a push it starts the
 * main activity, otherwise it hands the current detail back to the caller as an OK result, and in
 * both cases it closes the screen.
 */
package com.belrorio.damoa.main_news;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.belrorio.damoa.sotong_main;

class BackClickListener implements View.OnClickListener {
    final NewsDetailAtivity activity;

    BackClickListener(NewsDetailAtivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // A missing "join_type" extra gives null. The constant-first equals still works on null
        // and sends it to the result-returning branch.
        String type = activity.getIntent().getStringExtra("join_type");
        if ("push".equals(type)) {
            Intent intent = new Intent(activity.getApplicationContext(), sotong_main.class);
            activity.startActivity(intent);
        } else {
            Intent intent = new Intent();
            intent.putExtra("detail", activity.detail);
            activity.setResult(Activity.RESULT_OK, intent);
        }
        activity.finish();
    }
}
