package example;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import gameserver.GameServer;

/**
 * Runs the example game under Robolectric against the game server stand-in and prints what the
 * plug-in does while it starts. Not part of the default test run.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleRunner {
    @Test
    public void startGame() throws Exception {
        GameServer server = new GameServer("config-v2", "open", "{\"ok\":true}", "{\"version\":\"B\"}");
        System.setProperty("game.server", server.start());
        ShadowLog.stream = System.out;
        try {
            Robolectric.buildActivity(GameActivity.class).create().start().resume();
            // Lets the main looper and the launch requests finish, for three seconds at most.
            for (long end = System.currentTimeMillis() + 3000; System.currentTimeMillis() < end; Thread.sleep(50)) {
                shadowOf(Looper.getMainLooper()).idle();
            }
        } finally {
            ShadowLog.stream = null;
            server.stop();
            System.clearProperty("game.server");
        }
    }
}
