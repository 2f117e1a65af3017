/*
 * Creates a Camera2Photographer, initialises it with the activity and viewfinder, then registers
 * it with that viewfinder before handing it back as a plain Photographer.
 */
package com.rallatro.hiya.camera2_util;

import android.app.Activity;

@SuppressWarnings({"unused", "WeakerAccess"})
public class PhotographerFactory {

    // support only camera 2 for now
    public static Photographer createPhotographerWithCamera2(Activity context, CameraView viewfinder) {
        InternalPhotographer internalPhotographer = new Camera2Photographer();
        internalPhotographer.initWithViewfinder(context, viewfinder);
        // The view is assigned after initialisation, so it only ever receives a photographer that
        // is already set up.
        viewfinder.assign(internalPhotographer);
        return internalPhotographer;
    }
}
