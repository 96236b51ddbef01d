// Stand-in for the Audience Network ad SDK, an ad service.
package com.facebook.ads;

public interface Ad {
}
