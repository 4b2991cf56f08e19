/*
 * An HTTP JSON response handler whose constructor and both callbacks have empty bodies, so a
 * request that uses it ignores success and failure replies alike.
 */
package com.belrorio.damoa.notice;

import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import org.json.JSONObject;

class EmptyJsonResponseHandler extends JsonHttpResponseHandler {
    EmptyJsonResponseHandler(MessageDetailAtivity activity){

    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {

    }

    @Override
    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {

    }
}
