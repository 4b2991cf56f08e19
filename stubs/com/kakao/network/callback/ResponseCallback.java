// Stand-in for the Kakao SDK (not served): com.kakao.network.callback.ResponseCallback, the answer to a request.
package com.kakao.network.callback;

import com.kakao.network.ErrorResult;

public abstract class ResponseCallback<T> {
    public abstract void onFailure(ErrorResult errorResult);

    public abstract void onSuccess(T result);
}
