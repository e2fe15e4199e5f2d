// Stand-in for the ad SDK: banner sizes.
package com.google.ads;

public final class f {
    public static final f a = new f(50);

    final int height;

    private f(int height) {
        this.height = height;
    }
}
