/*
 * Reads and writes string values and per-event booleans in one private SharedPreferences file,
 * opening it afresh from the given context on every call.
 */
package app.service.storage;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Values and sent-once flags kept on the device.
 */
public class EventFlagStore {
    private static final String PREFS = "adjust_event_flags";
    /**
     * A flag for event X is stored under sent_X, which keeps flags apart from plain values unless
     * a value's own key begins with sent_.
     */
    private static final String SENT_PREFIX = "sent_";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static String getValue(Context context, String key) {
        // An absent key yields the empty string, which callers and tests treat as nothing stored.
        return getValue(context, key, "");
    }

    public static String getValue(Context context, String key, String defaultValue) {
        return prefs(context).getString(key, defaultValue);
    }

    public static void putValue(Context context, String key, String value) {
        // apply updates the in-memory preferences at once and writes to disk later, so an
        // immediate getValue already sees the new value.
        prefs(context).edit().putString(key, value).apply();
    }

    public static boolean isSent(Context context, String event) {
        return prefs(context).getBoolean(SENT_PREFIX + event, false);
    }

    public static void markSent(Context context, String event, boolean sent) {
        prefs(context).edit().putBoolean(SENT_PREFIX + event, sent).apply();
    }
}
