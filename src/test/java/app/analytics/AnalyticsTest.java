/*
 * Drives the singleton trackers with repeated, empty and null inputs, then compares what
 * PluginTest's events() and log(name) captured with what each service should have received. Each
 * test reads only its own service's channel of that output.
 */
package app.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.adjust.android.sdk.AdjustApplication;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;

import app.PluginTest;
import app.service.storage.EventFlagStore;

public class AnalyticsTest extends PluginTest {
    @Test
    public void payPalEventsReachSensorsOncePerInstallOthersEachTime() {
        AnalyticsTracker tracker = AnalyticsTracker.getInstance();
        // Tracked twice but expected once in events(), and afterwards marked sent in
        // EventFlagStore.
        tracker.trackEvent("PayPal_click");
        tracker.trackEvent("PayPal_click");
        tracker.trackEvent("level_up");
        tracker.trackEvent("level_up");
        Map<String, Object> properties = new HashMap<>();
        properties.put("stage", 3);
        tracker.trackSensorsEvent("stage_clear", properties);
        // An empty event name is expected to be dropped, so the list ends at stage_clear.
        tracker.trackSensorsEvent("", properties);
        assertEquals(List.of("PayPal_click", "level_up", "level_up", "stage_clear"), events());
        // Index 3 is the fourth SensorsDataAPI line, the same place stage_clear has in events(),
        // and it must carry the property as "stage":3.
        assertTrue(log("SensorsDataAPI").get(3).contains("\"stage\":3"));
        assertTrue(EventFlagStore.isSent(AdjustApplication.application, "PayPal_click"));
    }

    @Test
    public void firebaseGetsOnlyStringIntegerAndBooleanValues() {
        Map<String, Object> params = new HashMap<>();
        params.put("a", "x");
        params.put("b", 2);
        params.put("c", true);
        // A Long and a Double are expected to be dropped, leaving only a, b and c in the logged
        // map.
        params.put("d", 2L);
        params.put("e", 1.5);
        AnalyticsTracker.getInstance().logFirebaseEvent("purchase", params);
        // Null parameters are expected to log as {}, while the empty name on the next call logs
        // nothing.
        AnalyticsTracker.getInstance().logFirebaseEvent("open", null);
        AnalyticsTracker.getInstance().logFirebaseEvent("", params);
        assertEquals(List.of("purchase {a=x, b=2, c=true}", "open {}"), log("FirebaseAnalytics"));
    }

    @Test
    public void umengGetsEventsOnceTheApplicationIsSet() {
        UmengTracker umeng = UmengTracker.getInstance();
        umeng.trackEvent("PayPal_impression");
        umeng.trackEvent("level_up");
        umeng.trackEventWithValue("stage", "3");
        // An empty value is expected to log nothing, where "3" logs as "stage 3".
        umeng.trackEventWithValue("stage", "");
        Map<String, Object> params = new HashMap<>();
        params.put("coins", 3);
        umeng.trackEventWithParams("shop", params);
        umeng.trackEventWithParams("shop", null);
        assertEquals(List.of("level_up", "stage 3", "shop {coins=3}", "shop"), log("MobclickAgent"));
    }
}
