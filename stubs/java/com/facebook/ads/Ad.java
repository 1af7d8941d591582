// Stand-in for the Audience Network SDK, which is not served: what the listeners are told about.
package com.facebook.ads;

public interface Ad {
}
