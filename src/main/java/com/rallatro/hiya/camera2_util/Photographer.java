package com.rallatro.hiya.camera2_util;

import android.media.MediaRecorder;

/**
 * A camera that shows a preview in a CameraView and records video to the path given to
 * Utils.setFilePath. Modes, facings and flash modes are the constants in Values.
 */
@SuppressWarnings("unused")
public interface Photographer {

    void setOnEventListener(OnEventListener listener);

    void startPreview();

    void stopPreview();

    void setFlash(int flash);

    /**
     * configurator may be null; when given, it may change the recorder's settings before it is
     * prepared.
     */
    void startRecording(MediaRecorderConfigurator configurator);

    void finishRecording();

    int getMode();

    void setMode(int mode);

    void setFacing(int facing);

    interface MediaRecorderConfigurator {
        void configure(MediaRecorder recorder);
    }

    /**
     * Every callback runs on the main thread.
     */
    interface OnEventListener {

        void onDeviceConfigured();

        void onPreviewStarted();

        void onZoomChanged(float zoom);

        void onPreviewStopped();

        void onStartRecording();

        void onFinishRecording(String filePath);

        void onShotFinished(String filePath);

        void onError(Error error);
    }
}
