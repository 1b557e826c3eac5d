/*
 * Gives every caller one shared handler bound to the main looper, so tasks posted to it run on the
 * UI thread.
 */
package app.ads.core;

import android.os.Handler;
import android.os.Looper;

public class MainHandler {
    private final static Handler handler;

    static {
        handler = new Handler(Looper.getMainLooper());
    }

    public static Handler getHandler() {
        return handler;
    }
}
