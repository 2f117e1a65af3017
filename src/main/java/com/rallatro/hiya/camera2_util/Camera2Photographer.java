/*
 * Drives a Camera2 preview and MediaRecorder video capture, with all camera work done on the main
 * thread. startPreview marks the preview as wanted and opens the camera once the view's texture
 * exists. onOpened in stateCallback keeps the device and builds a preview session. startRecording
 * closes that session, prepares the recorder and asks for a session that feeds both the preview
 * and the recorder; SessionCallback.onConfigured then starts the repeating request and the
 * recorder. finishRecording stops the recorder and goes back to a preview session. The request
 * flags and sessionSerial let late asynchronous callbacks notice that the caller has since changed
 * its mind.
 */
package com.rallatro.hiya.camera2_util;

import android.app.Activity;
import android.content.Context;
import android.graphics.SurfaceTexture;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.params.StreamConfigurationMap;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;
import android.util.Size;
import android.view.Surface;
import android.view.TextureView;

import java.util.Arrays;
import java.util.Collections;

/**
 * Camera2 preview into a CameraView, and video recording with MediaRecorder to the path given to
 * Utils.setFilePath. Everything, the camera's own callbacks included, runs on the main thread, so
 * the listener is called there too.
 */
@SuppressWarnings({"MissingPermission", "deprecation"})
class Camera2Photographer implements InternalPhotographer {

    // Only video sizes at most this wide are considered; the preview limits below are applied
    // separately.
    private static final int MAX_VIDEO_WIDTH = 1080;
    private static final int MAX_PREVIEW_WIDTH = 1920;
    private static final int MAX_PREVIEW_HEIGHT = 1080;
    // Bits per second and frames per second, passed to the recorder before any configurator can
    // override them.
    private static final int VIDEO_BIT_RATE = 2000000;
    private static final int VIDEO_FRAME_RATE = 30;

    // Given to every Camera2 call, so the device, session and listener callbacks all run on the
    // main thread and these fields need no locking.
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private Activity activity;
    private CameraView textureView;
    private CameraManager manager;
    // Events have a receiver even before setOnEventListener is called.
    private OnEventListener listener = new SimpleOnEventListener();

    // Null when no device is open; set in onOpened and cleared by closeCamera, onDisconnected or
    // onError.
    private CameraDevice camera;
    // Null until a session is configured; setFlash only applies at once when it is set.
    private CameraCaptureSession session;
    private CaptureRequest.Builder requestBuilder;
    // Created once from the view's texture and reused by every session until closeCamera releases
    // it.
    private Surface previewSurface;
    private MediaRecorder recorder;
    private Size previewSize, videoSize;
    private int sensorOrientation;
    private boolean flashSupported;
    // Each new capture session gets a number; a late callback of an older one is ignored.
    private int sessionSerial;

    // mode is only stored; facing and flash are read each time the camera opens or a request is
    // built.
    private int mode = Values.MODE_VIDEO;
    private int facing = Values.FACING_BACK;
    private int flash = Values.FLASH_OFF;
    // previewRequested: the caller wants a preview. opening: openCamera is waiting for a
    // stateCallback answer. recordRequested: startRecording was accepted and finishRecording has
    // not come yet. recording: recorder.start succeeded.
    private boolean previewRequested, opening, recordRequested, recording;

    @Override
    public void initWithViewfinder(Activity context, CameraView viewfinder) {
        activity = context;
        textureView = viewfinder;
        manager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
        // The texture listener only opens a camera that was requested before the surface existed.
        viewfinder.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
                // startPreview may have come before the view had a surface.
                if (previewRequested && camera == null && !opening) {
                    openCamera();
                }
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
                // Returning true lets the TextureView release its SurfaceTexture itself.
                return true;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture surface) {
            }
        });
    }

    @Override
    public void setOnEventListener(OnEventListener listener) {
        this.listener = listener;
    }

    @Override
    public void startPreview() {
        previewRequested = true;
        // Without a texture the surface listener opens the camera later; the opening check stops a
        // second open while one is in flight.
        if (camera == null && !opening && textureView.isAvailable()) {
            openCamera();
        }
    }

    @Override
    public void stopPreview() {
        previewRequested = false;
        // Stopping the recording first lets the recorder finish its file while the session still
        // exists.
        if (recording) {
            finishRecording();
        }
        if (camera != null) {
            closeCamera();
            // onPreviewStopped fires only when a device was open.
            listener.onPreviewStopped();
        }
    }

    @Override
    public void setFlash(int flash) {
        this.flash = flash;
        // Without a session the flash is applied when the next session is configured.
        if (session != null) {
            applyFlash();
            repeat();
        }
    }

    @Override
    public void startRecording(MediaRecorderConfigurator configurator) {
        if (camera == null) {
            listener.onError(new Error("The camera is not open", null));
            return;
        }
        // A second call before finishRecording is ignored.
        if (recordRequested) {
            return;
        }
        try {
            // The preview session has to go before a new one with the recorder surface is made,
            // and prepare must come before getSurface.
            closeSession();
            setUpMediaRecorder(configurator);
            requestBuilder = camera.createCaptureRequest(CameraDevice.TEMPLATE_RECORD);
            Surface preview = getPreviewSurface();
            Surface recorderSurface = recorder.getSurface();
            requestBuilder.addTarget(preview);
            requestBuilder.addTarget(recorderSurface);
            // Set before the async request, so a finishRecording that arrives before onConfigured
            // can clear it and send that callback back to the preview.
            recordRequested = true;
            // ++sessionSerial makes any pending callback of an earlier session stale.
            camera.createCaptureSession(Arrays.asList(preview, recorderSurface),
                    new SessionCallback(++sessionSerial, true), mainHandler);
        } catch (Exception e) {
            recordRequested = false;
            listener.onError(new Error("Cannot start recording", e));
        }
    }

    @Override
    public void finishRecording() {
        // Cleared first, so a recording session still being configured sees the cancel.
        recordRequested = false;
        // Before the recording session is configured there is nothing to stop; it will not start.
        if (!recording) {
            return;
        }
        recording = false;
        try {
            // Frames stop reaching the recorder surface before recorder.stop; failures are ignored
            // because the session may already be closed.
            session.stopRepeating();
            session.abortCaptures();
        } catch (CameraAccessException | IllegalStateException ignored) {
        }
        try {
            recorder.stop();
            listener.onFinishRecording(Utils.getFilePath());
        } catch (RuntimeException e) {
            // stop() fails when no frame was recorded; the file is then unusable.
            listener.onError(new Error("Nothing was recorded", e));
        }
        // reset returns the recorder to idle so the next setUpMediaRecorder can configure it
        // again.
        recorder.reset();
        // The preview resumes only if it is still wanted and the device is still open.
        if (camera != null && previewRequested) {
            createPreviewSession();
        }
    }

    @Override
    public int getMode() {
        return mode;
    }

    /**
     * Only stored: this photographer records video and takes no pictures.
     */
    @Override
    public void setMode(int mode) {
        this.mode = mode;
    }

    @Override
    public void setFacing(int facing) {
        if (this.facing == facing) {
            return;
        }
        this.facing = facing;
        // Only an open device is reopened; otherwise the new facing is used by findCamera at the
        // next openCamera.
        if (camera != null) {
            closeCamera();
            openCamera();
        }
    }

    private void openCamera() {
        try {
            String cameraId = findCamera();
            CameraCharacteristics characteristics = manager.getCameraCharacteristics(cameraId);
            StreamConfigurationMap map = characteristics.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);
            Integer orientation = characteristics.get(CameraCharacteristics.SENSOR_ORIENTATION);
            // A missing sensor orientation counts as 0 degrees.
            sensorOrientation = orientation == null ? 0 : orientation;
            Boolean flashAvailable = characteristics.get(CameraCharacteristics.FLASH_INFO_AVAILABLE);
            flashSupported = flashAvailable != null && flashAvailable;

            // The video size is chosen first and the preview is matched to its ratio.
            videoSize = chooseVideoSize(map.getOutputSizes(MediaRecorder.class));
            previewSize = choosePreviewSize(map.getOutputSizes(SurfaceTexture.class), videoSize);
            // The view needs the buffer size to build its scaling and rotation matrix.
            textureView.setPreviewSize(previewSize.getWidth(), previewSize.getHeight());

            // Set just before the async open; every stateCallback method and the catch below clear
            // it again.
            opening = true;
            manager.openCamera(cameraId, stateCallback, mainHandler);
        } catch (Exception e) {
            opening = false;
            listener.onError(new Error("Cannot open the camera", e));
        }
    }

    /**
     * The first camera facing the chosen way, or the first camera at all.
     */
    private String findCamera() throws CameraAccessException {
        int lensFacing = facing == Values.FACING_FRONT
                ? CameraCharacteristics.LENS_FACING_FRONT : CameraCharacteristics.LENS_FACING_BACK;
        String[] ids = manager.getCameraIdList();
        for (String id : ids) {
            Integer cameraFacing = manager.getCameraCharacteristics(id).get(CameraCharacteristics.LENS_FACING);
            if (cameraFacing != null && cameraFacing == lensFacing) {
                return id;
            }
        }
        // Falls back to the first listed camera, for example when the front one is asked for and
        // none faces front.
        return ids[0];
    }

    /**
     * The largest size of the default aspect ratio at most MAX_VIDEO_WIDTH wide.
     */
    private static Size chooseVideoSize(Size[] sizes) {
        Size chosen = null;
        for (Size size : sizes) {
            if (size.getWidth() <= MAX_VIDEO_WIDTH && Values.DEFAULT_ASPECT_RATIO.matches(size)
                    && (chosen == null || area(size) > area(chosen))) {
                chosen = size;
            }
        }
        // With no size matching both rules, the first size the camera reports is used.
        return chosen != null ? chosen : sizes[0];
    }

    /**
     * The largest preview size with the video's aspect ratio, so the preview shows what is
     * recorded.
     */
    private static Size choosePreviewSize(Size[] sizes, Size video) {
        // Example: a 1024x768 video gives 4:3, so among 1920x1440 (too high), 1440x1080 and
        // 1280x720 (16:9) the preview is 1440x1080.
        AspectRatio ratio = AspectRatio.of(video.getWidth(), video.getHeight());
        Size chosen = null;
        for (Size size : sizes) {
            if (size.getWidth() <= MAX_PREVIEW_WIDTH && size.getHeight() <= MAX_PREVIEW_HEIGHT
                    && ratio.matches(size) && (chosen == null || area(size) > area(chosen))) {
                chosen = size;
            }
        }
        // With no matching size the preview uses the video size itself.
        return chosen != null ? chosen : video;
    }

    private static long area(Size size) {
        // The product is taken in long so it cannot overflow int.
        return (long) size.getWidth() * size.getHeight();
    }

    private final CameraDevice.StateCallback stateCallback = new CameraDevice.StateCallback() {
        @Override
        public void onOpened(CameraDevice cameraDevice) {
            opening = false;
            // stopPreview came while the camera was opening.
            if (!previewRequested) {
                // The device is closed at once and never stored, so camera stays null.
                cameraDevice.close();
                return;
            }
            camera = cameraDevice;
            // The listener hears about the device before any session exists.
            listener.onDeviceConfigured();
            createPreviewSession();
        }

        @Override
        public void onDisconnected(CameraDevice cameraDevice) {
            opening = false;
            cameraDevice.close();
            // Only the device currently held is forgotten; a callback from an older device leaves
            // the newer one in place.
            if (camera == cameraDevice) {
                camera = null;
            }
        }

        @Override
        public void onError(CameraDevice cameraDevice, int error) {
            opening = false;
            cameraDevice.close();
            if (camera == cameraDevice) {
                camera = null;
            }
            // Unlike a disconnect, an error is reported, carrying the Camera2 error code.
            listener.onError(new Error("Camera error " + error, null));
        }
    };

    // Called from onOpened, after finishRecording, and from onConfigured when a recording was
    // cancelled early.
    private void createPreviewSession() {
        try {
            closeSession();
            // A fresh builder per session; control mode and flash are set on it in onConfigured.
            requestBuilder = camera.createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW);
            Surface preview = getPreviewSurface();
            requestBuilder.addTarget(preview);
            camera.createCaptureSession(Collections.singletonList(preview),
                    new SessionCallback(++sessionSerial, false), mainHandler);
        } catch (Exception e) {
            listener.onError(new Error("Cannot start the preview", e));
        }
    }

    private class SessionCallback extends CameraCaptureSession.StateCallback {

        private final int serial;
        private final boolean forRecording;

        SessionCallback(int serial, boolean forRecording) {
            this.serial = serial;
            this.forRecording = forRecording;
        }

        @Override
        public void onConfigured(CameraCaptureSession cameraCaptureSession) {
            // Stale when a newer session was requested or closeCamera ran, since both raise
            // sessionSerial; such a session is closed unused.
            if (serial != sessionSerial || camera == null) {
                cameraCaptureSession.close();
                return;
            }
            // finishRecording came before this session was ready: go back to the plain preview.
            if (forRecording && !recordRequested) {
                // The recorder stays prepared but unstarted; it is reset by the next
                // setUpMediaRecorder or released by closeCamera.
                createPreviewSession();
                return;
            }
            session = cameraCaptureSession;
            // CONTROL_MODE_AUTO lets the camera run its own exposure, focus and white balance.
            requestBuilder.set(CaptureRequest.CONTROL_MODE, CaptureRequest.CONTROL_MODE_AUTO);
            applyFlash();
            // repeat has already reported the failure, so nothing more is started.
            if (!repeat()) {
                return;
            }
            if (forRecording) {
                try {
                    // The recorder starts only after frames are flowing, and recording is set only
                    // after start succeeds, so finishRecording stops only a started recorder.
                    recorder.start();
                    recording = true;
                    listener.onStartRecording();
                } catch (RuntimeException e) {
                    recordRequested = false;
                    listener.onError(new Error("Cannot start recording", e));
                }
            } else {
                listener.onPreviewStarted();
            }
        }

        @Override
        public void onConfigureFailed(CameraCaptureSession cameraCaptureSession) {
            // Failures of stale sessions are dropped silently.
            if (serial == sessionSerial) {
                recordRequested = false;
                listener.onError(new Error("The camera session could not be configured", null));
            }
        }
    }

    private boolean repeat() {
        try {
            // No capture callback is passed, so no per-frame results come back.
            session.setRepeatingRequest(requestBuilder.build(), null, mainHandler);
            return true;
        } catch (CameraAccessException | IllegalStateException e) {
            listener.onError(new Error("The camera stopped", e));
            return false;
        }
    }

    /**
     * A repeating request cannot fire a one-off flash, so for video "on" lights the torch.
     */
    private void applyFlash() {
        // With no flash unit the template's AE and flash defaults stay untouched.
        if (!flashSupported) {
            return;
        }
        switch (flash) {
            case Values.FLASH_ON:
            case Values.FLASH_TORCH:
                requestBuilder.set(CaptureRequest.CONTROL_AE_MODE, CaptureRequest.CONTROL_AE_MODE_ON);
                requestBuilder.set(CaptureRequest.FLASH_MODE, CaptureRequest.FLASH_MODE_TORCH);
                break;
            case Values.FLASH_AUTO:
                requestBuilder.set(CaptureRequest.CONTROL_AE_MODE, CaptureRequest.CONTROL_AE_MODE_ON_AUTO_FLASH);
                requestBuilder.set(CaptureRequest.FLASH_MODE, CaptureRequest.FLASH_MODE_OFF);
                break;
            case Values.FLASH_RED_EYE:
                requestBuilder.set(CaptureRequest.CONTROL_AE_MODE, CaptureRequest.CONTROL_AE_MODE_ON_AUTO_FLASH_REDEYE);
                requestBuilder.set(CaptureRequest.FLASH_MODE, CaptureRequest.FLASH_MODE_OFF);
                break;
            // FLASH_OFF and any unknown value end up here.
            default:
                requestBuilder.set(CaptureRequest.CONTROL_AE_MODE, CaptureRequest.CONTROL_AE_MODE_ON);
                requestBuilder.set(CaptureRequest.FLASH_MODE, CaptureRequest.FLASH_MODE_OFF);
                break;
        }
    }

    private void setUpMediaRecorder(MediaRecorderConfigurator configurator) throws java.io.IOException {
        // One recorder is reused between recordings; reset returns it to its initial state, from
        // which the setters below must run in this order: sources, format, then file and encoders,
        // then prepare.
        if (recorder == null) {
            recorder = new MediaRecorder();
        } else {
            recorder.reset();
        }
        recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        recorder.setVideoSource(MediaRecorder.VideoSource.SURFACE);
        recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
        recorder.setOutputFile(Utils.getFilePath());
        recorder.setVideoEncodingBitRate(VIDEO_BIT_RATE);
        recorder.setVideoFrameRate(VIDEO_FRAME_RATE);
        recorder.setVideoSize(videoSize.getWidth(), videoSize.getHeight());
        recorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
        recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
        recorder.setOrientationHint(getOrientationHint());
        // The configurator runs after the defaults and before prepare, so it can override any of
        // them.
        if (configurator != null) {
            configurator.configure(recorder);
        }
        recorder.prepare();
    }

    /**
     * How far to turn the recorded frames so they play upright for the current display rotation.
     */
    private int getOrientationHint() {
        // getRotation returns 0 to 3, so this gives 0, 90, 180 or 270.
        int degrees = activity.getWindowManager().getDefaultDisplay().getRotation() * 90;
        if (facing == Values.FACING_FRONT) {
            return (sensorOrientation + degrees) % 360;
        }
        // Example: a back sensor at 90 with the display at ROTATION_90 gives (90 - 90 + 360) % 360
        // = 0. Adding 360 keeps the result non-negative.
        return (sensorOrientation - degrees + 360) % 360;
    }

    private Surface getPreviewSurface() {
        if (previewSurface == null) {
            SurfaceTexture texture = textureView.getSurfaceTexture();
            // The buffer is sized to the chosen preview size so frames match what the view's
            // transform expects.
            texture.setDefaultBufferSize(previewSize.getWidth(), previewSize.getHeight());
            previewSurface = new Surface(texture);
        }
        return previewSurface;
    }

    private void closeSession() {
        if (session != null) {
            session.close();
            session = null;
        }
    }

    private void closeCamera() {
        // Raising the serial first makes any session still being configured discard itself.
        sessionSerial++;
        closeSession();
        if (camera != null) {
            camera.close();
            camera = null;
        }
        if (recorder != null) {
            recorder.release();
            recorder = null;
        }
        if (previewSurface != null) {
            previewSurface.release();
            previewSurface = null;
        }
        // The recorder is gone, so both recording flags are reset with it.
        recordRequested = false;
        recording = false;
    }
}
