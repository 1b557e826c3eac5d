/*
 * Loads and shows one MAX full-screen interstitial that reports either as a plain interstitial or
 * as a rewarded video, depending on the flag passed to show(). init() stores the activity and
 * builds the ad. show() records the placement and the rewarded flag, then shows the ad only when
 * checkReady() finds one loaded; otherwise checkReady() asks for another load. Listener callbacks
 * report to the game under names chosen by that flag, always passing the stored placement. After a
 * close or a failed load, a 5-second poll on the main thread keeps calling checkReady() until an
 * ad is ready, and destroy() stops the poll.
 */
package app.ads.formats;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import app.analytics.AnalyticsTracker;
import app.ads.core.MainHandler;

import com.adjust.android.sdk.callback.AdjustCallbackManager;
import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;

import java.util.Date;

public class InterstitialAd {
    private MaxInterstitialAd interstitial;
    private String adUnitId = "";
    /**
     * Wall-clock milliseconds of the last display or close, set by recordTime().
     */
    private long lastShownTime = 0;
    private String placement = "";
    /**
     * Lower-cased network name of the loaded ad; cleared again when the ad closes.
     */
    public String networkName = "";
    /**
     * Set by show() and read by every listener callback to pick the event names. It keeps its
     * value until the next show().
     */
    private boolean rewarded = false;

    // 单例实例
    private static InterstitialAd instance = new InterstitialAd();
    private Activity activity;

    /**
     * Public static wrapper, so the listener and the retry task can restart the poll.
     */
    public static void scheduleRetry(InterstitialAd instance) {
        instance.restartRetryTimer();
    }


    /**
     * Polls every 5 s until an ad is ready. It passes the stored placement back in, so a show that
     * is on screen keeps its placement; checkReady requests a load when none is ready.
     */
    private final Runnable retryTask = new Runnable() {
        @Override
        public void run() {
            if (!checkReady(getPlacement(InterstitialAd.this))) {
                scheduleRetry(InterstitialAd.this); // 只在失败时继续
            }
        }
    };

    /**
     * Removing any pending copy first keeps at most one retry task queued. Repeated calls only
     * push the next check to 5 s after the latest call.
     */
    private void restartRetryTimer() {
        cancelRetry();
        MainHandler.getHandler().postDelayed(retryTask, 5000L);
    }

    private void cancelRetry() {
        MainHandler.getHandler().removeCallbacks(retryTask);
    }


    public void recordTime() {
        lastShownTime = (new Date()).getTime();
    }

    private InterstitialAd() {
    }

    public static InterstitialAd getInstance() {
        return instance;
    }

    // 初始化并加载广告
    public void init(Activity activity) {
        this.activity = activity;
        this.loadAd();
    }

    /**
     * Each call builds a new MaxInterstitialAd and listener. With an empty unit id no ad is built,
     * and the earlier ad, if any, is kept and gets the revenue listener again.
     */
    public void loadAd() {
        if (TextUtils.isEmpty(adUnitId)) {
            Log.e("AdjustInterstitialAd", "unit id is empty");
        } else {
            interstitial = new MaxInterstitialAd(adUnitId, activity);
            interstitial.setListener(new MaxAdListener() {
                @Override
                public void onAdLoaded(MaxAd ad) {
                    AnalyticsTracker.getInstance().trackMaxAd("interstitial_onAdLoaded", ad);
                    Log.e("AdjustInterstitialAd", "onAdLoaded--" + ad.getAdUnitId());
                    // A finished load does not cancel the poll. The poll's next run finds the ad
                    // ready and stops rescheduling itself.
                    networkName = ad.getNetworkName().toLowerCase();
                }

                @Override
                public void onAdDisplayed(MaxAd ad) {
                    if (isRewarded(InterstitialAd.this)) {
                        AdjustCallbackManager.getInstance().callbackToGame("onRewardedVideoAdPlayStart", getPlacement(InterstitialAd.this));
                    } else {
                        AdjustCallbackManager.getInstance().callbackToGame("onInterstitialAdShow", getPlacement(InterstitialAd.this));
                    }
                    AnalyticsTracker.getInstance().trackMaxAd("interstitial_onAdDisplayed", ad);
                    Log.e("AdjustInterstitialAd", "onAdDisplayed--" + ad.getAdUnitId());
                    // The display time and a SensorsData timer named InterPlay both start here;
                    // the timer ends in onAdHidden.
                    recordTime();
                    SensorsDataAPI.sharedInstance().trackTimerStart("InterPlay");

                }

                @Override
                public void onAdHidden(MaxAd ad) {
                    // For a rewarded show, the game gets onReward right before
                    // onRewardedVideoAdClosed on every close.
                    if (isRewarded(InterstitialAd.this)) {
                        AdjustCallbackManager.getInstance().callbackToGame("onReward", getPlacement(InterstitialAd.this));
                        AdjustCallbackManager.getInstance().callbackToGame("onRewardedVideoAdClosed", getPlacement(InterstitialAd.this));
                    } else {
                        AdjustCallbackManager.getInstance().callbackToGame("onInterstitialAdClose", getPlacement(InterstitialAd.this));
                    }
                    AnalyticsTracker.getInstance().trackMaxAd("interstitial_onAdHidden", ad);
                    Log.e("AdjustInterstitialAd", "onAdHidden--" + ad.getAdUnitId());
                    if (getInterstitial(InterstitialAd.this) != null) {

                        // The same object loads the next ad, and the poll starts so that
                        // checkReady() keeps asking until that ad is ready.
                        getInterstitial(InterstitialAd.this).loadAd();
                        scheduleRetry(InterstitialAd.this);
                    }
                    recordTime();
                    SensorsDataAPI.sharedInstance().trackTimerEnd("InterPlay");
                    // Cleared only on close, so the value stays set from a load through the
                    // display that follows.
                    networkName = "";
                }

                @Override
                public void onAdClicked(MaxAd ad) {
                    if (isRewarded(InterstitialAd.this)) {
                        AdjustCallbackManager.getInstance().callbackToGame("onRewardedVideoAdPlayClicked", getPlacement(InterstitialAd.this));
                    } else {
                        AdjustCallbackManager.getInstance().callbackToGame("onInterstitialAdClicked", getPlacement(InterstitialAd.this));
                    }
                    AnalyticsTracker.getInstance().trackMaxAd("interstitial_onAdClicked", ad);
                    Log.e("AdjustInterstitialAd", "onAdClicked--" + ad.getAdUnitId());

                }

                @Override
                public void onAdLoadFailed(String s, MaxError maxError) {
                    if (null != maxError) {
                        AnalyticsTracker.getInstance().trackMaxError("interstitial_onAdLoadFailed", maxError);
                        int code = maxError.getCode();
                        String errorMessage = maxError.getMessage();
                        String failureInfo = maxError.getAdLoadFailureInfo();
                        Log.e("AdjustInterstitialAd",
                                "onAdLoadFailed--" + s+"::"+code+"::"+errorMessage+"::"+failureInfo);
                    }
                    // After a failed load, the next attempt comes from the poll 5 s later, through
                    // checkReady().
                    scheduleRetry(InterstitialAd.this);
                }

                @Override
                public void onAdDisplayFailed(MaxAd ad, MaxError maxError) {
                    if (maxError != null) {
                        AnalyticsTracker.getInstance().trackMaxError("interstitial_onAdDisplayFailed", maxError);
                        int code = maxError.getCode();
                        String errorMessage = maxError.getMessage();
                        String failureInfo = maxError.getAdLoadFailureInfo();
                        Log.e("AdjustInterstitialAd", "onAdDisplayFailed--" + ad.getAdUnitId()+":::"+code+":::"+errorMessage+"::"+failureInfo);
                    }
                    // The show ends here, so the game still hears the close it waits for.
                    if (isRewarded(InterstitialAd.this)) {
                        AdjustCallbackManager.getInstance().callbackToGame("onRewardedVideoAdClosed", getPlacement(InterstitialAd.this));
                    } else {
                        AdjustCallbackManager.getInstance().callbackToGame("onInterstitialAdClose", getPlacement(InterstitialAd.this));
                    }
                }
            });
            interstitial.loadAd();
        }

        if (interstitial != null) {
            interstitial.setRevenueListener(new MaxAdRevenueListener() {
                @Override
                public void onAdRevenuePaid(MaxAd ad) {
                    Log.e("AdjustInterstitialAd", "onAdRevenuePaid:" + ad.getAdUnitId());
                    AnalyticsTracker.getInstance().trackMaxAd("interstitial_onAdRevenuePaid", ad);
                }
            });
        }
    }

    public InterstitialAd setAdUnitId(String unitId) {
        this.adUnitId = unitId;
        return this;
    }

    /**
     * Stores the placement even when it returns false, so the poll and later callbacks use it.
     * Returns false when there is no ad object and true for a loaded ad; otherwise it starts a
     * load and returns false.
     */
    public boolean checkReady(String placement) {
        this.placement = placement;
        if (interstitial == null) {
            return false;
        }
        if (interstitial.isReady()) {
            return true;
        }
        interstitial.loadAd();
        return false;
    }

    /**
     * When no ad is ready, the show request is not kept for later. The game hears nothing, and
     * only a load is started.
     */
    public void show(String placement, boolean rewarded) {
        this.placement = placement;
        this.rewarded = rewarded;
        if (checkReady(placement)) {
            interstitial.showAd();
        }
    }

    /**
     * Static accessors take the instance so the listener and the retry task can read its state.
     */
    public static boolean isRewarded(InterstitialAd instance) {
        return instance.rewarded;
    }

    public static String getPlacement(InterstitialAd instance) {
        return instance.placement;
    }

    public static MaxInterstitialAd getInterstitial(InterstitialAd instance) {
        return instance.interstitial;
    }

    /**
     * Also stops the retry poll and lets go of the ad and the activity; init() starts again.
     */
    public void destroy() {
        cancelRetry();
        if (interstitial != null) {
            interstitial.destroy();
        }
        interstitial = null;
        activity = null;
    }

}
