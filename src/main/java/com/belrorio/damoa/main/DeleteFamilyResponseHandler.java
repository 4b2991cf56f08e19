/*
 * Applies the server's answer to a family delete. On any HTTP success, the row at the position
 * captured by the long-click listener is removed and the list is redrawn, and then a toast reports
 * the body's verdict. On failure the row stays and an error toast is shown.
 */
package com.belrorio.damoa.main;

import android.widget.Toast;

import com.belrorio.damoa.R;
import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

class DeleteFamilyResponseHandler extends AsyncHttpResponseHandler {

    final DeleteFamilyConfirmListener owner;
    DeleteFamilyResponseHandler(DeleteFamilyConfirmListener owner){
        this.owner = owner;
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
        // Removal happens before the body is read, so it occurs on every success response, even
        // one whose body is "failed".
        this.owner.parent.adapter.remove(this.owner.parent.adapter.getItem(this.owner.parent.position));
        this.owner.parent.adapter.notifyDataSetChanged();

        // Same text check as for capsules: "success" or "failed" ignoring case, and no toast for
        // any other body.
        String successResponse = new String(responseBody, 0, responseBody.length);
        if(successResponse.equalsIgnoreCase("success"))
            Toast.makeText(this.owner.parent.adapter.context, this.owner.parent.adapter.context.getString(R.string.delete_complete), Toast.LENGTH_SHORT).show();
        else if(successResponse.equalsIgnoreCase("failed"))
            Toast.makeText(this.owner.parent.adapter.context, this.owner.parent.adapter.context.getString(R.string.delete_error), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
        Toast.makeText(this.owner.parent.adapter.context,
                this.owner.parent.adapter.context.getString(R.string.delete_error), Toast.LENGTH_SHORT).show();
    }
}
