/*
 * Sends the explicit broadcast to MyBroadcastReceiver and inspects what it left behind:
 * notification 124, the latest toast, the send flag and fileMessage.txt. broadcast idles the main
 * looper, so onReceive has finished before the notification is read. One test writes file.txt
 * first, and the other leaves it absent to cover the failure path.
 */
package com.lorrator.pushnotifications;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.unity3d.player.UnityPlayerNativeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MyBroadcastReceiverTest {
    private static final List<String> LINES = Arrays.asList("Your daily reward is waiting", "The arena opens soon", "New levels are in");
    private Application app;
    private File chosen;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        chosen = new File(app.getFilesDir(), "fileMessage.txt");
        // send is static and would otherwise keep the value from an earlier test, so each case
        // starts from false.
        PushNotifications.send = false;
    }

    private Notification broadcast() {
        app.sendBroadcast(new Intent(app, MyBroadcastReceiver.class));
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(124);
    }

    private String chosenLine() throws Exception {
        return new String(Files.readAllBytes(chosen.toPath()), StandardCharsets.UTF_8);
    }

    @Test
    public void postsARandomLineOfTheFile() throws Exception {
        // Files.write with a List writes each string followed by a line separator, giving three
        // candidate lines.
        Files.write(new File(app.getFilesDir(), "file.txt").toPath(), LINES);
        Notification note = broadcast();
        // The title is expected to be the application label, resolved through labelRes.
        assertEquals(app.getString(app.getApplicationInfo().labelRes), note.extras.getCharSequence(Notification.EXTRA_TITLE));
        assertTrue(LINES.contains(note.extras.getCharSequence(Notification.EXTRA_TEXT).toString()));
        assertEquals(UnityPlayerNativeActivity.class.getName(),
                shadowOf(note.contentIntent).getSavedIntent().getComponent().getClassName());
        assertEquals("drawable", app.getResources().getResourceTypeName(note.icon));
        assertTrue(PushNotifications.send);
        // The line shown in the notification must be the same text that was saved to
        // fileMessage.txt.
        assertEquals(note.extras.getCharSequence(Notification.EXTRA_TEXT).toString(), chosenLine());
    }

    @Test
    public void missingFileShowsTheErrorAndPostsNothing() {
        // Without file.txt the receiver posts nothing, shows the exception text as a toast, leaves
        // send false and does not create fileMessage.txt.
        assertNull(broadcast());
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("java.io.FileNotFoundException"));
        assertFalse(PushNotifications.send);
        assertFalse(chosen.exists());
    }
}
