/*
 * Loads one MAX banner ad and attaches it along the bottom of a given container, or of the
 * activity content when no container is given. The banner is as wide as the screen and as tall as
 * one 6.4th of that width. show() stores the activity and container, replaces any earlier banner
 * with a new MaxAdView and starts its load. The load listener updates hidden and calls refresh(),
 * which changes visibility and, on the UI thread, adds the view the first time it is shown. The
 * game is told about show, close and click through the callbacks onBannerShow, onBannerClose and
 * onBannerClicked.
 */
package app.ads.formats;

import android.app.Activity;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import app.analytics.AnalyticsTracker;

import com.adjust.android.sdk.callback.AdjustCallbackManager;
import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxAdView;

/**
 * Singleton for one MAX banner pinned to the bottom of a container, or of the activity content.
 * hidden follows load state: cleared when a load starts, set when a load fails. closed is a
 * separate flag that hide() clears and close() sets.
 */
public class BannerAd {

    /**
     * Null until the first load with a non-empty unit id; each later load replaces it with a new
     * view.
     */
    private MaxAdView adView;

    private boolean hidden = true;
    private boolean closed = true;
    private Activity activity = null;
    private ViewGroup container = null;
    private String adUnitId = "";
    /**
     * Both sizes are in pixels, are set by show(), and are used as the banner's layout size.
     */
    private int bannerHeight;
    private int widthPixels;
    private static BannerAd instance = new BannerAd();

    private BannerAd() {
    }


    /**
     * Does nothing before a banner exists. The flag change and the visibility change run on the UI
     * thread, and the game gets onBannerClose on every call, whether or not the banner was
     * showing.
     */
    public void close() {
        if (adView != null) {
            // 确保在主线程中调用
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    closed = true;
                    adView.setVisibility(View.GONE);
                    AdjustCallbackManager.getInstance().callbackToGame("onBannerClose", "");
                }
            });
        }
    }


    /**
     * Clears closed and refreshes with silent set to false. If the last load succeeded (hidden is
     * false), the banner becomes visible, is attached if needed and onBannerShow is sent. If the
     * last load failed, the banner is set to GONE.
     */
    public void hide() {
        closed = false;
        refresh(false);
    }

    public static BannerAd getInstance() {
        return instance;
    }

    private boolean hasActivity() {
        return this.activity != null;
    }

    /**
     * activity and container must be stored before loadAd() runs, because loadAd() builds the new
     * view with that activity and posts UI work to it.
     */
    public void show(Activity activity, ViewGroup container) {
        this.activity = activity;
        this.container = container;
        loadAd();

        // Find the screen width.
        DisplayMetrics displayMetrics = activity.getResources().getDisplayMetrics();
        widthPixels = displayMetrics.widthPixels;
        // Banner height is the screen width divided by 6.4.
        bannerHeight = (int) (widthPixels / 6.4f);
    }

    /**
     * Returns early until both a banner and an activity exist. With silent set to true the banner
     * is shown without telling the game.
     */
    private void refresh(boolean silent) {
        if (adView == null) {
            return;
        }
        if (!hasActivity()) {
            return;
        }

        if (hidden) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    adView.setVisibility(View.GONE);
                }
            });
        } else {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    adView.setVisibility(View.VISIBLE);
                    // A view that already has a parent is only made visible again, so repeated
                    // refreshes never add it twice.
                    if (adView.getParent() != null) {
                        return;
                    }
                    if (container != null) {
                        if (container instanceof FrameLayout) {
                            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(getWidth(BannerAd.this), getHeight(BannerAd.this), Gravity.BOTTOM);
                            container.addView(adView, params);
                        } else if (container instanceof RelativeLayout) {
                            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(getWidth(BannerAd.this), getHeight(BannerAd.this));
                            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                            container.addView(adView, params);
                        } else {
                            // Any other container type, and the activity content below, get
                            // FrameLayout params that center the banner horizontally at the bottom
                            // with no margin.
                            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(getWidth(BannerAd.this), getHeight(BannerAd.this));
                            params.bottomMargin = 0;
                            params.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
                            container.addView(adView, params);
                        }
                    } else {
                        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(getWidth(BannerAd.this), getHeight(BannerAd.this));
                        params.bottomMargin = 0;
                        params.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
                        // addContentView places the banner on top of the activity's existing
                        // content instead of replacing that content.
                        activity.addContentView(adView, params);
                    }
                    if (!silent) {
                        AdjustCallbackManager.getInstance().callbackToGame("onBannerShow", "");

                    }
                }
            });
        }
    }

    /**
     * With an empty unit id nothing loads and hidden does not change. The revenue listener below
     * is still attached to whatever banner already exists.
     */
    private void loadAd() {

        if (TextUtils.isEmpty(adUnitId)) {
            Log.e("AdjustBannerAd", "unit id is empty");
        } else {
            hidden = false;
            if (adView != null) {
                // The banner of an earlier show() is taken out of its container and destroyed.
                final MaxAdView oldView = adView;
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (oldView.getParent() != null) {
                            ((ViewGroup) oldView.getParent()).removeView(oldView);
                        }
                        oldView.destroy();
                    }
                });
            }
            // The new view is created and its listener is set on the calling thread, while removal
            // of the old view is posted to the UI thread.
            adView = new MaxAdView(adUnitId, activity);
            adView.setListener(new MaxAdViewAdListener() {
                @Override
                public void onAdExpanded(MaxAd maxAd) {
                    Log.e("AdjustBannerAd", "onAdExpanded:" + maxAd.getAdUnitId());

                    AnalyticsTracker.getInstance().trackMaxAd("banner_onAdExpanded", maxAd);
                }

                @Override
                public void onAdCollapsed(MaxAd maxAd) {
                    Log.e("AdjustBannerAd", "onAdCollapsed:" + maxAd.getAdUnitId());

                    AnalyticsTracker.getInstance().trackMaxAd("banner_onAdCollapsed", maxAd);
                }

                @Override
                public void onAdLoaded(MaxAd maxAd) {
                    Log.e("AdjustBannerAd", "onAdLoaded--" + maxAd.getAdUnitId());

                    // Marks the banner as loaded. The silent refresh runs only while closed is
                    // false, and in that case no onBannerShow is sent.
                    BannerAd.setHidden(BannerAd.this, false);
                    if (!isClosed(BannerAd.this)) {
                        BannerAd.refreshAd(BannerAd.this, true);
                    }

                }

                @Override
                public void onAdDisplayed(MaxAd maxAd) {

                    AnalyticsTracker.getInstance().trackMaxAd("banner_onAdDisplayed", maxAd);

                    Log.e("AdjustBannerAd", "onAdDisplayed:" + maxAd.getAdUnitId());
                }

                @Override
                public void onAdHidden(MaxAd maxAd) {
                    AnalyticsTracker.getInstance().trackMaxAd("banner_onAdHidden", maxAd);
                    Log.e("AdjustBannerAd", "onAdHidden:" + maxAd.getAdUnitId());
                    // When the SDK reports the banner hidden, this is handled like a call to
                    // close(), which also sends onBannerClose to the game.
                    close();
                }

                @Override
                public void onAdClicked(MaxAd maxAd) {
                    AnalyticsTracker.getInstance().trackMaxAd("banner_onAdClicked", maxAd);
                    Log.e("AdjustBannerAd", "onAdClicked:" + maxAd.getAdUnitId());
                    // 回调给游戏
                    AdjustCallbackManager.getInstance().callbackToGame("onBannerClicked", "");


                }

                // The error may be null. Only tracking and logging are skipped then; hidden is set
                // to true either way.
                @Override
                public void onAdLoadFailed(String s, MaxError maxError) {
                    if (null != maxError) {
                        AnalyticsTracker.getInstance().trackMaxError("banner_onAdLoadFailed", maxError);
                        int code = maxError.getCode();
                        String errorMessage = maxError.getMessage();
                        String failureInfo = maxError.getAdLoadFailureInfo();
                        Log.e("AdjustBannerAd",
                                "load_failed--" + s+"::"+code+"::"+errorMessage+"::"+failureInfo);
                    }
                    // Only the flag changes here; the view's visibility stays as it is until the
                    // next refresh().
                    BannerAd.setHidden(BannerAd.this, true);

                }

                // Display failures are only tracked and logged; no flag changes and the game is
                // not told.
                @Override
                public void onAdDisplayFailed(MaxAd maxAd, MaxError maxError) {
                    if (maxError != null) {
                        AnalyticsTracker.getInstance().trackMaxError("banner_onAdDisplayFailed", maxError);
                        int code = maxError.getCode();
                        String errorMessage = maxError.getMessage();
                        String failureInfo = maxError.getAdLoadFailureInfo();
                        Log.e("AdjustBannerAd", "onAdDisplayFailed:" + maxAd.getAdUnitId()+"::"+code+"::"+errorMessage+"::"+failureInfo);
                    }

                }
            });

            adView.loadAd();
        }
        if (adView != null) {
            adView.setRevenueListener(new MaxAdRevenueListener() {
                @Override
                public void onAdRevenuePaid(MaxAd ad) {
                    Log.e("AdjustBannerAd", "onAdRevenuePaid:" + ad.getAdUnitId());
                    AnalyticsTracker.getInstance().trackMaxAd("banner_onAdRevenuePaid", ad);
                }
            });
        }
    }

    public BannerAd setAdUnitId(String unitId) {
        this.adUnitId = unitId;
        return this;
    }

    /**
     * These static helpers take the instance explicitly. The listener callbacks use them to read
     * and change its state.
     */
    public static void refreshAd(BannerAd instance, boolean silent) {
        instance.refresh(silent);
    }

    /**
     * Returns the value it stored.
     */
    public static boolean setHidden(BannerAd instance, boolean b) {
        instance.hidden = b;
        return b;
    }


    /**
     * Width and height are zero until show() has run.
     */
    public static int getWidth(BannerAd instance) {
        return instance.widthPixels;
    }

    public static int getHeight(BannerAd instance) {
        return instance.bannerHeight;
    }

    public static Activity getActivity(BannerAd instance) {
        return instance.activity;
    }

    public static boolean isClosed(BannerAd instance) {
        return instance.closed;
    }

    public static boolean setClosed(BannerAd instance, boolean b) {
        instance.closed = b;
        return b;
    }

    public static MaxAdView getAdView(BannerAd instance) {
        return instance.adView;
    }

    public static ViewGroup getContainer(BannerAd instance) {
        return instance.container;
    }
}
