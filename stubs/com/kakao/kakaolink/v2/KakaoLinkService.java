// Stand-in for the Kakao SDK (not served): com.kakao.kakaolink.v2.KakaoLinkService; KakaoTalk is not on this device, so every send answers onFailure.
package com.kakao.kakaolink.v2;

import android.content.Context;
import android.util.Log;

import com.kakao.message.template.TemplateParams;
import com.kakao.network.ErrorResult;
import com.kakao.network.callback.ResponseCallback;

import java.util.Map;

public class KakaoLinkService {
    private static final String TAG = "KakaoLinkService";
    /** The SDK's code for "KakaoTalk is not installed". */
    public static final int KAKAOTALK_NOT_INSTALLED = -777;

    private static final KakaoLinkService INSTANCE = new KakaoLinkService();

    private KakaoLinkService() {
    }

    public static KakaoLinkService getInstance() {
        return INSTANCE;
    }

    public void sendDefault(Context context, TemplateParams params, ResponseCallback<KakaoLinkResponse> callback) {
        sendDefault(context, params, null, callback);
    }

    public void sendDefault(Context context, TemplateParams params, Map<String, String> serverCallbackArgs,
                            ResponseCallback<KakaoLinkResponse> callback) {
        Log.i(TAG, "sendDefault: " + params);
        if (callback != null) {
            // Answered at once, on the calling thread, before sendDefault returns; the SDK answers
            // only after its request completes.
            callback.onFailure(new ErrorResult(KAKAOTALK_NOT_INSTALLED, "KakaoTalk is not installed."));
        }
    }
}
