/*
 * Checks AdsAdmobMy against the AdMob SDK as it runs under Robolectric, with Recorder standing in
 * for the game. Each test starts from a fresh activity and wrapper; most make calls, run the main
 * looper with idle() so posted callbacks arrive, then compare the recorded calls and the placed
 * views' layout rules and pixel margins. The wrapper's fields are read directly to reach the views
 * it holds. Pixel values follow from density 1.5, so changing the qualifiers changes the expected
 * sizes.
 */
package mygame.plugin.myads.adsmob;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import mygame.plugin.myads.Recorder;
import mygame.plugin.openad.AppOpenManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Screen: 600 x 1200 px at density 1.5. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h800dp-hdpi")
public class AdsAdmobMyTest {
    static final String ID = "ca-app-pub-3940256099942544/6300978111";

    Recorder game = new Recorder();
    Activity activity;
    AdsAdmobMy ads;

    @Before
    public void setUp() {
        // Instance is static and one test here sets it, so it is cleared first; otherwise
        // bring-to-front behaviour would leak into every later test.
        AppOpenManager.Instance = null;
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Recorder serves as the callback, so game.calls holds each callback name with its
        // arguments in arrival order.
        ads = new AdsAdmobMy(activity, game.as(IFAdsAdmobMy.class));
    }

    static void idle() {
        // idle() runs only tasks already due and does not move the clock, which is why the cutout
        // test uses idleFor.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static RelativeLayout.LayoutParams params(View view) {
        return (RelativeLayout.LayoutParams) view.getLayoutParams();
    }

    @Test
    public void setUpHandsTestDevicesToTheSdkAndTurnsLoggingOn() {
        // The comma-separated string reaches the SDK as two ids.
        ads.setTestDevices("a,b");
        assertEquals(Arrays.asList("a", "b"), MobileAds.getRequestConfiguration().getTestDeviceIds());
        assertTrue(ads._isLog);
        assertEquals(75, ads.dpToPx(activity, 50));
    }

    @Test
    public void bannerLoadsAndShowsAtTheBottom() {
        ads.loadBanner(ID);
        ads.showBanner(ID, 1, -1, 0, false, 0f);
        idle();

        // The list is compared in order, so the load must be reported before the impression and
        // the paid event.
        assertEquals(Arrays.asList("onBannerLoaded", "onBannerImpression", "onBannerPaidEvent[1, USD, 16000000]"), game.calls);
        AdView view = ads.bnViewCurrAdded;
        assertSame(ads.BNParentView, view.getParent());
        assertEquals(View.VISIBLE, view.getVisibility());
        assertEquals(View.VISIBLE, ads.BNParentView.getVisibility());
        RelativeLayout.LayoutParams l = params(view);
        assertEquals(RelativeLayout.TRUE, l.getRule(RelativeLayout.ALIGN_PARENT_BOTTOM));
        assertEquals(0, l.getRule(RelativeLayout.ALIGN_PARENT_TOP));
        assertEquals(RelativeLayout.TRUE, l.getRule(RelativeLayout.CENTER_HORIZONTAL));
        // 600 px of screen less 320 dp of banner, halved.
        assertEquals(60, l.leftMargin);
        // Width -1 gave 320 dp, which is 480 px, and (600 - 480) / 2 yields the 60 px margin
        // checked above.
        assertEquals(480, l.width);
    }

    @Test
    public void bannerIdTooShortFailsWithoutView() {
        ads.loadBanner("ab");
        // Both the load and the show use the short id, yet only one failure is expected and no
        // container is created.
        ads.showBanner("ab", 1, -1, 0, false, 0f);
        idle();

        assertEquals(Arrays.asList("onBannerLoadFail[No ads id]"), game.calls);
        assertNull(ads.bnViewCurrAdded);
        assertNull(ads.BNParentView);
    }

    @Test
    public void bannerPlacementTopFullWidthAndOffset() {
        ads.loadBanner(ID);
        // Width -2 spans the whole 600 px screen, so no centring rule is set.
        ads.showBanner(ID, 0, -2, 0, false, 0.1f);
        idle();
        RelativeLayout.LayoutParams l = params(ads.bnViewCurrAdded);
        assertEquals(RelativeLayout.TRUE, l.getRule(RelativeLayout.ALIGN_PARENT_TOP));
        assertEquals(0, l.getRule(RelativeLayout.ALIGN_PARENT_BOTTOM));
        assertEquals(600, l.width);
        assertEquals(0, l.getRule(RelativeLayout.CENTER_HORIZONTAL));
        assertEquals(60, l.leftMargin);

        // l is read below without fetching the params again, so the test relies on the wrapper
        // updating the same LayoutParams object; 200 dp becomes 300 px.
        ads.showBanner(ID, 1, 200, 0, false, 0f);
        idle();
        assertEquals(300, l.width);
        assertEquals(RelativeLayout.TRUE, l.getRule(RelativeLayout.ALIGN_PARENT_BOTTOM));
        assertEquals(RelativeLayout.TRUE, l.getRule(RelativeLayout.CENTER_HORIZONTAL));
    }

    @Test
    public void bannerHideKeepsTheViewAndDestroyRemovesIt() {
        ads.loadBanner(ID);
        ads.showBanner(ID, 1, -1, 0, false, 0f);
        idle();
        AdView view = ads.bnViewCurrAdded;

        // hideBanner keeps the view in place, whereas destroyBanner below detaches it and clears
        // both the added and the loaded reference.
        ads.hideBanner();
        assertSame(ads.BNParentView, view.getParent());
        assertEquals(View.INVISIBLE, view.getVisibility());
        assertEquals(View.INVISIBLE, ads.BNParentView.getVisibility());

        ads.destroyBanner();
        assertNull(view.getParent());
        assertNull(ads.bnViewCurrAdded);
        assertNull(ads.bnViewCurrLoaded);
    }

    @Test
    public void bannerLoadRules() {
        ads.loadBanner(ID);
        // A second load of the same id while the first is pending must not produce a second
        // onBannerLoaded.
        ads.loadBanner(ID);
        idle();
        assertEquals(1, game.calls.stream().filter("onBannerLoaded"::equals).count());

        game.calls.clear();
        // An id long enough to pass the length check still fails in the SDK, and the failed entry
        // must leave listBannerLoading.
        ads.loadBanner("ca-app-pub-123");
        idle();
        assertEquals(Arrays.asList("onBannerLoadFail[1-Invalid ad unit id ca-app-pub-123]"), game.calls);
        assertTrue(ads.listBannerLoading.isEmpty());
    }

    @Test
    public void bannerClickReportsClickOpenAndClose() {
        ads.loadBanner(ID);
        ads.showBanner(ID, 1, -1, 0, false, 0f);
        idle();
        game.calls.clear();

        // The three callbacks are checked with no idle(), so they must come during performClick
        // itself.
        ads.bnViewCurrAdded.performClick();
        assertEquals(Arrays.asList("onBannerClick", "onBannerOpen", "onBannerClose"), game.calls);
    }

    @Test
    public void bannerContainerComesToTheFrontWhenAppOpenManagerAsks() {
        new AppOpenManager(true);
        ads.loadBanner(ID);
        ads.showBanner(ID, 1, -1, 0, false, 0f);
        idle();
        ViewGroup content = activity.findViewById(android.R.id.content);
        View gameView = new View(activity);
        content.addView(gameView);
        assertSame(gameView, content.getChildAt(content.getChildCount() - 1));

        // With an AppOpenManager asking for it, showing again moves BNParentView back to the last,
        // topmost child of content, above the game view.
        ads.showBanner(ID, 1, -1, 0, false, 0f);
        assertSame(ads.BNParentView, content.getChildAt(content.getChildCount() - 1));
    }

    @Test
    public void bannerLoadSetsTheCutoutModeTwoSecondsLater() {
        // The flag is static, so a test that ran earlier may already have set it; clearing it
        // makes this load run the check again.
        AdsAdmobMy.isSafeAreaChecked = false;
        ads.loadBanner(ID);
        idle();
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        assertNotEquals(WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES, lp.layoutInDisplayCutoutMode);

        // idle() above ran only what was due, leaving the mode unchanged; advancing the simulated
        // clock two seconds lets the delayed task run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES, lp.layoutInDisplayCutoutMode);
    }

    @Test
    public void collapsibleBannerAsksToOpenTowardItsEdge() {
        // Show before load: the request is kept and applied once the collapsible banner loads.
        ads.showBannerCl(ID, 1, -1, 0, false, 0f);
        ads.loadBannerCl(ID);
        idle();
        assertEquals(Arrays.asList("onBannerClLoaded", "onBannerClImpression", "onBannerClPaidEvent[1, USD, 16000000]"), game.calls);
        AdView bottom = ads.mapBannerClLoaded.get(ID).adView;
        assertSame(bottom, ads.bnClViewCurrAdd);
        assertEquals(View.VISIBLE, bottom.getVisibility());
        // Position 1 yields "bottom" in the request's collapsible extra; position 0 below yields
        // "top".
        assertEquals("bottom", bottom.getAdRequest().getNetworkExtrasBundle(AdMobAdapter.class).getString("collapsible"));

        // A second show and load at the top replaces the bottom banner under the same id in
        // mapBannerClLoaded.
        ads.showBannerCl(ID, 0, -1, 0, false, 0f);
        ads.loadBannerCl(ID);
        idle();
        AdView top = ads.mapBannerClLoaded.get(ID).adView;
        assertEquals("top", top.getAdRequest().getNetworkExtrasBundle(AdMobAdapter.class).getString("collapsible"));
        assertSame(top, ads.bnClViewCurrAdd);
        assertEquals(RelativeLayout.TRUE, params(top).getRule(RelativeLayout.ALIGN_PARENT_TOP));
        // The replaced view is detached and destroyed: a click on it reports nothing.
        assertNull(bottom.getParent());
        game.calls.clear();
        bottom.performClick();
        assertTrue(game.calls.isEmpty());

        ads.destroyBannerCl();
        assertNull(top.getParent());
        assertFalse(ads.mapBannerClLoaded.containsKey(ID));
        ads.showBannerCl(ID, 0, -1, 0, false, 0f);
        assertNull(ads.bnClViewCurrAdd);
    }

    @Test
    public void rectangleBannerPlacements() {
        ads.loadBannerRect(ID);
        // Position 2 centres the rectangle both ways; the scale multiplies its 300 x 250 dp.
        ads.showBannerRect(ID, 2, 1.2f, 0f, 0f);
        idle();
        assertEquals(Arrays.asList("onBannerRectLoaded", "onBannerRectImpression", "onBannerRectPaidEvent[1, USD, 75000000]"), game.calls);
        AdView view = ads.bnRectViewCurrAdd;
        RelativeLayout.LayoutParams l = params(view);
        // 300 x 250 dp times 1.2 at density 1.5.
        assertEquals(540, l.width);
        assertEquals(450, l.height);
        assertEquals(RelativeLayout.TRUE, l.getRule(RelativeLayout.CENTER_VERTICAL));
        assertEquals(RelativeLayout.TRUE, l.getRule(RelativeLayout.CENTER_HORIZONTAL));

        // Scale 0 leaves the size unscaled, 450 x 375 px; offset 0.1 turns vertical centring into
        // a margin, 825 / 2 = 412 plus 0.1 x 1200 = 120.
        ads.showBannerRect(ID, 2, 0f, 0f, 0.1f);
        assertEquals(0, l.getRule(RelativeLayout.CENTER_VERTICAL));
        // (1200 - 375) / 2 + 120
        assertEquals(532, l.topMargin);
        assertEquals(450, l.width);

        // Position 0 puts 0.1 x 1200 = 120 px above, and horizontal centring becomes a margin with
        // 0.1 x 600 = 60 added.
        ads.showBannerRect(ID, 0, 1f, 0.1f, 0.1f);
        assertEquals(RelativeLayout.TRUE, l.getRule(RelativeLayout.ALIGN_PARENT_TOP));
        assertEquals(120, l.topMargin);
        assertEquals(0, l.getRule(RelativeLayout.CENTER_HORIZONTAL));
        // (600 - 450) / 2 + 60
        assertEquals(135, l.leftMargin);

        // Position 1 measures the same 120 px from the bottom and drops the top rule.
        ads.showBannerRect(ID, 1, 1f, 0f, 0.1f);
        assertEquals(RelativeLayout.TRUE, l.getRule(RelativeLayout.ALIGN_PARENT_BOTTOM));
        assertEquals(0, l.getRule(RelativeLayout.ALIGN_PARENT_TOP));
        assertEquals(120, l.bottomMargin);

        // Position 3 with offset 0.5 clears the bottom rule and puts the top at 412 px, which
        // centres the 375 px height.
        ads.showBannerRect(ID, 3, 1f, 0f, 0.5f);
        assertEquals(0, l.getRule(RelativeLayout.ALIGN_PARENT_BOTTOM));
        // (1200 - 375) / 2
        assertEquals(412, l.topMargin);

        ads.hideBannerRect();
        assertEquals(View.INVISIBLE, view.getVisibility());
        ads.destroyBannerRect();
        assertNull(view.getParent());
        assertTrue(ads.mapBannerRectLoaded.isEmpty());
    }

    @Test
    public void shownBannersWhoseRefreshFailsAreReplacedByThePendingReloads() {
        ads.loadBanner(ID);
        ads.showBanner(ID, 1, -1, 0, false, 0f);
        ads.loadBannerCl(ID);
        ads.showBannerCl(ID, 1, -1, 0, false, 0f);
        ads.loadBannerRect(ID);
        ads.showBannerRect(ID, 2, 1f, 0f, 0f);
        idle();
        AdView banner = ads.bnViewCurrAdded;
        AdView cl = ads.bnClViewCurrAdd;
        AdView rect = ads.bnRectViewCurrAdd;

        // Each reload starts while its banner is still shown, so the wrapper holds a shown view
        // and a pending load under the same id.
        ads.loadBanner(ID);
        ads.loadBannerCl(ID);
        ads.loadBannerRect(ID);
        // The SDK refreshes each shown banner, and those refreshes fail before the reloads answer.
        banner.getAdListener().onAdFailedToLoad(new LoadAdError(3, "No fill"));
        cl.getAdListener().onAdFailedToLoad(new LoadAdError(3, "No fill"));
        rect.getAdListener().onAdFailedToLoad(new LoadAdError(3, "No fill"));
        idle();

        // After idle(), each shown view has been swapped for its reload's new view, and no load is
        // left pending.
        assertNotSame(banner, ads.bnViewCurrAdded);
        assertSame(ads.BNParentView, ads.bnViewCurrAdded.getParent());
        assertNotSame(cl, ads.bnClViewCurrAdd);
        assertSame(ads.mapBannerClLoaded.get(ID).adView, ads.bnClViewCurrAdd);
        assertNotSame(rect, ads.bnRectViewCurrAdd);
        assertSame(ads.mapBannerRectLoaded.get(ID).adView, ads.bnRectViewCurrAdd);
        assertTrue(ads.listBannerLoading.isEmpty());
    }

    @Test
    public void interstitialShowsAndIsDismissedOnAnotherThread() throws InterruptedException {
        // Nothing is loaded yet, so showFull answers false, and no callback is recorded for it.
        assertFalse(ads.showFull());
        ads.loadFull(ID);
        idle();
        assertEquals(Arrays.asList("onFullLoaded"), game.calls);

        assertTrue(ads.showFull());
        idle();
        // idle() does not cover the dismissal's thread, hence the polling wait.
        game.waitFor("onFullDismissed");
        assertEquals(Arrays.asList("onFullLoaded", "onFullShowed", "onFullImpresstion", "onFullPaidEvent[1, USD, 5000000]",
                "onFullDismissed"), game.calls);
        // Index 4 is onFullDismissed in the list above.
        assertNotSame(Looper.getMainLooper().getThread(), game.threads.get(4));
        // A shown interstitial is used up: without a new load showFull is false again.
        assertFalse(ads.showFull());
    }

    @Test
    public void interstitialLoadGuardAndSecondShow() {
        ads.loadFull(ID);
        idle();
        // With an ad already held, a second load reports nothing.
        ads.loadFull(ID);
        idle();
        assertEquals(Arrays.asList("onFullLoaded"), game.calls);

        // clearCurrFull drops the held ad, so showFull is false and the next load is attempted.
        ads.clearCurrFull();
        assertFalse(ads.showFull());
        ads.loadFull("bad");
        idle();
        assertEquals("onFullLoadFail[1-Invalid ad unit id bad]", game.calls.get(1));

        ads.loadFull(ID);
        idle();
        assertTrue(ads.showFull());
        // showFull returns true while an ad is held, even one already shown; the refusal comes
        // back through onFullFailedToShow.
        assertTrue(ads.showFull());
        idle();
        assertTrue(game.calls.contains("onFullFailedToShow[1-The ad has already been shown]"));
    }

    @Test
    public void rewardedShowsAndRewards() {
        assertFalse(ads.showGift());
        ads.loadGift(ID);
        // Two loads before idle() give one onGiftLoaded, as the list below shows.
        ads.loadGift(ID);
        idle();
        assertTrue(ads.showGift());
        idle();
        // The reward is reported before the dismissal, all delivered by idle() with no polling.
        assertEquals(Arrays.asList("onGiftLoaded", "onGiftShowed", "onGiftImpresstion", "onGiftPaidEvent[1, USD, 5000000]",
                "onGiftReward", "onGiftDismissed"), game.calls);
        assertFalse(ads.showGift());

        ads.clearCurrGift();
        ads.loadGift(ID);
        idle();
        assertTrue(ads.showGift());
        // As with the interstitial, a second show of the same ad returns true and fails through
        // the callback, after the first show's dismissal.
        assertTrue(ads.showGift());
        idle();
        List<String> last = game.calls.subList(game.calls.size() - 2, game.calls.size());
        assertEquals(Arrays.asList("onGiftDismissed", "onGiftFailedToShow[1-The ad has already been shown]"), last);
    }
}
