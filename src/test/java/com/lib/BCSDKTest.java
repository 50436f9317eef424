/*
 * Tests BCSDK's message routing and its tracking of whether the app is in the foreground, under
 * Robolectric. message() fires one message at a handle and drains the main looper, and only then
 * compares what the handlers logged. The routing test registers a window through GetId and a
 * subscriber through RegUser and RegMsgId, then checks who receives each message as registrations
 * change. The second test follows IsActive and the value ShadowBCSDK records as an activity starts
 * and stops.
 */
package com.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BCSDKTest {

    /**
     * Clears the log, delivers message 100 to hWnd, runs whatever was posted to the main looper,
     * and compares the log in order; with no expected strings it asserts that nobody was called.
     */
    private static void message(int hWnd, List<String> got, String... expected) {
        got.clear();
        // The assertions map these arguments as sender 7, what 100, arg1 1, arg2 2, arg3 3, lParam
        // 4, str "s" and seq 5, giving "window 100 1 2 3 4 s 5 7".
        BCSDK.OnMessage(7, hWnd, 100, 1, 2, 3, 4L, "s", null, 5);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList(expected), got);
    }

    @Test
    public void messagesReachTheirWindowAndEachSubscriberOnce() {
        List<String> got = new ArrayList<>();
        // add always returns true, so both handlers return 0.
        IFunSDKResult window = (msg, content) -> got.add("window " + msg.what + " " + msg.arg1 + " " + msg.arg2
                + " " + content.arg3 + " " + content.lParam + " " + content.str + " " + content.seq + " " + content.sender) ? 0 : 1;
        IFunSDKResult subscriber = (msg, content) -> got.add("subscriber " + msg.what + " " + content.lParam) ? 0 : 1;
        int hWindow = BCSDK.GetId(0, window);
        // Passing an existing handle back with the same callback returns that handle unchanged.
        assertEquals(hWindow, BCSDK.GetId(hWindow, window));
        int hSubscriber = BCSDK.RegUser(subscriber);
        BCSDK.RegMsgId(100, hSubscriber);
        // A duplicate registration: the next message still reaches the subscriber only once.
        BCSDK.RegMsgId(100, hSubscriber);
        message(hWindow, got, "window 100 1 2 3 4 s 5 7", "subscriber 100 4");
        // Subscribers of message 100 get it even when the target handle has no window.
        message(-5, got, "subscriber 100 4");

        BCSDK.UnRegMsgId(100, hSubscriber);
        message(hWindow, got, "window 100 1 2 3 4 s 5 7");
        BCSDK.RegMsgId(100, hSubscriber);
        BCSDK.UnRegUser(hSubscriber);
        // A second UnRegUser on the same handle must not throw.
        BCSDK.UnRegUser(hSubscriber);
        // Once the user is removed, a message sent to its own handle reaches nobody.
        message(hSubscriber, got);
        message(hWindow, got, "window 100 1 2 3 4 s 5 7");
    }

    @Test
    public void isActiveFollowsStartedActivities() {
        // Clearing the listener makes IsActive start out false, whatever earlier tests installed.
        BCSDK.s_actListener = null;
        assertFalse(BCSDK.IsActive());
        BCSDK.SetApplication(RuntimeEnvironment.getApplication());
        assertFalse(BCSDK.IsActive());
        ActivityController<Activity> activity = Robolectric.buildActivity(Activity.class).setup();
        assertTrue(BCSDK.IsActive());
        // IsActive turns false at once, but the recorded state stays null until 2000 ms have
        // passed: still null at 1999 ms, 0 at 2000 ms.
        activity.stop();
        assertFalse(BCSDK.IsActive());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1999));
        assertNull(ShadowBCSDK.active());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        assertEquals(Integer.valueOf(0), ShadowBCSDK.active());
        // Starting again records 1 within 10 ms.
        activity.start();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        assertEquals(Integer.valueOf(1), ShadowBCSDK.active());
    }
}
