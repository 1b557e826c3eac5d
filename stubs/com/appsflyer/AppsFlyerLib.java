// Stand-in for the AppsFlyer attribution SDK: its service can't be reached here. Only the members
// the plug-in calls. start() reports conversion data once on the main looper: is_first_launch is
// true on the first start of this install and false later, and af_status is "Organic", as no ad
// click can be attributed here.
package com.appsflyer;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class AppsFlyerLib {
    private static final AppsFlyerLib instance = new AppsFlyerLib();
    private AppsFlyerConversionListener listener;

    public static AppsFlyerLib getInstance() {
        return instance;
    }

    public AppsFlyerLib init(String devKey, AppsFlyerConversionListener listener, Context context) {
        Log.d("AppsFlyerLib", "init " + devKey);
        this.listener = listener;
        return this;
    }

    public void start(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("appsflyer_install", Context.MODE_PRIVATE);
        boolean firstLaunch = !prefs.getBoolean("launched", false);
        prefs.edit().putBoolean("launched", true).apply();
        Map<String, Object> conversionData = new HashMap<>();
        conversionData.put("is_first_launch", firstLaunch);
        conversionData.put("af_status", "Organic");
        AppsFlyerConversionListener current = listener;
        if (current != null) {
            new Handler(Looper.getMainLooper()).post(() -> current.onConversionDataSuccess(conversionData));
        }
    }
}
