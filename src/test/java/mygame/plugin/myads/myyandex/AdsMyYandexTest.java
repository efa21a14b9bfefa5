/*
 * Robolectric tests that drive AdsMyYandex through its public calls and check three things: the
 * callbacks it sends to the game, the banner views it places in BNParentView, and the state of its
 * caches and loaders. Each test acts, then runs the main looper with idle so that queued results
 * arrive. It then compares game.calls, in order, with the expected callback names; a failure
 * carries its message in brackets.
 */
package mygame.plugin.myads.myyandex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.ReflectionHelpers.getField;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.RelativeLayout;

import com.yandex.mobile.ads.banner.BannerAdView;
import com.yandex.mobile.ads.common.AdRequest;
import com.yandex.mobile.ads.common.MobileAds;
import com.yandex.mobile.ads.interstitial.InterstitialAdLoader;
import com.yandex.mobile.ads.rewarded.RewardedAdLoader;

import java.util.Arrays;

import mygame.plugin.myads.Recorder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

/** Screen: 600 x 1200 px at density 1.5. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h800dp-hdpi")
public class AdsMyYandexTest {
    static final String BANNER = "demo-banner-yandex";
    static final String FULL = "R-M-123456-7";
    /**
     * "ab" and "bad-id" take the two failure paths: the first fails with "No ads id", the second
     * with BAD, which is the exact text the plugin must pass on inside the brackets.
     */
    static final String BAD = "AdRequestError (code: 2, description: Invalid ad unit id bad-id)";

    Recorder game = new Recorder();
    Activity activity;
    AdsMyYandex ads;

    @Before
    public void setUp() {
        // Built anew for each test, so ads, its views and its caches start fresh every time.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        ads = new AdsMyYandex(activity, game.as(IFAdsMyYandex.class));
    }

    static void idle() {
        // Runs every task queued on the main looper; until it runs, the asynchronous results
        // checked below have not arrived.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static RelativeLayout.LayoutParams params(View view) {
        return (RelativeLayout.LayoutParams) view.getLayoutParams();
    }

    boolean logged(String message) {
        // Matches the whole message exactly, among the entries Robolectric captured under the tag
        // mysdk.
        return ShadowLog.getLogsForTag("mysdk").stream().anyMatch(item -> item.msg.equals(message));
    }

    @Test
    public void setUpInitializesTheSdkAndTurnsItsLoggingOn() {
        ads.setLog(true);
        ads.Initialize();
        // Initialize reports success only after the looper runs, so the line must be absent before
        // idle.
        assertFalse(logged("myYandex: Initialize ok"));
        idle();
        assertTrue(logged("myYandex: Initialize ok"));

        ads.setTestMode(true);
        assertTrue(MobileAds.isLoggingEnabled());
        ads.setTestMode(false);
        assertFalse(MobileAds.isLoggingEnabled());
        // 50 dp at density 1.5 gives 75 px.
        assertEquals(75, ads.dpToPx(activity, 50));
    }

    @Test
    public void bannerLoadsAndShowsAtTheBottom() {
        // Position 1 puts the banner at the bottom, as the rules checked below show; position 0
        // puts it at the top, as the cache test shows.
        ads.showBanner(BANNER, 1, -1, 0, false, 0f);
        idle();

        assertEquals(Arrays.asList("onBannerLoaded", "onBannerOpen"), game.calls);
        BannerAdView view = ads.mapBannerECPM.get(BANNER);
        assertSame(ads.BNParentView, view.getParent());
        assertEquals(View.VISIBLE, view.getVisibility());
        assertEquals(View.VISIBLE, ads.BNParentView.getVisibility());
        RelativeLayout.LayoutParams l = params(view);
        assertEquals(RelativeLayout.TRUE, l.getRule(RelativeLayout.ALIGN_PARENT_BOTTOM));
        assertEquals(RelativeLayout.TRUE, l.getRule(RelativeLayout.CENTER_HORIZONTAL));
        // 60 px is the left margin of the centred banner; setBannerPos below starts from this same
        // value.
        assertEquals(60, l.leftMargin);

        // A click on a loaded banner adds one callback after the two from loading.
        view.performClick();
        assertEquals("onBannerClick", game.calls.get(2));
    }

    @Test
    public void bannerFailures() {
        ads.showBanner("ab", 1, -1, 0, false, 0f);
        ads.showBanner("bad-id", 1, -1, 0, false, 0f);
        idle();
        assertEquals(Arrays.asList("onBannerLoadFail[No ads id]", "onBannerLoadFail[" + BAD + "]"), game.calls);
        assertEquals(0, ads.BNParentView.getChildCount());
        // Neither failed id leaves a view or an entry in the cache.
        assertTrue(ads.mapBannerECPM.isEmpty());
    }

    @Test
    public void loadedIdIsShownFromTheCache() {
        ads.showBanner(BANNER, 1, -1, 0, false, 0f);
        idle();
        BannerAdView first = ads.mapBannerECPM.get(BANNER);
        // true asks for the 728-wide size; showing a second id hides the banner already shown
        // instead of removing it.
        ads.showBanner("R-M-1-2", 1, -1, 0, true, 0f);
        idle();
        BannerAdView other = ads.mapBannerECPM.get("R-M-1-2");
        assertEquals(728, other.getAdSize().getWidth());
        assertEquals(View.INVISIBLE, first.getVisibility());

        game.calls.clear();
        // Showing a cached id again sends no callbacks and reuses its view. Position 0 moves that
        // view to the top and hides the other one.
        ads.showBanner(BANNER, 0, -1, 0, false, 0f);
        idle();
        assertTrue(game.calls.isEmpty());
        assertEquals(2, ads.BNParentView.getChildCount());
        assertEquals(View.VISIBLE, first.getVisibility());
        assertEquals(View.INVISIBLE, other.getVisibility());
        assertEquals(RelativeLayout.TRUE, params(first).getRule(RelativeLayout.ALIGN_PARENT_TOP));
    }

    @Test
    public void bannerAskedForAgainWhileLoadingStillLoads() {
        ads.showBanner(BANNER, 1, -1, 0, false, 0f);
        // A second call for the same id before the first load finishes must add no second view and
        // repeat no callbacks.
        ads.showBanner(BANNER, 1, -1, 0, false, 0f);
        idle();
        assertEquals(Arrays.asList("onBannerLoaded", "onBannerOpen"), game.calls);
        assertEquals(1, ads.BNParentView.getChildCount());
        assertSame(ads.BNParentView.getChildAt(0), ads.mapBannerECPM.get(BANNER));
    }

    @Test
    public void cachedBannerKeepsItsPlaceWhenAnotherRefreshesOrFails() {
        ads.showBanner(BANNER, 1, -1, 0, false, 0f);
        idle();
        BannerAdView first = ads.mapBannerECPM.get(BANNER);
        ads.showBanner("R-M-1-2", 1, -1, 0, false, 0f);
        idle();
        BannerAdView other = ads.mapBannerECPM.get("R-M-1-2");

        // The SDK refreshes the hidden first banner by loading it again.
        first.loadAd(new AdRequest.Builder().build());
        idle();
        // A reload of a hidden cached banner must keep its map entry and its parent, and must not
        // take the screen from the banner being shown.
        assertSame(first, ads.mapBannerECPM.get(BANNER));
        assertSame(ads.BNParentView, first.getParent());
        assertEquals(View.VISIBLE, other.getVisibility());

        // A failing id in between must not remove or hide the banner that is shown again after it.
        ads.showBanner("bad-id", 1, -1, 0, false, 0f);
        ads.showBanner("R-M-1-2", 1, -1, 0, false, 0f);
        idle();
        assertEquals(2, ads.BNParentView.getChildCount());
        assertSame(ads.BNParentView, other.getParent());
        assertEquals(View.VISIBLE, other.getVisibility());
    }

    @Test
    public void setBannerPosMovesTheShownBanner() {
        ads.showBanner(BANNER, 1, -1, 0, false, 0f);
        idle();
        RelativeLayout.LayoutParams l = params(ads.mapBannerECPM.get(BANNER));

        ads.setBannerPos(0, -1, -0.5f);
        // Position 0 sets the top rule and clears the bottom and centring rules, so the margin
        // alone places the banner across.
        assertEquals(RelativeLayout.TRUE, l.getRule(RelativeLayout.ALIGN_PARENT_TOP));
        assertEquals(0, l.getRule(RelativeLayout.ALIGN_PARENT_BOTTOM));
        assertEquals(0, l.getRule(RelativeLayout.CENTER_HORIZONTAL));
        // 60 px centred, less half a screen width times 0.5.
        assertEquals(-90, l.leftMargin);
    }

    @Test
    public void bannerLoadedAfterHideStaysHidden() {
        ads.showBanner(BANNER, 1, -1, 0, false, 0f);
        // hideBanner comes before the load finishes: the load still reports, but the parent and
        // the banner stay invisible.
        ads.hideBanner();
        idle();
        assertEquals("onBannerLoaded", game.calls.get(0));
        assertEquals(View.INVISIBLE, ads.BNParentView.getVisibility());
        assertEquals(View.INVISIBLE, ads.mapBannerECPM.get(BANNER).getVisibility());
    }

    @Test
    public void squareBannerIsPlacedByItsCentreAndReplaced() {
        // The floats are centre x, centre y, width and height in px: 300 − 450/2 = 75 and 500 −
        // 375/2 = 312.5, which is stored as 312.
        ads.showBannerSquare(BANNER, 300f, 500f, 450f, 375f);
        idle();
        assertEquals(Arrays.asList("onBannerLoaded", "onBannerOpen"), game.calls);
        BannerAdView square = (BannerAdView) ads.BNParentView.getChildAt(0);
        assertEquals(300, square.getAdSize().getWidth());
        RelativeLayout.LayoutParams l = params(square);
        assertEquals(450, l.width);
        assertEquals(375, l.height);
        assertEquals(75, l.leftMargin);
        assertEquals(312, l.topMargin);
        assertEquals(View.VISIBLE, ads.BNParentView.getVisibility());

        ads.hideBanner();
        assertEquals(View.INVISIBLE, ads.BNParentView.getVisibility());

        // A new square replaces the old one at once: the old view is detached before the new load,
        // and afterwards it reports no clicks.
        ads.showBannerSquare(BANNER, 100f, 100f, 100f, 100f);
        assertNull(square.getParent());
        assertNotSame(square, ads.BNParentView.getChildAt(0));
        idle();
        game.calls.clear();
        square.performClick();
        assertTrue(game.calls.isEmpty());

        // Square banners fail in the same two ways as the others and leave no child behind.
        ads.showBannerSquare("ab", 0f, 0f, 1f, 1f);
        ads.showBannerSquare("bad-id", 0f, 0f, 1f, 1f);
        idle();
        assertEquals(Arrays.asList("onBannerLoadFail[No ads id]", "onBannerLoadFail[" + BAD + "]"), game.calls);
        assertEquals(0, ads.BNParentView.getChildCount());
    }

    @Test
    public void interstitialShowsAndIsDismissedOnAnotherThread() throws InterruptedException {
        assertFalse(ads.showFull());
        ads.loadFull(FULL);
        // Loading the same id twice before the result arrives yields only one onFullLoaded.
        ads.loadFull(FULL);
        idle();
        InterstitialAdLoader loader = getField(ads, "mInterstitialAdLoader");
        assertTrue(ads.showFull());
        idle();
        // The dismissal arrives on a thread other than the main one, so the test waits for it
        // instead of relying on idle.
        game.waitFor("onFullDismissed");
        assertEquals(Arrays.asList("onFullLoaded", "onFullShowed", "onFullImpresstion", "onFullDismissed"), game.calls);
        assertNotSame(Looper.getMainLooper().getThread(), game.threads.get(3));
        assertFalse(ads.showFull());

        ads.loadFull("bad-id");
        idle();
        assertEquals("onFullLoadFail[" + BAD + "]", game.calls.get(4));
        // The loader made for the first load is kept and reused for the failing one.
        assertSame(loader, getField(ads, "mInterstitialAdLoader"));
    }

    @Test
    public void rewardedShowsAndRewards() {
        assertFalse(ads.showGift());
        ads.loadGift(FULL);
        idle();
        // A second load, once an ad is ready, reports nothing new.
        ads.loadGift(FULL);
        idle();
        assertEquals(Arrays.asList("onGiftLoaded"), game.calls);
        RewardedAdLoader loader = getField(ads, "mRewardedAdLoader");

        // clearCurrGift drops the ready ad, so showGift returns false until the next load, which
        // reuses the same loader.
        ads.clearCurrGift();
        assertFalse(ads.showGift());
        ads.loadGift(FULL);
        idle();
        assertSame(loader, getField(ads, "mRewardedAdLoader"));
        assertTrue(ads.showGift());
        // Both shows of the same ad return true; the SDK then reports the second show as a failure
        // with its message.
        assertTrue(ads.showGift());
        idle();
        assertEquals(Arrays.asList("onGiftLoaded", "onGiftLoaded", "onGiftShowed", "onGiftImpresstion", "onGiftReward",
                "onGiftDismissed", "onGiftFailedToShow[AdError (description: The ad has already been shown)]"), game.calls);
        assertFalse(ads.showGift());
    }
}
