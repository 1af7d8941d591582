// Stand-in for the StartApp SDK, which is not served: what the listeners are told about.
package com.startapp.sdk.adsbase;

public abstract class Ad {
}
