package mygame.plugin.myads.adsmob;

import com.google.android.gms.ads.AdView;

/**
 * A loaded banner kept under its ad unit id, with its load and show state.
 */
public class BannerPlacement
{
    /**
     * The key the placement is kept under; fixed at construction.
     */
    public final String adsId;
    public AdView adView = null;
    public boolean isLoading = false;
    public boolean isLoaded = false;
    public boolean isShow = false;

    public BannerPlacement(String adsId)
    {
        this.adsId = adsId;
    }
}
