// Stand-in for the ad SDK (the phone's ad service is not rebuilt): an ad.
package com.google.ads;

public interface a {
}
