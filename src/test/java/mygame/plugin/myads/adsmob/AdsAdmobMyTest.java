package mygame.plugin.myads.adsmob;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdView;

import java.util.Arrays;

import mygame.plugin.myads.Recorder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h800dp-hdpi")
public class AdsAdmobMyTest {
    static final String ID = "ca-app-pub-3940256099942544/6300978111";

    Recorder game = new Recorder();
    AdsAdmobMy ads;

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ads = new AdsAdmobMy(activity, game.as(IFAdsAdmobMy.class));
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void bannerLoadsAndShowsAtTheBottom() {
        ads.loadBanner(ID);
        ads.showBanner(ID, 1, -1, 0, false, 0f);
        idle();

        assertEquals(Arrays.asList("onBannerLoaded", "onBannerImpression", "onBannerPaidEvent[1, USD, 16000000]"), game.calls);
        AdView view = ads.bnViewCurrAdded;
        assertSame(ads.BNParentView, view.getParent());
        assertEquals(View.VISIBLE, view.getVisibility());
        assertEquals(View.VISIBLE, ads.BNParentView.getVisibility());
        RelativeLayout.LayoutParams l = (RelativeLayout.LayoutParams) view.getLayoutParams();
        assertEquals(RelativeLayout.TRUE, l.getRule(RelativeLayout.ALIGN_PARENT_BOTTOM));
        assertEquals(0, l.getRule(RelativeLayout.ALIGN_PARENT_TOP));
        // 600 px of screen at density 1.5 less 320 dp of banner, halved.
        assertEquals(60, l.leftMargin);
    }

    @Test
    public void bannerIdTooShortFailsWithoutView() {
        ads.loadBanner("ab");
        ads.showBanner("ab", 1, -1, 0, false, 0f);
        idle();

        assertEquals(Arrays.asList("onBannerLoadFail[No ads id]"), game.calls);
        assertNull(ads.bnViewCurrAdded);
        assertNull(ads.BNParentView);
    }
}
