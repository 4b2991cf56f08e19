/*
 * Sends HTTP GET and POST requests through one shared static AsyncHttpClient and hands each
 * response to the caller's handler. URLs are built from a root, a segment chosen by type, and the
 * caller's endpoint. buildUrl serves get and post, buildExtendedUrl serves get2 and post2, and
 * post3 and post_oneclick use fixed hosts. Each POST method first installs an SSL socket factory
 * with browser-compatible hostname checking and a 15-second response timeout on the shared client,
 * so later GET calls also use those settings.
 */
package com.belrorio.damoa.util;

import android.util.Log;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.conn.ssl.SSLSocketFactory;

import java.security.KeyStore;

public class ApiClient {
	
	/**
	 * Shared by every method, so a socket factory or timeout set by one call applies to every
	 * later request.
	 */
	private static AsyncHttpClient client = new AsyncHttpClient();

    public ApiClient() {
    }

    public static void post3(String url, String path, RequestParams params, AsyncHttpResponseHandler responseHandler){

        KeyStore trustStore = null;
        try {
            trustStore = KeyStore.getInstance(KeyStore.getDefaultType());
            trustStore.load(null, null);

            SSLSocketFactory sf = SSLSocketFactory.getSocketFactory();
            sf.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);

            client.setSSLSocketFactory(sf);

        } catch (Exception e) {
            // A setup failure is only printed, and the post below still runs with whatever socket
            // factory the client already had.
            e.printStackTrace();
        }

        // The value is in milliseconds, so 15000 is 15 seconds, and it stays on the shared client
        // for later requests.
        client.setResponseTimeout(15000);

        Log.e("gasgsa", "http://board.example/" + path + url);
        client.post("http://board.example/" + path + url, params, responseHandler);
    }

    /**
     * Returns root + segment + endpoint, decrypting the root and most segments through
     * CommonUtil.decryptString on every call. "member" and "location_member" share a segment.
     * "location" also replaces the root with a fixed host. An unknown type leaves the segment
     * empty, so the result is just root + endpoint.
     */
    private static String buildUrl(String endpoint, String type) {

        String ROOT = CommonUtil.decryptString("C993D9D46982B6B48F117CCA73966481571AA54D82F7E3F34CDF1F63755146C0902275BA3E431EBB");

        String result;
        switch (type) {
            case "member":
            case "location_member":
                result = CommonUtil.decryptString("272FF82701CE89F0");
                break;
            case "coin":
                result = CommonUtil.decryptString("876E7C251EA48495");
                break;
            case "message":
                result = CommonUtil.decryptString("D6F4FEF6B5975D74902275BA3E431EBB");
                break;
            case "location":
                result = CommonUtil.decryptString("B8C6EA06938E8509274ED2015CB0F490");
                ROOT = "http://location.example/conn/";
                break;
            case "school":
                result = CommonUtil.decryptString("592BFDD28E65322C");
                break;
            case "addon":
                result = CommonUtil.decryptString("9326924A0AB2B3A9");
                break;
            case "atten":
                result = CommonUtil.decryptString("8BB4F593E84C5EC9");
                break;
            case "setting":
                result = CommonUtil.decryptString("119A2055A1CF5507902275BA3E431EBB");
                break;
            default:
                result = "";
                break;
        }

        Log.e("gasgsa", ROOT + result + endpoint);
        return ROOT + result + endpoint;
    }

    private static String buildExtendedUrl(String endpoint, String type) {
    	
    	String EXT_ROOT = CommonUtil.decryptString("C993D9D46982B6B47F4FCF1CF95E4D57EA35B320F90C42FE274ED2015CB0F490");

        String result;
        switch (type)
        {
            case "member" :
            case "location_member" :
                result = CommonUtil.decryptString("272FF82701CE89F0");
                break;
            case "coin" :
                result = CommonUtil.decryptString("876E7C251EA48495");
                break;
            case "message" :
                result = CommonUtil.decryptString("D6F4FEF6B5975D74902275BA3E431EBB");
                break;
            case "location" :
                result = CommonUtil.decryptString("B8C6EA06938E8509274ED2015CB0F490");
            	EXT_ROOT = "http://location.example/conn/";
                break;
            case "school" :
                result = CommonUtil.decryptString("592BFDD28E65322C");
                break;
            case "addon" :
                result = CommonUtil.decryptString("9326924A0AB2B3A9");
                break;
            case "atten" :
                result = CommonUtil.decryptString("8BB4F593E84C5EC9");
                break;
            case "setting" :
                result = CommonUtil.decryptString("119A2055A1CF5507902275BA3E431EBB");
                break;
            case "viewer" :
                EXT_ROOT = "https://viewer.example/";
                result = "viewer/";
                break;
            case "card" :
                EXT_ROOT = "https://card.example/";
                result = "card/";
                break;
            default :
                result = "";
                break;
        }
        Log.e("gasgsa", EXT_ROOT + result + endpoint);

        return EXT_ROOT + result + endpoint;
    }

    /**
     * Changes neither the timeout nor the socket factory; it uses whatever the most recent post
     * call left on the shared client.
     */
    public static void get(String url, String type, RequestParams params, AsyncHttpResponseHandler responseHandler) {
        client.get(buildUrl(url, type), params, responseHandler);
    }

    /**
     * Same as get but routed through buildExtendedUrl, so "viewer" and "card" reach their own
     * hosts.
     */
    public static void get2(String url, String type, RequestParams params, AsyncHttpResponseHandler responseHandler) {
        client.get(buildExtendedUrl(url, type), params, responseHandler);
    }

    /**
     * Configures the shared client and then posts to the URL from buildUrl; an unknown type posts
     * to root + url.
     */
    public static void post(String url, String type, RequestParams params, AsyncHttpResponseHandler responseHandler){

        KeyStore trustStore = null;
        try {
            trustStore = KeyStore.getInstance(KeyStore.getDefaultType());
            trustStore.load(null, null);

            SSLSocketFactory sf = SSLSocketFactory.getSocketFactory();
            sf.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);

            client.setSSLSocketFactory(sf);

        } catch (Exception e) {
            e.printStackTrace();
        }

        client.setResponseTimeout(15000);

        client.post(buildUrl(url, type), params, responseHandler);
    }


    /**
     * Same setup as post, but the URL comes from buildExtendedUrl, so types "viewer" and "card" go
     * to their separate hosts.
     */
    public static void post2(String url, String type, RequestParams params, AsyncHttpResponseHandler responseHandler){

        KeyStore trustStore = null;
        try {
            trustStore = KeyStore.getInstance(KeyStore.getDefaultType());
            trustStore.load(null, null);

            SSLSocketFactory sf = SSLSocketFactory.getSocketFactory();
            sf.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);

            client.setSSLSocketFactory(sf);

        } catch (Exception e) {
            e.printStackTrace();
        }

        client.setResponseTimeout(15000);

        client.post(buildExtendedUrl(url, type), params, responseHandler);
    }


    /**
     * Takes no type and posts to the fixed host followed directly by url.
     */
    public static void post_oneclick(String url, RequestParams params, AsyncHttpResponseHandler responseHandler){

        KeyStore trustStore = null;
        try {
            trustStore = KeyStore.getInstance(KeyStore.getDefaultType());
            trustStore.load(null, null);

            SSLSocketFactory sf = SSLSocketFactory.getSocketFactory();
            sf.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);

            client.setSSLSocketFactory(sf);

        } catch (Exception e) {
            e.printStackTrace();
        }

        client.setResponseTimeout(15000);

        client.post("http://www.oneclick.example/" + url, params, responseHandler);
    }
}
