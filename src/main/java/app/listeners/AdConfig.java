/*
 * Plain data holder of public mutable fields with no logic; an entry is filled elsewhere and read
 * by field name.
 */
package app.listeners;

/**
 * One entry of the ad config that XNX_Video_Player_Splace_Activity fetches: which ad network each
 * screen uses and the ids for each network.
 */
public class AdConfig {
    public boolean checkNative;
    public String packageName;
    public String nativeUrl;
    public String splashInterCheck;
    public String startInterCheck;
    public String tapInterCheck;
    /**
     * FolderFragment compares this with "admob", "fb", "appnext", "startapp" and "off" using
     * equals, so case matters, and reads admobInterId, fbInter4 or appnextInterId to match.
     */
    public String FolderInterCheck;
    public String videoInterCheck;
    public String nativeCheck;
    public String bannerCheck;
    public String admobAppId;
    public String admobSplashInterId;
    public String admobInterId;
    public String admobBannerId;
    public String admobNativeAd;
    public String startAppId;
    public String appnextSplashInterId;
    public String appnextInterId;
    public String appnextBannerId;
    public String fbInter1;
    public String fbInter2;
    public String fbInter3;
    public String fbInter4;
    public String fbInter5;
    public String fbNativeBanner1;
    public String fbNativeBanner2;
    public String fbNativeBanner3;
    public String checkGamezopBtn;
    public String urlGamezopBtn;
}
