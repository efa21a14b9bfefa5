package mygame.plugin.myads.myyandex;

/**
 * The game's side of AdsMyYandex: every outcome of the Yandex ads is reported here.
 */
public interface IFAdsMyYandex {
    void onBannerLoaded();
    void onBannerLoadFail(String err);
    void onBannerOpen();
    void onBannerClick();

    void onFullLoaded();
    void onFullLoadFail(String err);
    void onFullShowed();
    /**
     * Unlike myTarget, failed shows and impressions are reported here.
     */
    void onFullFailedToShow(String err);
    void onFullImpresstion();
    /**
     * May arrive off the main thread.
     */
    void onFullDismissed();

    void onGiftLoaded();
    void onGiftLoadFail(String err);
    void onGiftShowed();
    void onGiftFailedToShow(String err);
    void onGiftImpresstion();
    void onGiftDismissed();
    void onGiftReward();
}
