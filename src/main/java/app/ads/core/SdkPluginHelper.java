/*
 * Singleton bridge between the host game activity and several SDKs: it starts ad networks,
 * attribution and analytics, runs blocking HTTP calls on worker threads, opens store, review and
 * wallet screens, and reports results to the game through AdjustCallbackManager callbacks. init2
 * stores the activity that almost every method later uses, and onGameInit then loads the config,
 * launches the startup requests and decides the "stuff turn" flag. applyStuffTurn derives that
 * flag from an attribution setting and a server setting, both kept in EventFlagStore. The flag is
 * re-evaluated from the startup path, the server config fetch and the AppsFlyer callbacks, which
 * may run on different threads. Wallet binding runs through openPagsmile, onActivityResult and
 * postOrder, which share the stored uuid.
 */
package app.ads.core;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.adfly.sdk.core.e;
import com.adfly.sdk.core.f;
import com.adjust.android.sdk.AdjustApplication;
import com.adjust.android.sdk.PagsmileActivity;
import com.adjust.android.sdk.WebActivity;
import com.adjust.android.sdk.callback.AdjustCallbackManager;
import com.adjust.android.sdk.model.ConfigBean;
import com.adjust.android.sdk.model.VersionModel;
import com.adjust.android.sdk.pay.GooglePayManager;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkConfiguration;
import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.google.android.play.core.tasks.Task;
import com.google.gson.Gson;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;

import app.ads.formats.BannerAd;
import app.ads.formats.InterstitialAd;
import app.ads.formats.RewardedAd;
import app.ads.formats.RewardedAdManager;
import app.analytics.AnalyticsTracker;
import app.service.storage.EventFlagStore;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class SdkPluginHelper {
    private static SdkPluginHelper instance;
    /**
     * Set only by init2. Every method that touches the activity, store or UI reads it, so init2
     * has to run first or those calls hit a null reference.
     */
    private Activity activity;
    /**
     * True until the first onResume completes. It lets onResume tell the launch apart from later
     * returns.
     */
    private boolean virgin = true;
    /**
     * Guards the splash mask so it is attempted once per helper instance.
     */
    private boolean maskShown = false;

    private SdkPluginHelper() {
    }

    /**
     * Lazy creation with a second null check inside the class lock, so two threads racing on the
     * first call still end up sharing one instance.
     */
    public static SdkPluginHelper getInstance() {
        if (instance == null) {
            synchronized (SdkPluginHelper.class) {
                if (instance == null) {
                    instance = new SdkPluginHelper();
                }
            }
        }
        return instance;
    }


    /**
     * Does nothing unless the loaded config has an AppLovin section. Ad loading is deferred to
     * onAppLovinInitialized, which runs once the SDK reports that initialization is done.
     */
    private void initApplovin() {
        ConfigBean configBean = ConfigBean.getConfig();
        if (configBean == null) {
            return;
        }
        ConfigBean.AppLovinBean applovin = configBean.getApplovin();
        if (applovin == null) {
            return;
        }
        // The mediation provider is set on the SDK instance before initializeSdk, so it is in
        // place when initialization starts.
        AppLovinSdk.getInstance(activity).setMediationProvider("max");
        AppLovinSdk.initializeSdk(activity, new AppLovinSdk.SdkInitializationListener() {
            @Override
            public void onSdkInitialized(final AppLovinSdkConfiguration configuration) {
                onAppLovinInitialized(applovin, configuration);
            }
        });
    }


    /**
     * Needs a config with an AdFly section whose app key and app secret are both non-empty.
     * Otherwise it returns without touching the SDK.
     */
    private void initADFly() {
        final ConfigBean configBean = ConfigBean.getConfig();
        if (configBean == null) {
            return;
        }
        final ConfigBean.ADFly adFly = configBean.getAdFly();
        if (adFly == null) {
            return;
        }
        String appKey = adFly.getAppKey();
        String appSecret = adFly.getAppSecret();
        if (TextUtils.isEmpty(appKey)) {
            return;
        }
        if (TextUtils.isEmpty(appSecret)) {
            return;
        }
        Log.d("AdjustSDK", "init AdFly SDK:" + appKey);
        e config = new e.a_2().a(appKey).b(appSecret).a();
        // Initialization is tied to the application object rather than the activity. The callback
        // body loads a rewarded unit against the stored activity only when a video id is
        // configured.
        com.adfly.sdk.core.b_2.a(AdjustApplication.application, config, new f() {
            @Override
            public void a() {
                Log.d("AdjustSDK", "AdFly SDK is initialized, start loading ads");
                String videoId = adFly.getVideo();
                if (!TextUtils.isEmpty(videoId)) {
                    RewardedAdManager.getInstance().setUnitId(videoId).loadAd(activity);
                }
            }
        });
    }

    /**
     * Blocking GET run from runOnLaunch on a worker thread. The body is read before the status
     * check. For error statuses HttpURLConnection throws from getInputStream, so those cases only
     * print a stack trace and the game gets no callback.
     */
    private void requestOkState() {
        // The base URL comes from the "game.server" system property when it is set, and from the
        // built-in default otherwise. The other endpoints in this class use the same pattern.
        String requestUrl = System.getProperty("game.server", "https://functions.example") + "/2016-08-15/proxy/monitor/payout_pagsmile/?action=okstate&package=" + activity.getPackageName();
        BufferedReader reader = null;
        HttpURLConnection urlConnection = null;
        try {
            URL url = new URL(requestUrl);
            urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.setReadTimeout(5000);
            urlConnection.setRequestMethod("GET");
            final InputStream inputStream = urlConnection.getInputStream();
            reader = new BufferedReader(new InputStreamReader(inputStream));

            StringBuffer result = new StringBuffer();
            String line = null;
            while ((line = reader.readLine()) != null) {
                result.append(line);
            }
            String resultData = result.toString();
            int code = urlConnection.getResponseCode();
            // Only a 200 forwards the raw body to the game as "okState". Other non-error statuses
            // are just logged.
            if (code == 200) {
                AdjustCallbackManager.getInstance().callbackToGame("okState", resultData);
            }
            Log.e("AdjustSDK", "getOKState::code=" + urlConnection.getResponseCode() + "result::" + result.toString());


        } catch (Exception e) {
            e.printStackTrace();
        } finally {

            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }
    }


    /**
     * Called on the UI thread from onGameInit, and only when the project config is marked as test.
     */
    private void showSwitchButton() {
        addSwitchButton(activity);
    }

    /**
     * Expected on every resume of the host activity. The splash mask is tried only on the first
     * call.
     */
    public void onResume(Activity activity) {
        if (!maskShown) {
            try {
                SplashMask.getInstance().show(activity, activity.getWindow().getDecorView().findViewById(android.R.id.content));
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Set even when show threw, so a failed mask is not retried on later resumes.
            maskShown = true;
        }
        // The first resume is the launch itself; only later ones come back from elsewhere
        if (!virgin) {
            GooglePayManager.getInstance().backAndGetSubStatus();
        }
        virgin = false;

    }

    /**
     * Pinning the package to the Play Store app means devices without it throw
     * ActivityNotFoundException. The catch swallows that, so nothing opens.
     */
    public void openMarketPage() {
        try {
            Uri uri = Uri.parse("market://details?id=" + activity.getPackageName());
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.setPackage("com.android.vending");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Asynchronous. requestReviewFlow completes later, and launchReview decides whether the review
     * dialog is actually launched.
     */
    public void requestInAppReview() {
        ReviewManager manager = ReviewManagerFactory.create(activity);
        Task<ReviewInfo> request = manager.requestReviewFlow();
        request.addOnCompleteListener(task -> launchReview(manager, task));
    }

    /**
     * Entry point that must come before onGameInit and the other public calls, since it stores the
     * activity they use. Any exception from either SDK init is only logged, and the second init is
     * skipped if the first throws.
     */
    public void init2(Activity activity) {
        Log.e("AdjustSDK", "sdk_init::1.0.9");
        this.activity = activity;
        try {
            initApplovin();
            initADFly();
        } catch (Exception e) {
            Log.e("AdjustSDK", e.getMessage());
        }
    }

    /**
     * Blocking call run on its own thread from onActivityResult. On 200 the whole response body is
     * saved as "orderId". Otherwise the stored uuid is cleared, so the next openPagsmile binds
     * again and the order is posted anew.
     */
    private void postOrder(String requestUrl) {
        // Same read-then-check pattern as the other requests. A 4xx or 5xx throws from
        // getInputStream and reaches the catch, which also clears the uuid.
        BufferedReader reader = null;
        HttpURLConnection urlConnection = null;
        try {
            URL url = new URL(requestUrl);
            urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.setReadTimeout(5000);
            urlConnection.setRequestMethod("GET");
            final InputStream inputStream = urlConnection.getInputStream();
            reader = new BufferedReader(new InputStreamReader(inputStream));

            StringBuffer result = new StringBuffer();
            String line = null;
            while ((line = reader.readLine()) != null) {
                result.append(line);
            }

            int code = urlConnection.getResponseCode();
            if (code == 200) {
                Log.e("AdjustSDK", "提交成功：：" + result.toString());
                EventFlagStore.putValue(activity, "orderId", result.toString());
            } else {
                EventFlagStore.putValue(activity, "uuid", "");
            }
            Log.e("AdjustSDK", result.toString());


        } catch (Exception e) {
            e.printStackTrace();
            EventFlagStore.putValue(activity, "uuid", "");
        } finally {

            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }
    }

    /**
     * Runs on the worker thread started by onGameInit, so the three requests run one after
     * another, each blocking until it finishes or times out. The version config is fetched before
     * the AB version.
     */
    private void runOnLaunch(ConfigBean.ProjectBean projectBean) {
        if (projectBean.isVersionConfig()) {
            fetchVersionConfig();
            requestABVersion();
        }
        if (projectBean.isUseOK()) {
            requestOkState();
        }
    }

    /**
     * Called after init2. If there is no config or no project section, it reports
     * onPluginInitFailed and stops, so no callbacks, attribution or ads from this method run.
     */
    public void onGameInit() {
        String stuffConfig = "default";
        Log.e("AdjustSDK", "game_init");
        try {
            final ConfigBean cb = ConfigBean.load(activity);
            if (cb != null && cb.getProject() != null) {
                final ConfigBean.ProjectBean projectBean = cb.getProject();
                // Startup requests leave the calling thread because each one blocks on the
                // network.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        runOnLaunch(projectBean);
                    }
                }).start();
            } else {
                reportInitFailed("请依照文档将config.json文件放在项目的assets目录中");
                return;
            }
            // Google Pay starts only when its model exists and reports itself useful.
            if (cb != null && cb.getGooglePayModel() != null && cb.getGooglePayModel().isUseful()) {
                GooglePayManager.getInstance().init(activity);
            }
            String packageName = activity.getPackageName();
            try {
                PackageInfo packageInfo = activity.getPackageManager().getPackageInfo(packageName, 0);

                String versionName = packageInfo.versionName;
                // The game receives the app's versionName as the success payload. If the package
                // lookup fails, success is not reported and the rest of the method still runs.
                AdjustCallbackManager.getInstance().callbackToGame("onPluginInitSuccess", versionName);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }

            // The analytics distinct id is handed to the game as the login account, wrapped as
            // {"account": id}.
            JSONObject loginJSONObject = new JSONObject();
            String distinctId = SensorsDataAPI.sharedInstance().getDistinctId();
            loginJSONObject.put("account", distinctId);
            AdjustCallbackManager.getInstance().callbackToGame("loginSuccess", loginJSONObject.toString());

            String af_id = cb.getProject().getId1();
            String serverConfig = EventFlagStore.getValue(activity, "server_config", "default");
            // An AppsFlyer id takes precedence over the second id. With neither, attributionSource
            // stays "" and stuffConfig stays "default".
            if (!TextUtils.isEmpty(af_id)) {
                attributionSource = "appsflyer";
                stuffConfig = EventFlagStore.getValue(activity, "appsflyer_config", "default");
                initAppsFlyerSDK(activity, af_id);
            } else if (!TextUtils.isEmpty(cb.getProject().getId2())) {
                attributionSource = "adjust";
                stuffConfig = EventFlagStore.getValue(activity, "adjust_config", "default");
            }
            if (cb.getProject().isTest()) {
                // Adding the button touches views, so it is posted to the UI thread.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showSwitchButton();
                    }
                });
            }
            // attributionSource is already set here. The server config URL and fetchServerConfig
            // both read it.
            onAttributionConfig(stuffConfig, serverConfig);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Runs synchronously. The asynchrony comes from the thread that onAttributionConfig starts.
     */
    private void requestServerConfigAsync(final String url) {
        fetchServerConfig(url);
    }


    /**
     * Last value sent through applyStuffTurn, either "" (nothing yet), "true" or "false". It
     * suppresses repeat callbacks with the same value.
     */
    private String lastStuffTurnSent = "";

    // A server setting other than "default" wins over the attribution setting
    public synchronized void applyStuffTurn(String stuffTurnSetting, String serverSetting) {
        Log.d("AdjustSDK", "config::" + serverSetting + "::" + stuffTurnSetting);
        if ("default".equals(stuffTurnSetting) && "default".equals(serverSetting)) {
            Log.e("AdjustSDK", "No_config");
        } else if ("default".equals(serverSetting)) {
            if ("open".equals(stuffTurnSetting)) {
                if (!lastStuffTurnSent.equals("true")) {
                    AdjustCallbackManager.getInstance().callbackToGame("onStuffTurnChanged", "true");
                    lastStuffTurnSent = "true";
                }
            } else {
                if (!lastStuffTurnSent.equals("false")) {
                    AdjustCallbackManager.getInstance().callbackToGame("onStuffTurnChanged", "false");
                    lastStuffTurnSent = "false";
                }

            }
        } else {
            if ("open".equals(serverSetting)) {
                if (!lastStuffTurnSent.equals("true")) {
                    AdjustCallbackManager.getInstance().callbackToGame("onStuffTurnChanged", "true");
                    lastStuffTurnSent = "true";
                }
            } else {
                if (!lastStuffTurnSent.equals("false")) {
                    AdjustCallbackManager.getInstance().callbackToGame("onStuffTurnChanged", "false");
                    lastStuffTurnSent = "false";
                }
            }
        }
    }

    /**
     * Always sends and leaves lastStuffTurnSent unchanged. Say lastStuffTurnSent is "false" when
     * this sends true: a later applyStuffTurn that decides false sends nothing.
     */
    public void notifyStuffTurnChanged(boolean isOpen) {
        AdjustCallbackManager.getInstance().callbackToGame("onStuffTurnChanged", "" + isOpen);
    }


    /**
     * Opens WebActivity with the three values passed as string extras. No result is expected.
     */
    public void openWebPage(String email, String total, String need) {
        Intent intent = new Intent(activity, WebActivity.class);
        intent.putExtra("email", email);
        intent.putExtra("total", total);
        intent.putExtra("need", need);
        activity.startActivity(intent);
    }

    /**
     * A blank email keeps whatever email was stored before, and that stored value later goes into
     * the order URL. The starting URL depends on whether a uuid is stored: an empty uuid opens the
     * authentication page tagged with the package name, dots turned into underscores, and a stored
     * one opens the wallet root.
     */
    public void openPagsmile(String email, String total) {
        if (!TextUtils.isEmpty(email)) {
            EventFlagStore.putValue(activity, "email", email);
        }
        Intent intent = new Intent(activity, PagsmileActivity.class);
        String uuid = EventFlagStore.getValue(activity, "uuid");
        if (TextUtils.isEmpty(uuid)) {
            intent.putExtra("url", "https://wallet.pagsmile.com/authenticationYS?source=fjdh_" + activity.getPackageName().replace(".", "_"));
        } else {
            intent.putExtra("url", "https://wallet.pagsmile.com");
        }
        intent.putExtra("amount", total);
        // The request code here must match the one checked in onActivityResult, or the bind result
        // is ignored.
        activity.startActivityForResult(intent, 111);
    }

    /**
     * Must be forwarded from the host activity's onActivityResult. It acts only on request code
     * 111 with result code 112 and non-null data.
     */
    public void onActivityResult(Activity mContext, int requestCode, int resultCode, Intent data) {
        if (data == null) {
            return;
        }
        if (requestCode == 111 && resultCode == 112) {
            // The game hears of the bind before the order is posted, so it gets this callback even
            // if postOrder later fails.
            AdjustCallbackManager.getInstance().callbackToGame("onBindSuccess", "");

            String uuid = data.getStringExtra("uuid");
            String total = data.getStringExtra("amount");
            // The uuid is stored before the post. A failed post clears it again, and the next
            // openPagsmile then goes back to the authentication page.
            EventFlagStore.putValue(mContext, "uuid", uuid);
            // Each value is URL-encoded. The user id falls back to "0000" when no gaid is stored,
            // and the current time in milliseconds is appended.
            final String requestUrl = System.getProperty("game.server", "https://functions.example") + "/2016-08-15/proxy/monitor.LATEST/payout_pagsmile/?action=create&uuid=" + Uri.encode(uuid) + "&user_id=" + Uri.encode(EventFlagStore.getValue(mContext, "gaid", "0000")) + "&email=" + Uri.encode(EventFlagStore.getValue(mContext, "email")) + "&package=" + Uri.encode(mContext.getPackageName()) + "&amount=" + Uri.encode(total) + "&time=" + System.currentTimeMillis();
            Log.e("AdjustSDK", requestUrl);
            new Thread(new Runnable() {
                @Override
                public void run() {
                    postOrder(requestUrl);
                }
            }).start();

        }
    }

    /**
     * On success the flow launches against the stored activity. On failure only the exception
     * message is logged, and the game is not told.
     */
    private void launchReview(ReviewManager manager, Task<ReviewInfo> task) {
        if (task.isSuccessful()) {
            ReviewInfo result = task.getResult();
            Log.e("AdjustSDK", result.toString());
            Task<Void> flow = manager.launchReviewFlow(activity, result);
            flow.addOnCompleteListener(SdkPluginHelper::onReviewFinished);
        } else {
            Exception exception = task.getException();
            Log.e("AdjustSDK", exception.getMessage());
        }
    }

    /**
     * Completion of the review flow needs no handling.
     */
    private static void onReviewFinished(Task<Void> it) {
    }



    /**
     * Adds a full-width button on top of the content view. One tap forces the flag to true through
     * notifyStuffTurnChanged and hides the button, so it works once per screen.
     */
    private void addSwitchButton(Activity activity) {
        Button switchButton = new Button(activity);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        switchButton.setText("切换兑换");
        switchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SdkPluginHelper.getInstance().notifyStuffTurnChanged(true);
                view.setVisibility(View.GONE);
            }
        });
        activity.addContentView(switchButton, params);
    }

    /**
     * Runs on a worker thread. A 200 body must be a JSON object with a string "redeem"; a missing
     * key or bad JSON throws into the catch, which reports get_server_error with the message.
     */
    private void fetchServerConfig(final String requestUrl) {
        Log.e("AdjustSDK", "getServerConfig::"+requestUrl);
        BufferedReader reader = null;
        HttpURLConnection urlConnection = null;
        try {
            URL url = new URL(requestUrl);
            urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.setReadTimeout(5000);
            urlConnection.setRequestMethod("GET");
            final InputStream inputStream = urlConnection.getInputStream();
            reader = new BufferedReader(new InputStreamReader(inputStream));

            StringBuffer result = new StringBuffer();
            String line = null;
            while ((line = reader.readLine()) != null) {
                result.append(line);
            }
            int code = urlConnection.getResponseCode();
            if (code == 200) {
                JSONObject jsonObject = new JSONObject(result.toString());
                String serverConfig = jsonObject.getString("redeem");
                // "adjust" picks the stored adjust setting. Anything else, including the empty
                // source when no attribution id is configured, picks the stored AppsFlyer setting.
                String attributionConfig = "adjust".equals(attributionSource) ? EventFlagStore.getValue(activity, "adjust_config", "default") : EventFlagStore.getValue(activity, "appsflyer_config", "default");
                // Stored before applying so that later AppsFlyer callbacks, which read
                // "server_config", see the fresh value.
                EventFlagStore.putValue(activity, "server_config", serverConfig);
                applyStuffTurn(attributionConfig, serverConfig);
                HashMap<String, Object> properties = new HashMap<>();
                properties.put("redeem", serverConfig);
                AnalyticsTracker.getInstance().trackSensorsEvent("server_config", properties);
            }
            Log.e("AdjustSDK", result.toString());


        } catch (Exception e) {
            e.printStackTrace();
            HashMap<String, Object> properties = new HashMap<>();
            properties.put("error_msg", e.getMessage());
            AnalyticsTracker.getInstance().trackSensorsEvent("get_server_error", properties);
        } finally {

            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }
    }

    /**
     * Sends the previously stored config key, if any, so the server can compare it. A response
     * with code 0 and non-null data replaces the stored key, records an analytics event and passes
     * the data back to the game as JSON.
     */
    private void fetchVersionConfig() {
        String requestUrl = System.getProperty("game.server", "https://config.example") + "/game-config?package_name=" + activity.getPackageName();
        String oldKey = EventFlagStore.getValue(activity, "version", "");
        if (!TextUtils.isEmpty(oldKey)) {
            requestUrl += "&config_key=" + Uri.encode(oldKey);
        }
        BufferedReader reader = null;
        HttpURLConnection urlConnection = null;
        try {
            URL url = new URL(requestUrl);
            urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.setReadTimeout(5000);
            urlConnection.setRequestMethod("GET");
            final InputStream inputStream = urlConnection.getInputStream();
            reader = new BufferedReader(new InputStreamReader(inputStream));

            StringBuffer result = new StringBuffer();
            String line = null;
            while ((line = reader.readLine()) != null) {
                result.append(line);
            }
            int code = urlConnection.getResponseCode();
            if (code == 200) {
                Gson gson = new Gson();
                // An empty body makes Gson return null. The following getCode call then throws
                // into the catch, which only logs.
                VersionModel versionModel = gson.fromJson(result.toString(), VersionModel.class);
                if (versionModel.getCode() == 0) {
                    VersionModel.VersionData data = versionModel.getData();
                    if (data != null) {
                        String key = data.getConfig_key();
                        EventFlagStore.putValue(activity, "version", key);
                        HashMap<String, Object> properties = new HashMap<>();
                        properties.put("config_key", key);
                        AnalyticsTracker.getInstance().trackSensorsEvent("version_config", properties);
                        AdjustCallbackManager.getInstance().callbackToGame("versionConfig", gson.toJson(data));
                    }
                }
            }
            Log.e("AdjustSDK", "getVersionConfig::code=" + urlConnection.getResponseCode() + "result::" + result.toString());


        } catch (Exception e) {
            Log.e("AdjustSDK", "getVersionConfig::" + e.getMessage());
        } finally {

            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }
    }

    /**
     * "appsflyer", "adjust" or "" when neither id is configured. It is set in onGameInit before
     * onAttributionConfig, and both the sdkconfig URL and fetchServerConfig read it.
     */
    private String attributionSource = "";

    /**
     * First applies the decision from the values passed in, then fetches the server setting on a
     * worker thread. The game can therefore get a first callback from cached values and a second
     * one if the fresh server value changes the result.
     */
    public void onAttributionConfig(String stuffTurnSetting, String serverSetting) {
        applyStuffTurn(stuffTurnSetting, serverSetting);
        try {
            String sensorId = SensorsDataAPI.sharedInstance().getDistinctId();
            String gaid = EventFlagStore.getValue(activity, "gaid");
            String idfa = "";
            String idfv = "";
            String mediaSource = EventFlagStore.getValue(activity, "media_source");
            // The idfa and idfv parameters are always sent empty. The attribution and media source
            // values are whatever was stored earlier; media_source is written by the AppsFlyer
            // listener.
            String requestUrl = System.getProperty("game.server", "https://config.example") + "/sdkconfig?package_name=" + Uri.encode(activity.getPackageName()) + "&distinct_id=" + Uri.encode(sensorId) + "&gaid=" + Uri.encode(gaid) + "&idfv=" + Uri.encode(idfv) + "&idfa=" + Uri.encode(idfa) + "&attribution=" + Uri.encode(attributionSource) + "&media_source=" + Uri.encode(mediaSource);
            new Thread(new Runnable() {
                @Override
                public void run() {
                    requestServerConfigAsync(requestUrl);
                }
            }).start();

        } catch (Exception e) {
            reportInitFailed(e.getLocalizedMessage());
            e.printStackTrace();
        }
    }

    private void reportInitFailed(String msg) {
        AdjustCallbackManager.getInstance().callbackToGame("onPluginInitFailed", msg);
    }


    /**
     * Cleared after the first conversion success is handled, so later success callbacks in the
     * same process return at once.
     */
    private boolean attributionEnabled = true;


    /**
     * Registers the listener and starts tracking. The listener's success path stores the media
     * source and the AppsFlyer setting and then calls applyStuffTurn; the failure paths re-apply
     * the stored values.
     */
    private void initAppsFlyerSDK(final Activity activity, String devkey) {
        Log.e("AdjustSDK", "initAppsFlyerSDK::" + devkey);
        AppsFlyerConversionListener conversionListener = new AppsFlyerConversionListener() {
            @Override
            public void onConversionDataSuccess(Map<String, Object> conversionData) {
                // Conversion data is only handled once per process
                if (!attributionEnabled) {
                    return;
                }
                Set<String> keySet = conversionData.keySet();
                if (keySet.contains("is_first_launch")) {
                    Object first_launch_info = conversionData.get("is_first_launch");
                    // A returning launch skips the media-source work and re-applies the stored
                    // settings. It still sets the guard, so this branch runs at most once too.
                    if (first_launch_info instanceof Boolean && !((Boolean) first_launch_info)) {
                        Log.e("AdjustSDK", "非第一次启动");
                        String serverConfig = EventFlagStore.getValue(activity, "server_config", "default");
                        String appsflyerConfig = EventFlagStore.getValue(activity, "appsflyer_config", "default");
                        applyStuffTurn(appsflyerConfig, serverConfig);
                        attributionEnabled = false;
                        return;
                    }
                }
                JSONObject mediaSourceProperty = new JSONObject();
                try {
                    // A missing media_source is stored and registered as "organic". The stored
                    // value then feeds the media_source parameter of the sdkconfig URL on the next
                    // onAttributionConfig.
                    if (keySet.contains("media_source")) {
                        String mediaSource = "" + conversionData.get("media_source");
                        mediaSourceProperty.put("$media_source", mediaSource);
                        EventFlagStore.putValue(activity, "media_source", mediaSource);
                    } else {
                        mediaSourceProperty.put("$media_source", "organic");
                        EventFlagStore.putValue(activity, "media_source", "organic");
                    }
                    SensorsDataAPI.sharedInstance().registerSuperProperties(mediaSourceProperty);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Log.e("AdjustSDK", "第一次启动");
                AnalyticsTracker.getInstance().trackSensorsEvent("appsflyer", conversionData);
                for (String attrKey : keySet) {
                    Log.d("AdjustSDK", "attribute_conversion: " + attrKey + " = " + conversionData.get(attrKey));
                    if ("af_status".equals(attrKey)) {
                        String serverConfig = EventFlagStore.getValue(activity, "server_config", "default");
                        String appsflyerConfig;
                        // Exactly "Organic" maps to "close", and any other status maps to "open".
                        // Example: status "Non-organic" with server_config "default" stores "open"
                        // and sends true if true was not already sent.
                        if ("Organic".equals(conversionData.get(attrKey))){
                            Log.e("AdjustSDK", "自然安装");
                            appsflyerConfig="close";
                        }else {
                            appsflyerConfig="open";
                        }

                        EventFlagStore.putValue(activity, "appsflyer_config", appsflyerConfig);
                        applyStuffTurn(appsflyerConfig, serverConfig);

                    }
                }
                // The guard is set even when no af_status key came in. In that case nothing was
                // applied from this callback.
                attributionEnabled = false;
            }

            @Override
            public void onConversionDataFail(String errorMessage) {
                Log.d("AdjustSDK", "error getting conversion data: " + errorMessage);
                HashMap<String, Object> properties = new HashMap<>();
                properties.put("errorMessage", errorMessage);
                AnalyticsTracker.getInstance().trackSensorsEvent("onConversionDataFail", properties);
                String serverConfig = EventFlagStore.getValue(activity, "server_config", "default");
                String appsflyerConfig = EventFlagStore.getValue(activity, "appsflyer_config", "default");
                applyStuffTurn(appsflyerConfig, serverConfig);
            }

            @Override
            public void onAppOpenAttribution(Map<String, String> conversionData) {
                Iterator<String> attrIterator = conversionData.keySet().iterator();
                while (attrIterator.hasNext()) {
                    String attrKey = attrIterator.next();
                    Log.d("AdjustSDK", "attribute_open: " + attrKey + " = " + conversionData.get(attrKey));

                }
            }

            @Override
            public void onAttributionFailure(String errorMessage) {
                Log.d("AdjustSDK", "error onAttributionFailure : " + errorMessage);
                HashMap<String, Object> properties = new HashMap<>();
                properties.put("errorMessage", errorMessage);
                AnalyticsTracker.getInstance().trackSensorsEvent("onAttributionFailure", properties);
                String serverConfig = EventFlagStore.getValue(activity, "server_config", "default");
                String appsflyerConfig = EventFlagStore.getValue(activity, "appsflyer_config", "default");
                applyStuffTurn(appsflyerConfig, serverConfig);
            }
        };
        AppsFlyerLib.getInstance().init(devkey, conversionListener, activity);
        AppsFlyerLib.getInstance().start(activity);
    }

    /**
     * Runs after AppLovin initialization has finished. Each ad format starts only when its unit id
     * is non-null and non-empty, and the banner is shown inside the activity's content view.
     */
    private void onAppLovinInitialized(ConfigBean.AppLovinBean applovin, AppLovinSdkConfiguration configuration) {
        if (applovin.isDebug()) {
            AppLovinSdk.getInstance(activity).showMediationDebugger();
        }
        Log.d("AdjustSDK", "AppLovin SDK is initialized, start loading ads");
        String videoId = applovin.getVideo();
        if (videoId != null && !videoId.isEmpty()) {
            RewardedAd.getInstance().setUnitId(videoId).loadAd(activity);
        }
        String interId = applovin.getInter();
        if (interId != null && !interId.isEmpty()) {
            InterstitialAd.getInstance().setAdUnitId(interId).init(activity);
        }
        String bannerId = applovin.getBanner();
        if (bannerId != null && !bannerId.isEmpty()) {
            BannerAd.getInstance().setAdUnitId(bannerId).show(activity, activity.findViewById(android.R.id.content));
        }
    }

    /**
     * Same blocking pattern and error handling as requestOkState. It runs right after
     * fetchVersionConfig on the startup worker thread, and a 200 body goes to the game as
     * "abVersion".
     */
    private void requestABVersion() {
        String requestUrl = System.getProperty("game.server", "https://functions.example") + "/2016-08-15/proxy/monitor/payout_pagsmile/?action=abversion&package=" + activity.getPackageName();
        BufferedReader reader = null;
        HttpURLConnection urlConnection = null;
        try {
            URL url = new URL(requestUrl);
            urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.setReadTimeout(5000);
            urlConnection.setRequestMethod("GET");
            final InputStream inputStream = urlConnection.getInputStream();
            reader = new BufferedReader(new InputStreamReader(inputStream));

            StringBuffer result = new StringBuffer();
            String line = null;
            while ((line = reader.readLine()) != null) {
                result.append(line);
            }
            String resultData = result.toString();
            int code = urlConnection.getResponseCode();
            if (code == 200) {
                AdjustCallbackManager.getInstance().callbackToGame("abVersion", resultData);
            }
            Log.e("AdjustSDK", "getABVersion::code=" + urlConnection.getResponseCode() + "result::" + result.toString());


        } catch (Exception e) {
            e.printStackTrace();
        } finally {

            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }

    }
}
