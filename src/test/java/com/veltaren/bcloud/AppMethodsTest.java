/*
 * Tests that drive AppPlugin's methods from the Dart side through FlutterTestBase.call and check
 * both the reply and what Robolectric's shadows record: preferences, notifications, started
 * activities and task moves. Each test calls start() first, because the base class sets the
 * engine's DartExecutor only there and call would fail without it. A reply is a list wrapping the
 * method's result, so answer unwraps it for methods that return a value, and OK stands for a
 * successful call whose result is an empty string.
 */
package com.veltaren.bcloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.provider.Settings;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBuild;

import java.util.Collections;

/** The methods that AppPlugin answers on flutter://NativeApp. */
public class AppMethodsTest extends FlutterTestBase {
    /**
     * The reply to a successful call whose result is "", a one-element list, which the methods
     * used for their side effects are expected to give.
     */
    private static final Object OK = Collections.singletonList("");

    /**
     * Takes element 0 of the reply list, so it only suits implemented methods: a not-implemented
     * method replies null and this cast-and-get would throw NullPointerException.
     */
    private Object answer(String method, Object arguments) {
        return ((java.util.List<?>) call(APP_CHANNEL, method, arguments)).get(0);
    }

    @Test
    public void policyIsStoredChangedAndRemovedForTheNextStart() {
        CustomApplication app = (CustomApplication) start().getApplication();
        assertEquals(OK, call(APP_CHANNEL, "agreePolicy", null));
        app.checkPreferences();
        assertTrue(CustomApplication.isCheckPolicy);
        call(APP_CHANNEL, "refusePolicy", null);
        // The flag is set back to true by hand so the false read next can only come from
        // checkPreferences reading the stored refusal, not from a value left over.
        CustomApplication.isCheckPolicy = true;
        app.checkPreferences();
        assertFalse(CustomApplication.isCheckPolicy);
        call(APP_CHANNEL, "agreePolicy", null);
        // Agreeing and then removing must leave no stored answer, so checkPreferences again yields
        // false, the same as after a refusal.
        call(APP_CHANNEL, "removePolicy", null);
        app.checkPreferences();
        assertFalse(CustomApplication.isCheckPolicy);
    }

    @Test
    public void brandAndLocaleAnswerByDevice() {
        // Both are set before start(), while the application is still lazy, so the app sees this
        // maker and locale from its first creation.
        ShadowBuild.setManufacturer("HUAWEI");
        RuntimeEnvironment.setQualifiers("fr-rFR");
        start();
        assertEquals("true", answer("isHuaweiBrand", null));
        assertEquals("false", answer("isMiBrand", null));
        // Only the language part of the "fr-rFR" qualifiers is expected back.
        assertEquals("fr", answer("getSystemLocale", null));
        // The maker is changed after start and the answers follow it, so the test expects the
        // brand to be read on each call and not fixed at start.
        ShadowBuild.setManufacturer("Xiaomi");
        assertEquals("false", answer("isHuaweiBrand", null));
        assertEquals("true", answer("isMiBrand", null));
    }

    @Test
    public void notificationIsPostedAndSettingsOpenWhenOff() {
        ShadowActivity activity = shadowOf(start());
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(OK, call(APP_CHANNEL, "showRequestNotification", "hello"));
        Notification notification = shadowOf(manager).getNotification(1);
        assertEquals("hello", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals("default", notification.getChannelId());
        // While notifications are enabled, posting one must not open any settings screen.
        assertNull(activity.getNextStartedActivity());
        assertEquals("true", answer("getNotificationEnabled", null));

        // Once notifications are disabled, showRequestNotification is expected both to post
        // (replacing id 1 with "again") and to open this package's notification settings.
        shadowOf(manager).setNotificationsEnabled(false);
        assertEquals("false", answer("getNotificationEnabled", null));
        call(APP_CHANNEL, "showRequestNotification", "again");
        Intent settings = activity.getNextStartedActivity();
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, settings.getAction());
        assertEquals("com.veltaren.bcloud", settings.getStringExtra(Settings.EXTRA_APP_PACKAGE));
        assertEquals("again", shadowOf(manager).getNotification(1).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(OK, call(APP_CHANNEL, "gotoNotificationSetting", null));
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, activity.getNextStartedActivity().getAction());
    }

    @Test
    public void gpsAnswersFromTheProviderAndOpensSettings() {
        ShadowActivity activity = shadowOf(start());
        LocationManager location = (LocationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.LOCATION_SERVICE);
        shadowOf(location).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        assertEquals("false", answer("checkGPS", null));
        shadowOf(location).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        assertEquals("true", answer("checkGPS", null));
        assertEquals(OK, call(APP_CHANNEL, "gotoGPSSetting", null));
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, activity.getNextStartedActivity().getAction());
        // Called with the application rather than the activity, so the started settings activity
        // is recorded on the application's shadow and is read there.
        AppPlugin.openGPSSetting(RuntimeEnvironment.getApplication());
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getAction());
    }

    @Test
    public void homeStartsTheLauncherAndMovesTheTaskBack() {
        ShadowActivity activity = shadowOf(start());
        assertEquals(OK, call(APP_CHANNEL, "backDesktop", null));
        Intent home = activity.getNextStartedActivity();
        assertEquals(Intent.ACTION_MAIN, home.getAction());
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
        // backDesktop only starts the home launcher; the task stays in front until moveTaskToBack
        // is called.
        assertFalse(activity.isTaskMovedToBack());
        assertEquals(OK, call(APP_CHANNEL, "moveTaskToBack", null));
        assertTrue(activity.isTaskMovedToBack());
    }

    @Test
    public void unknownMethodIsNotImplemented() {
        start();
        // call is used instead of answer, since a not-implemented method gives no list to unwrap.
        assertNull(call(APP_CHANNEL, "noSuchMethod", null));
    }
}
