package mygame.plugin.openad;

/**
 * Created by the game. The banner wrappers read the latest instance to know whether a shown
 * banner's container is to be brought to the front.
 */
public class AppOpenManager
{
    public static AppOpenManager Instance = null;

    private final boolean fixBugBanner;

    public AppOpenManager(boolean fixBugBanner)
    {
        this.fixBugBanner = fixBugBanner;
        // Each new instance replaces the last one.
        Instance = this;
    }

    public boolean isFixBugBanner()
    {
        return fixBugBanner;
    }
}
