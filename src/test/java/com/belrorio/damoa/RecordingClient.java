/*
 * Stands in for ApiClient's static client field, which install fills by reflection. After that,
 * the app's post and get calls only append a Call to calls and return no handle. A test finds the
 * newest matching request with last, reads its parameters with param, and answers it with reply or
 * fail. Both run the app's own response handler on the test thread. install must run before the
 * code under test sends anything.
 */
package com.belrorio.damoa;

import com.belrorio.damoa.util.ApiClient;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import cz.msebera.android.httpclient.Header;

/**
 * Test double for ApiClient's private AsyncHttpClient: records each request (its url, params and
 * handler) instead of sending it, and lets a test answer the handler as the server would.
 */
public class RecordingClient extends AsyncHttpClient {
    /**
     * One recorded request: its url, params and handler. Answering a Call does not remove it, so
     * the same Call can be answered several times.
     */
    public static class Call {
        public final String url;
        public final RequestParams params;
        public final ResponseHandlerInterface handler;

        Call(String url, RequestParams params, ResponseHandlerInterface handler) {
            this.url = url;
            this.params = params;
            this.handler = handler;
        }

        /** The value the request sent for key, or null. */
        public String param(String key) {
            return params == null ? null : params.has(key) ? paramValue(key) : null;
        }

        /**
         * Splits the params' text form on '&' and returns what follows the first "key=". The '='
         * keeps key "limit" from matching "limit_start=0", and for "a=1&b=2" key "b" gives "2".
         */
        private String paramValue(String key) {
            for (String pair : params.toString().split("&")) {
                if (pair.startsWith(key + "=")) return pair.substring(key.length() + 1);
            }
            return null;
        }

        /** Answers the handler with a 200 reply whose body is the given text (JSON or plain). */
        public void reply(String body) {
            AsyncHttpResponseHandler h = (AsyncHttpResponseHandler) handler;
            // The handler must be an AsyncHttpResponseHandler or the cast throws. Synchronous mode
            // makes a handler that would move its parsing to another thread, as loopj's JSON
            // handler does, run it here instead. Its effects are therefore in place when reply
            // returns.
            h.setUseSynchronousMode(true);
            h.onSuccess(200, new Header[0], body.getBytes());
        }

        /** Answers the handler with a failure of the given HTTP status. */
        public void fail(int status) {
            AsyncHttpResponseHandler h = (AsyncHttpResponseHandler) handler;
            h.setUseSynchronousMode(true);
            h.onFailure(status, new Header[0], new byte[0], new Exception("status " + status));
        }
    }

    public final List<Call> calls = new ArrayList<>();

    /** Puts a new recording double in ApiClient's place and returns it. */
    public static RecordingClient install() {
        RecordingClient client = new RecordingClient();
        try {
            Field field = ApiClient.class.getDeclaredField("client");
            field.setAccessible(true);
            field.set(null, client);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        return client;
    }

    /** The latest request to the endpoint (the url ends with it), or null. */
    public Call last(String endpoint) {
        for (int i = calls.size() - 1; i >= 0; i--) {
            if (calls.get(i).url.endsWith(endpoint)) return calls.get(i);
        }
        return null;
    }

    @Override
    public RequestHandle post(String url, RequestParams params, ResponseHandlerInterface responseHandler) {
        calls.add(new Call(url, params, responseHandler));
        return null;
    }

    @Override
    public RequestHandle get(String url, RequestParams params, ResponseHandlerInterface responseHandler) {
        calls.add(new Call(url, params, responseHandler));
        return null;
    }
}
