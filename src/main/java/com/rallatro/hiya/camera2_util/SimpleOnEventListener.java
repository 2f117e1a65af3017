/*
 * Implements every Photographer.OnEventListener callback with an empty body, so a subclass
 * overrides only the events it needs. Any callback left alone, such as onError or onShotFinished,
 * ignores its arguments.
 */
package com.rallatro.hiya.camera2_util;

@SuppressWarnings("unused")
public class SimpleOnEventListener implements Photographer.OnEventListener {

    @Override
    public void onError(Error error) {}

    @Override
    public void onPreviewStarted() {}

    @Override
    public void onPreviewStopped() {}

    @Override
    public void onDeviceConfigured() {}

    @Override
    public void onStartRecording() {}

    @Override
    public void onZoomChanged(float ratio) {}

    @Override
    public void onFinishRecording(String retPath) {}

    @Override
    public void onShotFinished(String retPath) {}
}
