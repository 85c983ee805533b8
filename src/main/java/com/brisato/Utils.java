/*
 * Provides static helpers for reading assets, decoding asset bitmaps, converting dp to pixels, and
 * checking for or launching an installed package. A missing asset or package does not raise an
 * exception; the helper returns null or false, or does nothing, and logs a warning for the asset
 * and launch cases.
 */
package com.brisato;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class Utils {
    private static final String TAG = "Utils";

    /**
     * The bytes of a file in assets/, or null when it can't be read.
     */
    public static byte[] getAssets(Context context, String fileName) {
        // try-with-resources closes the asset stream on both the success path and the IOException
        // path.
        try (InputStream in = context.getAssets().open(fileName)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            // read returns -1 at end of stream; copying in 4096-byte chunks handles an asset of
            // any length.
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } catch (IOException e) {
            LogUtils.w(TAG, "can't read asset " + fileName + ": " + e);
            return null;
        }
    }

    public static Bitmap getAssetBitmap(Context context, String fileName) {
        byte[] bytes = getAssets(context, fileName);
        // decodeByteArray also yields null for bytes that are not an image, so callers get null
        // both for a missing asset and for an undecodable one.
        return bytes == null ? null : BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    public static int dp2px(Context context, float dp) {
        // Adding 0.5 before the int cast rounds to the nearest pixel; 30 dp at density 2.625 is
        // 78.75, plus 0.5 gives 79.25, which becomes 79.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static boolean installed(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Starts the package's launch activity in a new task.
     */
    public static void startApp(Context context, String packageName) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent == null) {
            LogUtils.w(TAG, "no launch intent for " + packageName);
            return;
        }
        // NEW_TASK is needed because the context may not be an Activity, such as a receiver's
        // context, and Android refuses to start an activity from one without it.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
