// Stand-in for what AppLovin MAX's full-screen ads share (see com.applovin.sdk.AppLovinSdk):
// a load makes the ad ready and reports it loaded; showing a ready ad plays it through once.
package com.applovin.mediation.ads;

import android.os.Handler;
import android.os.Looper;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdRevenueListener;

abstract class FullscreenAd {
    final Handler main = new Handler(Looper.getMainLooper());
    final MaxAd ad;
    MaxAdListener listener;
    private MaxAdRevenueListener revenueListener;
    private boolean ready;

    FullscreenAd(MaxAdFormat format, String adUnitId) {
        ad = new MaxAd(format, adUnitId);
    }

    public void setRevenueListener(MaxAdRevenueListener revenueListener) {
        this.revenueListener = revenueListener;
    }

    public void loadAd() {
        main.post(() -> {
            ready = true;
            listener.onAdLoaded(ad);
        });
    }

    public boolean isReady() {
        return ready;
    }

    public void showAd() {
        if (!ready) {
            return;
        }
        ready = false;
        main.post(() -> {
            listener.onAdDisplayed(ad);
            if (revenueListener != null) {
                revenueListener.onAdRevenuePaid(ad);
            }
            play();
            listener.onAdHidden(ad);
        });
    }

    /** What happens between display and hide. */
    void play() {
    }
}
