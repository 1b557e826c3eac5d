package com.adjust.android.sdk;

import android.app.Application;

import com.adjust.android.sdk.model.ConfigBean;

import app.analytics.UmengTracker;

/**
 * The manifest's application. Keeps the running application for the trackers and the AdFly
 * set-up, and reads config.json before the game calls init2.
 */
public class AdjustApplication extends Application {
    public static Application application;

    @Override
    public void onCreate() {
        super.onCreate();
        application = this;
        ConfigBean.load(this);
        UmengTracker.getInstance().setApplication(this);
    }
}
