/*
 * Checks the plug-in's screens and store hooks: the two-step Pagsmile flow and its result, the
 * payout and market pages, and the in-app review. It also covers the splash mask on first resume
 * and the subscription status told on resume. Started activities are read from Robolectric's
 * shadow, and pages are built from the captured intents.
 */
package app.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.adjust.android.sdk.PagsmileActivity;
import com.adjust.android.sdk.R;
import com.adjust.android.sdk.WebActivity;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;

import java.lang.reflect.Field;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import app.PluginTest;
import app.ads.core.SplashMask;
import app.service.storage.EventFlagStore;

public class ScreensTest extends PluginTest {
    private static WebView webViewOf(Activity page) {
        // Each page sets a single WebView as its content view, so it is the content frame's first
        // child.
        return (WebView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
    }

    @Test
    public void openPagsmileAuthenticatesFirstThenOpensTheWallet() {
        helper.init2(activity);
        helper.openPagsmile("a@b.c", "10");
        ShadowActivity.IntentForResult first = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(111, first.requestCode);
        assertEquals(PagsmileActivity.class.getName(), first.intent.getComponent().getClassName());
        // With no uuid stored, the first launch goes to authentication, with the package name,
        // dots turned to underscores, in its source.
        assertEquals("https://wallet.pagsmile.com/authenticationYS?source=fjdh_com_adjust_android_sdk", first.intent.getStringExtra("url"));
        EventFlagStore.putValue(activity, "uuid", "u-1");
        helper.openPagsmile("", "20");
        Intent second = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals("https://wallet.pagsmile.com", second.getStringExtra("url"));
        assertEquals("20", second.getStringExtra("amount"));
        assertEquals("a@b.c", EventFlagStore.getValue(activity, "email"));
    }

    @Test
    public void walletPageBindingReturnsTheUuidToTheGame() {
        helper.init2(activity);
        helper.openPagsmile("a@b.c", "10");
        Intent started = shadowOf(activity).getNextStartedActivityForResult().intent;
        PagsmileActivity page = Robolectric.buildActivity(PagsmileActivity.class, started).setup().get();
        WebView web = webViewOf(page);
        assertEquals(started.getStringExtra("url"), shadowOf(web).getLastLoadedUrl());
        ((PagsmileActivity) shadowOf(web).getJavascriptInterface("pagsmile")).onBindSuccess("uuid-9");
        idle();
        assertTrue(page.isFinishing());
        assertEquals(112, shadowOf(page).getResultCode());
        Intent result = shadowOf(page).getResultIntent();
        assertEquals("10", result.getStringExtra("amount"));
        // Feeding the page's result back gives the game one onBindSuccess with an empty value.
        helper.onActivityResult(activity, 111, 112, result);
        assertEquals(List.of("onBindSuccess="), calls);
    }

    @Test
    public void onActivityResultTakesOnlyABindingWithData() {
        helper.init2(activity);
        Intent data = new Intent().putExtra("uuid", "u");
        // Each call breaks one condition: null data, request 110 instead of 111, or RESULT_OK
        // instead of 112. None stores a uuid or calls the game.
        helper.onActivityResult(activity, 111, 112, null);
        helper.onActivityResult(activity, 110, 112, data);
        helper.onActivityResult(activity, 111, Activity.RESULT_OK, data);
        assertTrue(calls.isEmpty());
        assertEquals("", EventFlagStore.getValue(activity, "uuid"));
    }

    @Test
    public void payoutPageShowsEmailTotalAndNeed() {
        helper.init2(activity);
        helper.openWebPage("a@b.c", "12.5", "20");
        Intent started = shadowOf(activity).getNextStartedActivity();
        WebActivity page = Robolectric.buildActivity(WebActivity.class, started).setup().get();
        String html = shadowOf(webViewOf(page)).getLastLoadDataWithBaseURL().data;
        // Passing html as the failure message shows the page when the check fails.
        assertTrue(html, html.contains("a@b.c") && html.contains("12.5") && html.contains("20"));
    }

    @Test
    public void storePageIsAPlayStoreIntentForThePackage() {
        helper.init2(activity);
        helper.openMarketPage();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("market://details?id=com.adjust.android.sdk", intent.getDataString());
        assertEquals("com.android.vending", intent.getPackage());
    }

    @Test
    public void reviewIsRequestedThenLaunched() {
        helper.init2(activity);
        helper.requestInAppReview();
        idle();
        List<String> review = log("ReviewManager");
        assertEquals(2, review.size());
        assertTrue(review.get(1).startsWith("review flow launched"));
    }

    @Test
    public void splashMaskCoversTheFirstResumeAndFadesOnHide() {
        ViewGroup content = activity.findViewById(android.R.id.content);
        helper.onResume(activity);
        helper.onResume(activity);
        // The second onResume adds no second mask, so only the first resume covers the screen.
        assertEquals(1, content.getChildCount());
        View mask = content.getChildAt(0);
        assertEquals(R.drawable.launcher_mask, shadowOf(mask.getBackground()).getCreatedFromResId());
        SplashMask.getInstance().hide();
        // 600 ms lets the fade end and the mask be removed from the content view.
        later(600);
        assertNull(mask.getParent());
    }

    @Test
    public void subscriptionStatusIsToldOnEachReturn() throws Exception {
        helper.init2(activity);
        helper.onGameInit();
        helper.onResume(activity);
        idle();
        helper.onResume(activity);
        idle();
        // The query's owned subscriptions come from this static list, reached by reflection;
        // adding one purchase makes the third resume report true.
        Field owned = BillingClient.class.getDeclaredField("ownedSubscriptions");
        owned.setAccessible(true);
        @SuppressWarnings("unchecked") List<Purchase> subscriptions = (List<Purchase>) owned.get(null);
        subscriptions.add(new Purchase());
        try {
            helper.onResume(activity);
            idle();
        } finally {
            // Cleared in finally because the list is static and would otherwise carry into later
            // tests.
            subscriptions.clear();
        }
        // Exactly one false is expected, so of the first two resumes only one sent a status.
        assertEquals(List.of("onSubStatus=false", "onSubStatus=true"), calls("onSubStatus"));
    }
}
