// Stand-in for the Appnext SDK, which is not served.
package com.appnext.core.callbacks;

import com.appnext.core.AppnextAdCreativeType;

public interface OnAdLoaded {
    void adLoaded(String bannerId, AppnextAdCreativeType type);
}
