/*
 * Holds a single mutable static that lives as long as the process, which is why the tests reset it
 * before each case.
 */
package com.lorrator.pushnotifications;

/**
 * State shared with the game: send is set once a local notification has been posted.
 */
public class PushNotifications {
    public static boolean send = false;
}
