/*
 * Loads and shows one MAX rewarded ad and reports its lifecycle to the game under rewarded-video
 * callback names, with the last stored placement. loadAd(activity) gets the ad object for the unit
 * id, attaches the listener, starts a load and starts a 5-second poll on the main thread. The poll
 * calls checkReady(), which starts another load when no ad is ready, and it stops once an ad is
 * loaded or found ready. showAd() shows only a ready ad. The rewarded flag is true from the start
 * of video playback until the ad closes.
 */
package app.ads.formats;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import app.analytics.AnalyticsTracker;
import app.ads.core.ActivityHolder;
import app.ads.core.MainHandler;

import com.adjust.android.sdk.callback.AdjustCallbackManager;
import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.mediation.ads.MaxRewardedAd;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;

public class RewardedAd {

    // 广告单元 ID
    private String unitId = "";

    /**
     * Null until loadAd() runs with a non-empty unit id.
     */
    private MaxRewardedAd rewardedAd;

    /**
     * Last placement given to showAd() or checkReady(); every game callback sends it.
     */
    private String placement = "";
    // 单例实例
    private static RewardedAd instance = new RewardedAd();

    private boolean rewarded = false;


    // 私有构造函数，禁止外部实例化
    private RewardedAd() {
    }


    /**
     * A show requested while no ad is ready is not kept for later; checkReady() only starts a
     * load.
     */
    public void showAd(String placement) {
        this.placement = placement;
        if (checkReady(placement)) {
            rewardedAd.showAd();
        }
    }


    // 获取单例实例的方法
    public static RewardedAd getInstance() {
        return instance;
    }

    // 设置广告单元 ID
    public RewardedAd setUnitId(String unitId) {
        this.unitId = unitId;
        return this;
    }


    /**
     * Runs 5 s after restartRetryTimer(). It posts itself again only while checkReady() returns
     * false, and onAdLoaded cancels it.
     */
    private final Runnable retryTask = new Runnable() {
        @Override
        public void run() {
            // Passing the stored placement back leaves it unchanged from one poll to the next.
            if (!checkReady(getPlacement(RewardedAd.this))) {
                scheduleRetryFor(RewardedAd.this); // 只在失败时继续
            }
        }
    };

    // 已开始播放时发放奖励并关闭当前 Activity
    private final Runnable rewardAndFinishTask = new Runnable() {
        @Override
        public void run() {
            if (isRewarded(RewardedAd.this)) {
                AdjustCallbackManager.getInstance().callbackToGame("onReward", getPlacement(RewardedAd.this));
                AnalyticsTracker.getInstance().trackEvent("PayPal_reward_success");
                ActivityHolder.getInstance().getActivity().finish();
            }
        }
    };

    /**
     * Cancelling first keeps at most one retry task queued, so repeated calls only move the next
     * check to 5 s after the latest call.
     */
    private void restartRetryTimer() {
        cancelRetry();
        MainHandler.getHandler().postDelayed(retryTask, 5000L);
    }

    private void cancelRetry() {
        MainHandler.getHandler().removeCallbacks(retryTask);
    }

    // 加载广告的方法
    public void loadAd(Activity activity) {
        if (TextUtils.isEmpty(unitId)) {
            Log.e("AdjustRewardedAd", "unit id is empty");
        } else {
            rewardedAd = MaxRewardedAd.getInstance(unitId, activity);
            rewardedAd.setListener(new MaxRewardedAdListener() {
                @Override
                public void onRewardedVideoStarted(MaxAd ad) {
                    AdjustCallbackManager.getInstance().callbackToGame("onRewardedVideoAdPlayStart", getPlacement(RewardedAd.this));
                    AnalyticsTracker.getInstance().trackMaxAd("reward_onRewardedVideoStarted", ad);
                    Log.e("AdjustRewardedAd", "onRewardedVideoStarted--" + ad.getAdUnitId());
                    // The VideoPlay timer started here ends in onAdHidden.
                    SensorsDataAPI.sharedInstance().trackTimerStart("VideoPlay");
                    setRewarded(RewardedAd.this, true);
                }

                @Override
                public void onRewardedVideoCompleted(MaxAd ad) {
                    AnalyticsTracker.getInstance().trackMaxAd("reward_onRewardedVideoCompleted", ad);
                    Log.e("AdjustRewardedAd", "onRewardedVideoCompleted--" + ad.getAdUnitId());
                }

                @Override
                public void onAdLoaded(MaxAd ad) {
                    AnalyticsTracker.getInstance().trackMaxAd("reward_onAdLoaded", ad);
                    Log.e("AdjustRewardedAd", "onAdLoaded--" + ad.getAdUnitId());
                    // A successful load ends the poll at once.
                    cancelRetryFor(RewardedAd.this);
                }

                @Override
                public void onAdHidden(MaxAd ad) {
                    // onRewardedVideoAdClosed goes out on every close, whether or not
                    // onUserRewarded fired; the reward itself is sent only from onUserRewarded.
                    AdjustCallbackManager.getInstance().callbackToGame("onRewardedVideoAdClosed", getPlacement(RewardedAd.this));
                    AnalyticsTracker.getInstance().trackMaxAd("reward_onAdHidden", ad);
                    Log.e("AdjustRewardedAd", "onAdHidden--" + ad.getAdUnitId());
                    if (getRewardedAd(RewardedAd.this) != null) {
                        // Loads the next ad on the same object and restarts the poll, which
                        // onAdLoaded stops again.
                        getRewardedAd(RewardedAd.this).loadAd();
                        scheduleRetryFor(RewardedAd.this);
                    }
                    SensorsDataAPI.sharedInstance().trackTimerEnd("VideoPlay");
                    setRewarded(RewardedAd.this, false);
                }

                @Override
                public void onUserRewarded(MaxAd ad, MaxReward reward) {
                    // The game receives onReward here, with the placement stored by the last
                    // showAd() or checkReady().
                    AdjustCallbackManager.getInstance().callbackToGame("onReward", getPlacement(RewardedAd.this));
                    AnalyticsTracker.getInstance().trackMaxAd("reward_onUserRewarded", ad);
                    AnalyticsTracker.getInstance().trackEvent("PayPal_reward_success");
                    Log.e("AdjustRewardedAd", "onUserRewarded--" + ad.getAdUnitId());
                }

                @Override
                public void onAdClicked(MaxAd ad) {
                    AdjustCallbackManager.getInstance().callbackToGame("onRewardedVideoAdPlayClicked", getPlacement(RewardedAd.this));
                    AnalyticsTracker.getInstance().trackMaxAd("reward_onAdClicked", ad);
                    Log.e("AdjustRewardedAd", "onAdClicked--" + ad.getAdUnitId());
                }

                @Override
                public void onAdLoadFailed(String s, MaxError maxError) {
                    if (maxError != null) {
                        AnalyticsTracker.getInstance().trackMaxError("reward_onAdLoadFailed", maxError);
                        int code = maxError.getCode();
                        String errorMessage = maxError.getMessage();
                        String failureInfo = maxError.getAdLoadFailureInfo();
                        Log.e("AdjustRewardedAd",
                                "onAdLoadFailed--" + s + "::" + code + "::" + errorMessage + "::" + failureInfo);
                    }
                    // After a failed load, the next attempt comes from the poll 5 s later, through
                    // checkReady().
                    scheduleRetryFor(RewardedAd.this);
                }


                @Override
                public void onAdDisplayFailed(MaxAd ad, MaxError maxError) {
                    if (maxError != null) {
                        AnalyticsTracker.getInstance().trackMaxError("reward_onAdDisplayFailed", maxError);
                        int code = maxError.getCode();
                        String errorMessage = maxError.getMessage();
                        String failureInfo = maxError.getAdLoadFailureInfo();
                        Log.e("AdjustRewardedAd", "onAdDisplayFailed--" + ad.getAdUnitId() + ":::" + code + ":::" + errorMessage + "::" + failureInfo);
                    }
                    // The show ends here, so the game still hears the close it waits for.
                    AdjustCallbackManager.getInstance().callbackToGame("onRewardedVideoAdClosed", getPlacement(RewardedAd.this));
                }

                @Override
                public void onAdDisplayed(MaxAd ad) {
                    AnalyticsTracker.getInstance().trackMaxAd("reward_onAdDisplayed", ad);
                    Log.e("AdjustRewardedAd", "onAdDisplayed--" + ad.getAdUnitId());
                }
            });
            rewardedAd.loadAd();
            // The poll starts together with the load, so a load that never calls back is still
            // retried every 5 s.
            restartRetryTimer();

        }
        if (rewardedAd != null) {
            rewardedAd.setRevenueListener(new MaxAdRevenueListener() {
                @Override
                public void onAdRevenuePaid(MaxAd ad) {
                    Log.e("AdjustRewardedAd", "onAdRevenuePaid:" + ad.getAdUnitId());
                    AnalyticsTracker.getInstance().trackMaxAd("reward_onAdRevenuePaid", ad);
                }
            });
        }
    }

    /**
     * Returns the value it stored.
     */
    public static boolean setRewarded(RewardedAd instance, boolean b) {
        instance.rewarded = b;
        return b;
    }

    public static MaxRewardedAd getRewardedAd(RewardedAd instance) {
        return instance.rewardedAd;
    }

    /**
     * Stores the placement even when it returns false. Returns false when there is no ad object
     * and true for a loaded ad; otherwise it starts a load and returns false.
     */
    public boolean checkReady(String placement) {
        this.placement = placement;
        if (rewardedAd == null) {
            return false;
        }
        if (rewardedAd.isReady()) {
            return true;
        }
        rewardedAd.loadAd();
        return false;
    }

    /**
     * Static helpers take the instance so listener callbacks and runnables can reach its state and
     * its timer.
     */
    public static void cancelRetryFor(RewardedAd instance) {
        instance.cancelRetry();
    }

    public static boolean isRewarded(RewardedAd instance) {
        return instance.rewarded;
    }


    public static void scheduleRetryFor(RewardedAd rewardedAd) {
        rewardedAd.restartRetryTimer();
    }

    public static String getPlacement(RewardedAd instance) {
        return instance.placement;
    }
}
