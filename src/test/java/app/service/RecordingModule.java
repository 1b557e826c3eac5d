/*
 * Records every lifecycle callback of a ServiceModule in one static list shared by all instances,
 * tagged with the instance's creation number, so a test can check both which modules received a
 * call and in what order.
 */
package app.service;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.opengl.GLSurfaceView;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

import app.game.sdk.bridge.service.module.ServiceModule;

/**
 * A game module that records each call as "number call", numbered in the order modules are made.
 */
public class RecordingModule implements ServiceModule {
    /**
     * Never cleared here: a test must clear it, and reset made, before the modules it checks are
     * created.
     */
    static final List<String> calls = new ArrayList<>();
    static int made;
    /**
     * Taken at construction: after made is reset to 0, the first module gets 1 and the second gets
     * 2.
     */
    private final int number = ++made;

    private void record(String call) {
        // For example, module 2 receiving pause adds "2 pause".
        calls.add(number + " " + call);
    }

    @Override public void attach(Context context) { record("attach"); }
    @Override public void create(Bundle bundle) { record("create"); }
    @Override public void init() { record("init"); }
    @Override public void start() { record("start"); }
    @Override public void resume() { record("resume"); }
    @Override public void pause() { record("pause"); }
    @Override public void stop() { record("stop"); }
    @Override public void destroy() { record("destroy"); }
    @Override public void restart() { record("restart"); }
    @Override public void saveState(Bundle bundle) { record("saveState"); }
    @Override public void attachSurface(GLSurfaceView glSurfaceView) { record("attachSurface"); }
    @Override public void activityResult(int requestCode, int resultCode, Intent data) { record("activityResult"); }
    @Override public void newIntent(Intent intent) { record("newIntent"); }
    @Override public void configurationChanged(Configuration newConfig) { record("configurationChanged"); }
}
