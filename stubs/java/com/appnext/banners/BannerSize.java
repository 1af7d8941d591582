// Stand-in for the Appnext SDK, which is not served: only the size the app asks for.
package com.appnext.banners;

public enum BannerSize {
    LARGE_BANNER
}
