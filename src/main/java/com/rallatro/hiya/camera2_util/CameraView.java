package com.rallatro.hiya.camera2_util;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.TextureView;
import android.view.WindowManager;

/**
 * The viewfinder: a TextureView the photographer draws its preview into. The preview keeps its
 * aspect ratio, either fitting inside the view (the default) or filling it and cropping the edges
 * (setFillSpace(true)).
 */
@SuppressWarnings("unused")
public class CameraView extends TextureView {

    private InternalPhotographer photographer;
    private boolean fillSpace = false;
    private int previewWidth, previewHeight;

    public CameraView(Context context) {
        super(context);
    }

    public CameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CameraView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    void assign(InternalPhotographer photographer) {
        this.photographer = photographer;
    }

    public void setFillSpace(boolean fillSpace) {
        this.fillSpace = fillSpace;
        configureTransform();
    }

    /**
     * The size of the camera's preview buffer, as the camera gives it (landscape).
     */
    void setPreviewSize(int width, int height) {
        previewWidth = width;
        previewHeight = height;
        configureTransform();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        configureTransform();
    }

    @Override
    protected void onDetachedFromWindow() {
        // The camera must let go of this view's surface before the surface is destroyed.
        if (photographer != null) {
            photographer.stopPreview();
        }
        super.onDetachedFromWindow();
    }

    /**
     * By default a TextureView stretches the frame to the view. This matrix scales it back to the
     * frame's own aspect ratio and turns it upright for a rotated display.
     */
    private void configureTransform() {
        int viewWidth = getWidth();
        int viewHeight = getHeight();
        if (viewWidth == 0 || viewHeight == 0 || previewWidth == 0 || previewHeight == 0) {
            return;
        }
        int rotation = ((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE))
                .getDefaultDisplay().getRotation();
        float centerX = viewWidth / 2f;
        float centerY = viewHeight / 2f;
        Matrix matrix = new Matrix();

        if (rotation == Surface.ROTATION_90 || rotation == Surface.ROTATION_270) {
            RectF viewRect = new RectF(0, 0, viewWidth, viewHeight);
            RectF bufferRect = new RectF(0, 0, previewHeight, previewWidth);
            bufferRect.offset(centerX - bufferRect.centerX(), centerY - bufferRect.centerY());
            matrix.setRectToRect(viewRect, bufferRect, Matrix.ScaleToFit.FILL);
            float scaleWidth = (float) viewWidth / previewWidth;
            float scaleHeight = (float) viewHeight / previewHeight;
            float scale = fillSpace ? Math.max(scaleWidth, scaleHeight) : Math.min(scaleWidth, scaleHeight);
            matrix.postScale(scale, scale, centerX, centerY);
            matrix.postRotate(90 * (rotation - 2), centerX, centerY);
        } else {
            // Upright, the frame is previewHeight wide and previewWidth high.
            float frameAspect = (float) previewHeight / previewWidth;
            float viewAspect = (float) viewWidth / viewHeight;
            float scaleX = 1f, scaleY = 1f;
            if (fillSpace == (frameAspect > viewAspect)) {
                scaleX = frameAspect / viewAspect;
            } else {
                scaleY = viewAspect / frameAspect;
            }
            matrix.setScale(scaleX, scaleY, centerX, centerY);
            if (rotation == Surface.ROTATION_180) {
                matrix.postRotate(180, centerX, centerY);
            }
        }
        setTransform(matrix);
    }
}
