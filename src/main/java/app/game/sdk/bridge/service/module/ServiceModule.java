/*
 * Defines the lifecycle contract for a game module: each method mirrors an activity or surface
 * event. attach takes the context, attachSurface the GL view, and the Bundle methods carry saved
 * state in and out.
 */
package app.game.sdk.bridge.service.module;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.opengl.GLSurfaceView;
import android.os.Bundle;

/**
 * A game module that ServiceManager makes from project.json and drives through the game's
 * lifecycle.
 */
public interface ServiceModule {
    void attach(Context context);

    void create(Bundle bundle);

    void init();

    void start();

    void resume();

    void pause();

    void stop();

    void destroy();

    void restart();

    void saveState(Bundle bundle);

    void attachSurface(GLSurfaceView glSurfaceView);

    void activityResult(int requestCode, int resultCode, Intent data);

    void newIntent(Intent intent);

    void configurationChanged(Configuration newConfig);
}
