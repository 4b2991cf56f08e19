package com.belrorio.damoa;

/**
 * Build constants. URL_KEY and URL_KEY2 are placeholders, not the keys: the keys that decode the
 * server's addresses are not part of this project, so no request reaches a server from here.
 */
public final class BuildConfig {
    public static final String URL_KEY = "placeholder-not-a-key";
    public static final String URL_KEY2 = "placeholder-not-a-key";
}
