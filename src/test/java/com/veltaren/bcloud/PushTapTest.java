/*
 * Tests that a tapped push, arriving as MainActivity's launch intent or a new intent, reaches the
 * Dart side as receivePushMsg. Each maker's payload sits in a different place: a MiPushMessage
 * under key_message for Xiaomi, four separate string extras for OPPO and a pushData string for
 * vivo. Where the payload has all four fields type, alarmTime, objectId and deviceId, the expected
 * message is rewritten as JSON with every value a string; other text passes unchanged, and an
 * intent without a payload sends nothing.
 */
package com.veltaren.bcloud;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.xiaomi.mipush.sdk.MiPushMessage;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowBuild;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** A tapped push reaches the Dart side as receivePushMsg. */
public class PushTapTest extends FlutterTestBase {
    private static final String ALARM = "{\"type\":2,\"deviceId\":5,\"objectId\":7,\"alarmTime\":\"t\"}";
    /**
     * The expected rewrite of ALARM: the numbers 2, 7 and 5 become strings, and the keys come in
     * the order type, alarmTime, objectId, deviceId.
     */
    private static final String REWRITTEN = "{\"type\":\"2\",\"alarmTime\":\"t\",\"objectId\":\"7\",\"deviceId\":\"5\"}";

    private static Intent xiaomi(String content) {
        MiPushMessage message = new MiPushMessage();
        message.setContent(content);
        return new Intent().putExtra("key_message", message);
    }

    @Test
    public void xiaomiLaunchAndNewIntentsRewriteAlarmsAndPassOtherText() {
        ShadowBuild.setManufacturer("Xiaomi");
        // Only create is run, and idle waits until invoked is set, so the message from the launch
        // intent is caught and not sent before anyone listens.
        start(Robolectric.buildActivity(MainActivity.class, xiaomi(ALARM)).create());
        List<String> calls = invoked(APP_CHANNEL);
        idle();
        // Type 6 with all four fields is rewritten too, so the rewrite depends on the fields being
        // present and not on type 2.
        controller.newIntent(xiaomi("{\"type\":6,\"deviceId\":1,\"objectId\":2,\"alarmTime\":\"a\"}"));
        controller.newIntent(xiaomi("{\"type\":3,\"deviceId\":1}"));
        controller.newIntent(xiaomi("{\"type\":2,\"deviceId\":1}"));
        controller.newIntent(xiaomi("plain text"));
        controller.newIntent(new Intent());
        idle();
        // Six intents give five calls: the launch intent and the four with content, while the
        // empty intent sends nothing.
        assertEquals(Arrays.asList("receivePushMsg:" + REWRITTEN,
                "receivePushMsg:{\"type\":\"6\",\"alarmTime\":\"a\",\"objectId\":\"2\",\"deviceId\":\"1\"}",
                "receivePushMsg:{\"type\":3,\"deviceId\":1}",
                "receivePushMsg:{\"type\":2,\"deviceId\":1}",
                "receivePushMsg:plain text"), calls);
    }

    @Test
    public void oppoNewIntentSendsItsExtrasAndNothingWithoutThem() {
        ShadowBuild.setManufacturer("OPPO");
        start();
        List<String> calls = invoked(APP_CHANNEL);
        controller.newIntent(new Intent().putExtra("type", "2").putExtra("alarmTime", "t")
                .putExtra("objectId", "7").putExtra("deviceId", "5"));
        controller.newIntent(new Intent());
        idle();
        // The four OPPO string extras give the same JSON as the Xiaomi alarm; the intent without
        // them sends nothing.
        assertEquals(Collections.singletonList("receivePushMsg:" + REWRITTEN), calls);
    }

    @Test
    public void vivoNewIntentSendsPushDataAndNothingWithoutIt() {
        ShadowBuild.setManufacturer("vivo");
        start();
        List<String> calls = invoked(APP_CHANNEL);
        controller.newIntent(new Intent().putExtra("pushData", ALARM));
        controller.newIntent(new Intent().putExtra("other", "x"));
        controller.newIntent(new Intent());
        idle();
        // Only pushData is read: its alarm is rewritten like Xiaomi's, while an intent with other
        // extras or none sends nothing.
        assertEquals(Collections.singletonList("receivePushMsg:" + REWRITTEN), calls);
    }
}
