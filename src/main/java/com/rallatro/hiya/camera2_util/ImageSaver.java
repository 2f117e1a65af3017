/*
 * Copies the bytes of a captured Image's first plane into a file. It runs as a Runnable, so the
 * caller picks the thread; the image is closed after the write attempt, whether or not the write
 * succeeded.
 */
package com.rallatro.hiya.camera2_util;

import android.media.Image;

import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;

class ImageSaver implements Runnable {

    private final Image image;
    private final String filePath;

    ImageSaver(Image image, String filePath) {
        this.image = image;
        this.filePath = filePath;
    }

    @Override
    public void run() {
        // Only plane 0 is read, so the whole payload must be in that plane, as it is for
        // single-plane formats such as JPEG.
        ByteBuffer byteBuffer = image.getPlanes()[0].getBuffer();
        byte[] bytes = new byte[byteBuffer.remaining()];
        byteBuffer.get(bytes);

        FileOutputStream fileOutputStream = null;

        try {
            fileOutputStream = new FileOutputStream(filePath);
            fileOutputStream.write(bytes);
        } catch (IOException ex) {
            ex.printStackTrace();
        } finally {
            // The image is closed even when opening or writing fails; if the stream never opened
            // it stays null, and its close is skipped.
            image.close();

            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
            }
        }

    }
}
