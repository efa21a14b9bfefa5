/*
 * Wraps the myTarget SDK so that one Activity can show a main banner, a square banner, an
 * interstitial ("Full") and a rewarded ad ("Gift"), and forwards each SDK event to the
 * IFAdsMyTarget callback. Public methods record the request in fields and post the view or SDK
 * work to the activity's UI thread, where the SDK listeners later update the loading and loaded
 * flags and call the callback. Both banner kinds live in one full-screen RelativeLayout overlay
 * that is added to the activity's content on first use. Loaded main banners are cached by slot id,
 * so switching back to a slot reuses its view instead of loading again. Each of the interstitial
 * and rewarded ads keeps a loading flag and a loaded flag, which gate its load and show calls.
 */
package mygame.plugin.myads.mytarget;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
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

import com.my.target.ads.InterstitialAd;
import com.my.target.ads.MyTargetView;
import com.my.target.ads.Reward;
import com.my.target.ads.RewardedAd;
import com.my.target.common.MyTargetConfig;
import com.my.target.common.MyTargetManager;

import java.util.HashMap;

/**
 * Public entry points only set fields on the calling thread and post any work on views or ad
 * objects to the activity's UI thread through runOnUiThread.
 */
public class AdsMyTarget {
    final static String myTag = "mysdk";
    private Activity mActivity;
    private IFAdsMyTarget mCb;
    /**
     * Created lazily by loadBanner or loadBannerSquare and shared by the main banner and the
     * square, so making it invisible hides both of them.
     */
    ViewGroup BNParentView;
    boolean _isLog=true;
    /**
     * BNIsLoading is true from BNView.load() until onLoad or onNoAd. While it is true, loadBanner
     * creates no new view for an uncached slot.
     */
    boolean BNIsLoading=false, BNIsLoaded = false;
    /**
     * Wanted visibility of the main banner: set by setBannerPos and showBanner, cleared by
     * hideBanner, and read in onLoad to decide whether a banner that has just loaded appears.
     */
    boolean BNIsShow = false;
    /**
     * Horizontal offset as a fraction of half the screen width. Any value within ±0.0001 counts as
     * zero and means the banner is centred with CENTER_HORIZONTAL.
     */
    float BNDxCenter=0;
    /**
     * BNPos 0 places the banner at the top of the overlay; any other value places it at the
     * bottom.
     */
    int BNPos=0, BNWidth=-1, BNOrien=0;
    /**
     * Centre point and size of the square banner in pixels, as passed to showBannerSquare.
     */
    float BNSquareX, BNSquareY, BNSquareW, BNSquareH;
    /**
     * Current main banner: either a cached view or one that is still loading.
     */
    private MyTargetView BNView;
    private MyTargetView BNSquareView;
    // loaded banners cached by slot id
    HashMap<Integer, MyTargetView> mapBannerECPM =new HashMap<Integer, MyTargetView>();
    /**
     * A loaded interstitial is ready to show only while FullISLoaded is true and FullAd is
     * non-null.
     */
    boolean FullIsLoading = false, FullISLoaded = false;
    private InterstitialAd FullAd = null;
    boolean GiftIsLoading = false, GiftISLoaded = false;
    private RewardedAd GiftAd = null;
    Thread threadTranferCB=null;
    /**
     * Monitor that handleMessageUnity waits on.
     */
    Object obWait = new Object();
    /**
     * Blocks the calling thread in obWait.wait(). The activity check runs only after each wake-up,
     * so the loop ends on the first notify that comes after the activity is null or destroyed.
     */
    void handleMessageUnity() {
        while (true) {
            if(mActivity==null||mActivity.isDestroyed())break;
            synchronized (obWait) {
                try {
                    obWait.wait();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
    }
    /**
     * Only stores the activity and callback; no SDK call or view work happens here.
     */
    public AdsMyTarget(Activity activity, IFAdsMyTarget cb) {
        mActivity = activity;
        mCb = cb;
    }
    public void Initialize(){
        log("Initialize");
    }
    public void setLog(boolean value){
        _isLog=value;
    }
    public void setTestMode(boolean isTest){
        log("setTestMode="+isTest);
        // Passes the flag straight to the SDK's debug mode.
        MyTargetManager.setDebugMode(isTest);
    }
    public void addTestDevice(String devId){
        // Null ids and ids of three characters or fewer are ignored without any log.
        if(devId==null||devId.length()<=3)return;
        // Each call builds a config that holds just this one device id.
        MyTargetConfig config = new MyTargetConfig.Builder()
                .withTestDevices(devId).build();
        MyTargetManager.setSdkConfig(config);
    }
    private void log(String msg){
        if(_isLog)
            Log.d(myTag, "mytarget: "+msg);
    }
    /**
     * Repositions the current banner without loading anything and marks it as wanted visible.
     * BNOrien is left unchanged.
     */
    public void setBannerPos(int pos, int width, float dxCenter){
        log("setBannerPos pos="+pos+", dxCenter="+dxCenter);
        BNIsShow = true;
        BNPos = pos;
        BNWidth = width;
        BNDxCenter = dxCenter;
        mActivity.runOnUiThread(
                new Runnable() {
                    public void run() {
                        showBanner();
                    }});
    }
    /**
     * Stores the placement before posting, so the load and the later onLoad read the new values.
     */
    public void showBanner(final String adsId, int pos, int width, int orien, boolean isTabPor, float dxCenter){
        log("showBanner id="+adsId+", pos="+pos+", orien="+orien+", ipd="+isTabPor+", dxCenter="+dxCenter);
        BNIsShow = true;
        BNPos = pos;
        BNOrien = orien;
        BNWidth = width;
        BNDxCenter = dxCenter;
        mActivity.runOnUiThread(
            new Runnable() {
                public void run() {
                    loadBanner(adsId, isTabPor);
                }});
    }

    void loadBanner(String adsId, boolean isTabPor){
        log("loadBanner id="+adsId+", ipd="+isTabPor);
        // Ids shorter than three characters fail at once through onBannerLoadFail and never reach
        // the SDK.
        if(adsId==null||adsId.length()<3){
            mCb.onBannerLoadFail("No ads id");
            return;
        }
        int adsTargetId=0;
        try{
            // If the id does not parse, the slot stays 0 and loading still goes ahead with slot 0.
            adsTargetId= Integer.parseInt(adsId);
        }catch (Exception ex){
            log("loadBanner err slotid ex="+ex.toString());
        }
        // Hides the current banner first, so after a switch only the target slot's view shows.
        if(BNView!=null)
            BNView.setVisibility(View.INVISIBLE);
        if(mapBannerECPM.containsKey(adsTargetId)){
            // Cache hit: the stored view is repositioned and shown with no load and no second
            // onBannerLoaded.
            BNView=mapBannerECPM.get(adsTargetId);
            showBanner();
            return;
        }else if(BNView!=null) {
            log("loadBanner curr not with id");
            // The current view is destroyed only if no cache entry holds it. Cached views stay
            // attached and are only hidden, so they can be shown again later. A view not cached
            // yet is still loading, so destroying it ends that load.
            if(!mapBannerECPM.containsValue(BNView)) {
                log("loadBanner curr not with id and not save to map");
                //khong co cha thi khong destroy
                if (BNParentView != null) {
                    BNParentView.removeView(BNView);
                    BNView.destroy();
                    BNIsLoading=false;
                }
            }
            // BNView is cleared whether the old view was destroyed or kept in the cache.
            BNView=null;
        }
        // While a banner is still loading behind a cached one, further requests for uncached
        // slots do nothing. The pending banner is cached when it finishes.
        if(BNIsLoading==false){
            log("loadBanner load");
            // Создание рекламного баннера с идентификатором, полученным в MyTarget
            BNView = new MyTargetView(mActivity);
            // Tablet portrait requests use 728x90; all other requests use 320x50.
            if(isTabPor==true){
                BNView.setAdSize(MyTargetView.AdSize.ADSIZE_728x90);
            }else {
                BNView.setAdSize(MyTargetView.AdSize.ADSIZE_320x50);
            }

            BNView.setSlotId(adsTargetId);
            // The slot is captured so that this listener caches and cleans up under the slot it
            // was created for, even after BNView has moved on.
            final int fAdsId = adsTargetId;
            BNView.setListener(new MyTargetView.MyTargetViewListener() {
                @Override
                public void onLoad(@NonNull MyTargetView myTargetView) {
                    log("banner onloaded BNIsShow="+BNIsShow);
                    mCb.onBannerLoaded();
                    BNIsLoading=false;
                    BNIsLoaded=true;

                    // A view not yet cached is stored under its slot. If the view is already in
                    // the cache but the slot holds a different view, the slot is re-pointed to
                    // this view and the other one is detached and destroyed.
                    if(!mapBannerECPM.containsValue(myTargetView)){
                        mapBannerECPM.put(fAdsId, myTargetView);
                    }else{
                        MyTargetView oldView=mapBannerECPM.get(fAdsId);
                        if(oldView!=myTargetView){
                            log("banner onloaded map include curr but value with curr id != curr");
                            mapBannerECPM.remove(fAdsId);
                            mapBannerECPM.put(fAdsId, myTargetView);
                            if(BNParentView!=null){
                                BNParentView.removeView(oldView);
                                oldView.destroy();
                            }
                        }
                    }

                    // hideBanner clears BNIsShow at once, so a banner that finishes loading after
                    // a hide stays hidden.
                    if(BNIsShow==true)
                        showBanner();
                    else
                        hideBanner();
                }

                public void onNoAd(@NonNull String s, @NonNull MyTargetView myTargetView) {
                    log("banner onload fail="+s);
                    // Cleanup runs only while a load is in flight, and a view whose slot is
                    // already cached is kept. The failure callback is sent in every case.
                    if(BNIsLoading==true) {
                        BNIsLoading=false;
                        BNIsLoaded=false;
                        if(!mapBannerECPM.containsKey(fAdsId)){
                            if(BNParentView!=null) {
                                BNParentView.removeView(myTargetView);
                                myTargetView.destroy();
                                // BNView is cleared only when it is the view that failed, not when
                                // the user has already switched to a cached slot.
                                if(BNView==myTargetView) BNView = null;
                            }
                        }
                    }
                    mCb.onBannerLoadFail(s);
                }

                @Override
                public void onShow(@NonNull MyTargetView myTargetView) {
                    log("banner on opened");
                    mCb.onBannerOpen();
                }

                @Override
                public void onClick(@NonNull MyTargetView myTargetView) {
                    log("banner onclick");
                    mCb.onBannerClick();
                }
            });
            // The overlay matches the parent and is added above the existing content once; later
            // loads reuse it.
            if(BNParentView==null) {
                BNParentView = new RelativeLayout(mActivity);
                ViewGroup.LayoutParams lpR = new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT
                );
                mActivity.addContentView(BNParentView, lpR);
            }
            // Vertical placement comes from BNPos; horizontal placement is worked out below from
            // the screen width and BNDxCenter.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            if (BNPos==0) {
                params.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
            } else {
                params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
            }
            try{
                DisplayMetrics metrics = new DisplayMetrics();
                mActivity.getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
                // Example: 1080 px screen, density 3, 320 dp banner (960 px) gives splitWidth =
                // (1080 − 960) / 2 = 60. With BNDxCenter 0.5, intv = 60 + 1080 × 0.5 / 2 = 330, so
                // leftMargin is 330 and CENTER_HORIZONTAL is dropped.
                float splitWidth = (metrics.widthPixels - BNView.getSize().getWidth()* metrics.density)/2f;
                float intv = splitWidth+ metrics.widthPixels*BNDxCenter/2f;
                if(-0.0001>BNDxCenter||BNDxCenter>0.0001)params.removeRule(RelativeLayout.CENTER_HORIZONTAL);
                params.leftMargin= (int)intv;
                if(-0.0001<=BNDxCenter&&BNDxCenter<=0.0001)params.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
            }catch (Exception ex){
                log("banner on set dc center err="+ex.toString());
                params.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
            }
            BNParentView.addView(BNView, params);
            // The flags are set after load() is called, on this same UI-thread pass, so the
            // listener's later reset of them is not overwritten.
            BNView.load();
            BNIsLoading=true;
            BNIsLoaded=false;
            // loadBanner runs on the UI thread, so this Handler posts to the main looper; the
            // cutout check runs about 2 seconds later and only on API 28 and above.
            new Handler().postDelayed(
                new Runnable() {
                    public void run() {
                        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.P)
                            checkSafeArea(mActivity);
                    }}
            ,2000);
        }else if(BNIsLoading==true){
            // an earlier request is still loading; it is shown once loaded
            log("loadbanner banner isloading");
        }
    }
    /**
     * Rounds to the nearest pixel, e.g. 50 dp at density 2.75 gives 137.5, which rounds to 138.
     */
    public int dpToPx(Context context, int dp) {
        float density = context.getResources().getDisplayMetrics().density;
        return Math.round(dp * density);
    }
    private void checkSafeArea(Activity activity) {
        // The safe insets are only written to the log.
        activity.getWindow().getAttributes().layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        activity.getWindow().setAttributes(activity.getWindow().getAttributes());
        // getRootWindowInsets returns null while the view is not attached, and in that case
        // nothing is logged.
        WindowInsets insets = activity.getWindow().getDecorView().getRootView().getRootWindowInsets();
        if (insets != null) {
            DisplayCutout displayCutout = insets.getDisplayCutout();
            if (displayCutout != null) {
                int bottomEdge = displayCutout.getSafeInsetBottom();
                int topEdge = displayCutout.getSafeInsetTop();
                Log.d(myTag, "top=" + topEdge);
                Log.d(myTag, "bottom=" + bottomEdge);
            }
        }

    }
    /**
     * Re-applies the placement from BNPos and BNDxCenter to the current view's own layout params
     * and makes the view and the overlay visible.
     */
    void showBanner() {
        log("showBanner");
        if(BNView!=null) {
            BNParentView.setVisibility(View.VISIBLE);
            BNView.setVisibility(View.VISIBLE);
            // The cast holds because every main banner is added to the RelativeLayout overlay with
            // RelativeLayout.LayoutParams.
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)BNView.getLayoutParams();
            if (BNPos==0) {
                // The opposite vertical rule is removed first, so a view can move between top and
                // bottom; keeping both rules would stretch it.
                params.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                params.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
            } else {
                params.removeRule(RelativeLayout.ALIGN_PARENT_TOP);
                params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
            }
            try{
                DisplayMetrics metrics = new DisplayMetrics();
                mActivity.getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
                float splitWidth = (metrics.widthPixels - BNView.getSize().getWidth()* metrics.density)/2f;
                float intv = splitWidth+ metrics.widthPixels*BNDxCenter/2f;
                if(-0.0001>BNDxCenter||BNDxCenter>0.0001)params.removeRule(RelativeLayout.CENTER_HORIZONTAL);
                params.leftMargin=(int)intv;
                if(-0.0001<=BNDxCenter&&BNDxCenter<=0.0001)params.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
            }catch (Exception ex){
                log("banner on set dc center err="+ex.toString());
                params.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
            }
            // Setting the params again makes the new rules and margin take effect in the next
            // layout pass.
            BNView.setLayoutParams(params);
        }else{
            log("showBanner BNView = null");
        }
    }
    /**
     * The overlay is hidden as well, so a visible square banner disappears too.
     */
    public void hideBanner(){
        log("hideBanner");
        BNIsShow=false;
        mActivity.runOnUiThread(new Runnable() {
            public void run() {
                if(BNParentView!=null)BNParentView.setVisibility(View.INVISIBLE);
                if(BNView!=null)BNView.setVisibility(View.INVISIBLE);
            }
        });
    }
    /**
     * The geometry is stored before posting, so loadBannerSquare sizes the view from these values.
     */
    public void showBannerSquare(final String adsId, float centerX, float centerY, float square_w, float square_h){
        BNSquareX=centerX;
        BNSquareY=centerY;
        BNSquareW=square_w;
        BNSquareH=square_h;
        mActivity.runOnUiThread(
            new Runnable() {
                public void run() {
                    loadBannerSquare(adsId);
                }});
    }
    /**
     * Replaces the square: the earlier square view is removed and destroyed, and a new 300x250 view
     * for the slot is placed with its centre at BNSquareX, BNSquareY and a size of BNSquareW by
     * BNSquareH pixels.
     */
    void loadBannerSquare(String adsId){
        log("loadBannerSquare id="+adsId);
        if(adsId==null||adsId.length()<3){
            mCb.onBannerLoadFail("No ads id");
            return;
        }
        int adsTargetId=0;
        try{
            adsTargetId= Integer.parseInt(adsId);
        }catch (Exception ex){
            log("loadBannerSquare err slotid ex="+ex.toString());
        }
        // An earlier square is destroyed even if it is still loading, so only the latest request
        // can report back.
        if(BNSquareView!=null){
            if(BNParentView!=null)BNParentView.removeView(BNSquareView);
            BNSquareView.destroy();
        }
        BNSquareView = new MyTargetView(mActivity);
        BNSquareView.setAdSize(MyTargetView.AdSize.ADSIZE_300x250);
        BNSquareView.setSlotId(adsTargetId);
        BNSquareView.setListener(new MyTargetView.MyTargetViewListener() {
            @Override
            public void onLoad(@NonNull MyTargetView myTargetView) {
                log("square onloaded");
                mCb.onBannerLoaded();
                // Loading a square makes the overlay visible, but a main banner that was hidden
                // stays invisible because its own visibility is left unchanged.
                BNParentView.setVisibility(View.VISIBLE);
                myTargetView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onNoAd(@NonNull String s, @NonNull MyTargetView myTargetView) {
                log("square onload fail="+s);
                mCb.onBannerLoadFail(s);
                // The failed square is detached and destroyed, but BNSquareView still refers to it
                // until the next request replaces it.
                BNParentView.removeView(myTargetView);
                myTargetView.destroy();
            }

            @Override
            public void onShow(@NonNull MyTargetView myTargetView) {
                log("square on opened");
                mCb.onBannerOpen();
            }

            @Override
            public void onClick(@NonNull MyTargetView myTargetView) {
                log("square onclick");
                mCb.onBannerClick();
            }
        });
        if(BNParentView==null) {
            BNParentView = new RelativeLayout(mActivity);
            mActivity.addContentView(BNParentView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int)BNSquareW, (int)BNSquareH);
        // Margins place the view's centre at the given point, e.g. centre 540 and width 600 give a
        // left margin of 240.
        params.leftMargin=(int)(BNSquareX-BNSquareW/2);
        params.topMargin=(int)(BNSquareY-BNSquareH/2);
        BNParentView.addView(BNSquareView, params);
        BNSquareView.load();
    }
    public void clearCurrFull(){
        log("clearCurrFull");
        // Marks a loaded interstitial as used, so the next loadFull fetches a new one. This is
        // ignored while a load is running, and FullAd is left in place.
        if(FullISLoaded==true&&FullIsLoading==false) FullISLoaded = false;
    }
    public void loadFull(final String adsId){
        log("loadFull="+adsId);
        // A new load starts only when nothing is loaded and nothing is loading. The loading flag
        // is set here, before posting, which prevents overlapping interstitial requests.
        if(FullISLoaded==false&&FullIsLoading==false) {
            FullIsLoading=true;
            mActivity.runOnUiThread(
                new Runnable() {
                    public void run() {
                        _loadFull(adsId);
                    }
                });
        }else{
            log("loadFull FullISLoaded="+FullISLoaded+", FullIsLoading="+FullIsLoading);
        }
    }
    public boolean showFull(){
        log("showFull");
        // Returns true once a show has been posted. FullISLoaded stays true until onDismiss clears
        // it.
        if(FullAd!=null&&FullISLoaded==true){
            mActivity.runOnUiThread(
                new Runnable() {
                    public void run() {
                        _showFull();
                    }
                });
            FullIsLoading=false;
            return true;
        }else
            return false;
    }
    void _loadFull(String adsId){
        log("_loadFull="+adsId);
        int adsTargetId=0;
        try{
            // If the id does not parse, the slot falls back to 0, as in loadBanner.
            adsTargetId= Integer.parseInt(adsId);
        }catch (Exception ex){
            log("_loadFull err slotid ex="+ex.toString());
        }

        // The flags are set again here because this also runs as the posted half of loadFull; the
        // previous FullAd is replaced.
        FullIsLoading=true;
        FullISLoaded=false;
        FullAd = new InterstitialAd(adsTargetId, mActivity);
        FullAd.setListener(new InterstitialAd.InterstitialAdListener() {
            @Override
            public void onLoad(@NonNull InterstitialAd interstitialAd) {
                log("full onloaded");
                FullIsLoading=false;
                FullISLoaded=true;
                mCb.onFullLoaded();
            }

            public void onNoAd(@NonNull String s, @NonNull InterstitialAd interstitialAd) {
                log("full onload fail="+s);
                FullIsLoading=false;
                FullISLoaded=false;
                // Dropping the ad makes showFull return false until a later load succeeds.
                FullAd=null;
                mCb.onFullLoadFail(s);
            }

            @Override
            public void onClick(@NonNull InterstitialAd interstitialAd) {

            }

            @Override
            public void onDisplay(@NonNull InterstitialAd interstitialAd) {
                log("full on show");
                mCb.onFullShowed();
            }

            @Override
            public void onDismiss(@NonNull InterstitialAd interstitialAd) {
                log("full on dismiss");
                FullISLoaded=false;
                // onFullDismissed is delivered on a new thread about 25 ms after the dismiss, not
                // on the thread that delivered onDismiss.
                runonOtherThread(new Runnable() {
                    @Override
                    public void run() {
                        try {Thread.sleep(25);}catch (Exception ex){}
                        mCb.onFullDismissed();
                    };
                });
            }

            @Override
            public void onVideoCompleted(@NonNull InterstitialAd interstitialAd) {
                log("full on onVideoCompleted");
            }
        });
        FullAd.load();
    }
    void _showFull(){
        log("_showFull");
        if(FullAd!=null) {
            FullAd.show(mActivity);
        }
    }
    /**
     * Null runnables are ignored; each call starts its own thread.
     */
    private void runonOtherThread(Runnable runAble){
        if(runAble!=null){
            new Thread(runAble).start();
        }
    }
    public void clearCurrGift(){
        log("clearCurrGift");
        // Same rule as clearCurrFull: used only when a rewarded ad is loaded and no load is
        // running.
        if(GiftISLoaded==true&&GiftIsLoading==false) GiftISLoaded = false;
    }
    public void loadGift(final String adsId){
        log("loadGift="+adsId);
        if(GiftISLoaded==false&&GiftIsLoading==false) {
            GiftIsLoading=true;
            mActivity.runOnUiThread(
                new Runnable() {
                    public void run() {
                        _loadGift(adsId);
                    }
                });
        }else {
            log("loadGift GiftISLoaded="+GiftISLoaded+", GiftIsLoading="+GiftIsLoading);
        }
    }
    public boolean showGift(){
        log("showGift");
        // Unlike showFull, GiftIsLoading is left unchanged here.
        if(GiftAd!=null&&GiftISLoaded==true){
            mActivity.runOnUiThread(
                new Runnable() {
                    public void run() {
                        _showGift();
                    }
                });
            return true;
        }else
            return false;
    }
    void _loadGift(String adsId){
        log("_loadGift="+adsId);
        int adsTargetId=0;
        try{
            adsTargetId= Integer.parseInt(adsId);
        }catch (Exception ex){
            log("_loadGift err slotid ex="+ex.toString());
        }

        // Flags are set again and GiftAd is replaced, as in _loadFull.
        GiftIsLoading=true;
        GiftISLoaded=false;
        GiftAd = new RewardedAd(adsTargetId, mActivity);
        GiftAd.setListener(new RewardedAd.RewardedAdListener() {
            @Override
            public void onLoad(@NonNull RewardedAd rewardedAd) {
                log("gift onloaded");
                GiftISLoaded=true;
                GiftIsLoading=false;
                mCb.onGiftLoaded();
            }

            public void onNoAd(@NonNull String s, @NonNull RewardedAd rewardedAd) {
                log("gift onload fail="+s);
                GiftISLoaded=false;
                GiftIsLoading=false;
                GiftAd=null;
                mCb.onGiftLoadFail(s);
            }

            @Override
            public void onClick(@NonNull RewardedAd rewardedAd) {

            }

            @Override
            public void onDismiss(@NonNull RewardedAd rewardedAd) {
                log("gift ondismiss");
                // Unlike the interstitial, the dismiss callback is sent on the listener's own
                // thread with no delay.
                GiftISLoaded=false;
                mCb.onGiftDismissed();
            }

            @Override
            public void onDisplay(@NonNull RewardedAd rewardedAd) {
                log("gift on show");
                mCb.onGiftShowed();
            }

            @Override
            public void onReward(@NonNull Reward reward, @NonNull RewardedAd rewardedAd) {
                // The reward callback comes from the SDK's reward event, separate from onDismiss,
                // so callers should not assume which of the two arrives first.
                mCb.onGiftReward();
                log("gift on earn rw");
            }
        });
        GiftAd.load();
    }
    void _showGift(){
        log("_showGift");
        if(GiftAd!=null) {
            GiftAd.show();
        }
    }
}
