/*
 * Checks XiaoMiADWrapper's behaviour under Robolectric. Each test builds a fresh activity with a
 * full-size container, calls init when the SDK must be ready, and issues requests with a recorder
 * proxy. It then settles the main looper and compares the recorded callback sequence and the views
 * that were added. recorder appends "method" or "method:firstArg" to calls, so each assertion
 * reads as the exact order of callbacks. The push tests send MiPush click broadcasts and read the
 * next started intent; AdWorker.adCount is a shared static that one test lowers and tearDown
 * restores.
 */
package com.brisato;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.miui.zeus.mimo.sdk.ad.AdWorker;
import com.miui.zeus.mimo.sdk.ad.IVideoAdWorker;
import com.unity3d.player.UnityPlayerNativeActivity;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class XiaoMiADWrapperTest {
    /**
     * Begins with recorder's ":" separator, so "onAdError" + NOT_INITED equals the entry a
     * not-initialized failure records.
     */
    private static final String NOT_INITED = ":MimoSdk is not initialized";
    /**
     * JUnit creates a new instance for each test method, so calls and the wrapper never carry
     * entries or workers over from another test.
     */
    private final List<String> calls = new ArrayList<>();
    private final XiaoMiADWrapper wrapper = new XiaoMiADWrapper();
    private UnityPlayerNativeActivity activity;
    private ViewGroup decor;
    private FrameLayout container;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(UnityPlayerNativeActivity.class).setup().get();
        decor = (ViewGroup) activity.getWindow().getDecorView();
        container = new FrameLayout(activity);
        activity.addContentView(container, new FrameLayout.LayoutParams(-1, -1));
    }

    @After
    public void tearDown() {
        // adCount is static and survives between tests, so it is put back to 3 after every test
        // and the zero set in the stimulate video test does not reach later tests.
        AdWorker.adCount = 3;
    }

    @Test
    public void initStartsMimoMiPushAndMiStat() throws InterruptedException {
        init();
        // The expected log line is built from the device id that init stored under "mistat", so it
        // matches whatever id this run generated.
        String deviceId = activity.getSharedPreferences("mistat", 0).getString("device_id", null);
        List<String> logs = logs("XiaoMiADWrapper");
        // containsAll ignores order and extra lines; the leading number is the Log priority, 4 for
        // INFO and 3 for DEBUG.
        assertTrue(logs.toString(), logs.containsAll(Arrays.asList("4 onSdkInitSuccess", "4 MiStatInterface deviceId: " + deviceId,
                // registered from the main process; the installed logger logs the delivery
                "4 onReceiveRegisterResult", "3 received " + PushMessageReceiver.ACTION_RECEIVE_MESSAGE)));
    }

    @Test
    public void splashFailsAtOnce() {
        // With no init and no settle, the failure must be recorded before the request returns.
        wrapper.requestSplashAd(activity, container, recorder(ADCallback.SplashAdCallback.class));
        assertEquals(Arrays.asList("onAdFailed:"), calls);
    }

    @Test
    public void interstitialIsShownByTheInjectedListenerAndClosedByAClick() throws InterruptedException {
        init();
        // Counting first gives the exact index the interstitial takes, which is before, instead of
        // relying on it being last.
        int before = decor.getChildCount();
        wrapper.requestInterstitialAd(activity, recorder(ADCallback.InterstitialAdCallback.class));
        settle();
        assertEquals(before + 1, decor.getChildCount());
        click(decor.getChildAt(before));
        assertEquals(Arrays.asList("onAdLoaded", "onAdClosed"), calls);
    }

    @Test
    public void videoPlaysIntoItsContainerAndCompletes() throws InterruptedException {
        init();
        wrapper.requestVideoAd(activity, container, recorder(ADCallback.VideoAdCallback.class));
        settle();
        assertEquals(Arrays.asList("onAdLoaded", "onAdComplete"), calls);
        assertEquals(1, container.getChildCount());
    }

    @Test
    public void aVideoLoadedAndNotYetPlayedPlaysAtOnce() throws InterruptedException {
        init();
        wrapper.requestVideoAd(activity, container, recorder(ADCallback.VideoAdCallback.class));
        // runOneTask runs only the first posted task, so the second request finds a video that is
        // loaded but not yet played.
        shadowOf(Looper.getMainLooper()).runOneTask();
        wrapper.requestVideoAd(activity, container, recorder(ADCallback.VideoAdCallback.class));
        // The sleep gives the video thread time to post before settle runs; the expected result is
        // one onAdLoaded, two onAdComplete and one container child per play.
        Thread.sleep(100);
        settle();
        assertEquals(Arrays.asList("onAdLoaded", "onAdComplete", "onAdComplete"), calls);
        assertEquals(2, container.getChildCount());
    }

    @Test
    public void bannerLoadsIntoItsContainerAndClosesOnClick() throws InterruptedException {
        init();
        wrapper.requestBannerAd(activity, container, recorder(ADCallback.BannerAdCallback.class));
        settle();
        click(container.getChildAt(0));
        assertEquals(Arrays.asList("onAdLoaded", "onAdClosed"), calls);
    }

    @Test
    public void floatAdIsPlacedWithTheConfiguredGravity() throws InterruptedException {
        init();
        wrapper.requestFloatAd(activity, recorder(ADCallback.FloatAdCallback.class));
        settle();
        View ad = decor.getChildAt(decor.getChildCount() - 1);
        assertEquals(PmdasConfig.getFloatAdPositionGravity(), ((FrameLayout.LayoutParams) ad.getLayoutParams()).gravity);
        click(ad);
        assertEquals(Arrays.asList("onAdClosed"), calls);
    }

    @Test
    public void newsFeedRendersOnlyTheFirstAdThenTheLabel() throws InterruptedException {
        init();
        wrapper.requestNewsFeedAd(activity, container, recorder(ADCallback.StateCallBack.class));
        settle();
        assertEquals(2, container.getChildCount());
        assertEquals(PmdasConfig.NEWSFEED_AD_POSITION_ID + " #0", text(0));
        // The label under the single ad is expected in opaque red, ARGB 0xffff0000.
        assertEquals(0xffff0000, ((TextView) container.getChildAt(1)).getCurrentTextColor());
        click(container.getChildAt(0));
        assertEquals(Arrays.asList("onLoaded", "onClicked", "onClosed"), calls);
    }

    @Test
    public void stimulateAddsAtMostTwoAdsAndReusesTheKeptWorker() throws InterruptedException {
        init();
        ADCallback.StateCallBack callback = recorder(ADCallback.StateCallBack.class);
        wrapper.requestStimulateAd(activity, container, callback);
        settle();
        // Two ads are expected, added so that #1 ends up before #0 in the container.
        assertEquals(Arrays.asList(PmdasConfig.STIMULATE_AD_POSITION_ID + " #1", PmdasConfig.STIMULATE_AD_POSITION_ID + " #0"),
                Arrays.asList(text(0), text(1)));
        container.removeAllViews();
        // No load: the views come back before the main looper runs.
        wrapper.requestStimulateAd(activity, container, callback);
        assertEquals(2, container.getChildCount());
        assertEquals(Arrays.asList("onLoaded", "onLoaded"), calls);
    }

    @Test
    public void stimulateFailureDropsTheWorker() throws InterruptedException {
        ADCallback.StateCallBack callback = recorder(ADCallback.StateCallBack.class);
        // This request is made before init and fails; the expected later onLoaded with two fresh
        // children shows that the failed worker was not kept for reuse.
        wrapper.requestStimulateAd(activity, container, callback);
        settle();
        init();
        wrapper.requestStimulateAd(activity, container, callback);
        settle();
        assertEquals(2, container.getChildCount());
        assertEquals(Arrays.asList("onError" + NOT_INITED, "onLoaded"), calls);
    }

    @Test
    public void stimulateVideoIsShownThenCompletesOrFailsWithNoAd() throws InterruptedException {
        init();
        wrapper.requestStimulateVideoAd(activity, container, recorder(ADCallback.StateCallBack.class));
        settle();
        click(decor.getChildAt(decor.getChildCount() - 1));
        // With no ads left, the next load is expected to fail with "ad count is 0" through
        // onError.
        AdWorker.adCount = 0;
        wrapper.requestStimulateVideoAd(activity, container, recorder(ADCallback.StateCallBack.class));
        settle();
        // The first request gives onLoaded then onComplete; the click on the decor child adds
        // onClicked and onClosed.
        assertEquals(Arrays.asList("onLoaded", "onComplete", "onClicked", "onClosed", "onError:ad count is 0"), calls);
    }

    @Test
    public void ptFloatShowsTheBundledImages() {
        // No init is needed, because pt float uses bundled assets instead of the SDK and adds its
        // views during the call.
        wrapper.requestPtFloatAd(activity, container, recorder(ADCallback.StateCallBack.class));
        float density = activity.getResources().getDisplayMetrics().density;
        ImageView image = (ImageView) container.getChildAt(0);
        ImageView close = (ImageView) container.getChildAt(1);
        // Expected sizes are Math.round of dp times density; at density 1.5 these are 45, 72 and
        // 15 px for 30 dp, 48 dp and 10 dp.
        assertEquals(Arrays.asList(Math.round(30 * density), Math.round(48 * density), Math.round(10 * density), true, true),
                Arrays.asList(image.getLayoutParams().width, image.getLayoutParams().height, close.getLayoutParams().width,
                        image.getDrawable() != null, close.getDrawable() != null));
        click(image);
        click(close);
        assertEquals(Arrays.asList("onLoaded", "onClicked", "onClosed"), calls);
    }

    @Test
    public void lifecycleRecordsPagesAndRecyclesTheVideo() throws Exception {
        wrapper.onResume(activity);
        wrapper.onPause(activity);
        List<String> logs = logs("MiStat");
        assertTrue(logs.toString(), logs.get(0).endsWith("page start: UnityPlayerNativeActivity"));
        assertTrue(logs.get(1).contains("page end: UnityPlayerNativeActivity"));

        init();
        wrapper.requestVideoAd(activity, container, recorder(ADCallback.VideoAdCallback.class));
        shadowOf(Looper.getMainLooper()).runOneTask();
        // Reads the private field by name through reflection, so renaming mVideoAdWorker breaks
        // this test at run time rather than at compile time.
        Field field = XiaoMiADWrapper.class.getDeclaredField("mVideoAdWorker");
        field.setAccessible(true);
        IVideoAdWorker worker = (IVideoAdWorker) field.get(wrapper);
        // Ready after only the load task has run; false after onDestroy shows that the worker was
        // recycled.
        assertTrue(worker.isReady());
        wrapper.onDestroy(activity);
        assertFalse(worker.isReady());
    }

    @Test
    public void eachRequestBeforeInitReportsTheLoadFailure() throws InterruptedException {
        // All six requests are sent before one settle, so the expected list also fixes that the
        // failures arrive in request order.
        wrapper.requestInterstitialAd(activity, recorder(ADCallback.InterstitialAdCallback.class));
        wrapper.requestVideoAd(activity, container, recorder(ADCallback.VideoAdCallback.class));
        wrapper.requestBannerAd(activity, container, recorder(ADCallback.BannerAdCallback.class));
        wrapper.requestFloatAd(activity, recorder(ADCallback.FloatAdCallback.class));
        wrapper.requestNewsFeedAd(activity, container, recorder(ADCallback.StateCallBack.class));
        wrapper.requestStimulateVideoAd(activity, container, recorder(ADCallback.StateCallBack.class));
        settle();
        assertEquals(Arrays.asList("onAdError" + NOT_INITED, "onAdError" + NOT_INITED, "onAdError" + NOT_INITED,
                "onAdError" + NOT_INITED, "onError" + NOT_INITED, "onError" + NOT_INITED), calls);
    }

    @Test
    public void pushCommandsStartTheAppOrItsStorePage() throws InterruptedException {
        // No launcher is registered yet, so start_app_or_page falls back to the store details
        // intent, which start_page is expected to match exactly.
        Intent store = clickPush("start_app_or_page####com.example.game");
        assertEquals(Arrays.asList(Intent.ACTION_VIEW, "market://details?id=com.example.game", Intent.FLAG_ACTIVITY_NEW_TASK),
                Arrays.asList(store.getAction(), store.getDataString(), store.getFlags()));
        assertEquals(store.toUri(0), clickPush("start_page####com.example.game").toUri(0));

        // After a launcher is registered, start_app starts it with NEW_TASK, and start_app_or_page
        // prefers the app over the store page.
        ComponentName launcher = new ComponentName("com.example.game", "com.example.game.MainActivity");
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(launcher);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(launcher, filter);
        Intent app = clickPush("start_app####com.example.game");
        assertEquals(launcher, app.getComponent());
        assertTrue((app.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        assertEquals(app.toUri(0), clickPush("start_app_or_page####com.example.game").toUri(0));
    }

    @Test
    public void pushMalformedOrUnknownContentStartsNothing() throws InterruptedException {
        // These cover a missing package part, an extra part and an unknown command; each must
        // start nothing and log at WARN, priority 5.
        assertNull(clickPush("start_app"));
        assertNull(clickPush("start_app####com.example.game####x"));
        assertNull(clickPush("open####com.example.game"));
        List<String> logs = logs("XiaoMiADWrapper");
        // Keeps only WARN lines, so the INFO and DEBUG lines from delivery do not affect the
        // comparison.
        logs.removeIf(log -> !log.startsWith("5 "));
        assertEquals(Arrays.asList("5 invalid message data", "5 invalid message data", "5 unknown command: open"), logs);
    }

    private void init() throws InterruptedException {
        wrapper.init(activity);
        settle();
    }

    private Intent clickPush(String content) throws InterruptedException {
        MiPushMessage message = new MiPushMessage();
        message.setContent(content);
        activity.sendBroadcast(new Intent(PushMessageReceiver.ACTION_MESSAGE_CLICKED)
                .setPackage(activity.getPackageName()).putExtra(PushMessageReceiver.EXTRA_PAYLOAD, message));
        settle();
        // Removes and returns the oldest recorded start, or null when the broadcast started
        // nothing.
        return shadowOf(activity.getApplication()).getNextStartedActivity();
    }

    /**
     * The tag's log lines as "priority message".
     */
    private static List<String> logs(String tag) {
        List<String> logs = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            logs.add(item.type + " " + item.msg);
        }
        return logs;
    }

    private String text(int index) {
        return ((TextView) container.getChildAt(index)).getText().toString();
    }

    private static void click(View view) {
        // performClick returns true only when a click listener handled the click, so a view with
        // no listener fails here instead of silently recording nothing.
        assertTrue(view.performClick());
    }

    /**
     * Runs what was posted to the main thread, also from the video thread.
     */
    private static void settle() throws InterruptedException {
        // Idles twenty times with 10 ms sleeps, so that work the video thread posts late is still
        // run before the assertions.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    @SuppressWarnings("unchecked")
    private <T> T recorder(Class<T> type) {
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            // Only the first argument is recorded, which covers every callback because none of
            // them takes more than one.
            calls.add(method.getName() + (args == null ? "" : ":" + args[0]));
            return null;
        });
    }
}
