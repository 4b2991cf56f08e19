// Stand-in for the Kakao SDK (not served): com.kakao.auth.IApplicationConfig, the app's config handed to the SDK.
package com.kakao.auth;

import android.content.Context;

public interface IApplicationConfig {
    Context getApplicationContext();
}
