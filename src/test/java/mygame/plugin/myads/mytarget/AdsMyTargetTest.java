/*
 * Checks AdsMyTarget with the myTarget SDK under Robolectric, with Recorder as the game's
 * callback. setUp calls Initialize, so each test starts from an initialised wrapper on a fresh
 * activity. The banner tests centre on the per-slot cache in mapBannerECPM: which slot's view is
 * visible inside BNParentView when slots are shown, reshown, or requested while another is still
 * loading. Pixel values follow from density 1.5.
 */
package mygame.plugin.myads.mytarget;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.RelativeLayout;

import com.my.target.ads.MyTargetView;
import com.my.target.common.MyTargetManager;

import java.util.Arrays;

import mygame.plugin.myads.Recorder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Screen: 600 x 1200 px at density 1.5. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h800dp-hdpi")
public class AdsMyTargetTest {
    static final String SLOT = "794557";

    Recorder game = new Recorder();
    Activity activity;
    AdsMyTarget ads;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        ads = new AdsMyTarget(activity, game.as(IFAdsMyTarget.class));
        ads.Initialize();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static RelativeLayout.LayoutParams params(View view) {
        return (RelativeLayout.LayoutParams) view.getLayoutParams();
    }

    @Test
    public void setUpReachesTheSdk() {
        ads.setTestMode(true);
        assertTrue(MyTargetManager.isDebugMode());
        // Test mode maps straight onto the SDK's debug mode, both ways.
        ads.setTestMode(false);
        assertFalse(MyTargetManager.isDebugMode());

        ads.addTestDevice("dev-1");
        // A three-character id is ignored, and dev-2 replaces dev-1 rather than joining it, so the
        // SDK keeps only the last accepted id.
        ads.addTestDevice("abc");
        assertArrayEquals(new String[]{"dev-1"}, MyTargetManager.getSdkConfig().getTestDevices());
        ads.addTestDevice("dev-2");
        assertArrayEquals(new String[]{"dev-2"}, MyTargetManager.getSdkConfig().getTestDevices());
        assertEquals(75, ads.dpToPx(activity, 50));
    }

    @Test
    public void bannerLoadsAndShowsAtTheBottom() {
        // showBanner loads and shows in one call; the slot string becomes the Integer key 794557
        // in mapBannerECPM.
        ads.showBanner(SLOT, 1, -1, 0, false, 0f);
        idle();

        // Open is reported right after the load, with no click involved.
        assertEquals(Arrays.asList("onBannerLoaded", "onBannerOpen"), game.calls);
        MyTargetView view = (MyTargetView) ads.BNParentView.getChildAt(0);
        assertSame(view, ads.mapBannerECPM.get(794557));
        assertEquals(View.VISIBLE, view.getVisibility());
        assertEquals(View.VISIBLE, ads.BNParentView.getVisibility());
        // 320 dp is 480 px, so (600 - 480) / 2 = 60.
        RelativeLayout.LayoutParams l = params(view);
        assertEquals(RelativeLayout.TRUE, l.getRule(RelativeLayout.ALIGN_PARENT_BOTTOM));
        assertEquals(RelativeLayout.TRUE, l.getRule(RelativeLayout.CENTER_HORIZONTAL));
        // 600 px of screen less 320 dp of banner, halved.
        assertEquals(60, l.leftMargin);

        view.performClick();
        assertEquals("onBannerClick", game.calls.get(2));
    }

    @Test
    public void bannerFailures() {
        // "ab" is refused before the SDK; "slot-x" is long enough to be requested and fails naming
        // slot 0; neither leaves a view or a cache entry.
        ads.showBanner("ab", 1, -1, 0, false, 0f);
        ads.showBanner("slot-x", 1, -1, 0, false, 0f);
        idle();
        assertEquals(Arrays.asList("onBannerLoadFail[No ads id]", "onBannerLoadFail[no ad for slot 0]"), game.calls);
        assertEquals(0, ads.BNParentView.getChildCount());
        assertTrue(ads.mapBannerECPM.isEmpty());
    }

    @Test
    public void loadedSlotIsShownFromTheCache() {
        ads.showBanner(SLOT, 1, -1, 0, false, 0f);
        idle();
        MyTargetView first = (MyTargetView) ads.BNParentView.getChildAt(0);
        // Showing another slot hides the first view but keeps it in the container.
        ads.showBanner("555", 1, -1, 0, false, 0f);
        idle();
        MyTargetView other = (MyTargetView) ads.BNParentView.getChildAt(1);
        assertEquals(View.INVISIBLE, first.getVisibility());

        game.calls.clear();
        // Asking for a cached slot only re-shows and repositions its view: no callbacks, no new
        // child, and the other slot is hidden.
        ads.showBanner(SLOT, 0, -1, 0, false, 0f);
        idle();
        assertTrue(game.calls.isEmpty());
        assertEquals(2, ads.BNParentView.getChildCount());
        assertEquals(View.VISIBLE, first.getVisibility());
        assertEquals(View.INVISIBLE, other.getVisibility());
        assertEquals(RelativeLayout.TRUE, params(first).getRule(RelativeLayout.ALIGN_PARENT_TOP));
    }

    @Test
    public void anotherSlotAskedForWhileOneLoadsIsLoadedInstead() {
        ads.showBanner(SLOT, 1, -1, 0, false, 0f);
        // The second request comes before the first load answers; only one view is loaded, stored
        // under 555, the slot asked for last.
        ads.showBanner("555", 1, -1, 0, false, 0f);
        idle();
        assertEquals(Arrays.asList("onBannerLoaded", "onBannerOpen"), game.calls);
        assertEquals(1, ads.BNParentView.getChildCount());
        assertSame(ads.BNParentView.getChildAt(0), ads.mapBannerECPM.get(555));
    }

    @Test
    public void cachedSlotShownWhileAnotherLoadsStaysWhenThatLoadEnds() {
        ads.showBanner(SLOT, 1, -1, 0, false, 0f);
        idle();
        MyTargetView cached = (MyTargetView) ads.BNParentView.getChildAt(0);

        // 555 starts loading, then the cached slot is asked for; the cached view ends up visible
        // and the 555 view is added hidden.
        ads.showBanner("555", 1, -1, 0, false, 0f);
        ads.showBanner(SLOT, 1, -1, 0, false, 0f);
        idle();
        MyTargetView other = (MyTargetView) ads.BNParentView.getChildAt(1);
        assertSame(other, ads.mapBannerECPM.get(555));
        assertSame(cached, ads.mapBannerECPM.get(794557));
        assertEquals(View.VISIBLE, cached.getVisibility());
        assertEquals(View.INVISIBLE, other.getVisibility());

        // A failing load followed by the cached slot changes nothing: no child is added or removed
        // and the cached view stays visible.
        ads.showBanner("slot-x", 1, -1, 0, false, 0f);
        ads.showBanner(SLOT, 1, -1, 0, false, 0f);
        idle();
        assertEquals(2, ads.BNParentView.getChildCount());
        assertSame(ads.BNParentView, cached.getParent());
        assertEquals(View.VISIBLE, cached.getVisibility());
    }

    @Test
    public void setBannerPosMovesTheShownBanner() {
        ads.showBanner(SLOT, 1, -1, 0, false, 0f);
        idle();
        RelativeLayout.LayoutParams l = params(ads.BNParentView.getChildAt(0));

        // Position 0 moves the banner to the top; a non-zero offset turns centring into a margin,
        // 60 + 300 x 0.5 = 210.
        ads.setBannerPos(0, -1, 0.5f);
        assertEquals(RelativeLayout.TRUE, l.getRule(RelativeLayout.ALIGN_PARENT_TOP));
        assertEquals(0, l.getRule(RelativeLayout.ALIGN_PARENT_BOTTOM));
        assertEquals(0, l.getRule(RelativeLayout.CENTER_HORIZONTAL));
        // 60 px centred, plus half a screen width times 0.5.
        assertEquals(210, l.leftMargin);

        // Offset 0 brings the centring rule back.
        ads.setBannerPos(1, -1, 0f);
        assertEquals(RelativeLayout.TRUE, l.getRule(RelativeLayout.ALIGN_PARENT_BOTTOM));
        assertEquals(0, l.getRule(RelativeLayout.ALIGN_PARENT_TOP));
        assertEquals(RelativeLayout.TRUE, l.getRule(RelativeLayout.CENTER_HORIZONTAL));
    }

    @Test
    public void bannerLoadedAfterHideStaysHidden() {
        ads.showBanner(SLOT, 1, -1, 0, false, 0f);
        // Hidden before the load answers: the loaded view must arrive invisible, and so must its
        // container.
        ads.hideBanner();
        idle();
        assertEquals("onBannerLoaded", game.calls.get(0));
        assertEquals(View.INVISIBLE, ads.BNParentView.getVisibility());
        assertEquals(View.INVISIBLE, ads.BNParentView.getChildAt(0).getVisibility());
    }

    @Test
    public void squareBannerIsPlacedByItsCentreAndReplaced() {
        // The numbers are centre x, centre y, width and height in pixels: left 300 - 450 / 2 = 75,
        // top 500 - 375 / 2 = 312.5 kept as 312, and 450 px at density 1.5 is the 300 dp size
        // requested from the SDK.
        ads.showBannerSquare(SLOT, 300f, 500f, 450f, 375f);
        idle();
        assertEquals(Arrays.asList("onBannerLoaded", "onBannerOpen"), game.calls);
        MyTargetView square = (MyTargetView) ads.BNParentView.getChildAt(0);
        assertEquals(300, square.getSize().getWidth());
        RelativeLayout.LayoutParams l = params(square);
        assertEquals(450, l.width);
        assertEquals(375, l.height);
        assertEquals(75, l.leftMargin);
        assertEquals(312, l.topMargin);
        assertEquals(View.VISIBLE, ads.BNParentView.getVisibility());

        ads.hideBanner();
        assertEquals(View.INVISIBLE, ads.BNParentView.getVisibility());

        // A new square replaces the old one at once, before its load ends; the old view is
        // detached and reports no more clicks.
        ads.showBannerSquare(SLOT, 100f, 100f, 100f, 100f);
        assertNull(square.getParent());
        MyTargetView next = (MyTargetView) ads.BNParentView.getChildAt(0);
        assertNotSame(square, next);
        idle();
        game.calls.clear();
        square.performClick();
        assertTrue(game.calls.isEmpty());

        // Failed squares still remove the square shown before, leaving the container empty.
        ads.showBannerSquare("ab", 0f, 0f, 1f, 1f);
        ads.showBannerSquare("abc", 0f, 0f, 1f, 1f);
        idle();
        assertEquals(Arrays.asList("onBannerLoadFail[No ads id]", "onBannerLoadFail[no ad for slot 0]"), game.calls);
        assertEquals(0, ads.BNParentView.getChildCount());
    }

    @Test
    public void interstitialShowsAndIsDismissedOnAnotherThread() throws InterruptedException {
        assertFalse(ads.showFull());
        ads.loadFull(SLOT);
        // The second loadFull before idle() must add no second onFullLoaded.
        ads.loadFull(SLOT);
        idle();
        assertTrue(ads.showFull());
        idle();
        // onFullDismissed, index 2 in calls, comes from another thread, so it is polled for rather
        // than run by idle().
        game.waitFor("onFullDismissed");
        assertEquals(Arrays.asList("onFullLoaded", "onFullShowed", "onFullDismissed"), game.calls);
        assertNotSame(Looper.getMainLooper().getThread(), game.threads.get(2));

        ads.loadFull("x");
        idle();
        assertEquals("onFullLoadFail[no ad for slot 0]", game.calls.get(3));
        assertFalse(ads.showFull());
    }

    @Test
    public void rewardedShowsAndRewards() {
        assertFalse(ads.showGift());
        ads.loadGift(SLOT);
        idle();
        // With a rewarded ad already loaded, a second load reports nothing.
        ads.loadGift(SLOT);
        idle();
        assertEquals(Arrays.asList("onGiftLoaded"), game.calls);

        // clearCurrGift discards the loaded ad, so showGift is false until the next load, which
        // reports onGiftLoaded again.
        ads.clearCurrGift();
        assertFalse(ads.showGift());
        ads.loadGift(SLOT);
        idle();
        assertTrue(ads.showGift());
        idle();
        // The reward comes before the dismissal, and both arrive by idle() with no polling.
        assertEquals(Arrays.asList("onGiftLoaded", "onGiftLoaded", "onGiftShowed", "onGiftReward", "onGiftDismissed"), game.calls);
        assertFalse(ads.showGift());
    }
}
