/*
 * Plays the game's side of the plug-in. onCreate registers a receiver that prints each callback
 * and hands a GL surface and the activity to ServiceManager. It then dispatches create and calls
 * init2 before onGameInit on SdkPluginHelper. onResume and onActivityResult forward to
 * SdkPluginHelper first and ServiceManager second.
 */
package example;

import android.app.Activity;
import android.content.Intent;
import android.opengl.GLSurfaceView;
import android.os.Bundle;

import com.adjust.android.sdk.callback.AdjustCallbackManager;

import app.ads.core.SdkPluginHelper;
import app.service.ServiceManager;

/**
 * The game's side: starts the plug-in as a game does and prints each callback it hears back.
 */
public class GameActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        GLSurfaceView surface = new GLSurfaceView(this);
        setContentView(surface);
        // The receiver is set before any plug-in call, so callbacks raised during init2 or
        // onGameInit are printed here rather than only logged.
        AdjustCallbackManager.getInstance().setReceiver((name, value) -> System.out.println("game <- " + name + " " + value));
        ServiceManager.getInstance().attachSurface(surface, this);
        ServiceManager.getInstance().attach(this);
        ServiceManager.getInstance().dispatchCreate(savedInstanceState);
        SdkPluginHelper.getInstance().init2(this);
        SdkPluginHelper.getInstance().onGameInit();
    }

    @Override
    protected void onResume() {
        super.onResume();
        SdkPluginHelper.getInstance().onResume(this);
        ServiceManager.getInstance().dispatchResume();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        SdkPluginHelper.getInstance().onActivityResult(this, requestCode, resultCode, data);
        ServiceManager.getInstance().dispatchActivityResult(requestCode, resultCode, data);
    }
}
