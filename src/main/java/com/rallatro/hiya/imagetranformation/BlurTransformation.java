package com.rallatro.hiya.imagetranformation;

import android.content.Context;
import android.graphics.Bitmap;

import com.squareup.picasso.Transformation;

/**
 * Blurs a picture: it is first scaled down by sampling (1 keeps the size), then every pixel is
 * replaced by the average of the (2 * radius + 1) square around it (a box blur, done as one
 * horizontal and one vertical pass). Edges repeat the border pixels.
 */
public class BlurTransformation implements Transformation {

    private final int radius;
    private final int sampling;

    public BlurTransformation(Context context, int radius, int sampling) {
        this.radius = radius;
        this.sampling = Math.max(1, sampling);
    }

    @Override
    public Bitmap transform(Bitmap source) {
        int width = Math.max(1, source.getWidth() / sampling);
        int height = Math.max(1, source.getHeight() / sampling);
        Bitmap scaled = Bitmap.createScaledBitmap(source, width, height, true);
        Bitmap output = scaled.isMutable() && scaled != source ? scaled : scaled.copy(Bitmap.Config.ARGB_8888, true);
        if (scaled != output && scaled != source) {
            scaled.recycle();
        }

        int[] pixels = new int[width * height];
        output.getPixels(pixels, 0, width, 0, 0, width, height);
        int[] temp = new int[pixels.length];
        blur(pixels, temp, width, height, 1, width);   // rows
        blur(temp, pixels, height, width, width, 1);   // columns
        output.setPixels(pixels, 0, width, 0, 0, width, height);

        if (output != source) {
            source.recycle();
        }
        return output;
    }

    /**
     * One box blur pass along lines of length len: count lines, a step between neighbours, a
     * lineStep between the starts of the lines. Reads in, writes out.
     */
    private void blur(int[] in, int[] out, int len, int count, int step, int lineStep) {
        int r = radius;
        int window = 2 * r + 1;
        for (int line = 0; line < count; line++) {
            int start = line * lineStep;
            long a = 0, red = 0, g = 0, b = 0;
            // Sum of the window around position 0, edges clamped.
            for (int i = -r; i <= r; i++) {
                int p = in[start + clamp(i, len) * step];
                a += p >>> 24;
                red += (p >> 16) & 0xff;
                g += (p >> 8) & 0xff;
                b += p & 0xff;
            }
            for (int i = 0; i < len; i++) {
                out[start + i * step] = (int) (a / window) << 24 | (int) (red / window) << 16
                        | (int) (g / window) << 8 | (int) (b / window);
                // Slide the window one pixel on.
                int leaving = in[start + clamp(i - r, len) * step];
                int entering = in[start + clamp(i + r + 1, len) * step];
                a += (entering >>> 24) - (leaving >>> 24);
                red += ((entering >> 16) & 0xff) - ((leaving >> 16) & 0xff);
                g += ((entering >> 8) & 0xff) - ((leaving >> 8) & 0xff);
                b += (entering & 0xff) - (leaving & 0xff);
            }
        }
    }

    private static int clamp(int i, int len) {
        return i < 0 ? 0 : (i >= len ? len - 1 : i);
    }

    @Override
    public String key() {
        return "BlurTransformation(radius=" + radius + ", sampling=" + sampling + ")";
    }
}
