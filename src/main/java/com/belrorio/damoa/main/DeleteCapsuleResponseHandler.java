/*
 * Reports the outcome of the capsule delete request with a short toast, reaching the context
 * through the chain confirm listener, long-click listener, adapter. It changes no list or database
 * state, because the capsule was already removed locally before the request was sent.
 */
package com.belrorio.damoa.main;

import android.widget.Toast;

import com.belrorio.damoa.R;
import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

class DeleteCapsuleResponseHandler extends AsyncHttpResponseHandler {

    final DeleteCapsuleConfirmListener owner;
    DeleteCapsuleResponseHandler(DeleteCapsuleConfirmListener owner){
        this.owner = owner;
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
        // The body is decoded with the platform default charset and compared ignoring case, so
        // "SUCCESS" also counts; any other body, including an empty one, shows no toast.
        String successResponse = new String(responseBody, 0, responseBody.length);
        if(successResponse.equalsIgnoreCase("success"))
                Toast.makeText(this.owner.parent.adapter.context,
                        this.owner.parent.adapter.context.getString(R.string.delete_complete), Toast.LENGTH_SHORT).show();
        else if(successResponse.equalsIgnoreCase("failed"))
            Toast.makeText(this.owner.parent.adapter.context,
                   this.owner.parent.adapter.context.getString(R.string.delete_error), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
        // Any transport or HTTP error shows the delete-error text.
        Toast.makeText(this.owner.parent.adapter.context,
                this.owner.parent.adapter.context.getString(R.string.delete_error), Toast.LENGTH_SHORT).show();
    }
}
