// Stand-in for what AppLovin MAX's full-screen ads share (see com.applovin.sdk.AppLovinSdk):
// a load makes the ad ready and reports it loaded, or fails while the device is offline; showing
// a ready ad plays it through once, or fails to display while its activity is finishing.
package com.applovin.mediation.ads;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxError;

abstract class FullscreenAd {
    final Handler main = new Handler(Looper.getMainLooper());
    final Context context;
    final MaxAd ad;
    MaxAdListener listener;
    private MaxAdRevenueListener revenueListener;
    private boolean ready;

    FullscreenAd(MaxAdFormat format, String adUnitId, Context context) {
        this.context = context;
        ad = new MaxAd(format, adUnitId);
    }

    static boolean online(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = manager.getActiveNetworkInfo();
        return network != null && network.isConnected();
    }

    static MaxError noNetwork() {
        return new MaxError(-1, "No network", "the device is offline");
    }

    public void setRevenueListener(MaxAdRevenueListener revenueListener) {
        this.revenueListener = revenueListener;
    }

    public void loadAd() {
        main.post(() -> {
            if (!online(context)) {
                listener.onAdLoadFailed(ad.getAdUnitId(), noNetwork());
                return;
            }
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
            if (context instanceof Activity && ((Activity) context).isFinishing()) {
                listener.onAdDisplayFailed(ad, new MaxError(-2, "Cannot display", "the activity is finishing"));
                return;
            }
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
