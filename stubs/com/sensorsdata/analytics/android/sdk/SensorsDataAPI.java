// Stand-in for the Sensors analytics SDK: its server can't be reached here, so each event, with
// the super properties merged in, is written to the log under the tag "SensorsDataAPI". Only the
// members the plug-in calls.
package com.sensorsdata.analytics.android.sdk;

import android.os.SystemClock;
import android.util.Log;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class SensorsDataAPI {
    private static final SensorsDataAPI instance = new SensorsDataAPI();
    private final String distinctId = UUID.randomUUID().toString();
    private final JSONObject superProperties = new JSONObject();
    private final Map<String, Long> timerStarts = new HashMap<>();

    public static SensorsDataAPI sharedInstance() {
        return instance;
    }

    /** The anonymous id of this user. */
    public String getDistinctId() {
        return distinctId;
    }

    public synchronized void registerSuperProperties(JSONObject properties) {
        copy(properties, superProperties);
    }

    public void track(String eventName) {
        track(eventName, null);
    }

    public synchronized void track(String eventName, JSONObject properties) {
        JSONObject event = new JSONObject();
        copy(superProperties, event);
        copy(properties, event);
        Log.i("SensorsDataAPI", eventName + " " + event);
    }

    public synchronized void trackTimerStart(String eventName) {
        timerStarts.put(eventName, SystemClock.elapsedRealtime());
    }

    /** Tracks the event with $event_duration, the seconds since its trackTimerStart. */
    public synchronized void trackTimerEnd(String eventName) {
        Long start = timerStarts.remove(eventName);
        JSONObject properties = new JSONObject();
        if (start != null) {
            try {
                properties.put("$event_duration", (SystemClock.elapsedRealtime() - start) / 1000.0);
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }
        track(eventName, properties);
    }

    private static void copy(JSONObject from, JSONObject to) {
        if (from == null) {
            return;
        }
        try {
            for (Iterator<String> keys = from.keys(); keys.hasNext(); ) {
                String key = keys.next();
                to.put(key, from.get(key));
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
