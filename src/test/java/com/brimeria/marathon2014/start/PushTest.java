/*
 * Robolectric tests of push handling, each run against the stub server so registration results can
 * be read back from its "devices" and "favourites" stores. The first test seeds preferences,
 * starts the landing screen, waits for the timer to set PUSH_NOTIF_FLAG and resumes the same
 * controller to trigger registration. The second clicks the icon of drawer row 16 twice, turning
 * push on and then off, and checks the toast, the server stores and NOTIFICATIONS_STATE_ISOFF
 * after each click. The third broadcasts a GCM receive intent, runs GCMIntentService by hand and
 * follows the notification's intent into the landing screen's dialog. Asynchronous steps are
 * awaited through TestSupport.idleUntil.
 */
package com.brimeria.marathon2014.start;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.brimeria.marathon2014.AboutNew;
import com.brimeria.marathon2014.LandingScrollable;
import com.brimeria.marathon2014.R;
import com.brimeria.marathon2014.TestSupport;
import com.brimeria.marathon2014.push.GCMIntentService;
import com.brimeria.marathon2014.utility.DataFavouritesHelpersNew;
import com.brimeria.marathon2014.utility.Util;
import com.google.android.gms.gcm.GoogleCloudMessaging;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowToast;


import stubserver.StubServer;

import static com.brimeria.marathon2014.start.Landing.app;
import static com.brimeria.marathon2014.start.Landing.save;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Push: registration at start, the drawer's on/off row, and a pushed message shown on the landing screen. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

    /**
     * Every test talks to the stub server, so it is started before each one.
     */
    @Before
    public void setUp() {
        TestSupport.startServer();
    }

    /**
     * Asks GoogleCloudMessaging for a registration token with the same sender string; the checks
     * against the server's stored token pass only if this call yields the value the app itself
     * sent.
     */
    private static String token() throws Exception {
        return GoogleCloudMessaging.getInstance(app()).register("YOUR_GCM_SENDER_ID");
    }

    @Test
    public void deviceRegistersAtStartOncePushIsOffered() throws Exception {
        // Granted before the landing screen starts, so its start runs with the phone-state
        // permission already held.
        shadowOf(app()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // The server files the device under this identifier, which is the key read back from the
        // "devices" store below.
        save(app(), "UNIQUE_IDENTIFIER", "start-push-uid");
        Util.saveBooleanDataInPref(app(), "FIRST_LAUNCH_SHOWN", true);
        // The controller is kept so that the later resume acts on this same activity.
        ActivityController<LandingScrollable> controller = Landing.start();
        // the timer says push is offered ("push":0); the next resume registers the device
        assertTrue(TestSupport.idleUntil(() -> Util.getSavedIntDataFromPref(app(), "PUSH_NOTIF_FLAG") == 1));
        Landing.comeBack(controller);
        // Registration finishes asynchronously, so the key is waited for before its token value is
        // compared.
        assertTrue(TestSupport.idleUntil(() -> StubServer.store("devices").containsKey("start-push-uid")));
        assertEquals(token(), StubServer.store("devices").get("start-push-uid"));
        // NOT_FIRST_RUN is set by the same start sequence, and push must be left switched on
        // afterwards.
        assertTrue(TestSupport.idleUntil(() -> Util.getSavedBooleanDataFromPref(app(), "NOT_FIRST_RUN")));
        assertFalse(Util.getSavedBooleanDataFromPref(app(), "NOTIFICATIONS_STATE_ISOFF"));
    }

    @Test
    public void drawerRowTurnsPushOnWithAFreshTokenAndFavouritesThenOff() throws Exception {
        // Push is marked as offered directly instead of waiting for the timer, so the drawer row
        // acts on it at once.
        Util.saveIntDataInPref(app(), "PUSH_NOTIF_FLAG", 1);
        save(app(), "UNIQUE_IDENTIFIER", "start-toggle-uid");
        // Starting from the off state makes the first click an enable and the second a disable.
        Util.saveBooleanDataInPref(app(), "NOTIFICATIONS_STATE_ISOFF", true);
        // a token never refreshed (no GCM_LASTUPDATED): the click is to fetch and send a new one
        save(app(), "device_token_2017", "stale-token");
        // With the favourites flag on and one saved favourite, enabling push is expected to send
        // that favourite's id, 4711, to the server under the device identifier.
        Util.saveBooleanDataInPref(app(), "FLAG_FAVOURITES", true);
        DataFavouritesHelpersNew favourites = new DataFavouritesHelpersNew(app());
        favourites.open();
        favourites.insert("4711", "C4711", "Asha Rao", "IND", "F", "Full Marathon", "full");
        favourites.close();

        AboutNew screen = Robolectric.buildActivity(AboutNew.class).setup().get();
        ListView drawer = (ListView) screen.findViewById(R.id.left_drawer);
        // Row 16 is the last of the drawer's 17 rows; the same view is kept so both clicks go
        // through one row.
        View row = drawer.getAdapter().getView(16, null, drawer);
        row.findViewById(R.id.mPic).performClick();
        String enabled = screen.getString(R.string.push_notifications_enabled);
        // The enabled toast appears only after the asynchronous registration, so it is polled for.
        assertTrue(TestSupport.idleUntil(() -> enabled.equals(ShadowToast.getTextOfLatestToast())));
        // The server must hold the freshly fetched token, not the saved stale one.
        assertEquals(token(), StubServer.store("devices").get("start-toggle-uid"));
        assertFalse(Util.getSavedBooleanDataFromPref(app(), "NOTIFICATIONS_STATE_ISOFF"));
        assertTrue(TestSupport.idleUntil(() -> "4711".equals(StubServer.store("favourites").get("start-toggle-uid"))));

        // A second click on the now-enabled row switches push off again.
        row.findViewById(R.id.mPic).performClick();
        String disabled = screen.getString(R.string.push_notifications_disabled);
        assertTrue(TestSupport.idleUntil(() -> disabled.equals(ShadowToast.getTextOfLatestToast())));
        // Disabling removes the device entry from the server's store.
        assertNull(StubServer.store("devices").get("start-toggle-uid"));
        assertTrue(Util.getSavedBooleanDataFromPref(app(), "NOTIFICATIONS_STATE_ISOFF"));
    }

    @Test
    public void pushedMessageIsNotifiedAndOpensTheLandingDialog() {
        // Set before the landing screen is opened later in this test, where the latest alert
        // dialog has to be the pushed message.
        Util.saveBooleanDataInPref(app(), "FIRST_LAUNCH_SHOWN", true);
        String message = "Bag drop closes at 5:00 on race morning";
        // Grants the send permission a GCM receiver commonly demands of the broadcaster, so the
        // test's own broadcast can be delivered.
        shadowOf(app()).grantPermissions("com.google.android.c2dm.permission.SEND");
        // The "message" extra is what later shows as both the notification text and the dialog
        // message.
        app().sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("message", message));
        // A condition true at once, used only to let queued main-looper work, the broadcast
        // delivery, run before the started service is read.
        TestSupport.idleUntil(() -> true);
        // Robolectric records the service start rather than running it, so the intent is taken and
        // the service is built by hand with it.
        Intent toService = shadowOf(app()).getNextStartedService();
        assertEquals(GCMIntentService.class.getName(), toService.getComponent().getClassName());
        Robolectric.buildService(GCMIntentService.class, toService).create().startCommand(0, 1);

        NotificationManager manager = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        // Exactly one notification is expected, so a repeated post would fail here.
        assertTrue(TestSupport.idleUntil(() -> shadowOf(manager).getAllNotifications().size() == 1));
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        assertEquals(message, shadowOf(notification).getContentText().toString());
        assertEquals(app().getString(R.string.notifications_title), shadowOf(notification).getContentTitle().toString());

        // The pending intent's saved intent is what a tap on the notification would launch.
        Intent opens = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(LandingScrollable.class.getName(), opens.getComponent().getClassName());
        ShadowChoreographer.setPaused(true);
        // Building landing with that intent makes it show the message in an alert dialog, read
        // back as the latest one.
        Robolectric.buildActivity(LandingScrollable.class, opens).setup();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals(message, shadowOf(dialog).getMessage().toString());
        assertEquals(app().getString(R.string.notifications_title), shadowOf(dialog).getTitle().toString());
    }
}
