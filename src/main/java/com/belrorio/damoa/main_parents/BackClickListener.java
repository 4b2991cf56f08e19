/*
 * Back-button handler for the document detail screen: it either starts the main screen or returns
 * the current board item as the activity result, and finishes the activity in both cases.
 */
package com.belrorio.damoa.main_parents;

import android.content.Intent;
import android.view.View;

import com.belrorio.damoa.sotong_main;

class BackClickListener implements View.OnClickListener {

    final DocumentDetailAtivity activity;

    BackClickListener(DocumentDetailAtivity docDetailActivity) {
        this.activity = docDetailActivity;
    }

    public void onClick(View view) {
        // Only the exact join_type "push" takes this branch; a missing extra gives null, and the
        // check then falls through to the result branch.
        if ("push".equals(activity.getIntent().getStringExtra("join_type"))) {
            activity.startActivity(new Intent(activity.getApplicationContext(), sotong_main.class));
        } else {
            Intent intent = new Intent();
            intent.putExtra("detail", activity.boardItem);
            // -1 is Activity.RESULT_OK, so the caller receives the board item under the key
            // "detail".
            activity.setResult(-1, intent);
        }
        activity.finish();
    }
}
