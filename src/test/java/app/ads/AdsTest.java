/*
 * Checks the ad formats once init2 has started the plug-in and the main looper has run. It covers
 * loading at start, the callback order of each show path and the reload after it, and closes sent
 * for failed shows. It also checks how failed loads are retried when the network is gone.
 * Listeners are read from private fields to play clicks and failures that no user makes.
 */
package app.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.adjust.android.sdk.model.ConfigBean;
import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.ads.MaxAdView;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;

import app.PluginTest;
import app.ads.formats.BannerAd;
import app.ads.formats.InterstitialAd;
import app.ads.formats.RewardedAd;
import app.ads.formats.RewardedAdManager;

public class AdsTest extends PluginTest {
    /**
     * Passed to every listener's click, the interstitial's too; the names the game hears follow
     * the show, not this ad's format.
     */
    private final MaxAd clicked = new MaxAd(MaxAdFormat.REWARDED, "max-rewarded-unit");

    @Test
    public void startSetsUpBothAdServicesAndLoadsTheirAds() {
        assertNotNull(ConfigBean.getConfig());
        helper.init2(activity);
        idle();
        assertTrue(RewardedAd.getInstance().checkReady("p"));
        assertTrue(InterstitialAd.getInstance().checkReady("p"));
        assertNotNull(BannerAd.getAdView(BannerAd.getInstance()));
        assertTrue(RewardedAdManager.getInstance().isReady("p"));
        // The later reward_onAdLoaded is the AdFly rewarded load that RewardedAdManager makes.
        assertEquals(List.of("reward_onAdLoaded", "interstitial_onAdLoaded", "banner_onAdRevenuePaid", "reward_onAdLoaded"), events());
    }

    @Test
    public void maxRewardedVideoRewardsAndReloads() throws Exception {
        helper.init2(activity);
        idle();
        RewardedAd.getInstance().showAd("level1");
        idle();
        MaxAdListener listener = field(RewardedAd.getRewardedAd(RewardedAd.getInstance()), "listener");
        listener.onAdClicked(clicked);
        // Start, reward and close are all reported during the show, so the played click lands
        // last, after close.
        assertEquals(List.of("onRewardedVideoAdPlayStart=level1", "onReward=level1", "onRewardedVideoAdClosed=level1",
                "onRewardedVideoAdPlayClicked=level1"), calls);
        assertTrue(events().contains("VideoPlay"));
        // A new placement reads ready again, so a fresh ad was loaded after the close.
        assertTrue(RewardedAd.getInstance().checkReady("level2"));
    }

    @Test
    public void interstitialTakesTheRewardedNamesWhenShownAsRewarded() throws Exception {
        helper.init2(activity);
        idle();
        InterstitialAd.getInstance().show("menu", false);
        idle();
        later(5000);
        MaxAdListener listener = field(InterstitialAd.getInterstitial(InterstitialAd.getInstance()), "listener");
        listener.onAdClicked(clicked);
        InterstitialAd.getInstance().show("bonus", true);
        idle();
        listener.onAdClicked(clicked);
        // The same listener gives interstitial names for menu and rewarded names for bonus, so the
        // names follow the flag passed to the latest show.
        assertEquals(List.of("onInterstitialAdShow=menu", "onInterstitialAdClose=menu", "onInterstitialAdClicked=menu",
                "onRewardedVideoAdPlayStart=bonus", "onReward=bonus", "onRewardedVideoAdClosed=bonus",
                "onRewardedVideoAdPlayClicked=bonus"), calls);
    }

    @Test
    public void bannerIsAttachedAtTheBottomByHideAndGoneOnClose() {
        helper.init2(activity);
        idle();
        MaxAdView banner = BannerAd.getAdView(BannerAd.getInstance());
        BannerAd.getInstance().hide();
        ViewGroup content = activity.findViewById(android.R.id.content);
        assertSame(content, banner.getParent());
        assertEquals(Gravity.BOTTOM, ((FrameLayout.LayoutParams) banner.getLayoutParams()).gravity);
        banner.performClick();
        BannerAd.getInstance().close();
        assertEquals(View.GONE, banner.getVisibility());
        BannerAd.getInstance().hide();
        assertEquals(View.VISIBLE, banner.getVisibility());
        // The second hide makes the banner visible again but sends no second onBannerShow.
        assertEquals(List.of("onBannerShow=", "onBannerClicked=", "onBannerClose="), calls);
        Activity next = Robolectric.buildActivity(Activity.class).setup().get();
        BannerAd.getInstance().show(next, null);
        idle();
        // Showing with another activity detaches the banner from the first activity and puts the
        // current ad view into the new activity's content.
        assertNull(banner.getParent());
        assertSame(next.findViewById(android.R.id.content), BannerAd.getAdView(BannerAd.getInstance()).getParent());
    }

    @Test
    public void showsThatCannotDisplayStillCloseForTheGame() throws Exception {
        helper.init2(activity);
        idle();
        // With the activity finished every show fails, and each failure must still close its
        // placement for the game.
        activity.finish();
        RewardedAd.getInstance().showAd("level1");
        InterstitialAd.getInstance().show("bonus", true);
        idle();
        // AdFly's stand-in has no failing show, so its listener plays one.
        RewardedAdManager.getInstance().isReady("coins:5");
        com.adfly.sdk.rewardedvideo.d_2 listener = field(field(RewardedAdManager.getInstance(), "rewardedAd"), "listener");
        listener.b(new com.adfly.sdk.core.d_2("adfly-rewarded-unit"), new com.adfly.sdk.core.a_2(-2, "Cannot show"));
        assertEquals(List.of("onRewardedVideoAdClosed=level1", "onRewardedVideoAdClosed=bonus",
                "onRewardedVideoAdClosed=coins:5"), calls);
    }

    @Test
    public void adFlyRewardedVideoCarriesTheExtraData() throws Exception {
        helper.init2(activity);
        idle();
        RewardedAdManager.getInstance().show("coins:5");
        idle();
        com.adfly.sdk.rewardedvideo.d_2 listener = field(field(RewardedAdManager.getInstance(), "rewardedAd"), "listener");
        listener.e(new com.adfly.sdk.core.d_2("adfly-rewarded-unit"));
        // Every callback carries the whole placement string, colon included, as its value.
        assertEquals(List.of("onRewardedVideoAdPlayStart=coins:5", "onReward=coins:5", "onRewardedVideoAdClosed=coins:5",
                "onRewardedVideoAdPlayClicked=coins:5"), calls);
        assertTrue(RewardedAdManager.getInstance().isReady("next"));
    }

    @Test
    public void failedLoadsAreRetriedMaxEveryFiveSecondsAdFlyEveryMinuteAndTheBannerStaysHidden() {
        ConnectivityManager connectivity = activity.getSystemService(ConnectivityManager.class);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        // Dropping the active network makes every load fail; the old network info is kept so it
        // can be restored.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        helper.init2(activity);
        idle();
        BannerAd.getInstance().hide();
        assertNull(BannerAd.getAdView(BannerAd.getInstance()).getParent());
        later(4900);
        // Traced: at 4.9 s each source has failed once, and at 5 s MAX retries. By 60 s, MAX has
        // failed 1 + 60/5 = 13 times, while AdFly, retrying each minute, has failed twice.
        assertEquals(List.of(1L, 1L, 1L), failures());
        later(100);
        assertEquals(List.of(2L, 2L, 1L), failures());
        later(55000);
        assertEquals(List.of(13L, 13L, 2L), failures());
        shadowOf(connectivity).setActiveNetworkInfo(network);
        later(5000);
        assertTrue(RewardedAd.getInstance().checkReady("p"));
        assertTrue(InterstitialAd.getInstance().checkReady("p"));
        // At 65 s MAX has reloaded on its 5 s retry, but AdFly's next try is due only at 120 s,
        // which the following 55 s reaches.
        assertEquals(0, adFly("reward_onAdLoaded"));
        later(55000);
        assertEquals(1, adFly("reward_onAdLoaded"));
        // Failed loads and their retries send the game nothing.
        assertTrue(calls.isEmpty());
    }

    private static long adFly(String event) {
        // The Adfly text in a message is what tells AdFly's events apart from MAX's.
        return log("SensorsDataAPI").stream().filter(msg -> msg.startsWith(event + " ") && msg.contains("Adfly")).count();
    }

    private static List<Long> failures() {
        long adFly = adFly("reward_onAdLoadFailed");
        return List.of(count("reward_onAdLoadFailed") - adFly, count("interstitial_onAdLoadFailed"), adFly);
    }
}
