// Stand-in for the ad SDK: the listener told whether an ad arrived.
package com.google.ads;

public interface b {
    void a(a ad);

    void a(a ad, d error);
}
