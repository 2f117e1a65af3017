package com.rallatro.hiya.camera2_util;

import android.util.Size;

/**
 * A width:height ratio kept in lowest terms, e.g. of(1440, 1080) is 4:3.
 */
public class AspectRatio {

    private final int x;
    private final int y;

    private AspectRatio(int x, int y) {
        this.x = x;
        this.y = y;
    }

    public static AspectRatio of(int x, int y) {
        int gcd = gcd(x, y);
        return new AspectRatio(x / gcd, y / gcd);
    }

    /**
     * True when the size has exactly this ratio.
     */
    boolean matches(Size size) {
        return size.getWidth() * y == size.getHeight() * x;
    }

    private static int gcd(int a, int b) {
        while (b != 0) {
            int c = b;
            b = a % b;
            a = c;
        }
        return a;
    }

    @Override
    public String toString() {
        return x + ":" + y;
    }
}
