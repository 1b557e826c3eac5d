/*
 * Expects ServiceManager to pass each lifecycle call to exactly two modules, module 1 before
 * module 2, in the order the test dispatches them.
 */
package app.service;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.content.res.Configuration;
import android.opengl.GLSurfaceView;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import app.PluginTest;

public class ServiceManagerTest extends PluginTest {
    @Test
    public void modulesAreMadeFromProjectJsonUpToOneThatFailsAndCalledInOrder() {
        RecordingModule.calls.clear();
        // Without this reset, the numbers given to modules made from here on would not start at 1.
        RecordingModule.made = 0;
        ServiceManager manager = ServiceManager.getInstance();
        // attachSurface is called before attach, and the expected list puts it first.
        manager.attachSurface(new GLSurfaceView(activity), activity);
        manager.attach(activity);
        manager.dispatchCreate(new Bundle());
        manager.dispatchInit();
        manager.dispatchStart();
        manager.dispatchResume();
        manager.dispatchPause();
        manager.dispatchStop();
        manager.dispatchRestart();
        manager.dispatchSaveState(new Bundle());
        manager.dispatchActivityResult(1, 2, null);
        manager.dispatchNewIntent(new Intent());
        manager.dispatchConfigurationChanged(new Configuration());
        manager.dispatchDestroy();
        List<String> expected = new ArrayList<>();
        for (String call : new String[]{"attachSurface", "attach", "create", "init", "start", "resume", "pause", "stop",
                "restart", "saveState", "activityResult", "newIntent", "configurationChanged", "destroy"}) {
            expected.add("1 " + call);
            expected.add("2 " + call);
        }
        assertEquals(expected, RecordingModule.calls);
    }
}
