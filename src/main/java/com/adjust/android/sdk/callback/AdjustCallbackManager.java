package com.adjust.android.sdk.callback;

import android.util.Log;

/**
 * Hands every plug-in callback to the receiver the game registered. With none registered the
 * callback is only logged.
 */
public class AdjustCallbackManager {
    /**
     * The game's side of the callbacks.
     */
    public interface GameReceiver {
        void onCallback(String name, String value);
    }

    private static final AdjustCallbackManager instance = new AdjustCallbackManager();
    private volatile GameReceiver receiver;

    private AdjustCallbackManager() {
    }

    public static AdjustCallbackManager getInstance() {
        return instance;
    }

    public void setReceiver(GameReceiver receiver) {
        this.receiver = receiver;
    }

    public void callbackToGame(String name, String value) {
        Log.d("AdjustCallback", name + "::" + value);
        GameReceiver current = receiver;
        if (current != null) {
            current.onCallback(name, value);
        }
    }
}
