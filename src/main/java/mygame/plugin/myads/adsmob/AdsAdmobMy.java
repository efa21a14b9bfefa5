/*
 * Shows banner, interstitial and rewarded ads from the Mobile Ads SDK inside a host activity and
 * forwards ad events to the IFAdsAdmobMy callback given to the constructor. Public load, show,
 * hide and destroy calls record flags and placement values on the caller's thread, then post the
 * view work to the UI thread through runOnUiThread, where the do- and underscore-prefixed methods
 * run. The three banner kinds (plain, Cl and Rect) each own a full-screen RelativeLayout overlay
 * and one attached AdView. Cl and Rect also keep a loaded view per ad unit id in a map, and all
 * three share listBannerLoading to recognize their own first load. Interstitial and rewarded ads
 * use a loaded/loading flag pair that blocks duplicate loads until the ad is shown, fails or is
 * cleared, while for banners a show issued before the load finishes is remembered and applied from
 * onAdLoaded.
 */
package mygame.plugin.myads.adsmob;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.DisplayCutout;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import mygame.plugin.openad.AppOpenManager;

/**
 * All state lives in package-private fields with no locking. Public methods move view work to the
 * UI thread themselves, so callers need not be on it.
 */
public class AdsAdmobMy
{
    /**
     * Log tag for every message from log(); each message is prefixed with "myadsmob: " and written
     * only while _isLog is true.
     */
    final static String myTag = "mysdk";
    static boolean isSafeAreaChecked = false;

    /**
     * The activity is used to create ad views, post work to the UI thread, attach overlays, and
     * load and show full-screen ads. No SDK setup happens here.
     */
    public AdsAdmobMy(Activity context, IFAdsAdmobMy callb)
    {
        this.mActivity = context;
        mCb = callb;
    }

    /**
     * Only writes a log line; no SDK or ad state is set up by this call.
     */
    public void Initialize()
    {
        log("Initialize");
    }

    /**
     * Off by default; switched on by setLog or as a side effect of setTestDevices.
     */
    boolean _isLog = false;
    public void setLog(boolean isLog){_isLog = isLog;}
    /**
     * Splits a comma-separated list, so "idA,idB" becomes two test device ids, and installs them
     * globally with MobileAds.setRequestConfiguration, which affects ad requests built afterwards.
     * A null argument changes nothing.
     */
    public void setTestDevices(String arrDevices)
    {
        if(arrDevices != null)
        {
            String[] arr = arrDevices.split(",");
            List<String> devices = new ArrayList<String>();
            for (int i = 0; i < arr.length; ++i)
            {
                devices.add(arr[i]);
            }
            if (devices.size() > 0)
            {
                RequestConfiguration configuration =
                        new RequestConfiguration.Builder().setTestDeviceIds(devices).build();
                MobileAds.setRequestConfiguration(configuration);
            }
            // Any list longer than one character also turns logging on: "idA,idB" (7 characters)
            // does, a single "x" does not.
            if(arrDevices.length() > 1)
                setLog(true);
        }
    }

    private void log(String s) {
        if (_isLog) Log.d(myTag, "myadsmob: " + s);
    }

    /**
     * Rounds to the nearest pixel, e.g. 50 dp at density 2.75 gives 137.5, returned as 138. No
     * other method in this class calls it.
     */
    public int dpToPx(Context context, int dp) {
        // Get the screen's density scale
        final float scale = context.getResources().getDisplayMetrics().density;
        return Math.round(dp * scale);
    }

// banner
boolean BNIsLoading = false;
/**
 * True once a requested plain banner has finished its own first load; reset to false when a new
 * load starts or that load fails.
 */
boolean BNIsLoaded = false;
boolean BNIsShow = false;
/**
 * Set by the last showBanner or showBannerCl call and read when a plain or Cl load runs, so a show
 * must come first for the larger LEADERBOARD size to be requested.
 */
boolean BNiPad = false;

/**
 * Horizontal offset as a fraction of screen width, shared by plain and Cl banners;
 * setPosBannerView adds it to the centered left edge.
 */
float BNDxCenter = 0.0f;
/**
 * Shared by plain and Cl banners: 0 pins the ad to the top, any other value to the bottom. For Cl
 * it also picks the collapsible request extra when the load starts.
 */
int BNPos = 0;
/**
 * Shared by plain and Cl banners: -2 means full screen width, 10 or less means the ad size's own
 * width (the default -1 falls here), anything larger is a width in dp.
 */
int BNWidth = -1;
int BNOrien = 0;
/**
 * Overlay created on first use by addBannerView and kept in the content view afterwards, even
 * after destroyBanner.
 */
ViewGroup BNParentView;
/**
 * The plain-banner view currently attached to BNParentView; only addBannerView sets it, always
 * after the overlay exists.
 */
AdView bnViewCurrAdded = null;
/**
 * The newest plain-banner view that completed its own first load; when it differs from
 * bnViewCurrAdded, doShowBanner swaps it in.
 */
AdView bnViewCurrLoaded = null;
/**
 * Views of all three banner kinds whose first load is still pending. A view leaves the list on its
 * first load or failure, so later refresh callbacks of the same view skip the state changes
 * guarded by this list.
 */
ArrayList<AdView> listBannerLoading = new ArrayList<AdView>();

// bannerCl
ViewGroup BNClParentView;
boolean BNClIsLoading = false;
boolean BNClIsLoaded = false;
boolean BNClIsShow = false;
/**
 * The Cl view currently attached to BNClParentView; set only by addBannerClView.
 */
AdView bnClViewCurrAdd = null;
/**
 * Keyed by ad unit id; each BannerPlacement holds the newest loaded Cl view for that id. A newer
 * load for the same id destroys and replaces the older view.
 */
HashMap<String, BannerPlacement> mapBannerClLoaded = new HashMap<String, BannerPlacement>();

// bannerRect
ViewGroup BNRectParentView;
boolean BNRectIsLoading = false;
boolean BNRectIsLoaded = false;
boolean BNRectIsShow = false;
/**
 * Horizontal offset of the Rect banner as a fraction of screen width; within ±0.0001 the view is
 * centered.
 */
float BNRectDxCenter = 0.0f;
/**
 * Vertical placement of the Rect banner as a fraction of screen height; its meaning depends on
 * BNRectPos, see setPosBannerRectView.
 */
float BNRectDyVertical = 0.0f;
int BNRectPos = 0;
/**
 * Scale applied to both sides of the MEDIUM_RECTANGLE size; zero or negative leaves it unscaled.
 */
float BNRectWidth = 1f;
AdView bnRectViewCurrAdd = null;
/**
 * Keyed by ad unit id, same replace-and-destroy rule as mapBannerClLoaded but for Rect views.
 */
HashMap<String, BannerPlacement> mapBannerRectLoaded = new HashMap<String, BannerPlacement>();

// native full
ViewGroup NativeFullParentView;
boolean NativeFullIsLoading = false;
boolean NativeFullISLoaded = false;
NativeAd NativeFullAd;
int timeShowBtClose = 3;
NativeAdView nativeView = null;

// full
boolean FullIsLoading = false;
/**
 * True from a successful interstitial load until the ad is dismissed, fails to show or
 * clearCurrFull runs; while true, loadFull refuses new loads.
 */
boolean FullISLoaded = false;
/**
 * Set only by a successful load; cleared when a new load starts and when a load fails.
 */
InterstitialAd FullAd;

// gift
boolean GiftIsLoading;
/**
 * Same role as FullISLoaded, for the rewarded ad; both gift flags start false as field defaults.
 */
boolean GiftISLoaded;
/**
 * Set only by a successful rewarded load; cleared when a new load starts and when a load fails.
 */
RewardedAd GiftAd;

private Activity mActivity;
private IFAdsAdmobMy mCb;

    // banner
    public void loadBanner(final String adsId) {
        log("loadBanner id=" + adsId);
        // AdView creation and loadAd need the UI thread; BNiPad is read when this runnable runs,
        // not when loadBanner is called.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                doLoadBanner(adsId, BNiPad);
            }
        });
    }
    /**
     * Placement values are stored before posting, so a banner that finishes loading later is
     * placed with them. A null or empty id only records the values; the view then appears when a
     * load completes while BNIsShow is still true.
     */
    public void showBanner(final String adsId, int pos, int width, int orien, boolean ipd, float dxCenter) {
        log("showBanner id=" + adsId + ", pos=" + pos+  ", orien=" + orien +
                ", ipd=" + ipd + ", dxCenter=" + dxCenter);
        BNIsShow  = true;
        BNPos = pos;
        BNWidth = width;
        BNOrien = orien;
        BNDxCenter = dxCenter;
        BNiPad = ipd;
        if (adsId != null && adsId.length() > 0) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Checked again on the UI thread: a hideBanner or destroyBanner issued after
                    // this call but before the runnable runs clears BNIsShow, and the later
                    // request wins.
                    if (BNIsShow) {
                        doShowBanner(adsId);
                    }
                }
            });
        }
    }
    /**
     * Only hides; the view stays attached and loaded, so a later showBanner makes it visible
     * without a new request.
     */
    public void hideBanner() {
        log("hideBanner");
        BNIsShow = false;
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!BNIsShow) {
                    doHideBanner();
                }
            }
        });
    }

    /**
     * After this, both the added and the loaded view are gone, so nothing can be shown until a new
     * loadBanner completes.
     */
    public void destroyBanner() {
        log("destroyBanner");
        BNIsShow = false;
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!BNIsShow) {
                    doDestroyBanner();
                }
            }
        });
    }

    /**
     * Allows one pending plain-banner load at a time. An id shorter than 3 characters is reported
     * to onBannerLoadFail at once without creating a view.
     */
    void doLoadBanner(final String adsId, boolean ipd) {
    log("loadBanner id=" + adsId + ", ipd=" + ipd);
    if (adsId == null || adsId.length() < 3) {
        mCb.onBannerLoadFail("No ads id");
        return;
    }
    // A skipped request sends no callback; the outcome of the pending load is the one reported.
    if (BNIsLoading) {
        log("loadbanner banner isloading");
        return;
    }
    final AdView adview = new AdView(mActivity);
    // Joining listBannerLoading lets the listener below tell this view's first load from later
    // refreshes.
    listBannerLoading.add(adview);
    // Child views of the ad cannot take focus, so focus stays with the activity's other views.
    adview.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
    // LEADERBOARD is 728 by 90 dp, BANNER 320 by 50 dp; setPosBannerView reads this size back when
    // the width argument is 10 or less.
    if (ipd) {
        adview.setAdSize(AdSize.LEADERBOARD);
    } else {
        adview.setAdSize(AdSize.BANNER);
    }
    adview.setAdUnitId(adsId);
    adview.setAdListener(new AdListener() {
        @Override
        public void onAdClosed() {
            super.onAdClosed();
            log("banner onclosed");
            mCb.onBannerClose();
        }

        @Override
        public void onAdLoaded() {
            super.onAdLoaded();
            log("banner onloaded BNIsShow=" + BNIsShow + ",id=" + adsId);

            // Reported for every load of this view, including automatic refreshes after it is
            // already shown.
            mCb.onBannerLoaded();

            // Only a load this instance started is promoted to bnViewCurrLoaded. A refresh of a
            // view that has already loaded is no longer in listBannerLoading and changes no state.
            if (BNIsLoading && listBannerLoading.contains(adview)) {
                listBannerLoading.remove(adview);
                bnViewCurrLoaded = adview;
                if (adview.equals(bnViewCurrAdded)) {
                    log("banner onloaded eeeeee");
                }
                BNIsLoading = false;
                BNIsLoaded = true;
                // A show requested while the load was pending is carried out now.
                if (BNIsShow) {
                    doShowBanner(adsId);
                }
            } else {
                if (bnViewCurrAdded == null) {
                    log("banner onloaded not loadind bnViewCurrAdd null");
                }
            }
            // Runs after refreshes too, so a banner that was hidden stays invisible when new
            // content arrives.
            if (!BNIsShow) {
                doHideBanner();
            } else {
                // When AppOpenManager.Instance exists and its banner flag method returns true, the
                // overlay is raised above its siblings so other content added later cannot cover
                // it.
                if (AppOpenManager.Instance != null) {
                    if (AppOpenManager.Instance.isFixBugBanner()) {
                        if (BNParentView != null && BNParentView.getParent() != null) {
                            BNParentView.getParent().bringChildToFront(BNParentView);
                        }
                    }
                }
            }
        }

        @Override
        public void onAdFailedToLoad(LoadAdError loadAdError) {
            super.onAdFailedToLoad(loadAdError);
            log("banner onload fail=" + loadAdError.getCode() + "-" + loadAdError.getMessage());

            // Only a failure of the view's own pending load clears the loading state and destroys
            // the view; a failed refresh of a view already shown leaves it in place but is still
            // reported below.
            if (BNIsLoading && listBannerLoading.contains(adview)) {
                BNIsLoading = false;
                BNIsLoaded = false;
                listBannerLoading.remove(adview);
                // The failing view is detached first when it is the one currently in the overlay.
                if (adview.equals(bnViewCurrAdded)) {
                    log("banner onload fail eeeeee1");
                    if (BNParentView != null) {
                        BNParentView.removeView(adview);
                    }
                }
                adview.destroyDrawingCache();
                adview.setOnPaidEventListener(null);
                adview.destroy();
            }
            mCb.onBannerLoadFail(loadAdError.getCode() + "-" + loadAdError.getMessage());
        }

        @Override
        public void onAdOpened() {
            super.onAdOpened();
            log("banner on opened");
            mCb.onBannerOpen();
        }

        @Override
        public void onAdClicked() {
            super.onAdClicked();
            log("banner onclick");
            mCb.onBannerClick();
        }

        @Override
        public void onAdImpression() {
            super.onAdImpression();
            log("banner on impression");
            mCb.onBannerImpression();
        }
    });

    // Forwards the revenue event with the micros value multiplied by 1000, so 2500 micros is
    // reported as 2500000.
    adview.setOnPaidEventListener(new OnPaidEventListener() {
        @Override
        public void onPaidEvent(@NonNull AdValue adValue) {
            mCb.onBannerPaidEvent(adValue.getPrecisionType(), adValue.getCurrencyCode(), adValue.getValueMicros() * 1000);
        }
    });

    // loadAd only starts the request; the listener runs afterwards, by which time BNIsLoading is
    // already true, which its checks rely on.
    adview.loadAd(new AdRequest.Builder().build());
    BNIsLoading = true;
    BNIsLoaded = false;
    // Two seconds after the first banner load request, the window is set to draw into the display
    // cutout on API 28 and above. isSafeAreaChecked is static, so this runs at most once per
    // process, whichever banner type triggers it.
    new Handler().postDelayed(new Runnable() {
        @Override
        public void run() {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P)
                checkSafeArea(mActivity);
        }
    }, 2000);
}

    /**
     * When the newest loaded view is not the attached one, the attached view is detached and
     * destroyed and addBannerView attaches the new one. The attached view and its overlay are then
     * made visible and placed with BNPos, BNWidth and BNDxCenter. With nothing loaded and nothing
     * attached it does nothing.
     */
    void doShowBanner(String adsId) {
        log("doShowBanner adsId=" + adsId);

        if (bnViewCurrLoaded != null) {
            if (!bnViewCurrLoaded.equals(bnViewCurrAdded)) {
                if (bnViewCurrAdded != null) {
                    if (BNParentView != null) BNParentView.removeView(bnViewCurrAdded);
                    if (bnViewCurrAdded != null) {
                        bnViewCurrAdded.destroy();
                    }
                    bnViewCurrAdded = null;
                }
                addBannerView(bnViewCurrLoaded);
            }
        }

        if (bnViewCurrAdded != null) {
            // BNParentView is never null here, because addBannerView creates it before it sets
            // bnViewCurrAdded.
            BNParentView.setVisibility(View.VISIBLE);
            bnViewCurrAdded.setVisibility(View.VISIBLE);
            if (AppOpenManager.Instance != null) {
                if (AppOpenManager.Instance.isFixBugBanner()) {
                    if (BNParentView != null && BNParentView.getParent() != null) {
                        BNParentView.getParent().bringChildToFront(BNParentView);
                    }
                }
            }
            setPosBannerView(bnViewCurrAdded, BNPos, BNWidth, BNDxCenter);
        }
    }

    /**
     * Adding the view that is already attached changes nothing; a different view replaces the
     * attached one, which is detached and destroyed.
     */
    void addBannerView(AdView adView) {
        log("banner addBannerView");
        if (adView == null) {
            log("banner addBannerView null");
            return;
        }
        if (BNParentView == null) {
            BNParentView = new RelativeLayout(mActivity);
            // The overlay covers the whole content area so that alignment
            // rules can pin the ad to any edge.
            ViewGroup.LayoutParams l = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            mActivity.addContentView(BNParentView, l);
        }


        if (!adView.equals(bnViewCurrAdded)) {
            if (bnViewCurrAdded != null) {
                BNParentView.removeView(bnViewCurrAdded);
                bnViewCurrAdded.destroyDrawingCache();
                bnViewCurrAdded.destroy();
                bnViewCurrAdded = null;
            }

            // Wrap-content params are only a starting point; setPosBannerView later sets the
            // width, edge and centering rules on this same object.
            RelativeLayout.LayoutParams l = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);

            BNParentView.addView(adView, l);

            bnViewCurrAdded = adView;
        }
    }

    /**
     * Edits the layout params that addBannerView or addBannerClView gave the view; a view without
     * params is left as it is. The x offset is computed from the BNDxCenter field, while dxcen
     * decides whether the CENTER_HORIZONTAL rule is set.
     */
    void setPosBannerView(AdView adView, int pos, int width, float dxcen) {

        RelativeLayout.LayoutParams l = (RelativeLayout.LayoutParams) adView.getLayoutParams();
        if (l == null) {
            log("doShowBanner layoutParams null");
            return;
        }
        // pos 0 means top; any other value means bottom.
        if (pos == 0) {
            l.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            l.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
        } else {
            l.removeRule(RelativeLayout.ALIGN_PARENT_TOP);
            l.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        }


        try {
            DisplayMetrics display = new DisplayMetrics();
            // getRealMetrics gives the full display size, system bars included, which all pixel
            // values below are based on.
            mActivity.getWindowManager().getDefaultDisplay().getRealMetrics(display);
            int wdp = width;
            // Example at 1080 px wide and density 3: wdp becomes 360 dp, the view is 1080 px wide,
            // and the base offset is (1080 - 1080) / 2 = 0.
            if (wdp == -2) {
                wdp = display.widthPixels;
                if (display.density != 0)
                    wdp = (int) (display.widthPixels / display.density);
                l.width = display.widthPixels;
            } else {
                // Example with BANNER (320 dp) at density 3 on 1080 px: the view is 960 px wide
                // and the base offset is (1080 - 960) / 2 = 60.
                if (width <= 10) {
                    wdp = adView.getAdSize().getWidth();
                    l.width = (int) (wdp * display.density);
                } else {
                    // Example with width 300 at density 3: the view is 900 px wide and wdp stays
                    // 300, so the base offset is (1080 - 900) / 2 = 90.
                    l.width = (int) (width * display.density);
                }
            }
            // Centered left edge plus BNDxCenter times screen width; with BNDxCenter 0.1 on 1080
            // px, the 60 px margin from the BANNER example becomes 60 + 108 = 168.
            float xDxPixels = (display.widthPixels - wdp * display.density) / 2 + BNDxCenter * display.widthPixels;
            // Outside ±0.0001 the centering rule is removed so that leftMargin sets the x
            // position; inside that range the rule is set again below and centers the view.
            if (-0.0001 > dxcen || dxcen > 0.0001) {
                l.removeRule(RelativeLayout.CENTER_HORIZONTAL);
            }
            l.leftMargin = (int) xDxPixels;
            if (-0.0001 <= dxcen && dxcen <= 0.0001) {
                l.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
            }
        } catch (Exception ex) {
            log("banner on set dc center err=" + ex.toString());
            // On any error while measuring, the view falls back to horizontal centering.
            l.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        }
        // Assigning the params again makes the parent lay the view out with the changed rules.
        adView.setLayoutParams(l);
    }

    /**
     * The view and overlay stay attached and loaded; only their visibility changes.
     */
    void doHideBanner() {
        if (BNParentView != null) {
            log("hideBanner do1");
            BNParentView.setVisibility(View.INVISIBLE);
        }
        if (bnViewCurrAdded != null) {
            log("hideBanner do2");
            bnViewCurrAdded.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * The overlay itself stays in the content view, invisible, and is reused by the next
     * addBannerView. A load still pending is not cancelled; when it finishes it becomes the loaded
     * view and is shown only if BNIsShow is true again.
     */
    void doDestroyBanner() {
        log("doDestroyBanner bnid=" + (bnViewCurrAdded != null ? bnViewCurrAdded.getAdUnitId() : null));
        if (bnViewCurrAdded != null) {
            bnViewCurrAdded.setVisibility(View.INVISIBLE);
            if (BNParentView != null) BNParentView.removeView(bnViewCurrAdded);
            if (bnViewCurrAdded != null) {
                bnViewCurrAdded.destroyDrawingCache();
                bnViewCurrAdded.destroy();
            }
            bnViewCurrAdded = null;
        }
        if (bnViewCurrLoaded != null) {
            bnViewCurrLoaded.destroyDrawingCache();
            bnViewCurrLoaded.destroy();
            bnViewCurrLoaded = null;
        }
        if (BNParentView != null) BNParentView.setVisibility(View.INVISIBLE);
    }

    // bannerCl

    public void loadBannerCl(final String adsId) {
        log("loadBannerCl id=" + adsId);
        // Reads BNiPad, the size flag shared with the plain banner, when the runnable runs.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                doLoadBannerCl(adsId, BNiPad);
            }
        });
    }

    /**
     * Writes the same BNPos, BNWidth, BNDxCenter and BNiPad fields as showBanner, so the last show
     * call of either kind sets the placement both use; only the show flag is separate.
     */
    public void showBannerCl(final String adsId, int pos, int width, int orien, boolean ipd, float dxCenter) {
        log("showBannerCl id=" + adsId + ", pos=" + pos+  ", orien=" + orien +
                ", ipd=" + ipd + ", dxCenter=" + dxCenter);
        BNClIsShow  = true;
        BNPos = pos;
        BNWidth = width;
        BNOrien = orien;
        BNDxCenter = dxCenter;
        BNiPad = ipd;
        if (adsId != null && adsId.length() > 0) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Same recheck as the plain banner: a later hideBannerCl or destroyBannerCl
                    // issued before this runs wins.
                    if (BNClIsShow) {
                        doShowBannerCl(adsId);
                    }
                }
            });
        }
    }

    public void hideBannerCl() {
        log("hideBannerCl");
        BNClIsShow = false;
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!BNClIsShow) {
                    doHideBannerCl();
                }
            }
        });
    }

    /**
     * Clears the show flag first, so a show runnable still queued will not display the view after
     * it is destroyed.
     */
    public void destroyBannerCl() {
        log("destroyBannerCl");
        BNClIsShow = false;
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!BNClIsShow) {
                    doDestroyBannerCl();
                }
            }
        });
    }

    /**
     * Allows one pending Cl load at a time, like doLoadBanner, but a finished load is stored in
     * mapBannerClLoaded under its ad unit id instead of a single field.
     */
    void doLoadBannerCl(final String adsId, boolean ipd) {
        log("loadBannerCl id=" + adsId + ", ipd=" + ipd);
        if (adsId == null || adsId.length() < 3) {
            mCb.onBannerClLoadFail("No ads id");
            return;
        }
        if (BNClIsLoading) {
            log("loadbannerCl bannerCl isloading");
            return;
        }
        final AdView adview = new AdView(mActivity);
        adview.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        listBannerLoading.add(adview);
        if (ipd) {
            adview.setAdSize(AdSize.LEADERBOARD);
        } else {
            adview.setAdSize(AdSize.BANNER);
        }
        adview.setAdUnitId(adsId);
        adview.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                log("bannerCl onclosed");
                mCb.onBannerClClose();
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                log("bannerCl onloaded BNClIsShow=" + BNClIsShow + ",id=" + adsId);

                mCb.onBannerClLoaded();

                // On the view's own first load it becomes the map entry for adsId: a new
                // BannerPlacement if the id is new, otherwise the entry's older view is detached
                // if attached, destroyed and replaced.
                if (BNClIsLoading && listBannerLoading.contains(adview)) {
                    listBannerLoading.remove(adview);
                    if (!mapBannerClLoaded.containsKey(adsId)) {
                        log("bannerCl onloaded no map");
                        BannerPlacement state = new BannerPlacement(adsId);
                        state.adView = adview;
                        state.isLoading = false;
                        state.isLoaded = true;
                        state.isShow = BNClIsShow;
                        mapBannerClLoaded.put(adsId, state);
                    } else {
                        log("bannerCl onloaded has map");

                        BannerPlacement state = mapBannerClLoaded.get(adsId);
                        // The same view can be found here only if it was already stored; then
                        // nothing is destroyed.
                        if(state.adView != adview)
                        {
                            if (BNClParentView != null) {
                                if(state.adView.getParent() != null)
                                    BNClParentView.removeView(state.adView);
                            }
                            state.adView.destroyDrawingCache();
                            state.adView.destroy();
                        }else{
                            log("bannerCl onloaded has map problem");
                        }
                        state.adView = adview;
                    }

                    BNClIsLoading = false;
                    BNClIsLoaded = true;
                    // doShowBannerCl attaches the new view in place of whatever Cl view is
                    // currently attached.
                    if (BNClIsShow) {
                        doShowBannerCl(adsId);
                    }
                } else {
                    if (bnClViewCurrAdd == null) {
                        log("bannerCl onloaded not loadind bnViewCurrAdd null");
                    }
                }
                if (!BNClIsShow) {
                    doHideBannerCl();
                } else {
                    if (AppOpenManager.Instance != null) {
                        if (AppOpenManager.Instance.isFixBugBanner()) {
                            if (BNClParentView != null && BNClParentView.getParent() != null) {
                                BNClParentView.getParent().bringChildToFront(BNClParentView);
                            }
                        }
                    }
                }
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                super.onAdFailedToLoad(loadAdError);
                log("bannerCl onload fail=" + loadAdError.getCode() + "-" + loadAdError.getMessage());

                // Clears the loading state and destroys the failed view; when its id has no map
                // entry and it is the attached view, it is detached and the attached field cleared
                // first.
                if (BNClIsLoading && listBannerLoading.contains(adview)) {
                    BNClIsLoading = false;
                    BNClIsLoaded = false;
                    listBannerLoading.remove(adview);
                    if (!mapBannerClLoaded.containsKey(adsId)) {
                        if (adview == bnClViewCurrAdd) {
                            log("bannerCl onload fail eeeeee");
                            if (BNClParentView != null) {
                                BNClParentView.removeView(adview);
                                bnClViewCurrAdd = null;
                            }
                        }
                    } else {
                        log("bannerCl onload fail eeeeee 111111");
                    }
                    adview.setOnPaidEventListener(null);
                    adview.destroyDrawingCache();
                    adview.destroy();
                }
                mCb.onBannerClLoadFail(loadAdError.getCode() + "-" + loadAdError.getMessage());
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
                log("bannerCl on opened");
                mCb.onBannerClOpen();
            }

            @Override
            public void onAdClicked() {
                super.onAdClicked();
                log("bannerCl onclick");
                mCb.onBannerClClick();
            }

            @Override
            public void onAdImpression() {
                super.onAdImpression();
                log("bannerCl on impression");
                mCb.onBannerClImpression();
            }
        });

        adview.setOnPaidEventListener(new OnPaidEventListener() {
            @Override
            public void onPaidEvent(@NonNull AdValue adValue) {
                mCb.onBannerClPaidEvent(adValue.getPrecisionType(), adValue.getCurrencyCode(), adValue.getValueMicros() * 1000);
            }
        });

        Bundle b=new Bundle();
        // The request carries a "collapsible" network extra: "top" when BNPos is 0, otherwise
        // "bottom". BNPos is read at load time, so a later showBannerCl with another pos does not
        // change an ad already requested.
        b.putString("collapsible",(BNPos!= 0)?"bottom":"top");
        adview.loadAd(new AdRequest.Builder()
                .addNetworkExtrasBundle(AdMobAdapter.class,b).build());
        BNClIsLoading = true;
        BNClIsLoaded = false;
        // Same delayed cutout setup as the plain banner; the static flag in checkSafeArea keeps it
        // to one run per process.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P)
                    checkSafeArea(mActivity);
            }
        }, 2000);
    }

    /**
     * Shows only the view stored for adsId; an id with no map entry, such as one whose load has
     * not finished, is logged and nothing changes. The view is attached, made visible, raised when
     * the app-open manager's banner flag is set, and placed with the placement shared with the
     * plain banner.
     */
    void doShowBannerCl(String adsId) {
        log("doshowBannerCl id=" + adsId);

        if (adsId != null && adsId.length() > 0 && mapBannerClLoaded.containsKey(adsId))
        {
            BannerPlacement state = mapBannerClLoaded.get(adsId);
            if (state.adView != null)
            {
                log("doShowBannerCl show");
                addBannerClView(state.adView);
                // BNClParentView exists here: addBannerClView creates it, or it was created when
                // this view was first attached.
                BNClParentView.setVisibility(View.VISIBLE);
                state.adView.setVisibility(View.VISIBLE);
                if (AppOpenManager.Instance != null) {
                    if (AppOpenManager.Instance.isFixBugBanner()) {
                        if (BNClParentView != null && BNClParentView.getParent() != null) {
                            BNClParentView.getParent().bringChildToFront(BNClParentView);
                        }
                    }
                }

                setPosBannerView(state.adView, BNPos, BNWidth, BNDxCenter);
            }
            else
            {
                log("doShowBannerCl adview null");
            }
        }
        else if (!mapBannerClLoaded.containsKey(adsId))
        {
            log("doShowBannerCl map not has");
        }
    }

    /**
     * Makes adView the single attached Cl view. The previously attached view is only detached, not
     * destroyed, because its map entry still owns it. A view attached while BNClIsShow is false
     * starts invisible.
     */
    void addBannerClView(AdView adView) {
        log("bannerCl addBannerView");
        if (bnClViewCurrAdd != adView) {

            if (adView == null) {
                return;
            }
            log("bannerCl addBannerView 1");
            if (BNClParentView == null) {
                BNClParentView = new RelativeLayout(mActivity);
                ViewGroup.LayoutParams l = new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);
                mActivity.addContentView(BNClParentView, l);
            }

            // Destruction of the detached view happens only when its map entry is replaced by a
            // newer load for the same id.
            if (bnClViewCurrAdd != null) {
                BNClParentView.removeView(bnClViewCurrAdd);
            }

            if (BNClIsShow == false) {
                log("bannerCl addBannerView hide");
                BNClParentView.setVisibility(View.INVISIBLE);
                adView.setVisibility(View.INVISIBLE);
            }

            RelativeLayout.LayoutParams l = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);

            adView.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
            BNClParentView.addView(adView, l);

            bnClViewCurrAdd = adView;
        }
    }

    void doHideBannerCl() {
        log("doHideBannerCl");
        if (bnClViewCurrAdd != null) {
            bnClViewCurrAdd.setVisibility(View.INVISIBLE);
        }
        if (BNClParentView != null) {
            BNClParentView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Destroys only the attached view and removes its id from mapBannerClLoaded, so showing that
     * id again needs a new load; views stored for other ids are kept.
     */
    void doDestroyBannerCl() {
        log("doDestroyBannerCl bnid=" + (bnClViewCurrAdd != null ? bnClViewCurrAdd.getAdUnitId() : null));
        if (bnClViewCurrAdd != null) {
            bnClViewCurrAdd.setVisibility(View.INVISIBLE);
            if (BNClParentView != null) BNClParentView.removeView(bnClViewCurrAdd);
            if (bnClViewCurrAdd != null) {
                mapBannerClLoaded.remove(bnClViewCurrAdd.getAdUnitId());
                bnClViewCurrAdd.destroyDrawingCache();
                bnClViewCurrAdd.destroy();
            }
            bnClViewCurrAdd = null;
        }
        if (BNClParentView != null) BNClParentView.setVisibility(View.INVISIBLE);
    }

    // bannerRect

    public void loadBannerRect(final String adsId) {
        log("loadBannerRect id=" + adsId);
        // Rect loads ignore BNiPad; the size is always MEDIUM_RECTANGLE.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                doLoadBannerRect(adsId);
            }
        });
    }
    /**
     * Unlike showBanner the id is not checked here; doShowBannerRect logs and ignores an id with
     * no stored view. Placement is kept in Rect-only fields, separate from the plain and Cl
     * banners.
     */
    public void showBannerRect(final String adsId, int pos, float wMultiplier, float dxCenter, float dyVertical) {
        log("showBannerRect id=" + adsId + ", pos=" + pos+
                ", dxCenter=" + dxCenter);
        BNRectIsShow  = true;
        BNRectPos = pos;
        BNRectWidth = wMultiplier;
        BNRectDxCenter = dxCenter;
        BNRectDyVertical = dyVertical;
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (BNRectIsShow) {
                    doShowBannerRect(adsId);
                }
            }
        });
    }
    public void hideBannerRect() {
        log("hideBannerRect");
        BNRectIsShow = false;
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!BNRectIsShow) {
                    doHideBannerRect();
                }
            }
        });
    }

    public void destroyBannerRect() {
        log("destroyBannerRect");
        // Clears the show flag first, so a show runnable still queued will not display the view
        // after it is destroyed.
        BNRectIsShow = false;
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!BNRectIsShow) {
                    doDestroyBannerRect();
                }
            }
        });
    }

    /**
     * Follows doLoadBannerCl: one pending load at a time and the result stored per id in
     * mapBannerRectLoaded. No network extra is sent and no cutout setup is scheduled from here.
     */
    void doLoadBannerRect(final String adsId) {
        log("loadBannerRect id=" + adsId);
        if (adsId == null || adsId.length() < 3) {
            mCb.onBannerRectLoadFail("No ads id");
            return;
        }
        if (BNRectIsLoading) {
            log("loadbannerRect bannerRect isloading");
            return;
        }
        final AdView adview = new AdView(mActivity);
        adview.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        listBannerLoading.add(adview);
        // MEDIUM_RECTANGLE is 300 by 250 dp; setPosBannerRectView reads this size back to scale
        // and place the view.
        adview.setAdSize(AdSize.MEDIUM_RECTANGLE);
        adview.setAdUnitId(adsId);
        adview.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                log("bannerRect onclosed");
                mCb.onBannerRectClose();
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                log("bannerRect onloaded BNRectIsShow=" + BNRectIsShow + ",id=" + adsId);

                mCb.onBannerRectLoaded();

                // Replacement for an existing id works as for Cl: the older view is detached if
                // attached, destroyed, and the new one stored.
                if (BNRectIsLoading && listBannerLoading.contains(adview)) {
                    listBannerLoading.remove(adview);
                    if (!mapBannerRectLoaded.containsKey(adsId)) {
                        log("bannerRect onloaded no map");
                        BannerPlacement state = new BannerPlacement(adsId);
                        state.adView = adview;
                        state.isLoading = false;
                        state.isLoaded = true;
                        state.isShow = BNRectIsShow;
                        mapBannerRectLoaded.put(adsId, state);
                    } else {
                        log("bannerRect onloaded has map");

                        BannerPlacement state = mapBannerRectLoaded.get(adsId);
                        if(state.adView != adview)
                        {
                            if (BNRectParentView != null) {
                                if(state.adView.getParent() != null)
                                    BNRectParentView.removeView(state.adView);
                            }
                            state.adView.destroyDrawingCache();
                            state.adView.destroy();
                        }else{
                            log("bannerRect onloaded has map problem");
                        }
                        state.adView = adview;
                    }

                    BNRectIsLoading = false;
                    BNRectIsLoaded = true;
                    if (BNRectIsShow) {
                        doShowBannerRect(adsId);
                    }
                } else {
                    if (bnRectViewCurrAdd == null) {
                        log("bannerRect onloaded not loadind bnViewCurrAdd null");
                    }
                }
                if (!BNRectIsShow) {
                    doHideBannerRect();
                } else {
                    if (AppOpenManager.Instance != null) {
                        if (AppOpenManager.Instance.isFixBugBanner()) {
                            if (BNRectParentView != null && BNRectParentView.getParent() != null) {
                                BNRectParentView.getParent().bringChildToFront(BNRectParentView);
                            }
                        }
                    }
                }
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                super.onAdFailedToLoad(loadAdError);
                log("bannerRect onload fail=" + loadAdError.getCode() + "-" + loadAdError.getMessage());

                // Same failure handling as Cl: only the view's own pending load is cleared and
                // destroyed, and the failure is always reported.
                if (BNRectIsLoading && listBannerLoading.contains(adview)) {
                    BNRectIsLoading = false;
                    BNRectIsLoaded = false;
                    listBannerLoading.remove(adview);
                    if (!mapBannerRectLoaded.containsKey(adsId)) {
                        if (adview == bnRectViewCurrAdd) {
                            log("bannerRect onload fail eeeeeee");
                            if (BNRectParentView != null) {
                                BNRectParentView.removeView(adview);
                                bnRectViewCurrAdd = null;
                            }
                        }
                    } else {
                        log("bannerRect onload fail eeeeeee 111111");
                    }
                    adview.setOnPaidEventListener(null);
                    adview.destroyDrawingCache();
                    adview.destroy();
                }
                mCb.onBannerRectLoadFail(loadAdError.getCode() + "-" + loadAdError.getMessage());
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
                log("bannerRect on opened");
                mCb.onBannerRectOpen();
            }

            @Override
            public void onAdClicked() {
                super.onAdClicked();
                log("bannerRect onclick");
                mCb.onBannerRectClick();
            }

            @Override
            public void onAdImpression() {
                super.onAdImpression();
                log("bannerRect on impression");
                mCb.onBannerRectImpression();
            }
        });

        adview.setOnPaidEventListener(new OnPaidEventListener() {
            @Override
            public void onPaidEvent(@NonNull AdValue adValue) {
                mCb.onBannerRectPaidEvent(adValue.getPrecisionType(), adValue.getCurrencyCode(), adValue.getValueMicros() * 1000);
            }
        });

        adview.loadAd(new AdRequest.Builder().build());
        BNRectIsLoading = true;
        BNRectIsLoaded = false;
    }

    /**
     * Attaches the stored view for adsId, makes it visible and places it with BNRectPos,
     * BNRectWidth, BNRectDxCenter and BNRectDyVertical.
     */
    void doShowBannerRect(String adsId) {
        log("doShowBannerRect");

        if (adsId != null && adsId.length() > 0 && mapBannerRectLoaded.containsKey(adsId))
        {
            BannerPlacement state = mapBannerRectLoaded.get(adsId);
            if (state.adView != null)
            {
                addBannerRectView(state.adView);
                log("doShowBannerRect show");
                BNRectParentView.setVisibility(View.VISIBLE);
                state.adView.setVisibility(View.VISIBLE);
                if (AppOpenManager.Instance != null) {
                    if (AppOpenManager.Instance.isFixBugBanner()) {
                        if (BNRectParentView != null && BNRectParentView.getParent() != null) {
                            BNRectParentView.getParent().bringChildToFront(BNRectParentView);
                        }
                    }
                }
                setPosBannerRectView(state.adView, BNRectPos, BNRectWidth, BNRectDxCenter, BNRectDyVertical);
            }
            else
            {
                log("doShowBannerRect adview null");
            }
        }
        else if (!mapBannerRectLoaded.containsKey(adsId))
        {
            log("doShowBannerRect map not has");
        }
    }

    /**
     * Same swap as addBannerClView: the old view is detached, not destroyed, since its map entry
     * still owns it.
     */
    void addBannerRectView(AdView adView) {
        log("bannerRect addBannerRectView");
        if (bnRectViewCurrAdd != adView) {

            if (adView == null) {
                return;
            }
            log("bannerRect addBannerRectView 1");
            if (BNRectParentView == null) {
                BNRectParentView = new RelativeLayout(mActivity);
                ViewGroup.LayoutParams l = new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);
                mActivity.addContentView(BNRectParentView, l);
            }

            if (bnRectViewCurrAdd != null) {
                BNRectParentView.removeView(bnRectViewCurrAdd);
                bnRectViewCurrAdd = null;
            }

            if (BNRectIsShow == false) {
                log("bannerRect addBannerRectView hide");
                BNRectParentView.setVisibility(View.INVISIBLE);
                adView.setVisibility(View.INVISIBLE);
            }

            RelativeLayout.LayoutParams l = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);

            adView.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
            BNRectParentView.addView(adView, l);

            bnRectViewCurrAdd = adView;
        }
    }

    /**
     * pos 0 pins to the top with a margin of dyVertical times screen height, pos 1 does the same
     * from the bottom, pos 2 centers vertically or offsets from the center, and any other pos
     * places the view freely with dyVertical running from 0 (top) to 1 (bottom).
     */
    void setPosBannerRectView(AdView adView, int pos, float wMultiplier, float dxcen, float dyVertical) {

        RelativeLayout.LayoutParams l = (RelativeLayout.LayoutParams) adView.getLayoutParams();
        if (l == null) {
            log("setPosBannerRectView layoutParams null");
            return;
        }

        DisplayMetrics display = new DisplayMetrics();
        mActivity.getWindowManager().getDefaultDisplay().getRealMetrics(display);

        // Sizes in dp from the ad size, 300 by 250 for MEDIUM_RECTANGLE.
        float adWidthDp = adView.getAdSize().getWidth();
        float adHeightDp = adView.getAdSize().getHeight();
        // The height placed on screen, scaled by a positive wMultiplier as the size is below.
        float shownHeightDp = adHeightDp * (wMultiplier > 0 ? wMultiplier : 1);
        if (pos == 0) {
            l.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            l.removeRule(RelativeLayout.CENTER_VERTICAL);
            l.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
            // Example on a 2340 px tall screen: dyVertical 0.05 gives a 117 px top margin; zero or
            // below pins the view to the edge.
            if(dyVertical > 0) {
                l.topMargin = (int) (display.heightPixels * dyVertical);
            }else{
                l.topMargin = 0;
            }
        } else if(pos == 1) {
            l.removeRule(RelativeLayout.ALIGN_PARENT_TOP);
            l.removeRule(RelativeLayout.CENTER_VERTICAL);
            l.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
            if(dyVertical > 0) {
                l.bottomMargin = (int) (display.heightPixels * dyVertical);
            }else{
                l.bottomMargin = 0;
            }
        }
        else  if(pos == 2) {
            l.removeRule(RelativeLayout.ALIGN_PARENT_TOP);
            l.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            // Within ±0.0001 the rule centers the view. Otherwise the top margin is the centered
            // top plus dyVertical times screen height: 250 dp times 1.2 is 300 dp, 900 px at
            // density 3, so on 2340 px with dyVertical 0.1 it is (2340 - 900) / 2 + 234 = 954.
            if (-0.0001 <= dyVertical && dyVertical <= 0.0001) {
                l.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
            }else{
                l.removeRule(RelativeLayout.CENTER_VERTICAL);
                float Yorigin = (display.heightPixels - shownHeightDp * display.density) / 2;
                float dY = display.heightPixels * dyVertical;
                l.topMargin = (int) (Yorigin + dY);
            }
        }else{
            l.removeRule(RelativeLayout.ALIGN_PARENT_TOP);
            l.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            l.removeRule(RelativeLayout.CENTER_VERTICAL);
            // The free height is scaled by dyVertical: with the same 900 px height on 2340 px,
            // dyVertical 0.5 gives 0.5 times 1440 = 720 px.
            float hrect = display.heightPixels - shownHeightDp * display.density;
            l.topMargin = (int) (hrect * dyVertical);
        }


        try {
            // A positive wMultiplier scales both sides, e.g. 1.2 turns 300 by 250 dp into 360 by
            // 300 dp, which is 1080 by 900 px at density 3. The width must be scaled before
            // xDxPixels, which uses it.
            if (wMultiplier > 0) {
                adWidthDp *= wMultiplier;
                float adheight = adHeightDp * wMultiplier;
                if (display.density != 0) {
                    l.width = (int) (display.density * adWidthDp);
                    l.height = (int) (display.density * adheight);
                }
            } else {
                l.width = (int) (display.density * adWidthDp);
                l.height = (int) (display.density * adHeightDp);
            }
            // With that 1080 px width on a 1080 px screen and dxcen 0.1, the margin is 0 + 108 =
            // 108; here the dxcen argument itself sets the offset.
            float xDxPixels = (display.widthPixels - adWidthDp * display.density) / 2 + display.widthPixels * dxcen;
            if (-0.0001 > dxcen || dxcen > 0.0001) {
                l.removeRule(RelativeLayout.CENTER_HORIZONTAL);
            }
            l.leftMargin = (int) xDxPixels;
            if (-0.0001 <= dxcen && dxcen <= 0.0001) {
                l.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
            }
        } catch (Exception ex) {
            log("doShowBannerRect on set dc center err=" + ex.toString());
            l.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        }
        adView.setLayoutParams(l);
    }

    /**
     * The view stays attached and in the map, so showBannerRect can reveal it without a new load.
     */
    void doHideBannerRect() {
        if (BNRectParentView != null) {
            log("hideBannerRect do1");
            BNRectParentView.setVisibility(View.INVISIBLE);
        }
        if (bnRectViewCurrAdd != null) {
            log("hideBannerRect do2");
            bnRectViewCurrAdd.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Like doDestroyBannerCl: only the attached view is destroyed and its id dropped from
     * mapBannerRectLoaded.
     */
    void doDestroyBannerRect() {
        log("doDestroyBannerRect bnid=" + (bnRectViewCurrAdd != null ? bnRectViewCurrAdd.getAdUnitId() : null));
        if (bnRectViewCurrAdd != null) {
            bnRectViewCurrAdd.setVisibility(View.INVISIBLE);
            if (BNRectParentView != null) BNRectParentView.removeView(bnRectViewCurrAdd);
            if (bnRectViewCurrAdd != null) {
                mapBannerRectLoaded.remove(bnRectViewCurrAdd.getAdUnitId());
                bnRectViewCurrAdd.destroyDrawingCache();
                bnRectViewCurrAdd.destroy();
            }
            bnRectViewCurrAdd = null;
        }
        if (BNRectParentView != null) BNRectParentView.setVisibility(View.INVISIBLE);
    }

    // full
    public void clearCurrFull() {
        log("clearCurrFull");
        // Clears the loaded flag only when no load is in flight, letting the next loadFull request
        // a new ad; showFull returns false from then on, though FullAd keeps the old ad until that
        // load starts.
        if (FullISLoaded && !FullIsLoading) {
            FullISLoaded = false;
        }
    }

    /**
     * A call while an ad is loaded or loading is dropped without any callback; results of an
     * accepted call arrive through onFullLoaded or onFullLoadFail.
     */
    public void loadFull(final String adsId) {
        log("loadFull=" + adsId);
        // Checked and set on the caller's thread before posting, so a second call made before the
        // posted load starts is blocked too.
        if (FullISLoaded || FullIsLoading) {
            log("loadFull FullISLoaded=" + FullISLoaded + ", FullIsLoading=" + FullIsLoading);
            return;
        }
        FullIsLoading = true;
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                _loadFull(adsId);
            }
        });
    }

    public boolean showFull() {
        log("showFull");
        if (FullAd == null || !FullISLoaded) return false;
        // true only means the show was posted; FullISLoaded stays true until dismissal or a show
        // failure, so loadFull keeps refusing until one of them arrives.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                _showFull();
            }
        });
        FullIsLoading = false;
        return true;
    }

    /**
     * Clears FullAd before requesting, so showFull returns false until onAdLoaded stores the new
     * ad; a failure clears both flags so loadFull can try again.
     */
    void _loadFull(final String adsId) {
        log("_loadFull=" + adsId);

        FullIsLoading = true;
        FullISLoaded = false;

        FullAd = null;

        AdRequest adRequest = new AdRequest.Builder()
                .build();

        InterstitialAd.load(mActivity, adsId, adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                super.onAdLoaded(interstitialAd);
                log("full onloaded");
                FullIsLoading = false;
                FullISLoaded = true;
                FullAd = interstitialAd;
                mCb.onFullLoaded();
                // The paid listener is attached as soon as the ad is stored, before it can be
                // shown.
                FullAd.setOnPaidEventListener(new OnPaidEventListener() {
                    @Override
                    public void onPaidEvent(@NonNull AdValue adValue) {
                        mCb.onFullPaidEvent(adValue.getPrecisionType(), adValue.getCurrencyCode(), adValue.getValueMicros() * 1000);
                    }
                });
            }

            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                super.onAdFailedToLoad(loadAdError);
                log("full onload fail=" + loadAdError.getCode() + "-" + loadAdError.getMessage());
                FullIsLoading = false;
                FullISLoaded = false;
                FullAd = null;
                mCb.onFullLoadFail(loadAdError.getCode() + "-" + loadAdError.getMessage());
            }
        });
    }

    /**
     * The content callback is installed before show so the show, failure and dismiss events reach
     * mCb; clearing FullISLoaded on dismissal or failure lets loadFull fetch the next ad.
     */
    void _showFull() {
        log("_showFull");
        if (FullAd != null) {
            FullAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                @Override
                public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                    super.onAdFailedToShowFullScreenContent(adError);
                    log("full onfail to show=" + adError.getCode() + "-" + adError.getMessage());
                    FullISLoaded = false;
                    mCb.onFullFailedToShow(adError.getCode() + "-" + adError.getMessage());
                }

                @Override
                public void onAdShowedFullScreenContent() {
                    super.onAdShowedFullScreenContent();
                    log("full on show");
                    mCb.onFullShowed();
                }

                @Override
                public void onAdDismissedFullScreenContent() {
                    super.onAdDismissedFullScreenContent();
                    log("full on dismiss");
                    FullISLoaded = false;
                    // onFullDismissed is called on a new background thread about 25 ms after
                    // dismissal, not on the UI thread, so any view work in its handler must be
                    // posted back to the UI thread.
                    runonOtherThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                Thread.sleep(25);
                            } catch (Exception ex) {
                            }
                            mCb.onFullDismissed();
                        }
                    });
                }

                @Override
                public void onAdImpression() {
                    super.onAdImpression();
                    log("full on impression");
                    mCb.onFullImpresstion();
                }
            });
            FullAd.show(mActivity);
        }
    }

    /**
     * Starts a new Thread for each call; a null runnable is ignored.
     */
    private void runonOtherThread(Runnable run) {
        if (run != null) {
            new Thread(run).start();
        }
    }

    // gift
    public void clearCurrGift() {
        log("clearCurrGift");
        // Same rule as clearCurrFull, for the rewarded ad.
        if (GiftISLoaded && !GiftIsLoading) {
            GiftISLoaded = false;
        }
    }

    public void loadGift(final String adsId) {
        log("loadGift=" + adsId);
        // As in loadFull, the check and the GiftIsLoading flag are set on the caller's thread
        // before posting, so a second call made before the load starts is refused too.
        if (GiftISLoaded || GiftIsLoading) {
            log("loadGift GiftISLoaded=" + GiftISLoaded + ", GiftIsLoading=" + GiftIsLoading);
            return;
        }
        GiftIsLoading = true;
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                _loadGift(adsId);
            }
        });
    }

    public boolean showGift() {
        log("showGift");
        // true only means the show was posted; GiftISLoaded stays set until the ad is dismissed or
        // fails to show.
        if (GiftAd == null || !GiftISLoaded) {
            return false;
        }
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                _showGift();
            }
        });
        return true;
    }

    /**
     * Loads a RewardedAd with the same flag handling as _loadFull: GiftAd is cleared first, and a
     * failure clears both flags so loadGift can try again.
     */
    void _loadGift(final String adsId) {
        log("_loadGift=" + adsId);

        GiftIsLoading = true;
        GiftISLoaded = false;

        GiftAd = null;

        AdRequest adRequest = new AdRequest.Builder().build();

        RewardedAd.load(mActivity, adsId,
                adRequest, new RewardedAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull RewardedAd rewardedAd) {
                        super.onAdLoaded(rewardedAd);
                        log("gift onloaded");
                        GiftISLoaded = true;
                        GiftIsLoading = false;
                        GiftAd = rewardedAd;
                        mCb.onGiftLoaded();
                        GiftAd.setOnPaidEventListener(new OnPaidEventListener() {
                            @Override
                            public void onPaidEvent(@NonNull AdValue adValue) {
                                mCb.onGiftPaidEvent(adValue.getPrecisionType(), adValue.getCurrencyCode(), adValue.getValueMicros() * 1000);
                            }
                        });
                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        super.onAdFailedToLoad(loadAdError);
                        log("gift onload fail=" + loadAdError.getCode() + "-" + loadAdError.getMessage());
                        GiftISLoaded = false;
                        GiftIsLoading = false;
                        GiftAd = null;
                        mCb.onGiftLoadFail(loadAdError.getCode() + "-" + loadAdError.getMessage());
                    }
                });
    }

    /**
     * Unlike the interstitial, onGiftDismissed is called directly from the content callback,
     * without a separate thread or delay.
     */
    void _showGift() {
        log("_showGift");
        if (GiftAd != null) {
            GiftAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                @Override
                public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                    super.onAdFailedToShowFullScreenContent(adError);
                    log("gift onfail to show=" + adError.getCode() + "-" + adError.getMessage());
                    GiftISLoaded = false;
                    mCb.onGiftFailedToShow(adError.getCode() + "-" + adError.getMessage());
                }

                @Override
                public void onAdShowedFullScreenContent() {
                    super.onAdShowedFullScreenContent();
                    log("gift on show");
                    mCb.onGiftShowed();
                }

                @Override
                public void onAdDismissedFullScreenContent() {
                    super.onAdDismissedFullScreenContent();
                    log("gift ondismiss");
                    GiftISLoaded = false;
                    mCb.onGiftDismissed();
                }

                @Override
                public void onAdImpression() {
                    super.onAdImpression();
                    log("gift onimpression");
                    mCb.onGiftImpresstion();
                }
            });
            // onGiftReward is sent from this listener only when the SDK reports the reward was
            // earned, independently of the dismiss event.
            GiftAd.show(mActivity, new OnUserEarnedRewardListener() {
                @Override
                public void onUserEarnedReward(@NonNull RewardItem rewardItem) {
                    mCb.onGiftReward();
                    log("gift on earn rw");
                }
            });
        }
    }


    // check safe area
    private void checkSafeArea(Activity activity) {
        // The static flag is set before anything else, so later calls from any instance return at
        // once, even if the insets were not available on this run.
        if (isSafeAreaChecked == false) {
            isSafeAreaChecked = true;
            WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
            // The safe-inset values read below are not used further.
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            // Writing the attributes back applies the short-edges cutout mode, so the window, and
            // the ad overlays in it, can draw into the cutout area.
            activity.getWindow().setAttributes(lp);
            WindowInsets wi = activity.getWindow().getDecorView().getRootView().getRootWindowInsets();
            // The root view returns null insets while it is not attached to a window, and the
            // method then ends.
            if (wi == null) return;
            DisplayCutout dc = wi.getDisplayCutout();
            if (dc == null) return;
            int bottomPaddingSafe = dc.getSafeInsetBottom();
            int topPaddingSafe = dc.getSafeInsetTop();
        }
    }
}
