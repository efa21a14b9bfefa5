package mygame.plugin.myads.mytarget;

/**
 * The game's side of AdsMyTarget: every outcome of the myTarget ads is reported here.
 */
public interface IFAdsMyTarget {
    /**
     * Only load, open and click are reported for banners; no close, impression or paid events.
     */
    void onBannerLoaded();
    void onBannerLoadFail(String err);
    void onBannerOpen();
    void onBannerClick();

    void onFullLoaded();
    void onFullLoadFail(String err);
    void onFullShowed();
    /**
     * May arrive off the main thread.
     */
    void onFullDismissed();

    void onGiftLoaded();
    void onGiftLoadFail(String err);
    void onGiftShowed();
    void onGiftDismissed();
    void onGiftReward();
}
