/*
 * Drives the ad wrapper and the two receivers under Robolectric as a game would, printing each
 * step so the output reads as a trace. run() makes each ad request with a callback from printer(),
 * whose proxy prints every method called on it and its arguments. settle() then drains what was
 * posted to the main looper, and describe() prints what ended up in a container or on the decor
 * view. Player clicks are performClick calls on the views found there. The activity field is set
 * first in run() and is read by every helper, so none of them may run before it.
 */
package com.brisato;

import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorrator.pushnotifications.MyBroadcastReceiver;
import com.lorrator.pushnotifications.PushNotifications;
import com.unity3d.player.UnityPlayerNativeActivity;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The start: does the game's part. It builds the game's activity, gives the wrapper the containers
 * a game would, calls every request with callbacks that print what they receive, acts where a
 * player would, then sends the two kinds of broadcast that Android delivers to the receivers.
 */
@RunWith(RobolectricTestRunner.class)
public class GameExample {
    /**
     * Set once in run(); container(), describe() and both broadcast methods read it and would
     * throw NullPointerException if called earlier.
     */
    private UnityPlayerNativeActivity activity;

    @Test
    public void run() throws Exception {
        // Sends android.util.Log output to the console, so SDK log lines appear in order between
        // the printed steps.
        ShadowLog.stream = System.out;
        // setup() takes the activity through create, start and resume, so its window and decor
        // view exist before any container is added.
        activity = Robolectric.buildActivity(UnityPlayerNativeActivity.class).setup().get();
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        FrameLayout banner = container(), video = container(), newsFeed = container(),
                stimulate = container(), ptFloat = container();
        XiaoMiADWrapper wrapper = new XiaoMiADWrapper();

        // Comes before init on purpose: the banner callback's printed methods show what the
        // wrapper reports while the SDK is not initialised.
        say("banner requested before init");
        wrapper.requestBannerAd(activity, banner, printer("banner", ADCallback.BannerAdCallback.class));
        settle();

        say("init");
        wrapper.init(activity);
        settle();

        say("splash");
        // No settle follows the splash request, so its posted work runs in the settle after the
        // interstitial request and its lines are mixed with that output.
        wrapper.requestSplashAd(activity, container(), printer("splash", ADCallback.SplashAdCallback.class));

        say("interstitial");
        wrapper.requestInterstitialAd(activity, printer("interstitial", ADCallback.InterstitialAdCallback.class));
        settle();
        // Takes the decor view's last child as the interstitial; if the request added nothing
        // there, this is another view and the click goes to it.
        View interstitial = decor.getChildAt(decor.getChildCount() - 1);
        System.out.println("shown on the decor view: " + describe(interstitial) + "; the player clicks it");
        interstitial.performClick();

        say("video");
        wrapper.requestVideoAd(activity, video, printer("video", ADCallback.VideoAdCallback.class));
        settle();
        System.out.println("video container: " + describe(video));

        say("banner");
        wrapper.requestBannerAd(activity, banner, printer("banner", ADCallback.BannerAdCallback.class));
        settle();
        System.out.println("banner container: " + describe(banner) + "; the player clicks it");
        // getChildAt returns null when the banner container is empty, so a failed load ends the
        // run here with NullPointerException.
        banner.getChildAt(0).performClick();

        say("float");
        wrapper.requestFloatAd(activity, printer("float", ADCallback.FloatAdCallback.class));
        settle();
        View floatAd = decor.getChildAt(decor.getChildCount() - 1);
        // The cast needs the float view's layout params to be FrameLayout.LayoutParams; any other
        // type throws ClassCastException.
        System.out.println("shown on the decor view: " + describe(floatAd) + ", gravity "
                + ((FrameLayout.LayoutParams) floatAd.getLayoutParams()).gravity);

        say("news feed");
        wrapper.requestNewsFeedAd(activity, newsFeed, printer("newsFeed", ADCallback.StateCallBack.class));
        settle();
        System.out.println("news feed container: " + describe(newsFeed) + "; the player clicks the ad");
        newsFeed.getChildAt(0).performClick();

        say("stimulate, twice: the second request re-adds from the kept worker");
        ADCallback.StateCallBack stimulateCallback = printer("stimulate", ADCallback.StateCallBack.class);
        wrapper.requestStimulateAd(activity, stimulate, stimulateCallback);
        settle();
        System.out.println("stimulate container: " + describe(stimulate));
        // Emptied first, so the print after the second request shows only what that request added.
        stimulate.removeAllViews();
        wrapper.requestStimulateAd(activity, stimulate, stimulateCallback);
        // No settle() comes before this print, so it shows the container as the request left it
        // before the main looper was drained.
        System.out.println("stimulate container: " + describe(stimulate));

        say("stimulate video");
        // This container is never read again; the click below looks for the reward video on the
        // decor view instead.
        wrapper.requestStimulateVideoAd(activity, container(), printer("stimulateVideo", ADCallback.StateCallBack.class));
        settle();
        System.out.println("the player clicks the reward video ad on the decor view");
        decor.getChildAt(decor.getChildCount() - 1).performClick();

        say("pt float");
        wrapper.requestPtFloatAd(activity, ptFloat, printer("ptFloat", ADCallback.StateCallBack.class));
        // No settle() precedes these clicks: index 0 is taken as the image and 1 as the close
        // button, and either click throws NullPointerException if the request added fewer children
        // at once.
        System.out.println("pt float container: " + describe(ptFloat) + "; the player clicks the image, then the close");
        ptFloat.getChildAt(0).performClick();
        ptFloat.getChildAt(1).performClick();

        say("lifecycle");
        // Only the wrapper's hooks are called; the activity itself stays resumed.
        wrapper.onResume(activity);
        wrapper.onPause(activity);
        wrapper.onDestroy(activity);

        pushClicks();
        localNotification();
    }

    /**
     * MiPush notification clicks, delivered as the MiPush stand-in delivers them.
     */
    private void pushClicks() throws InterruptedException {
        say("MiPush notification clicks");
        ComponentName launcher = new ComponentName("com.example.game", "com.example.game.MainActivity");
        // Registers a launcher activity for com.example.game with a MAIN and LAUNCHER filter, so a
        // launcher lookup for that package finds it, while com.example.missing has none.
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(launcher);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(launcher, filter);
        // Each content joins an action and a package or URL with ####; the bare start_app has no
        // second part.
        for (String content : new String[]{"start_app####com.example.game", "start_page####com.example.game",
                "start_app_or_page####com.example.game", "start_app_or_page####com.example.missing",
                "start_app", "open_url####https://example.com"}) {
            MiPushMessage message = new MiPushMessage();
            message.setContent(content);
            // setPackage limits the broadcast to this app's receivers.
            activity.sendBroadcast(new Intent(PushMessageReceiver.ACTION_MESSAGE_CLICKED)
                    .setPackage(activity.getPackageName()).putExtra(PushMessageReceiver.EXTRA_PAYLOAD, message));
            settle();
            // Pops the next started intent, so each click prints only its own result; a click that
            // started two activities would leave the second for the next loop.
            Intent started = shadowOf(activity.getApplication()).getNextStartedActivity();
            System.out.println(content + " -> " + (started == null ? "nothing started" : started.toUri(0)));
        }
    }

    /**
     * The local notification receiver, reached by a broadcast.
     */
    private void localNotification() throws Exception {
        say("local notification");
        NotificationManager manager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        File messages = new File(activity.getFilesDir(), "file.txt");
        File chosen = new File(activity.getFilesDir(), "fileMessage.txt");
        // Run 0 happens before this method writes file.txt, run 1 just after it writes three
        // lines, and run 2 repeats with the file unchanged, so the receiver is shown with no
        // messages, with new ones and on a repeat.
        for (int run = 0; run < 3; run++) {
            if (run == 1) {
                Files.write(messages.toPath(), "Your daily reward is waiting\nThe arena opens soon\nNew levels are in\n".getBytes("UTF-8"));
                System.out.println("the game wrote file.txt");
            }
            // An explicit intent for MyBroadcastReceiver, delivered without any action or filter.
            activity.sendBroadcast(new Intent(activity, MyBroadcastReceiver.class));
            settle();
            // Null when nothing was posted under id 124, which prints as none.
            Notification note = shadowOf(manager).getNotification(124);
            System.out.println("toasts so far: " + ShadowToast.shownToastCount() + ", latest: " + ShadowToast.getTextOfLatestToast());
            // When a notification exists, its contentIntent and that intent's component must be
            // set, or the print throws NullPointerException.
            System.out.println("notification 124: " + (note == null ? "none" : note.extras.getCharSequence(Notification.EXTRA_TITLE)
                    + " / " + note.extras.getCharSequence(Notification.EXTRA_TEXT) + " / opens "
                    + shadowOf(note.contentIntent).getSavedIntent().getComponent().getClassName()
                    + ", small icon " + activity.getResources().getResourceName(note.icon)));
            System.out.println("PushNotifications.send: " + PushNotifications.send + "; fileMessage.txt: "
                    + (chosen.exists() ? "\"" + new String(Files.readAllBytes(chosen.toPath()), "UTF-8") + "\"" : "absent"));
        }
    }

    private FrameLayout container() {
        FrameLayout container = new FrameLayout(activity);
        // Each call adds another full-size FrameLayout to the content, so all containers overlap.
        activity.addContentView(container, new FrameLayout.LayoutParams(-1, -1));
        return container;
    }

    /**
     * Runs what the SDK posted to the main thread, also from the video thread.
     */
    private static void settle() throws InterruptedException {
        // 20 rounds of at least 10 ms each give work posted from another thread at least 200 ms to
        // arrive on the main looper and run.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /**
     * The texts of the views shown, or the kind and size of an image.
     */
    private String describe(View view) {
        // Checked before ImageView; a Button counts here because it extends TextView.
        if (view instanceof TextView) {
            return "\"" + ((TextView) view).getText() + "\"";
        }
        if (view instanceof ImageView) {
            float density = activity.getResources().getDisplayMetrics().density;
            // Layout sizes in pixels are divided by density to give dp: 150 px at density 1.5
            // prints 100.0 dp, and MATCH_PARENT (-1) prints as a negative size.
            return view.getClass().getSimpleName() + (((ImageView) view).getDrawable() == null ? "" : " with image ")
                    + view.getLayoutParams().width / density + "x" + view.getLayoutParams().height / density + " dp";
        }
        // Any view that is neither a TextView nor an ImageView must be a ViewGroup; its children
        // are described recursively, and an empty group prints [].
        List<String> children = new ArrayList<>();
        for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
            children.add(describe(((ViewGroup) view).getChildAt(i)));
        }
        return children.toString();
    }

    private static void say(String step) {
        System.out.println("\n== " + step);
    }

    @SuppressWarnings("unchecked")
    private static <T> T printer(final String name, Class<T> type) {
        // Every call on the proxy reaches this handler, including toString or hashCode. Returning
        // null suits the void callback methods, but a method returning a primitive throws
        // NullPointerException when null is unboxed.
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            System.out.println(name + " -> " + method.getName() + (args == null ? "" : Arrays.toString(args)));
            return null;
        });
    }
}
