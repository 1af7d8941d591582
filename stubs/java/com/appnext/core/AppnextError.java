// Stand-in for the Appnext SDK, which is not served: the stand-in ads never fail, so nothing
// makes one.
package com.appnext.core;

public class AppnextError {
}
