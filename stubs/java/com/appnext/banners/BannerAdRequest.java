// Stand-in for the Appnext SDK, which is not served: a request carries nothing the stand-in
// banner reads.
package com.appnext.banners;

public class BannerAdRequest {
}
