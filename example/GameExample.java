/*
 * Drives three ad wrappers from one Robolectric activity: each wrapper gets a callback built by
 * callback, and each feature runs inside step. step owns the timing: after the calls it advances
 * the main looper's simulated clock and then sleeps for real, so callbacks posted to the looper or
 * sent from another thread print under the step that caused them. All wrappers add their views to
 * the same activity, whose content view printViews walks at the end.
 */
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.Arrays;

import mygame.plugin.myads.adsmob.AdsAdmobMy;
import mygame.plugin.myads.adsmob.IFAdsAdmobMy;
import mygame.plugin.myads.mytarget.AdsMyTarget;
import mygame.plugin.myads.mytarget.IFAdsMyTarget;
import mygame.plugin.myads.myyandex.AdsMyYandex;
import mygame.plugin.myads.myyandex.IFAdsMyYandex;
import mygame.plugin.openad.AppOpenManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Plays the game's part, with Robolectric as the Android host: it drives each feature of the three
 * wrappers once through their public methods and prints every callback that comes back, then
 * where the ad views were placed. It checks nothing.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class GameExample {
    /**
     * The admob and mytarget ids are the values the unit tests use; yandex banners use this id,
     * while its interstitial and rewarded steps pass literals of their own.
     */
    static final String ADMOB = "ca-app-pub-3940256099942544/6300978111";
    static final String MYTARGET = "794557";
    static final String YANDEX = "demo-banner-yandex";

    /** A callback as a game engine hands it in: a Proxy that prints each call. */
    static <T> T callback(String network, Class<T> type) {
        // The handler answers every call with null, which fits because every method of the three
        // callback interfaces returns void.
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type},
                (proxy, method, args) -> {
                    // Methods without parameters get null args, so only the name prints, e.g. "
                    // [mytarget] onBannerLoaded"; others append their arguments in brackets.
                    System.out.println("  [" + network + "] " + method.getName() + (args == null ? "" : Arrays.toString(args)));
                    return null;
                }));
    }

    /** Makes a step's calls, then lets the main looper run and a dismissal sent from another thread arrive. */
    static void step(String title, Runnable calls) throws InterruptedException {
        System.out.println(title);
        calls.run();
        // The paused main looper's clock moves only here, so each step advances it by 100 ms and
        // runs what became due; a task posted with a longer delay fires in a later step.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // Real time for callbacks from other threads, which the simulated clock does not govern;
        // one arriving later prints under a later title.
        Thread.sleep(100);
    }

    static void printViews(View view, String indent) {
        int[] at = new int[2];
        view.getLocationOnScreen(at);
        // isShown is false when the view or any ancestor is not visible, so a banner inside a
        // hidden container reads hidden.
        System.out.println(indent + view.getClass().getSimpleName() + " at " + at[0] + "," + at[1] + " size "
                + view.getWidth() + "x" + view.getHeight() + (view.isShown() ? " shown" : " hidden"));
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printViews(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }

    @Test
    public void play() throws InterruptedException {
        // setup() takes the activity through create, start and resume, so its window and content
        // view exist before any wrapper adds views.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The constructor stores itself in AppOpenManager.Instance, where the wrappers read it, so
        // no variable is needed; true asks for shown banner containers to come to the front.
        new AppOpenManager(true);

        AdsAdmobMy admob = new AdsAdmobMy(activity, callback("admob", IFAdsAdmobMy.class));
        step("admob: set-up", () -> {
            admob.Initialize();
            admob.setTestDevices("test-device-1");
            // The xxhdpi qualifier means density 3, so this prints 150 px.
            System.out.println("  50 dp = " + admob.dpToPx(activity, 50) + " px");
        });
        step("admob: banner at the bottom", () -> {
            admob.loadBanner(ADMOB);
            // Position 1 is the bottom; width -1 gives the 320 dp banner the tests measure, 960 px
            // here, centred on a 1233 px wide screen.
            admob.showBanner(ADMOB, 1, -1, 0, false, 0f);
        });
        step("admob: collapsible banner at the top", () -> {
            // Shown before it is loaded: the tests expect the pending show to take effect once the
            // load ends, with position 0 at the top.
            admob.showBannerCl(ADMOB, 0, -1, 0, false, 0f);
            admob.loadBannerCl(ADMOB);
        });
        step("admob: rectangle at the centre", () -> {
            admob.loadBannerRect(ADMOB);
            admob.showBannerRect(ADMOB, 2, 1f, 0f, 0f);
        });
        step("admob: interstitial load", () -> admob.loadFull(ADMOB));
        // Called a step after the load so its callback has already printed; the dismissal may come
        // from another thread, which is why step also sleeps.
        step("admob: interstitial show", () -> System.out.println("  showFull=" + admob.showFull()));
        step("admob: rewarded load", () -> admob.loadGift(ADMOB));
        step("admob: rewarded show", () -> System.out.println("  showGift=" + admob.showGift()));
        // Ids this short are refused before any request: the tests expect onBannerLoadFail with
        // "No ads id".
        step("admob: banner with an id too short", () -> admob.loadBanner("ab"));

        AdsMyTarget mytarget = new AdsMyTarget(activity, callback("mytarget", IFAdsMyTarget.class));
        step("mytarget: set-up", () -> {
            mytarget.Initialize();
            mytarget.setLog(false);
            mytarget.setTestMode(true);
            mytarget.addTestDevice("test-device-1");
            System.out.println("  50 dp = " + mytarget.dpToPx(activity, 50) + " px");
        });
        // No separate banner load here: showBanner both loads and places the banner.
        step("mytarget: banner at the bottom", () -> mytarget.showBanner(MYTARGET, 1, -1, 0, false, 0f));
        step("mytarget: banner moved to the top", () -> mytarget.setBannerPos(0, -1, 0f));
        // Centre at 616,1400 px with an 825 x 688 px box, so the left edge falls near 203 px and
        // the top at 1056 px; the tests place squares the same way.
        step("mytarget: square banner", () -> mytarget.showBannerSquare(MYTARGET, 616f, 1400f, 825f, 688f));
        step("mytarget: interstitial load", () -> mytarget.loadFull(MYTARGET));
        step("mytarget: interstitial show", () -> System.out.println("  showFull=" + mytarget.showFull()));
        step("mytarget: rewarded load", () -> mytarget.loadGift(MYTARGET));
        step("mytarget: rewarded show", () -> System.out.println("  showGift=" + mytarget.showGift()));
        step("mytarget: square banner with an id too short", () -> mytarget.showBannerSquare("ab", 616f, 1400f, 825f, 688f));

        AdsMyYandex yandex = new AdsMyYandex(activity, callback("yandex", IFAdsMyYandex.class));
        step("yandex: set-up", () -> {
            yandex.Initialize();
            yandex.setTestMode(true);
            yandex.addTestDevice("test-device-1");
            System.out.println("  50 dp = " + yandex.dpToPx(activity, 50) + " px");
        });
        step("yandex: banner at the bottom", () -> yandex.showBanner(YANDEX, 1, -1, 0, false, 0f));
        step("yandex: banner moved to the top", () -> yandex.setBannerPos(0, -1, 0f));
        step("yandex: square banner", () -> yandex.showBannerSquare(YANDEX, 616f, 1400f, 825f, 688f));
        step("yandex: interstitial load", () -> yandex.loadFull("demo-interstitial-yandex"));
        step("yandex: interstitial show", () -> System.out.println("  showFull=" + yandex.showFull()));
        step("yandex: rewarded load", () -> yandex.loadGift("demo-rewarded-yandex"));
        step("yandex: rewarded show", () -> System.out.println("  showGift=" + yandex.showGift()));
        step("yandex: square banner with an id too short", () -> yandex.showBannerSquare("ab", 616f, 1400f, 825f, 688f));

        System.out.println("placed views:");
        // android.R.id.content is the frame the banner containers are added to, so this walk
        // reaches every wrapper's views.
        printViews(activity.findViewById(android.R.id.content), "  ");
    }
}
