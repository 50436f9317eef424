/*
 * Runs both tests once for each row of makers(), with the maker set before start so the app is
 * created for it. registers says whether initPush must then send exactly one token call, and
 * switches whether pushTurnOff and pushTurnOn must each answer true.
 */
package com.veltaren.bcloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.ParameterizedRobolectricTestRunner.Parameters;
import org.robolectric.shadows.ShadowBuild;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

/** initPush and the push switch, through each maker's push stand-in. */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class PushMakerTest extends FlutterTestBase {
    private final String maker;
    private final boolean registers;
    private final boolean switches;

    public PushMakerTest(String maker, boolean registers, boolean switches) {
        this.maker = maker;
        this.registers = registers;
        this.switches = switches;
    }

    @Parameters(name = "{0}")
    public static Collection<Object[]> makers() {
        // Xiaomi registers but sends no switch answers, and samsung does neither.
        return Arrays.asList(new Object[][]{
                {"Xiaomi", true, false}, {"vivo", true, true}, {"OPPO", true, true},
                {"OnePlus", true, true}, {"samsung", false, false}});
    }

    @Test
    public void initPushSendsTheRegisteredToken() {
        ShadowBuild.setManufacturer(maker);
        start();
        List<String> calls = invoked(APP_CHANNEL);
        // initPush replies [""] at once; the extra idle lets the registration work posted
        // afterwards run before calls is counted.
        assertEquals(Collections.singletonList(""), call(APP_CHANNEL, "initPush", null));
        idle();
        assertEquals(registers ? 1 : 0, calls.size());
        if (registers) {
            // 36 characters of lowercase hex and hyphens, the length of a UUID's string form; the
            // token is passed as the assertion message, so a failure shows it.
            assertTrue(calls.get(0), calls.get(0).matches("receivePushToken:[0-9a-f-]{36}"));
        }
    }

    @Test
    public void pushTurnOnAndOffAnswer() {
        ShadowBuild.setManufacturer(maker);
        start();
        List<String> calls = invoked(APP_CHANNEL);
        call(APP_CHANNEL, "pushTurnOff", null);
        call(APP_CHANNEL, "pushTurnOn", null);
        // The expected order mirrors the order of the two calls above.
        assertEquals(switches ? Arrays.asList("receivePushTurnOff:true", "receivePushTurnOn:true")
                : Collections.emptyList(), calls);
    }
}
