/*
 * Runs the plug-in against a local game server whose address goes in the game.server system
 * property. It checks the init callbacks, the server's redeem switch and how it is stored, the
 * once-per-change switch callback, and the Pagsmile order post. A server is built from a config
 * key, a redeem value and two JSON bodies that the tests expect to come back as versionConfig,
 * okState and abVersion.
 */
package app.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.content.res.AssetManager;
import android.content.res.Resources;

import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;

import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;

import app.PluginTest;
import app.service.storage.EventFlagStore;
import gameserver.GameServer;

public class GameServerTest extends PluginTest {
    private GameServer server;

    /** A game whose assets hold no config.json. */
    public static class NoConfigActivity extends Activity {
        @Override
        public AssetManager getAssets() {
            // Returning the framework's asset manager is how this activity loses the app's own
            // assets.
            return Resources.getSystem().getAssets();
        }
    }

    private void startServer(String redeem) throws Exception {
        server = new GameServer("key-7", redeem, "{\"ok\":1}", "{\"ab\":\"B\"}");
        System.setProperty("game.server", server.start());
    }

    @After
    public void stopServer() throws InterruptedException {
        // JUnit runs this subclass @After before the inherited one, so the wait is called here to
        // let plug-in threads finish before the server stops.
        awaitWorkers();
        System.clearProperty("game.server");
        if (server != null) {
            server.stop();
        }
    }

    @Test
    public void gameInitBringsTheServersAnswersAndSendsTheStoredKeyBack() throws Exception {
        startServer("default");
        helper.init2(activity);
        helper.onGameInit();
        // loginSuccess carries Sensors' distinct id as the account, and versionConfig echoes the
        // server's key.
        List<String> expected = List.of("onPluginInitSuccess=1.0.9",
                "loginSuccess={\"account\":\"" + SensorsDataAPI.sharedInstance().getDistinctId() + "\"}",
                "versionConfig={\"config_key\":\"key-7\"}", "abVersion={\"ab\":\"B\"}", "okState={\"ok\":1}");
        waitFor(() -> calls.containsAll(expected), true);
        assertEquals(List.of("init appsflyer-dev-key"), log("AppsFlyerLib"));
        // The second game init must send the key stored from the first answer back to the server
        // as config_key=key-7.
        helper.onGameInit();
        waitFor(() -> server.requests().stream().anyMatch(request -> request.contains("config_key=key-7")), false);
    }

    @Test
    public void gameInitWithoutConfigReportsFailure() {
        Activity game = Robolectric.buildActivity(NoConfigActivity.class).setup().get();
        helper.init2(game);
        helper.onGameInit();
        // Without config the plug-in stops at a single onPluginInitFailed callback.
        assertEquals(1, calls.size());
        assertTrue(calls.get(0).startsWith("onPluginInitFailed="));
    }

    @Test
    public void serverRedeemDecidesTheSwitchOverAttribution() throws Exception {
        startServer("open");
        helper.init2(activity);
        helper.onGameInit();
        waitFor(() -> calls.contains("onStuffTurnChanged=true"), false);
        idle();
        // After an open redeem, the stored server setting is open, the attribution setting reads
        // close, and the game heard exactly one switch callback.
        assertEquals("close", EventFlagStore.getValue(activity, "appsflyer_config"));
        assertEquals("open", EventFlagStore.getValue(activity, "server_config"));
        assertEquals(List.of("onStuffTurnChanged=true"), calls("onStuffTurnChanged"));
    }

    @Test
    public void answerWithoutRedeemIsAnErrorAndKeepsTheStoredSetting() throws Exception {
        // A null redeem gives an answer without one, which the plug-in reports as
        // get_server_error.
        startServer(null);
        EventFlagStore.putValue(activity, "server_config", "close");
        helper.init2(activity);
        helper.onGameInit();
        waitFor(() -> events().contains("get_server_error"), false);
        assertEquals("close", EventFlagStore.getValue(activity, "server_config"));
        assertEquals(List.of("onStuffTurnChanged=false"), calls("onStuffTurnChanged"));
    }

    @Test
    public void switchIsSentOncePerChangeWithTheServerFirst() {
        // Six calls yield four callbacks, so repeated or unchanged settings send nothing.
        helper.applyStuffTurn("default", "default");
        helper.applyStuffTurn("open", "default");
        helper.applyStuffTurn("open", "default");
        helper.applyStuffTurn("open", "close");
        helper.applyStuffTurn("close", "open");
        helper.notifyStuffTurnChanged(true);
        assertEquals(List.of("onStuffTurnChanged=true", "onStuffTurnChanged=false", "onStuffTurnChanged=true",
                "onStuffTurnChanged=true"), calls);
    }

    @Test
    public void boundAccountPostsTheOrderAndStoresItsId() throws Exception {
        startServer("default");
        helper.init2(activity);
        helper.openPagsmile("p@q.r", "5");
        // Passed in directly, as the wallet page would return it with request code 111 and result
        // code 112.
        helper.onActivityResult(activity, 111, 112, new Intent().putExtra("uuid", "u-3").putExtra("amount", "5"));
        waitFor(() -> "order-1".equals(EventFlagStore.getValue(activity, "orderId")), false);
        Map<String, String> order = server.orders().get(0);
        assertEquals("u-3", order.get("uuid"));
        assertEquals("p@q.r", order.get("email"));
        assertEquals("5", order.get("amount"));
        assertEquals("com.adjust.android.sdk", order.get("package"));
        assertEquals("0000", order.get("user_id"));
        // The stored uuid makes the next openPagsmile skip authentication.
        assertEquals("u-3", EventFlagStore.getValue(activity, "uuid"));
    }

    @Test
    public void failedOrderClearsTheUuidSoTheNextPayoutBindsAgain() throws Exception {
        GameServer closed = new GameServer("key-7", "default", "{}", "{}");
        // Stopping the server right after start leaves an address that no longer answers, so the
        // order post fails.
        System.setProperty("game.server", closed.start());
        closed.stop();
        helper.init2(activity);
        helper.onActivityResult(activity, 111, 112, new Intent().putExtra("uuid", "u-4").putExtra("amount", "5"));
        // The failed post clears the stored uuid, so openPagsmile will authenticate again.
        waitFor(() -> EventFlagStore.getValue(activity, "uuid").isEmpty(), false);
    }
}
