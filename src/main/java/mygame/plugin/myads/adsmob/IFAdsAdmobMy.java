/*
 * Groups the AdMob wrapper's callbacks to the game by ad kind: three banner groups (plain, Cl and
 * Rect) with the same seven methods, then Full and Gift, which add show failure and dismissal, and
 * for Gift a reward.
 */
package mygame.plugin.myads.adsmob;

/**
 * The game's side of AdsAdmobMy: every outcome of the AdMob ads is reported here. Paid events
 * carry the value in micros multiplied by 1000.
 */
public interface IFAdsAdmobMy
{
    void onBannerLoaded();
    void onBannerLoadFail(String err);
    /**
     * The tests see one click reported as onBannerClick, onBannerOpen, onBannerClose in that
     * order.
     */
    void onBannerOpen();
    void onBannerClick();
    void onBannerClose();
    void onBannerImpression();
    void onBannerPaidEvent(int precisionType, String currencyCode, long valueMicros);

    void onBannerClLoaded();
    void onBannerClLoadFail(String err);
    void onBannerClOpen();
    void onBannerClClick();
    void onBannerClClose();
    void onBannerClImpression();
    void onBannerClPaidEvent(int precisionType, String currencyCode, long valueMicros);

    void onBannerRectLoaded();
    void onBannerRectLoadFail(String err);
    void onBannerRectOpen();
    void onBannerRectClick();
    void onBannerRectClose();
    void onBannerRectImpression();
    void onBannerRectPaidEvent(int precisionType, String currencyCode, long valueMicros);

    void onFullLoaded();
    void onFullLoadFail(String err);
    void onFullShowed();
    /**
     * err is a number, a dash and the SDK message, such as "1-The ad has already been shown".
     */
    void onFullFailedToShow(String err);
    void onFullImpresstion();
    /**
     * The tests receive this on a thread other than the main looper's.
     */
    void onFullDismissed();
    void onFullPaidEvent(int precisionType, String currencyCode, long valueMicros);

    void onGiftLoaded();
    void onGiftLoadFail(String err);
    void onGiftShowed();
    void onGiftFailedToShow(String err);
    void onGiftImpresstion();
    void onGiftDismissed();
    void onGiftReward();
    void onGiftPaidEvent(int precisionType, String currencyCode, long valueMicros);
}
