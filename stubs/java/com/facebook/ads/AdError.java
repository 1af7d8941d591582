// Stand-in for the Audience Network SDK, which is not served: the stand-in ads never fail, so
// nothing makes one.
package com.facebook.ads;

public class AdError {
}
