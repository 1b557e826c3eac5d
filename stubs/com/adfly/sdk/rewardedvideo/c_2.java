// Stand-in for the AdFly rewarded video (see com.adfly.sdk.core.b_2), under the names the plug-in
// calls: b(unitId) makes one, a(listener) sets its listener, b() loads, a() tells if it is ready,
// c() shows it. A load makes it ready and reports it loaded, or fails before the SDK's set-up or
// while offline; a shown video is reported shown, completed, then rewarded-and-closed, and is no
// longer ready. Results come on the main looper.
package com.adfly.sdk.rewardedvideo;

import android.os.Handler;
import android.os.Looper;

public class c_2 {
    private final Handler main = new Handler(Looper.getMainLooper());
    private final com.adfly.sdk.core.d_2 ad;
    private d_2 listener;
    private boolean ready;

    private c_2(String unitId) {
        ad = new com.adfly.sdk.core.d_2(unitId);
    }

    public static c_2 b(String unitId) {
        return new c_2(unitId);
    }

    public void a(d_2 listener) {
        this.listener = listener;
    }

    public void b() {
        main.post(() -> {
            if (!com.adfly.sdk.core.b_2.isOnline()) {
                listener.a(ad, new com.adfly.sdk.core.a_2(-1, "No network"));
                return;
            }
            ready = true;
            listener.a(ad);
        });
    }

    public boolean a() {
        return ready;
    }

    public void c() {
        if (!ready) {
            return;
        }
        ready = false;
        main.post(() -> {
            listener.b(ad);
            listener.c(ad);
            listener.d(ad);
        });
    }
}
