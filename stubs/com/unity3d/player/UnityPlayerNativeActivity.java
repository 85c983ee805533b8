// Stand-in for the Unity player (the game's engine, not rebuilt): the game's activity.
package com.unity3d.player;

import android.app.Activity;

/**
 * This class has no body here, while Unity's version creates a UnityPlayer view, makes it the
 * content view and runs the game in it.
 */
public class UnityPlayerNativeActivity extends Activity {
}
