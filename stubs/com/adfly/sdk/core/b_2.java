// Stand-in for the AdFly SDK's set-up entry point (the ad service can't be reached here), under
// the name the plug-in calls: a(application, config, callback) starts the SDK and calls back on
// the main looper once it is ready.
package com.adfly.sdk.core;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class b_2 {
    public static void a(Application application, e config, f callback) {
        Log.d("AdFlySdk", "initialize " + config.appKey);
        new Handler(Looper.getMainLooper()).post(callback::a);
    }
}
