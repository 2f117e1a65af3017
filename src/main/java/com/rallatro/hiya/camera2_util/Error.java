package com.rallatro.hiya.camera2_util;

/**
 * What Photographer.OnEventListener.onError receives: a camera or recorder failure with its
 * cause. It is reported, never thrown.
 */
public class Error extends Exception {

    public Error(String message, Throwable cause) {
        super(message, cause);
    }
}
