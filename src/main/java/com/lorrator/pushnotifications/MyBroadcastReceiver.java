/*
 * Each broadcast reads every line of file.txt from the app files directory into a list, posts a
 * notification showing one line chosen at random that opens the Unity activity, sets
 * PushNotifications.send, and writes the chosen line to fileMessage.txt. A read failure shows a
 * toast and then continues with whatever lines were read. The list is a field, so lines from
 * earlier broadcasts stay and can be chosen again if the same instance receives more.
 */
package com.lorrator.pushnotifications;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.brisato.R;
import com.unity3d.player.UnityPlayerNativeActivity;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class MyBroadcastReceiver extends BroadcastReceiver {

    Random random = new Random();
    List<String> lines = new ArrayList<>();
    private BufferedReader reader;

    public void onReceive(Context context, Intent intent) {

        File file = new File (context.getFilesDir(), "file.txt");
        try {

            reader = new BufferedReader(
                    new InputStreamReader(new FileInputStream(file), "utf-8"));

            String line = "";
            while ((line = reader.readLine()) != null) {
                lines.add(line);
            }
            reader.close();
        }
        catch (IOException e) {
            Toast.makeText(context, e.toString(), Toast.LENGTH_LONG).show();
        }

        generateNotification(context,intent);

    }


    public void generateNotification(Context context, Intent data) {


        NotificationManager notifManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        int labelRes = context.getApplicationInfo().labelRes;
        // The notification is built before the empty check, so it is discarded when no lines
        // exist.
        Notification note = new Notification(R.drawable.app_icon, context.getString(labelRes), System.currentTimeMillis());
        note.defaults = Notification.DEFAULT_ALL;
        note.flags = Notification.FLAG_AUTO_CANCEL;

        // no messages were read, nothing to show
        if (lines.isEmpty()) {
            return;
        }

        // The index is uniform in the range from zero to the list size minus one.
        int index = random.nextInt(lines.size());

         Intent intent = new Intent(context, UnityPlayerNativeActivity.class);
         PendingIntent pendingIntent = PendingIntent.getActivity(context, 0,intent, 0);

        note.setLatestEventInfo(context, context.getString(labelRes), lines.get(index), pendingIntent);
        // Fixed id 124, so each new notification replaces the previous one.
        notifManager.notify(124, note);
        PushNotifications.send = true;

        File file = new File(context.getFilesDir(), "fileMessage.txt");
        try
        {
            // Each run overwrites the file with the chosen line, because FileWriter is opened
            // without append.
            if(!file.exists())
            {
                file.createNewFile();
            }
            FileWriter fw = new FileWriter(file);

            fw.append(lines.get(index));
            fw.flush();
            fw.close();

        }
        catch (IOException e) {
            }
    }

}
