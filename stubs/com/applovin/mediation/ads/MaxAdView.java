// Stand-in for AppLovin MAX's banner view (see com.applovin.sdk.AppLovinSdk): a plain coloured
// view; a load reports it loaded and paid, or failed while the device is offline; a click reports
// it clicked; destroy() drops a load still pending.
package com.applovin.mediation.ads;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxAdViewAdListener;

public class MaxAdView extends View {
    private final Handler main = new Handler(Looper.getMainLooper());
    private final MaxAd ad;
    private MaxAdViewAdListener listener;
    private MaxAdRevenueListener revenueListener;

    public MaxAdView(String adUnitId, Activity activity) {
        super(activity);
        ad = new MaxAd(MaxAdFormat.BANNER, adUnitId);
        setBackgroundColor(Color.rgb(0x3A, 0x7B, 0xD5));
        setOnClickListener(view -> listener.onAdClicked(ad));
    }

    public void setListener(MaxAdViewAdListener listener) {
        this.listener = listener;
    }

    public void setRevenueListener(MaxAdRevenueListener revenueListener) {
        this.revenueListener = revenueListener;
    }

    public void loadAd() {
        main.post(() -> {
            if (!FullscreenAd.online(getContext())) {
                listener.onAdLoadFailed(ad.getAdUnitId(), FullscreenAd.noNetwork());
                return;
            }
            listener.onAdLoaded(ad);
            if (revenueListener != null) {
                revenueListener.onAdRevenuePaid(ad);
            }
        });
    }

    public void destroy() {
        main.removeCallbacksAndMessages(null);
    }
}
