package com.belrorio.damoa.util;

import com.github.kevinsawicki.http.HttpRequest;

import java.io.File;

/**
 * A GET request for a file download (FileDownloadTask), handed on to http-request's HttpRequest.
 * Its failures come as HttpRequest.HttpRequestException (a RuntimeException).
 */
public class DownloadRequest {

    private final HttpRequest request;

    private DownloadRequest(HttpRequest request) {
        this.request = request;
    }

    public static DownloadRequest get(CharSequence url) {
        return new DownloadRequest(HttpRequest.get(url));
    }

    /** Accepts every server certificate on an https connection. */
    public DownloadRequest trustAllCerts() {
        request.trustAllCerts();
        return this;
    }

    /** Accepts every host name on an https connection. */
    public DownloadRequest trustAllHosts() {
        request.trustAllHosts();
        return this;
    }

    /** True for HTTP 200. */
    public boolean ok() {
        return request.ok();
    }

    /** The Content-Length header, -1 when missing. */
    public int contentLength() {
        return request.contentLength();
    }

    /** Writes the response body into the file. */
    public DownloadRequest receive(File file) {
        request.receive(file);
        return this;
    }
}
