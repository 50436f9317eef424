package com.veltaren.bcloud;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.plugin.common.MethodCall;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

import java.util.ArrayList;
import java.util.List;

/**
 * Starts the app from its manifest and plays the Dart side through the engine's messenger. The
 * application is created lazily, so a test can pick the device maker before it starts.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public abstract class FlutterTestBase {
    /** AppPlugin's channel. */
    protected static final String APP_CHANNEL = "flutter://NativeApp";
    protected static final String NO_REPLY = "no reply";
    protected ActivityController<MainActivity> controller;
    protected DartExecutor dart;

    protected MainActivity start() {
        MainActivity activity = start(Robolectric.buildActivity(MainActivity.class).setup());
        idle();
        return activity;
    }

    /** Takes the activity that the test started, before what it posted runs. */
    protected MainActivity start(ActivityController<MainActivity> started) {
        controller = started;
        dart = controller.get().getFlutterEngine().getDartExecutor();
        return controller.get();
    }

    @After
    public void destroyActivity() {
        if (controller != null && !controller.get().isDestroyed()) {
            controller.destroy();
        }
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Sends a message from the Dart side and answers the platform's reply, waiting up to 2 s for it. */
    protected Object send(String channel, Object message) {
        Object[] reply = {NO_REPLY};
        dart.sendFromDart(channel, message, r -> reply[0] = r);
        idle();
        for (int i = 0; i < 200 && reply[0] == NO_REPLY; i++) {
            sleep(10);
            idle();
        }
        return reply[0];
    }

    protected static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    /** Calls a method channel's method; a reply is a list holding the result, null when not implemented. */
    protected Object call(String channel, String method, Object arguments) {
        return send(channel, new MethodCall(method, arguments));
    }

    /** What the platform sends to the Dart side on the channel from now on. */
    protected List<Object> received(String channel) {
        List<Object> messages = new ArrayList<>();
        dart.setDartMessageHandler(channel, (message, reply) -> messages.add(message));
        return messages;
    }

    /** Listens on an event channel: what the platform sends on it from now on. */
    protected List<Object> listen(String channel) {
        List<Object> events = received(channel);
        call(channel, "listen", null);
        return events;
    }

    /** The method calls the platform makes on the channel from now on, as "method:arguments". */
    protected List<String> invoked(String channel) {
        List<String> calls = new ArrayList<>();
        dart.setDartMessageHandler(channel, (message, reply) -> {
            MethodCall call = (MethodCall) message;
            calls.add(call.method + ":" + call.arguments);
        });
        return calls;
    }
}
