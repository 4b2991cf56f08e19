/*
 * Checks that ApiClient.post and post2 both leave the recording client's https scheme on a socket
 * factory that uses the platform trust store and browser-compatible host-name checks, not
 * MySSLSocketFactory. A fresh client is installed for each call so the two results are checked
 * apart.
 */
package com.belrorio.damoa.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;

import com.belrorio.damoa.RecordingClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.MySSLSocketFactory;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.conn.ssl.SSLSocketFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ApiClientTest {

    @Test
    public void bothPostsCheckTheServersCertificateAndHostName() {
        // Only the client's configuration is inspected, so the handler ignores every response.
        AsyncHttpResponseHandler ignored = new AsyncHttpResponseHandler() {
            @Override public void onSuccess(int statusCode, Header[] headers, byte[] body) { }
            @Override public void onFailure(int statusCode, Header[] headers, byte[] body, Throwable error) { }
        };
        for (int post = 0; post < 2; post++) {
            RecordingClient server = RecordingClient.install();
            if (post == 0) ApiClient.post("member.php", "member", new RequestParams(), ignored);
            else ApiClient.post2("member.php", "member", new RequestParams(), ignored);
            // The factory is read from the https scheme in the installed client's connection
            // manager after the post call.
            SSLSocketFactory https = (SSLSocketFactory) server.getHttpClient().getConnectionManager()
                    .getSchemeRegistry().getScheme("https").getSocketFactory();
            // the platform's trust store, not one that trusts every certificate
            assertFalse(https instanceof MySSLSocketFactory);
            assertSame(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER, https.getHostnameVerifier());
        }
    }
}
