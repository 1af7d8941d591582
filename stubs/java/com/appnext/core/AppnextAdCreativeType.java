// Stand-in for the Appnext SDK, which is not served: the stand-in ads are all static.
package com.appnext.core;

public enum AppnextAdCreativeType {
    STATIC
}
