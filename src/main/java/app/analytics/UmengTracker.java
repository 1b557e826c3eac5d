/*
 * Forwards events to Umeng through MobclickAgent once setApplication has supplied an Application;
 * until then every method returns without sending. trackEvent drops three funnel event names
 * entirely. The other two methods send either a single non-empty string value or a map whose
 * values are turned into strings.
 */
package app.analytics;

import android.app.Application;
import android.text.TextUtils;
import android.util.Log;

import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

public class UmengTracker {
    /**
     * Stays null until setApplication runs; each method checks it first.
     */
    private Application application;

    private static UmengTracker instance;

    private final String clientOpenEvent = "Paypal_client_open";
    private final String homepageEvent = "Paypal_homepage";
    private final String impressionEvent = "PayPal_impression";

    private UmengTracker(){}

    public static UmengTracker getInstance() {
        if (instance == null) {
            synchronized (UmengTracker.class) {
                if (instance == null) {
                    instance = new UmengTracker();
                }
            }
        }
        return instance;
    }

    public void setApplication(Application application) {
        this.application = application;
    }

    public void trackEvent(String eventName){
        if (application == null){
            return;
        }

        // Unlike AnalyticsTracker, these three names are never sent to Umeng. Once application is
        // set, a null eventName throws NullPointerException at this switch.
        switch (eventName){
            case impressionEvent:
            case clientOpenEvent:
            case homepageEvent:
                break;
            default:
                MobclickAgent.onEvent(application, eventName);
               Log.d("AdjustUMEvent", eventName);
               break;
        }
    }

    public void trackEventWithValue(String eventName, String value) {
        if (application == null){
            return;
        }
        if (TextUtils.isEmpty(eventName)){
            return;
        }

        // An empty value skips the event entirely rather than sending it without a value.
        if (TextUtils.isEmpty(value)){
            return;
        }

        MobclickAgent.onEvent(application, eventName, value);
       Log.d("AdjustUMEvent", eventName+"::"+value);
    }

    public void trackEventWithParams(String eventName, Map<String, Object> maps) {
        if (application == null){
            return;
        }
        if (TextUtils.isEmpty(eventName)){
            return;
        }

        if (maps == null || maps.isEmpty()) {
            // A null or empty map falls back to the plain event, and unlike trackEvent this path
            // does not filter the three funnel names.
            MobclickAgent.onEvent(application, eventName);
            return;
        }

        Map<String, String> map = new HashMap<String, String>();

        for (Map.Entry<String, Object> entry : maps.entrySet()) {
            String key = entry.getKey();
            Object value = entry.getValue();
            // Concatenation turns each value into its string form: 5 becomes "5", true becomes
            // "true" and null becomes "null".
            map.put(key, value+"");
        }

        MobclickAgent.onEvent(application, eventName, map);
    }
}
