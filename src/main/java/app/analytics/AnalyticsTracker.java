/*
 * Sends analytics events, mostly to Sensors through SensorsDataAPI and optionally to Firebase. The
 * ad helpers turn an AppLovin MaxAd or MaxError, or an Adfly rewarded ad or error, into a small
 * property map. Each helper then calls trackSensorsEvent, which wraps the map in a JSONObject.
 * trackEvent sends six fixed funnel events once each, recording that in EventFlagStore against
 * AdjustApplication.application, and passes any other name straight through.
 */
package app.analytics;

import android.app.Application;
import android.os.Bundle;
import android.text.TextUtils;

import com.adfly.sdk.core.d_2;
import com.adjust.android.sdk.AdjustApplication;
import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxError;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import app.service.storage.EventFlagStore;

public class AnalyticsTracker {
    private static AnalyticsTracker instance;

    /**
     * These fields must stay final with literal initialisers, because that makes them constant
     * variables, which is what lets trackEvent use them as switch case labels. Matching is exact
     * and case-sensitive: Paypal_client_open is sent once, while PayPal_client_open would be sent
     * every time.
     */
    private final String clientOpenEvent = "Paypal_client_open";
    private final String homepageEvent = "Paypal_homepage";
    private final String impressionEvent = "PayPal_impression";
    private final String clickEvent = "PayPal_click";
    private final String rewardShowEvent = "PayPal_reward_show";
    private final String rewardSuccessEvent = "PayPal_reward_success";

    private AnalyticsTracker(){}

    public static AnalyticsTracker getInstance() {
        // The second null check inside the lock stops two threads that both passed the first check
        // from building two instances.
        if (instance == null) {
            synchronized (AnalyticsTracker.class) {
                if (instance == null) {
                    instance = new AnalyticsTracker();
                }
            }
        }
        return instance;
    }

    /**
     * 专门记录在firebase后台的事件
     * @param eventName 事件名字
     * @param params 参数，可以为null
     */
    public void logFirebaseEvent(String eventName, Map<String, Object> params) {
        if (TextUtils.isEmpty(eventName)){
            return;
        }

        Application application = AdjustApplication.application;
        boolean hasFirebase = false;
        try {
            // Probing the class by name lets the method return quietly when the Firebase analytics
            // library is absent from the build.
            Class.forName("com.google.firebase.analytics.FirebaseAnalytics");
            hasFirebase = true;
        } catch (ClassNotFoundException e) {
            hasFirebase = false;
        }

        if (!hasFirebase){
            return;
        }

        if (params != null && !params.isEmpty()) {
            FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(application);
            Bundle bundle = new Bundle();
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                String key = entry.getKey();

                Object value = entry.getValue();

                // Only String, Integer and Boolean values are copied. A Long, Double or null value
                // is skipped, so a map holding only a Long still logs the event, but with an empty
                // bundle.
                if (value instanceof String) {
                    bundle.putString(key, (String) value);
                } else if (value instanceof Integer) {
                    bundle.putInt(key, (Integer) value);
                } else if (value instanceof Boolean) {
                    bundle.putBoolean(key, (Boolean) value);
                }
            }
            firebaseAnalytics.logEvent(eventName, bundle);
        } else {
            // A null or empty params map logs the event with no parameters.
            FirebaseAnalytics.getInstance(application).logEvent(eventName, null);
        }
    }

    /**
     * 跳转到神策的通用埋点事件，部分事件只上报一次
     * @param eventName 事件名
     */
    public void trackEvent(String eventName) {
        // A null eventName throws NullPointerException here, because switching on a String calls
        // its hashCode.
        switch (eventName) {
            case impressionEvent:
            case rewardSuccessEvent:
            case clientOpenEvent:
            case clickEvent:
            case rewardShowEvent:
            case homepageEvent:
                // The order is check, send, then mark: the flag is written only after
                // trackSensorsEvent returns. The first PayPal_click is sent and marked, and every
                // later one returns here.
                if (EventFlagStore.isSent(AdjustApplication.application, eventName)){
                    return;
                }
                trackSensorsEvent(eventName, null);

                EventFlagStore.markSent(AdjustApplication.application, eventName, true);

                break;
            default:
                trackSensorsEvent(eventName, null);
                break;
        }

    }

    public void trackMaxAd(String eventName, MaxAd ad){
        if (ad == null) {
            return;
        }
        Map<String, Object> params = new HashMap<>();
        params.put("displayName", ad.getFormat().getDisplayName());
        params.put("adUnitId", ad.getAdUnitId());
        params.put("networkName", ad.getNetworkName());
        params.put("placement", ad.getPlacement());
        params.put("creativeId", ad.getCreativeId());
        // Revenue goes in as the double from getRevenue, so it reaches Sensors as a number rather
        // than as text.
        params.put("revenue", ad.getRevenue());

        trackSensorsEvent(eventName, params);
    }


    public void trackRewardedAd(String eventName, d_2 rewardedAd){
        if (rewardedAd == null) {
            return;
        }

        Map<String, Object> params = new HashMap<>();
        // Unlike trackMaxAd, only adUnitId comes from the ad object; displayName and networkName
        // are fixed strings.
        params.put("displayName", "Rewarded");
        params.put("adUnitId", rewardedAd.a());
        params.put("networkName", "Adfly");

        trackSensorsEvent(eventName, params);
    }

    public void trackMaxError(String eventName, MaxError error){
        if (error == null) {
            return;
        }

        Map<String, Object> params = new HashMap<>();
        params.put("errorCode", error.getCode());
        params.put("message", error.getMessage());
        params.put("failureInfo", error.getAdLoadFailureInfo());

        trackSensorsEvent(eventName, params);
    }

    public void trackAdError(String eventName, com.adfly.sdk.core.a_2 error) {
        if (error == null) {
            return;
        }

        Map<String, Object> params = new HashMap<>();
        params.put("errorCode", error.a());
        params.put("message", error.b());
        params.put("networkName", "Adfly");

        trackSensorsEvent(eventName, params);
    }


    public void trackSensorsEvent(String eventName, Map<String, Object> eventProperties){
        if (TextUtils.isEmpty(eventName)) {
            return;
        }

        // An empty map is sent like null, as an event with no properties rather than with an empty
        // JSON object.
        if (eventProperties == null || eventProperties.isEmpty()) {
            SensorsDataAPI.sharedInstance().track(eventName);
            return;
        }

        JSONObject jsonObj = new JSONObject(eventProperties);
        SensorsDataAPI.sharedInstance().track(eventName, jsonObj);
    }
}
