/*
 * Loads one rewarded ad for a configured unit id, shows it on demand, and passes its callbacks on
 * to the game through AdjustCallbackManager and to analytics through AnalyticsTracker and
 * SensorsDataAPI. A single eagerly built instance holds the current ad object, the unit id, the
 * last extraData and a showing flag, and all callbacks share this state. setUnitId must come
 * before loadAd. loadAd registers the listener, calls b() on the ad and arms a 60-second retry on
 * the main handler. The retry task keeps rescheduling itself through isReady until isReady returns
 * true; the load-success callback cancels it, and the rewarded close arms it again.
 */
package app.ads.formats;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.adjust.android.sdk.callback.AdjustCallbackManager;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;

import app.ads.core.MainHandler;
import app.analytics.AnalyticsTracker;

public class RewardedAdManager {
    private String unitId = "";
    /**
     * Holds the last value handed to show or isReady, and every game callback sends it back, so a
     * later isReady call with another value changes what an ad that is already playing reports.
     */
    private String extraData = "";

    /**
     * Built when the class loads, so getInstance never returns null; the private constructor keeps
     * it the only instance.
     */
    private static RewardedAdManager instance = new RewardedAdManager();

    /**
     * Replaced by each loadAd call that has a non-empty unit id. It stays null before the first
     * such call, and isReady returns false while it is null.
     */
    private com.adfly.sdk.rewardedvideo.c_2 rewardedAd;

    private boolean showing = false;

    public static RewardedAdManager getInstance() {
        return instance;
    }

    public RewardedAdManager setUnitId(String unitId) {
        this.unitId = unitId;
        return this;
    }

    private RewardedAdManager(){}

    // 重试加载
    private final Runnable reloadTask = new Runnable() {
        @Override
        public void run() {
            // When the ad is not ready, isReady calls b() again, so each tick retries the load and
            // then arms the next tick 60 s later. Once isReady returns true, the chain ends.
            if (!isReady(extraData)) {
                scheduleRetryTimer();
            }
        }
    };

    // 安排加载计时器
    private void scheduleRetryTimer() {
        // Removing first keeps at most one reloadTask pending, because removeCallbacks drops every
        // queued post of this Runnable. Without it, each load failure would start another parallel
        // retry chain.
        cancelRetryTimer();
        // The delay is in milliseconds, so 60000 is the 60 s retry interval.
        MainHandler.getHandler().postDelayed(reloadTask, 60000);
    }

    // 加载广告
    public void loadAd(Activity activity) {
        // An unset or empty id returns before any ad object is built or any retry is armed, so
        // nothing loads until setUnitId and loadAd are called again.
        if (TextUtils.isEmpty(unitId)){
            Log.e("AdjustRewardedAdFly", "unit id is empty");
            return;
        }
        // Each call builds a fresh ad object with a new listener and drops the previous one.
        rewardedAd = com.adfly.sdk.rewardedvideo.c_2.b(unitId);
        rewardedAd.a(new com.adfly.sdk.rewardedvideo.d_2() {
            @Override
            public void a(com.adfly.sdk.core.d_2 rewardedAd) {
                AnalyticsTracker.getInstance().trackRewardedAd("reward_onAdLoaded", rewardedAd);
                Log.e("AdjustRewardedAdFly", "onRewardedAdLoadSuccess--" + rewardedAd.a());
                // 加载成功，取消重试
                cancelRetryTimer();
            }

            @Override
            public void a(com.adfly.sdk.core.d_2 rewardedAd, com.adfly.sdk.core.a_2 adError) {
                if (adError != null) {
                    AnalyticsTracker.getInstance().trackAdError("reward_onAdLoadFailed", adError);
                    Log.e("AdjustRewardedAdFly", "onRewardedAdLoadFailure--" + rewardedAd.a() + "::" + adError.a() + "::" + adError.b());
                }
                // 加载失败，60s后重试
                scheduleRetryTimer();
            }

            @Override
            public void b(com.adfly.sdk.core.d_2 rewardedAd) {
                // The start callback, start events and the VideoPlay timer fire once per show;
                // showing is reset only in the rewarded-and-closed callback d, so repeated display
                // callbacks before it are ignored.
                if (!showing) {
                    AnalyticsTracker.getInstance().trackRewardedAd("reward_onAdDisplayed", rewardedAd);
                    AdjustCallbackManager.getInstance().callbackToGame("onRewardedVideoAdPlayStart", extraData);
                    AnalyticsTracker.getInstance().trackRewardedAd("reward_onRewardedVideoStarted", rewardedAd);

                    SensorsDataAPI.sharedInstance().trackTimerStart("VideoPlay");

                    Log.e("AdjustRewardedAdFly", "onRewardedAdShowed--" + rewardedAd.a());
                }
                showing = true;
            }

            @Override
            public void b(com.adfly.sdk.core.d_2 rewardedAd, com.adfly.sdk.core.a_2 adError) {
                if (adError != null) {
                    AnalyticsTracker.getInstance().trackAdError("reward_onAdDisplayFailed", adError);
                    Log.e("AdjustRewardedAdFly", "onRewardedAdShowError--" + rewardedAd.a() + ":::" + adError.a() + ":::" + adError.b());
                }
                // The show ends here, so the game still hears the close it waits for.
                AdjustCallbackManager.getInstance().callbackToGame("onRewardedVideoAdClosed", extraData);
            }

            @Override
            public void c(com.adfly.sdk.core.d_2 rewardedAd) {
                AnalyticsTracker.getInstance().trackRewardedAd("reward_onRewardedVideoCompleted", rewardedAd);
                Log.e("AdjustRewardedAdFly", "onRewardedAdCompleted--" + rewardedAd.a());
            }

            @Override
            public void d(com.adfly.sdk.core.d_2 rewardedAd) {
                // The game receives onReward first and onRewardedVideoAdClosed after it, both from
                // this one callback.
                AdjustCallbackManager.getInstance().callbackToGame("onReward", extraData);

                AnalyticsTracker.getInstance().trackRewardedAd("reward_onUserRewarded", rewardedAd);
                // trackEvent sends PayPal_reward_success only until its flag in EventFlagStore is
                // set, while reward_onUserRewarded above is sent on every reward.
                AnalyticsTracker.getInstance().trackEvent("PayPal_reward_success");

                Log.e("AdjustRewardedAdFly", "onUserRewarded--" + rewardedAd.a());

                // 发放奖励后按关闭处理，并重新加载
                AdjustCallbackManager.getInstance().callbackToGame("onRewardedVideoAdClosed", extraData);
                AnalyticsTracker.getInstance().trackRewardedAd("reward_onAdHidden", rewardedAd);
                Log.e("AdjustRewardedAdFly", "onRewardedAdClosed--" + rewardedAd.a());
                // RewardedAdManager.this reaches the field, because the callback parameter with
                // the same name shadows it. The check guards the stored ad before b() is called on
                // it and the retry timer is armed.
                if (RewardedAdManager.this.rewardedAd != null) {
                    RewardedAdManager.this.rewardedAd.b();
                    scheduleRetryTimer();
                }
                // Ends the VideoPlay timer that the display callback started, so Sensors records
                // the time between display and reward.
                SensorsDataAPI.sharedInstance().trackTimerEnd("VideoPlay");
                showing = false;
            }

            @Override
            public void e(com.adfly.sdk.core.d_2 rewardedAd) {
                AdjustCallbackManager.getInstance().callbackToGame("onRewardedVideoAdPlayClicked", extraData);
                AnalyticsTracker.getInstance().trackRewardedAd("reward_onAdClicked", rewardedAd);
                Log.e("AdjustRewardedAdFly", "onRewardedAdClick--" + rewardedAd.a());
            }
        });
        // The retry timer is armed right after b() even though the load may still succeed; the
        // success callback then cancels it.
        rewardedAd.b();
        scheduleRetryTimer();
    }

    // 展示广告
    public void show(String extraData) {
        this.extraData = extraData;
        // isReady stores the same extraData again. When it returns false, nothing is shown, and
        // isReady has already called b() on the ad.
        if (isReady(extraData)) {
            rewardedAd.c();
        }
    }

    // 取消加载计时器
    private void cancelRetryTimer() {
        MainHandler.getHandler().removeCallbacks(reloadTask);
    }

    // 是否准备好
    public boolean isReady(String extraData) {
        this.extraData = extraData;
        // Null before any loadAd with a unit id, for example when show runs first; no load is
        // attempted in that case.
        if (rewardedAd == null){
            return false;
        }
        if (rewardedAd.a()) {
            return true;
        } else {
            // A not-ready answer calls b() on every call, so callers that poll isReady also drive
            // reloads.
            rewardedAd.b();
            return false;
        }
    }

}
