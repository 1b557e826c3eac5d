/*
 * Reads assets/config.json through Gson into nested beans for AppLovin ad units, AdFly keys,
 * project switches and Google Pay. The result is kept in a static field that getConfig returns.
 * load replaces that field on every call, with null when it fails, so a failed reload hides an
 * earlier good config. Fields the JSON leaves out keep Java defaults, null or false.
 */
package com.adjust.android.sdk.model;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;

/**
 * Gson model of assets/config.json. load() keeps the last result for getConfig().
 */
public class ConfigBean {
    /**
     * Null until load has run, and after any load that failed.
     */
    private static ConfigBean config;

    /**
     * Gson fills fields by name, so the JSON keys must read applovin, adFly, project and
     * googlePayModel.
     */
    private AppLovinBean applovin;
    private ADFly adFly;
    private ProjectBean project;
    private GooglePayModel googlePayModel;

    /**
     * Null when config.json is missing or unreadable.
     */
    public static ConfigBean load(Context context) {
        ConfigBean loaded = null;
        // try-with-resources closes the reader, and with it the asset stream, even when parsing
        // throws.
        try (Reader reader = new InputStreamReader(context.getAssets().open("config.json"), StandardCharsets.UTF_8)) {
            loaded = new Gson().fromJson(reader, ConfigBean.class);
        } catch (Exception e) {
            Log.e("AdjustSDK", "config.json::" + e);
        }
        // Assigned after the try so that the static field is cleared when this load failed.
        config = loaded;
        return loaded;
    }

    public static ConfigBean getConfig() {
        return config;
    }

    public AppLovinBean getApplovin() {
        return applovin;
    }

    public ADFly getAdFly() {
        return adFly;
    }

    public ProjectBean getProject() {
        return project;
    }

    public GooglePayModel getGooglePayModel() {
        return googlePayModel;
    }

    public static class AppLovinBean {
        private boolean debug;
        private String video;
        private String inter;
        private String banner;

        public boolean isDebug() {
            return debug;
        }

        public String getVideo() {
            return video;
        }

        public String getInter() {
            return inter;
        }

        public String getBanner() {
            return banner;
        }
    }

    public static class ADFly {
        private String appKey;
        private String appSecret;
        private String video;

        public String getAppKey() {
            return appKey;
        }

        public String getAppSecret() {
            return appSecret;
        }

        public String getVideo() {
            return video;
        }
    }

    public static class ProjectBean {
        private boolean versionConfig;
        private boolean useOK;
        private String id1;
        private String id2;
        private boolean test;

        public boolean isVersionConfig() {
            return versionConfig;
        }

        public boolean isUseOK() {
            return useOK;
        }

        public String getId1() {
            return id1;
        }

        public String getId2() {
            return id2;
        }

        public boolean isTest() {
            return test;
        }
    }

    public static class GooglePayModel {
        private boolean useful;

        public boolean isUseful() {
            return useful;
        }
    }
}
