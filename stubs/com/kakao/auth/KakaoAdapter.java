// Stand-in for the Kakao SDK (not served): com.kakao.auth.KakaoAdapter, what the app gives KakaoSDK.init.
package com.kakao.auth;

public abstract class KakaoAdapter {
    public abstract IApplicationConfig getApplicationConfig();
}
