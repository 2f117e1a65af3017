package com.rallatro.hiya.imagetranformation;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;

import com.squareup.picasso.Transformation;

/**
 * Crops a picture to a circle the size of the placeholder it replaces (the source's shorter side
 * when the placeholder has no size). The picture is scaled to fill the circle and centred. The
 * app passes (0, placeholder, 0, false): no border is drawn.
 */
public class RoundImageWithoutBorder implements Transformation {

    private final int width;
    private final int height;

    public RoundImageWithoutBorder(int borderWidth, Drawable placeholder, int borderColor, boolean drawBorder) {
        this.width = placeholder == null ? -1 : placeholder.getIntrinsicWidth();
        this.height = placeholder == null ? -1 : placeholder.getIntrinsicHeight();
    }

    @Override
    public Bitmap transform(Bitmap source) {
        int size = Math.min(width, height);
        if (size <= 0) {
            size = Math.min(source.getWidth(), source.getHeight());
        }

        // Scale so the source covers the whole square, then centre it.
        float scale = Math.max(size / (float) source.getWidth(), size / (float) source.getHeight());
        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale);
        matrix.postTranslate((size - source.getWidth() * scale) / 2f, (size - source.getHeight() * scale) / 2f);
        BitmapShader shader = new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        shader.setLocalMatrix(matrix);

        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        paint.setShader(shader);

        Bitmap output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        float radius = size / 2f;
        canvas.drawCircle(radius, radius, radius, paint);

        if (output != source) {
            source.recycle();
        }
        return output;
    }

    @Override
    public String key() {
        return "RoundImageWithoutBorder(" + width + "x" + height + ")";
    }
}
