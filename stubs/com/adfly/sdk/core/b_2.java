// Stand-in for the AdFly SDK's set-up entry point (the ad service can't be reached here), under
// the name the plug-in calls: a(application, config, callback) starts the SDK and calls back on
// the main looper once it is ready. isOnline() is the stand-in's own: its ads load only then.
package com.adfly.sdk.core;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class b_2 {
    private static Application application;

    public static void a(Application application, e config, f callback) {
        Log.d("AdFlySdk", "initialize " + config.appKey);
        b_2.application = application;
        new Handler(Looper.getMainLooper()).post(callback::a);
    }

    /** False before set-up, or while the device is offline. */
    public static boolean isOnline() {
        if (application == null) {
            return false;
        }
        ConnectivityManager manager = (ConnectivityManager) application.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = manager.getActiveNetworkInfo();
        return network != null && network.isConnected();
    }
}
