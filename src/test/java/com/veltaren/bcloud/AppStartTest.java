/*
 * Checks that MainActivity starting from the manifest runs under CustomApplication and that
 * AppPlugin already answers on the app channel.
 */
package com.veltaren.bcloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.Collections;

public class AppStartTest extends FlutterTestBase {

    @Test
    public void startsFromManifestWithAppPluginOnItsChannel() {
        MainActivity activity = start();
        assertTrue(activity.getApplication() instanceof CustomApplication);
        assertEquals(Collections.singletonList("false"), call(APP_CHANNEL, "isMiBrand", null));
    }
}
