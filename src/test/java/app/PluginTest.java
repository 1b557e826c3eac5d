/*
 * Base class for the plug-in's Robolectric tests. Before each test it puts a fresh object, built
 * through the private constructor, into the instance field of seven singletons. It then records
 * every callback as name=value and builds a started activity. After each test it waits for plug-in
 * threads to end. Helpers run the main looper, read captured logs by tag and reach private fields
 * by reflection.
 */
package app;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.adjust.android.sdk.callback.AdjustCallbackManager;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import app.ads.core.SdkPluginHelper;
import app.ads.core.SplashMask;
import app.ads.formats.BannerAd;
import app.ads.formats.InterstitialAd;
import app.ads.formats.RewardedAd;
import app.ads.formats.RewardedAdManager;
import app.service.ServiceManager;

/**
 * A game's activity with fresh plug-in singletons, and what the game hears back as "name=value".
 */
@RunWith(RobolectricTestRunner.class)
public abstract class PluginTest {
    /**
     * Copy-on-write because callbacks can arrive from plug-in worker threads while the test thread
     * reads the list.
     */
    protected final List<String> calls = new CopyOnWriteArrayList<>();
    protected Activity activity;
    protected SdkPluginHelper helper;

    @Before
    public void startGame() throws Exception {
        // Each listed class needs a no-argument constructor and a static field named instance;
        // otherwise reflection throws and the test fails in setup.
        for (Class<?> type : new Class<?>[]{SdkPluginHelper.class, RewardedAd.class, InterstitialAd.class,
                BannerAd.class, RewardedAdManager.class, SplashMask.class, ServiceManager.class}) {
            Constructor<?> constructor = type.getDeclaredConstructor();
            constructor.setAccessible(true);
            Field instance = type.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, constructor.newInstance());
        }
        // AdjustCallbackManager is not among the reset classes, so replacing its receiver is what
        // points callbacks at this test's list.
        AdjustCallbackManager.getInstance().setReceiver((name, value) -> calls.add(name + "=" + value));
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        helper = SdkPluginHelper.getInstance();
    }

    /** Lets the plug-in's worker threads end, for ten seconds at most, so none reaches the next test. */
    @After
    public void awaitWorkers() throws InterruptedException {
        // Looks for any live thread with a frame whose class name starts with SdkPluginHelper's,
        // which also matches its nested and anonymous classes; 200 tries of 50 ms make the ten
        // seconds.
        for (int i = 0; i < 200 && Thread.getAllStackTraces().values().stream().anyMatch(trace -> Arrays.stream(trace)
                .anyMatch(frame -> frame.getClassName().startsWith(SdkPluginHelper.class.getName()))); i++) {
            Thread.sleep(50);
        }
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void later(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Waits up to five seconds, running the main looper meanwhile when asked to. */
    protected static void waitFor(BooleanSupplier done, boolean runLooper) throws InterruptedException {
        // 100 rounds of 50 ms make the five seconds; the final assert fails the test when the
        // condition still does not hold.
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            if (runLooper) {
                idle();
            }
            Thread.sleep(50);
        }
        assertTrue(done.getAsBoolean());
    }

    protected static List<String> log(String tag) {
        return ShadowLog.getLogsForTag(tag).stream().map(item -> item.msg).collect(Collectors.toList());
    }

    /** Sensors events by name, without their properties. */
    protected static List<String> events() {
        // Keeps the text before the first space, so a message "VideoPlay a=1" counts as VideoPlay.
        return log("SensorsDataAPI").stream().map(msg -> msg.split(" ")[0]).collect(Collectors.toList());
    }

    protected static long count(String event) {
        return events().stream().filter(event::equals).count();
    }

    protected List<String> calls(String name) {
        return calls.stream().filter(call -> call.startsWith(name + "=")).collect(Collectors.toList());
    }

    /** A field of an object, such as the listener an ad stand-in reports to, to play what it has no user for. */
    protected static <T> T field(Object owner, String name) throws Exception {
        // Walks up from the runtime class until one declares the field; a name no class declares
        // ends in a NullPointerException once the walk passes Object.
        for (Class<?> type = owner.getClass(); ; type = type.getSuperclass()) {
            try {
                Field field = type.getDeclaredField(name);
                field.setAccessible(true);
                @SuppressWarnings("unchecked") T value = (T) field.get(owner);
                return value;
            } catch (NoSuchFieldException e) {
                // look in the superclass
            }
        }
    }
}
