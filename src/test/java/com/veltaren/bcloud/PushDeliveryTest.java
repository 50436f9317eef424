/*
 * Tests push that arrives through the vendor components rather than through the channel: an OPPO
 * data-message service started directly, and broadcasts to the Xiaomi and vivo receivers. What
 * reaches the Dart side is read through invoked, what is kept for later through getInitPushMsg,
 * and what is only logged through ShadowLog. Broadcasts and service starts are followed by idle so
 * that the work they post on the main looper has run before anything is asserted.
 */
package com.veltaren.bcloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.heytap.msp.push.service.CompatibleDataMessageCallbackService;
import com.veltaren.bcloud.service.OppoPushMessageService;
import com.vivo.push.model.UPSNotificationMessage;
import com.vivo.push.model.UnvarnishedMessage;
import com.vivo.push.sdk.OpenClientPushMessageReceiver;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowLog;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** Push that the vendors' services deliver: OPPO data messages and the receivers' callbacks. */
public class PushDeliveryTest extends FlutterTestBase {

    /**
     * Builds the app's OPPO message service with the text under the SDK's content extra, then
     * create and startCommand run its onStartCommand; idle lets what it posted run.
     */
    private static void oppoMessage(String content) {
        Robolectric.buildService(OppoPushMessageService.class,
                new Intent().putExtra(CompatibleDataMessageCallbackService.EXTRA_CONTENT, content)).create().startCommand(0, 1);
        idle();
    }

    /**
     * setPackage limits delivery to receivers in the app's own package.
     */
    private static void broadcast(Intent intent) {
        RuntimeEnvironment.getApplication().sendBroadcast(intent.setPackage("com.veltaren.bcloud"));
        idle();
    }

    /**
     * Matches a whole log message exactly; prefixes are checked with startsWith instead, as for
     * the set-alias result.
     */
    private static boolean logged(String text) {
        return ShadowLog.getLogs().stream().anyMatch(log -> log.msg.equals(text));
    }

    @Test
    public void oppoDataMessageIsForwardedOrKeptUntilTheNextStart() {
        // Sent before any activity exists; the check below expects notification channel "1" to
        // exist even so.
        oppoMessage("before start");
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        assertNotNull(manager.getNotificationChannel("1"));
        start();
        // The held message is handed out once: the second getInitPushMsg replies [null].
        assertEquals(Collections.singletonList("before start"), call(APP_CHANNEL, "getInitPushMsg", null));
        assertEquals(Collections.singletonList(null), call(APP_CHANNEL, "getInitPushMsg", null));

        // With the activity attached, a data message goes straight to the Dart side as
        // receivePushMsg instead of being held.
        List<String> calls = invoked(APP_CHANNEL);
        oppoMessage("attached");
        assertEquals(Collections.singletonList("receivePushMsg:attached"), calls);

        // After the activity is destroyed, messages are held again until the next start picks them
        // up.
        controller.destroy();
        oppoMessage("after destroy");
        start();
        assertEquals(Collections.singletonList("after destroy"), call(APP_CHANNEL, "getInitPushMsg", null));
    }

    @Test
    public void xiaomiReceiverSendsNoTokenForAFailedRegisterAndTakesMessages() {
        start();
        List<String> calls = invoked(APP_CHANNEL);
        // A register command with a non-zero result code must not send any token to the Dart side.
        broadcast(new Intent("com.xiaomi.mipush.RECEIVE_MESSAGE").putExtra("key_command",
                new MiPushCommandMessage("register", 70000001L, Collections.singletonList("id"))));
        broadcast(new Intent("com.xiaomi.mipush.RECEIVE_MESSAGE").putExtra("key_command",
                new MiPushCommandMessage("set-alias", 0L, Collections.singletonList("alias"))));
        MiPushMessage message = new MiPushMessage();
        message.setContent("hello");
        broadcast(new Intent("com.xiaomi.mipush.MESSAGE_ARRIVED").putExtra("key_message", message));
        broadcast(new Intent("com.xiaomi.mipush.RECEIVE_MESSAGE").putExtra("key_message", message));
        // None of the four broadcasts reaches the Dart side; their only effect is the log lines
        // checked below.
        assertEquals(Collections.emptyList(), calls);
        assertTrue(ShadowLog.getLogs().stream().anyMatch(log -> log.msg.startsWith("onCommandResult calledcommand={set-alias}")));
        assertTrue(logged("onNotificationMessageArrived called"));
        assertTrue(logged("onNotificationMessageClicked called，msg:hello"));
    }

    @Test
    public void vivoReceiverLogsWhatItIsDelivered() {
        UnvarnishedMessage transmission = new UnvarnishedMessage();
        transmission.setMessage("pass");
        UPSNotificationMessage notification = new UPSNotificationMessage();
        notification.setContent("note");
        // Each row pairs a receiver command with its data; the data is cast to Serializable for
        // the intent extra.
        List<Object[]> deliveries = Arrays.asList(
                new Object[]{OpenClientPushMessageReceiver.COMMAND_REG_ID, "reg"},
                new Object[]{OpenClientPushMessageReceiver.COMMAND_TRANSMISSION, transmission},
                new Object[]{OpenClientPushMessageReceiver.COMMAND_FOREGROUND, notification},
                new Object[]{OpenClientPushMessageReceiver.COMMAND_CLICKED, notification});
        for (Object[] delivery : deliveries) {
            broadcast(new Intent(OpenClientPushMessageReceiver.ACTION_RECEIVE)
                    .putExtra(OpenClientPushMessageReceiver.EXTRA_COMMAND, (String) delivery[0])
                    .putExtra(OpenClientPushMessageReceiver.EXTRA_DATA, (Serializable) delivery[1]));
        }
        // Each log text is matched in full, including its non-ASCII part.
        assertTrue(logged("Vivo onReceiveRegId2= reg"));
        assertTrue(logged("Vivo onTransmissionMessage= pass"));
        assertTrue(logged("Vivo 收到前台不展示消息 onForegroundMessageArrived= note"));
        assertTrue(logged("Vivo 收到onclick消息 onNotificationMessageClicked= note"));
    }

    /** The app started before the maker read vivo, so vivo push was never initialized. */
    @Test
    public void vivoAnswersFalseWhenItsStateIsNotZero() {
        start();
        ShadowBuild.setManufacturer("vivo");
        List<String> calls = invoked(APP_CHANNEL);
        call(APP_CHANNEL, "pushTurnOn", null);
        call(APP_CHANNEL, "pushTurnOff", null);
        call(APP_CHANNEL, "initPush", null);
        // initPush adds nothing to the list; only the two switches answer, both with false.
        assertEquals(Arrays.asList("receivePushTurnOn:false", "receivePushTurnOff:false"), calls);
    }
}
