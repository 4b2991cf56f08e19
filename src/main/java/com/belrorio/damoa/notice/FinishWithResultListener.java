/*
 * A click listener that closes the detail activity and hands its current message back to the
 * caller under the extra "detail", with a success result code.
 */
package com.belrorio.damoa.notice;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

class FinishWithResultListener implements View.OnClickListener {
    final MessageDetailAtivity activity;
    FinishWithResultListener(MessageDetailAtivity activity){
        this.activity=activity;
    }
    @Override
    public void onClick(View v) {
        Intent data = new Intent();
        data.putExtra("detail",activity.message);
        // The result has to be set before finish, or the caller would not receive it.
        activity.setResult(Activity.RESULT_OK,data);
        activity.finish();
    }
}
