/*
 * Holds one flag that tells whether a video was captured, with a getter and setter.
 */
package com.rallatro.hiya.event.helper;

public class CaptureVideo {
    public boolean isVideoCaptured = false;

    public boolean isVideoCaptured() {
        return isVideoCaptured;
    }

    public void setVideoCaptured(boolean videoCaptured) {
        isVideoCaptured = videoCaptured;
    }
}
