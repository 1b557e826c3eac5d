// Stand-in for Firebase Analytics: its service can't be reached here, so each event and its
// bundle's entries are written to the log under the tag "FirebaseAnalytics".
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.util.Map;
import java.util.TreeMap;

public class FirebaseAnalytics {
    private static final FirebaseAnalytics instance = new FirebaseAnalytics();

    public static FirebaseAnalytics getInstance(Context context) {
        return instance;
    }

    public void logEvent(String name, Bundle params) {
        Map<String, Object> entries = new TreeMap<>();
        if (params != null) {
            for (String key : params.keySet()) {
                entries.put(key, params.get(key));
            }
        }
        Log.i("FirebaseAnalytics", name + " " + entries);
    }
}
