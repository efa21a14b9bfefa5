/*
 * Wraps the Yandex Mobile Ads SDK for a host activity and serves four ad kinds: a top or bottom
 * banner, a 300x250 "square" banner, an interstitial ("Full") and a rewarded ad ("Gift"),
 * reporting each event through the IFAdsMyYandex callback. Public methods may be called from any
 * thread: they record the requested state in fields, then post the real work to the UI thread with
 * runOnUiThread. Both banner kinds share one full-screen overlay layout, and loaded banner views
 * are cached by ad unit id in mapBannerECPM for reuse. Pairs of loading/loaded flags allow at most
 * one request per ad kind. Initialize only starts SDK setup; nothing here waits for it to finish.
 */
package mygame.plugin.myads.myyandex;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.DisplayCutout;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.yandex.mobile.ads.banner.BannerAdEventListener;
import com.yandex.mobile.ads.banner.BannerAdSize;
import com.yandex.mobile.ads.banner.BannerAdView;
import com.yandex.mobile.ads.common.AdError;
import com.yandex.mobile.ads.common.AdRequest;
import com.yandex.mobile.ads.common.AdRequestConfiguration;
import com.yandex.mobile.ads.common.AdRequestError;
import com.yandex.mobile.ads.common.ImpressionData;
import com.yandex.mobile.ads.common.InitializationListener;
import com.yandex.mobile.ads.common.MobileAds;
import com.yandex.mobile.ads.interstitial.InterstitialAd;
import com.yandex.mobile.ads.interstitial.InterstitialAdEventListener;
import com.yandex.mobile.ads.interstitial.InterstitialAdLoadListener;
import com.yandex.mobile.ads.interstitial.InterstitialAdLoader;
import com.yandex.mobile.ads.rewarded.Reward;
import com.yandex.mobile.ads.rewarded.RewardedAd;
import com.yandex.mobile.ads.rewarded.RewardedAdEventListener;
import com.yandex.mobile.ads.rewarded.RewardedAdLoadListener;
import com.yandex.mobile.ads.rewarded.RewardedAdLoader;

import java.util.HashMap;

public class AdsMyYandex {
    static final String myTag = "mysdk";
    private Activity mActivity;
    private IFAdsMyYandex mCb;
    /**
     * Gates every message sent through log(); it is false by default, so nothing reaches logcat
     * until setLog(true) is called.
     */
    boolean _isLog = false;
    /**
     * Both references are kept for the object's lifetime; the load and show paths call them with
     * no null check, so callers pass non-null values.
     */
    public AdsMyYandex(Activity activity, IFAdsMyYandex callback) {  // constructor
        mActivity = activity;
        mCb = callback;
    }

    /**
     * Parks the calling thread. Each pass first returns if the activity is null or destroyed,
     * otherwise waits on obWait, so the activity state is rechecked only after each wake-up; an
     * interrupt or other exception is printed and the loop goes on.
     */
    void handleMessageUnity() {
        while (true) {
            if (mActivity == null || mActivity.isDestroyed()){
                return;
            }
            synchronized (obWait) {
                try {
                    // Blocks until another thread notifies obWait
                    obWait.wait();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
    /**
     * Starts SDK initialization and only logs its completion; no flag records it, so the load
     * methods below do not wait for it.
     */
    public void Initialize(){
        log("Initialize");
        MobileAds.initialize(mActivity, new InitializationListener() {
            @Override
            public void onInitializationCompleted() {
                // Now you can load ads
                log("Initialize ok");
            }
        });
    }

    public void setLog(boolean isLog){
        _isLog = isLog;
    }

    /**
     * Despite the name, this only switches the SDK's own logging on or off; no other setting
     * changes here.
     */
    public void setTestMode(boolean enableTestMode){
        log("setTestMode="+enableTestMode);
        MobileAds.enableLogging(enableTestMode);
    }

    public void addTestDevice(String id){
        if (id != null && id.length()>0){

        }
    }

    private void log(String msg){
        if (_isLog) {
            Log.d(myTag, "myYandex: " + msg);
        }
    }
    /**
     * True from loadAd until the banner's load listener fires; loadBanner refuses to start a
     * second request while it is set.
     */
    boolean BNIsLoading = false;
    boolean BNIsLoaded = false;
    /**
     * The wanted banner visibility: set by setBannerPos and showBanner, cleared by hideBanner, and
     * read when a load completes to decide whether the new banner is shown or hidden.
     */
    boolean BNIsShow=false;
    /**
     * The current banner view, shown or still loading; other views may stay alive, hidden, in
     * mapBannerECPM.
     */
    private BannerAdView BNView;
    /**
     * Full-screen RelativeLayout added once to the activity content; both the main banner and the
     * square banner are children of it.
     */
    ViewGroup BNParentView;
    /**
     * Horizontal offset as a fraction of half the screen width; values within ±0.0001 count as
     * zero and mean centred.
     */
    float BNDxCenter = 0;
    /**
     * 0 places the banner at the top; any other value places it at the bottom.
     */
    int BNPos = 0;
    int BNWidth = -1;
    int BNOrien = 0;
    /**
     * Updates position and offset and re-applies them to the current view on the UI thread without
     * starting a load. It also sets BNIsShow, so a banner still loading is shown when it arrives.
     */
    public void setBannerPos(int position, int width, float dxCenter) {
        log("setBannerPos pos="+position+", dxCenter="+dxCenter);
        BNIsShow = true;
        BNPos = position;
        BNWidth = width;
        BNDxCenter = dxCenter;
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showBanner();
            }
        });
    }
    /**
     * Stores the layout state on the calling thread before posting, so loadBanner and the load
     * listener read these values on the UI thread. The load either reuses a cached view for this
     * id or starts a new request.
     */
    public void showBanner(String ads, int position, int width, int orien, boolean isPad, float dxCenter) {
        log("showBanner id="+ads+", pos="+position+", orien="+orien+", ipd="+isPad+", dxCenter="+dxCenter);
        BNIsShow = true;
        BNPos = position;
        BNOrien = orien;
        BNWidth = width;
        BNDxCenter = dxCenter;
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                loadBanner(ads, isPad);
            }
        });
    }
    /**
     * Runs on the UI thread. An id shorter than 3 characters is rejected through onBannerLoadFail.
     * Otherwise the current view is hidden, then a cached view for the id is shown, or the current
     * uncached view is discarded and a new view is built, placed and asked to load.
     */
    void loadBanner(final String adsId, final boolean isPad){
        log("loadBanner id="+adsId+", ipd="+isPad);
        if (adsId == null || adsId.length() < 3) {
            mCb.onBannerLoadFail("No ads id");
            return;
        }
        // Hidden before switching, so at most the newly chosen banner is visible.
        if (BNView != null) {
            BNView.setVisibility(View.INVISIBLE);
        }
        // Cache hit: the stored view is made current and re-laid out with the current position and
        // offset; no request is made, so onBannerLoaded is not called again.
        if (mapBannerECPM.containsKey(adsId)){
            BNView = mapBannerECPM.get(adsId);
            showBanner();
            return;
        }
        if (BNView != null){
            log("loadBanner curr not with id");
            // The current view is destroyed only if it is not cached under some id. Cached views
            // stay alive, hidden, for reuse by the branch above. A view not cached yet is still
            // loading, so destroying it ends that load.
            if (!mapBannerECPM.containsValue(BNView)) { // Chưa lưu lại
                log("loadBanner curr not with id and not save to map");
                // With the overlay present, the view is detached and destroyed, and the loading
                // flag is cleared so the check below lets a new request start.
                if (BNParentView != null) {
                    BNParentView.removeView(BNView);
                    BNView.destroy();
                    BNIsLoading = false;
                }
            }
        }
        // Cleared before the loading check, so after an early return below no banner is current
        // and showBanner() only logs.
        BNView = null;
        // Only one banner request may be in flight. A call while a banner still loads behind a
        // cached one returns here; the pending banner is cached when it finishes.
        if (BNIsLoading){// isloading --> ko load nữa
            log("loadbanner banner isloading");
            return;
        }
        // banner not loading, create and load new
        log("loadBanner load");
        BNView = new BannerAdView(mActivity);// instance new
        // The listener captures this exact view, so its callbacks act on it even after BNView is
        // pointed at another view.
        final BannerAdView adView = BNView;
        BNView.setAdUnitId(adsId);// set id
        // Tablets get a sticky banner 728 dp wide, with its height chosen by the SDK; other
        // devices get a fixed 320x50 dp banner.
        if (isPad) {
            BNView.setAdSize(BannerAdSize.stickySize(mActivity, 728));
        } else {
            BNView.setAdSize(BannerAdSize.fixedSize(mActivity, 320, 50));
        }
        // set listener
        BNView.setBannerAdEventListener(new BannerAdEventListener() {
            @Override
            public void onAdLoaded() {
                // This method is called when an banner ad is loaded.
                log("banner onAdLoaded BNIsShow="+BNIsShow);
                // The host is told before the flags change, so during onBannerLoaded BNIsLoading
                // still reads true.
                mCb.onBannerLoaded();
                BNIsLoading = false;
                BNIsLoaded = true;
                // The first successful load of this view stores it under its ad unit id, so later
                // loadBanner calls with that id reuse it instead of loading again.
                if (!mapBannerECPM.containsValue(adView)){
                    mapBannerECPM.put(adsId, adView);
                }
                else{// Đã tồn tại play tồn tại khác currview
                    // The view is already cached, possibly under another key. If the entry for
                    // adsId holds a different view, that view is replaced, removed from the
                    // overlay and destroyed.
                    BannerAdView oldView = mapBannerECPM.get(adsId);
                    if (oldView != adView){
                        log("banner onloaded map include curr but value with curr id != curr");
                        mapBannerECPM.remove(adsId);
                        mapBannerECPM.put(adsId, adView);
                        if (BNParentView != null){
                            BNParentView.removeView(oldView);
                            oldView.destroy();// hủy cũ
                        }
                    }
                }
                // Nếu isShow thi hien quản cáo
                if (BNIsShow){
                    showBanner();
                }
                else {
                    hideBanner();
                }
            }

            @Override
            public void onAdFailedToLoad(AdRequestError adRequestError) {
                // This method is called when an banner ad is failed to load.
                log("banner onAdFailedToLoad");
                // Cleanup runs only while this request is still flagged as loading. A view not yet
                // cached under adsId is detached and destroyed, and BNView is cleared only if it
                // still points at this view; the failure is reported in every case.
                if (BNIsLoading){
                    BNIsLoading = false;
                    BNIsLoaded = false;
                    if (!mapBannerECPM.containsKey(adsId)) { // chưa lưu với id --> hủy
                        if (BNParentView != null) {
                            BNParentView.removeView(adView);
                            adView.destroy();
                            if (BNView == adView) BNView = null;
                        }
                    }
                }
                mCb.onBannerLoadFail(adRequestError.toString());
            }

            @Override
            public void onAdClicked() {
                // This method is called when an banner ad is clicked.
                log("banner onAdClicked");
                mCb.onBannerClick();
            }

            @Override
            public void onLeftApplication() {
                // This method is called when the user taps on the ad and transfers to another application.
                log("banner onLeftApplication");
            }

            @Override
            public void onReturnedToApplication() {
                // This method is called when the user returns to the application after the ad is dismissed.
                log("banner onReturnedToApplication");
            }

            @Override
            public void onImpression(@Nullable ImpressionData impressionData) {
                // This method is called when the ad impression is recorded.
                log("banner onImpression");
                // The impression, not the load, is reported to the host as onBannerOpen.
                mCb.onBannerOpen();
            }
        });
        // Create parent view
        if (BNParentView == null) {
            BNParentView = new RelativeLayout(mActivity);
            ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            mActivity.addContentView(BNParentView, lp);
        }
        // Add banner view to parent view

        RelativeLayout.LayoutParams bannerParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Override position
        if (BNPos == 0) {// top
            bannerParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
        } else {// bottom
            bannerParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        }

        // Override dx
        try {
            DisplayMetrics displayMetrics = new DisplayMetrics();
            mActivity.getWindowManager().getDefaultDisplay().getRealMetrics(displayMetrics);
            // Left margin that centres the ad, plus a shift of BNDxCenter times half the screen
            // width. Example: width 1080 px, density 2.75, ad 320 dp = 880 px, giving (1080 - 880)
            // / 2 = 100; with BNDxCenter 0.5 the shift is 1080 × 0.5 / 2 = 270, so leftMargin is
            // 370.
            float pixels = (displayMetrics.widthPixels - this.BNView.getAdSize().getWidth() * displayMetrics.density) / 2 + (displayMetrics.widthPixels * BNDxCenter / 2);
            // Override parent cent
            if (-0.0001 > BNDxCenter || BNDxCenter > 0.0001) {
                bannerParams.removeRule(RelativeLayout.CENTER_HORIZONTAL);
            }
            // Override dx
            bannerParams.leftMargin = (int)pixels;
            // Override parent cent
            if (-0.0001 <= BNDxCenter && BNDxCenter <= 0.0001) {
                bannerParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
            }
        } catch (Exception e) {
            log("banner on set dc center err="+e.toString());
            bannerParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        }
        // Add to parent
        BNParentView.addView(BNView, bannerParams);

        // Create a new ad request.
        AdRequest adRequest = new AdRequest.Builder().build();
        // Load the ad.
        BNView.loadAd(adRequest);
        // Flags are set after loadAd returns; the listener later clears BNIsLoading on success or
        // failure.
        BNIsLoading = true;
        BNIsLoaded = false;
    }
    /**
     * Rounds dp times the screen density. Example: 50 dp at density 2.75 gives 137.5, which rounds
     * to 138 px.
     */
    public int dpToPx(Context context, int dp) {
        float density = context.getResources().getDisplayMetrics().density;
        return Math.round(dp * density);
    }
    private void checkSafeArea(Activity mainActivity) {
        mainActivity.getWindow().getAttributes().layoutInDisplayCutoutMode =
                WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        WindowInsets rootWindowInsets= mainActivity.getWindow().getDecorView().getRootView().getRootWindowInsets();
        if(rootWindowInsets==null)return;

        DisplayCutout dc = rootWindowInsets.getDisplayCutout();
        if(dc==null)return;
        int top=dc.getSafeInsetTop();
        int bottom=dc.getSafeInsetBottom();
        Log.d(myTag, "top="+top);
        Log.d(myTag, "bottom="+bottom);
    }
    /**
     * Must run on the UI thread. It makes the overlay and the current view visible and rewrites
     * the view's existing layout params with the current position and offset; BNIsShow is left
     * unchanged. BNParentView is not null-checked, which holds because a current view has always
     * been added to the overlay first.
     */
    void showBanner(){
        log("showBanner");
        if (BNView != null) {
            BNParentView.setVisibility(View.VISIBLE);
            BNView.setVisibility(View.VISIBLE);
            // new params
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) BNView.getLayoutParams();
            // Override position
            if (BNPos == 0) {// top
                params.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                params.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
            } else {// bottom
                params.removeRule(RelativeLayout.ALIGN_PARENT_TOP);
                params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
            }
            // Override dx
            try {
                DisplayMetrics displayMetrics = new DisplayMetrics();
                mActivity.getWindowManager().getDefaultDisplay().getRealMetrics(displayMetrics);
                float pixels = (displayMetrics.widthPixels - this.BNView.getAdSize().getWidth() * displayMetrics.density) / 2 + (displayMetrics.widthPixels * BNDxCenter / 2);
                // Override parent cent
                if (-0.0001 > BNDxCenter || BNDxCenter > 0.0001) {
                    params.removeRule(RelativeLayout.CENTER_HORIZONTAL);
                }
                // Override dx
                params.leftMargin = (int)pixels;
                // Override parent cent
                if (-0.0001 <= BNDxCenter && BNDxCenter <= 0.0001) {
                    params.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
                }
            } catch (Exception e) {
                log("banner on set dc center err="+e.toString());
                params.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
            }
            // Setting the params again makes the view lay out with the changed rules and margin.
            BNView.setLayoutParams(params);
        }
        else{
            log("showBanner BNView = null");
        }
    }
    /**
     * BNIsShow is cleared at once on the calling thread, so a banner that finishes loading later
     * stays hidden. Hiding the whole overlay also hides the square banner.
     */
    public void hideBanner(){
        log("hideBanner");
        BNIsShow = false;
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (BNParentView != null) {
                    BNParentView.setVisibility(View.INVISIBLE);
                }
                if (BNView != null) {
                    BNView.setVisibility(View.INVISIBLE);
                }
            }
        });
    }
    /**
     * Centre position and layout size of the square banner, in pixels, as passed by the caller.
     */
    float BNSquareX, BNSquareY, BNSquareW, BNSquareH;
    private BannerAdView BNSquareView;
    /**
     * Stores the placement on the calling thread, then builds and loads the square on the UI
     * thread.
     */
    public void showBannerSquare(String id, float x, float y, float w, float h){
        BNSquareX = x;
        BNSquareY = y;
        BNSquareW = w;
        BNSquareH = h;
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                loadBannerSquare(id);
            }
        });
    }
    /**
     * Replaces the square: the earlier square view is removed and destroyed, and a new 300x250
     * view is placed with its centre at BNSquareX, BNSquareY and a size of BNSquareW by BNSquareH
     * pixels.
     */
    void loadBannerSquare(String adsId){
        log("loadBannerSquare id="+adsId);
        if (adsId == null || adsId.length() < 3) {
            mCb.onBannerLoadFail("No ads id");
            return;
        }
        if (BNSquareView != null) {
            if (BNParentView != null) {
                BNParentView.removeView(BNSquareView);
            }
            BNSquareView.destroy();
        }
        final BannerAdView squareView = new BannerAdView(mActivity);
        BNSquareView = squareView;
        squareView.setAdUnitId(adsId);
        // The ad is requested at 300x250 dp, while the view's layout size is the caller's pixel
        // width and height.
        squareView.setAdSize(BannerAdSize.fixedSize(mActivity, 300, 250));
        squareView.setBannerAdEventListener(new BannerAdEventListener() {
            @Override
            public void onAdLoaded() {
                log("square onAdLoaded");
                mCb.onBannerLoaded();
                // A loaded square makes the shared overlay visible again; the main banner keeps
                // its own visibility.
                BNParentView.setVisibility(View.VISIBLE);
                squareView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdFailedToLoad(AdRequestError adRequestError) {
                log("square onAdFailedToLoad");
                mCb.onBannerLoadFail(adRequestError.toString());
                // A failed square is detached and destroyed; no retry is made here.
                BNParentView.removeView(squareView);
                squareView.destroy();
            }

            @Override
            public void onAdClicked() {
                log("square onAdClicked");
                mCb.onBannerClick();
            }

            @Override
            public void onLeftApplication() {
                log("square onLeftApplication");
            }

            @Override
            public void onReturnedToApplication() {
                log("square onReturnedToApplication");
            }

            @Override
            public void onImpression(@Nullable ImpressionData impressionData) {
                log("square onImpression");
                mCb.onBannerOpen();
            }
        });
        if (BNParentView == null) {
            BNParentView = new RelativeLayout(mActivity);
            mActivity.addContentView(BNParentView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        RelativeLayout.LayoutParams squareParams = new RelativeLayout.LayoutParams((int) BNSquareW, (int) BNSquareH);
        // Converts the centre point to a top-left corner. Example: x 540, y 960, w 600, h 500 give
        // leftMargin 240 and topMargin 710.
        squareParams.leftMargin = (int) (BNSquareX - BNSquareW / 2);
        squareParams.topMargin = (int) (BNSquareY - BNSquareH / 2);
        BNParentView.addView(squareView, squareParams);
        squareView.loadAd(new AdRequest.Builder().build());
    }
    ///----------------------------------------FULL----------------------------------------
    HashMap<String, BannerAdView> mapBannerECPM = new HashMap<>();
    boolean FullIsLoading = false;
    boolean FullISLoaded = false;
    /**
     * Set when the loader delivers an ad; cleared on load failure and after dismissal.
     */
    private InterstitialAd FullAd = null;
    /**
     * Built once on first use and reused, so the single load listener set on it handles every
     * later request.
     */
    private InterstitialAdLoader mInterstitialAdLoader = null;
    /**
     * Marks a ready interstitial as unusable, so showFull refuses it and the next loadFull
     * requests a new one; nothing changes while a load is in flight.
     */
    public void clearCurrFull(){
        log("clearCurrFull");
        if (FullISLoaded && !FullIsLoading){
            FullISLoaded = false;
        }
    }
    public void loadFull(String ads){
        log("loadFull="+ads);
        // Returns early while an ad is loaded or loading, so at most one interstitial request
        // exists at a time. The loading flag is set here, before posting.
        if (FullISLoaded || FullIsLoading){
            log("loadFull FullISLoaded="+FullISLoaded+", FullIsLoading="+FullIsLoading);
            return;
        }
        FullIsLoading = true;
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                _loadFull(ads);
            }
        });
    }
    /**
     * Returns true once a show has been posted to the UI thread, not when the ad actually appears;
     * the outcome arrives through onFullShowed or onFullFailedToShow.
     */
    public boolean showFull(){
        log("showFull");

        if (FullAd != null && FullISLoaded) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    _showFull();
                }
            });
            FullIsLoading = false;
            return true;
        }
        return false;
    }
    /**
     * Runs on the UI thread. The flags are set again here because clearCurrFull or the listeners
     * may have changed them since loadFull.
     */
    void _loadFull(String adsId){
        log("_loadFull="+adsId);
        FullIsLoading = true;
        FullISLoaded = false;
        if (mInterstitialAdLoader == null) {

            // Create Interstitial Ad Loader.
            mInterstitialAdLoader = new InterstitialAdLoader(mActivity);

            // Set the ad load listener.
            mInterstitialAdLoader.setAdLoadListener(new InterstitialAdLoadListener() {
                @Override
                public void onAdLoaded(@NonNull InterstitialAd fullAd) {
                    log("full onloaded");
                    FullIsLoading = false;
                    // The ad was loaded successfully.
                    FullISLoaded = true;
                    FullAd = fullAd;

                    mCb.onFullLoaded();
                }

                @Override
                public void onAdFailedToLoad(@NonNull AdRequestError error) {
                    // Ad failed to load with AdRequestError.
                    log("full onload fail="+error.toString());
                    FullIsLoading = false;
                    FullISLoaded = false;
                    FullAd = null;
                    mCb.onFullLoadFail(error.toString());
                }
            });
        }

        // Create an ad request to load an interstitial ad.
        final AdRequestConfiguration adRequestConfiguration =
                new AdRequestConfiguration.Builder(adsId).build();

        // Load an ad.
        mInterstitialAdLoader.loadAd(adRequestConfiguration);
    }
    /**
     * A fresh event listener is attached on each show, before show() is called, so every show
     * reports its own events.
     */
    void _showFull(){
        log("_showFull");
        if (FullAd != null) {
            // Now you can present the ad.
            FullAd.setAdEventListener(new InterstitialAdEventListener() {
                @Override
                public void onAdShown() {
                    // Called when ad is shown.
                    log("full on show");
                    mCb.onFullShowed();
                }

                @Override
                public void onAdFailedToShow(@NonNull AdError adError) {
                    // Called when an InterstitialAd failed to show.
                    log("full onAdFailedToShow");
                    // Clearing the loaded flag lets the next loadFull start a new request.
                    FullISLoaded = false;
                    mCb.onFullFailedToShow(adError.toString());
                }

                @Override
                public void onAdDismissed() {
                    // Called when ad is dismissed.
                    // Clean resources after dismiss.
                    log("full on dismiss");
                    // The ad is single-use: state is reset and the listener detached, so the next
                    // loadFull can request another ad.
                    FullISLoaded = false;
                    if (FullAd != null) {
                        FullAd.setAdEventListener(null);
                        FullAd = null;
                    }

                    // onFullDismissed is delivered on a new background thread after a 25 ms pause,
                    // not on the UI thread, so the host's handler must not touch views directly.
                    runonOtherThread(new Runnable() {
                        @Override
                        public void run() {
                            try { Thread.sleep(25); } catch (Exception e) {}
                            mCb.onFullDismissed();
                        }
                    });

                }

                @Override
                public void onAdClicked() {
                    // Called when a click is recorded for an ad.
                    log("full on onAdClicked");

                }

                @Override
                public void onAdImpression(@Nullable ImpressionData impressionData) {
                    // Called when an impression is recorded for an ad.
                    log("full on impression");
                    mCb.onFullImpresstion();
                }
            });

            FullAd.show(mActivity);
        }
    }
    ///-----------------------------------Gift------------------------------------------
    boolean GiftIsLoading        = false;
    boolean GiftISLoaded        = false;
    private RewardedAd GiftAd     = null;
    private RewardedAdLoader mRewardedAdLoader = null;
    /**
     * Same rule as clearCurrFull for the rewarded ad: a ready ad is marked unusable, but not while
     * a load is running.
     */
    public void clearCurrGift(){
        log("clearCurrGift");
        if (GiftISLoaded && !GiftIsLoading){
            GiftISLoaded = false;
        }
    }
    /**
     * Returns early while a rewarded ad is loaded or loading, keeping at most one request; the
     * loading flag is set before posting.
     */
    public void loadGift(String ads){
        log("loadGift="+ads);
        if (GiftISLoaded || GiftIsLoading){
            log("loadGift GiftISLoaded="+GiftISLoaded+", GiftIsLoading="+GiftIsLoading);
            return;
        }
        GiftIsLoading = true;
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                _loadGift(ads);
            }
        });
    }

    /**
     * Returns true once a show is posted; unlike showFull it leaves GiftIsLoading untouched.
     */
    public boolean showGift(){
        log("showGift");
        if (GiftAd != null && GiftISLoaded){
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    _showGift();
                }
            });
            return true;
        }
        return false;
    }
    Thread threadTranferCB = null;
    /**
     * Monitor that handleMessageUnity waits on.
     */
    Object obWait = new Object();
    /**
     * Runs on the UI thread; the loader and its listener are built on the first call and reused
     * for later requests.
     */
    void _loadGift(String adsId){
        log("_loadGift="+adsId);
        GiftIsLoading = true;
        GiftISLoaded = false;
        if (mRewardedAdLoader == null) {

            mRewardedAdLoader = new RewardedAdLoader(mActivity);

            // Set ad load listener
            mRewardedAdLoader.setAdLoadListener(new RewardedAdLoadListener() {
                @Override
                public void onAdLoaded(@NonNull RewardedAd rewardedAd) {
                    // The ad was loaded successfully. Now you can show loaded ad.
                    log("gift onloaded");
                    GiftISLoaded = true;
                    GiftIsLoading = false;
                    GiftAd = rewardedAd;

                    mCb.onGiftLoaded();
                }

                @Override
                public void onAdFailedToLoad(@NonNull AdRequestError error) {
                    // Ad failed to load with AdRequestError.
                    log("gift onload fail="+error.toString());
                    GiftISLoaded = false;
                    GiftIsLoading = false;
                    GiftAd = null;
                    mCb.onGiftLoadFail(error.toString());
                }
            });
        }
        // Create an ad request to load a rewarded ad.
        final AdRequestConfiguration adRequestConfiguration =
                new AdRequestConfiguration.Builder(adsId).build();

        // Load an ad.
        mRewardedAdLoader.loadAd(adRequestConfiguration);
    }
    void _showGift(){
        log("_showGift");
        if (GiftAd != null) {
            // Now you can present the ad.
            GiftAd.setAdEventListener(new RewardedAdEventListener() {
                @Override
                public void onAdShown() {
                    // Called when ad is shown.
                    log("gift on show");
                    mCb.onGiftShowed();
                }

                @Override
                public void onAdFailedToShow(@NonNull AdError adError) {
                    // Called when RewardedAd failed to show.
                    log("gift onAdFailedToShow");
                    GiftISLoaded = false;
                    mCb.onGiftFailedToShow(adError.toString());
                }

                @Override
                public void onAdDismissed() {
                    // Called when ad is dismissed.
                    // Clean resources after Dismissed.
                    log("gift ondismiss");
                    // Unlike the interstitial, onGiftDismissed is called directly on the thread
                    // delivering the SDK callback, before the ad reference is cleared.
                    GiftISLoaded = false;
                    mCb.onGiftDismissed();
                    if (GiftAd != null) {
                        GiftAd.setAdEventListener(null);
                        GiftAd = null;
                    }
                }

                @Override
                public void onAdClicked() {
                    // Called when a click on an ad has been recorded.
                    log("gift onAdClicked");
                }

                @Override
                public void onAdImpression(@Nullable ImpressionData impressionData) {
                    // Called when an impression has been recorded for an ad.
                    log("gift onAdImpression");
                    mCb.onGiftImpresstion();
                }

                @Override
                public void onRewarded(@NonNull Reward reward) {
                    // Called when the user can be rewarded.
                    mCb.onGiftReward();
                    log("gift on earn rw");

                }
            });
            GiftAd.show(mActivity);
        }
    }

    /**
     * A null runnable is ignored; each call starts a new thread, with no pooling or ordering
     * between calls.
     */
    private void runonOtherThread(Runnable runnable) {
        if (runnable != null) {
            new Thread(runnable).start();
        }
    }
}
