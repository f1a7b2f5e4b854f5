/*
 * Checks the push flow against the sample server. Signing in starts RegistrationIntentService only
 * while MainActivity.GCMId is still -1, and the service's work stores the id the server returns,
 * so a later sign-in in the same test starts no service. A pushed title and message become a
 * notification whose content intent opens ViewNotificationMessage, and pressing back there sends
 * the user to the home screen.
 */
package com.fenvitor.chalkablecafeparent;

import static com.fenvitor.chalkablecafeparent.AccountsTest.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class PushTest extends CafeTestBase {

    @Test
    public void signInRegistersTheDeviceOnce() {
        LaunchingFragmentActivity tabs = signIn(MARIA, MARIA_PASSWORD);
        assertEquals(-1, (int) MainActivity.GCMId);
        Intent service = shadowOf(tabs).getNextStartedService();
        assertEquals(RegistrationIntentService.class.getName(), service.getComponent().getClassName());
        // Robolectric only creates the service, so onHandleIntent is called by hand with the same
        // intent; the wait then polls until the registration result, 11 with the sample data,
        // lands in the static GCMId.
        Robolectric.buildService(RegistrationIntentService.class, service).create().get().onHandleIntent(service);
        waitFor(() -> MainActivity.GCMId == 11);

        LaunchingFragmentActivity again = signIn(MARIA, MARIA_PASSWORD);
        // GCMId is static and carries into the second sign-in, which is why no registration
        // service is started this time.
        assertNotEquals(-1, (int) MainActivity.GCMId);
        assertNull(shadowOf(again).getNextStartedService());
    }

    @Test
    public void pushedMessageOpensItsScreen() {
        Intent push = new Intent().putExtra("title", "Lunch menu").putExtra("message", "Pizza on Friday");
        Robolectric.buildService(MyGcmListenerService.class, push).create().startCommand(0, 1);
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        ViewNotificationMessage screen = Robolectric.buildActivity(ViewNotificationMessage.class, open).setup().get();
        assertEquals("Lunch menu", ((TextView) screen.findViewById(R.id.notification_title)).getText().toString());
        assertEquals("Pizza on Friday", ((TextView) screen.findViewById(R.id.notification_message)).getText().toString());

        screen.onBackPressed();
        idle();
        assertTrue(shadowOf(screen).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
        assertTrue(screen.isFinishing());
    }
}
