/*
 * A package-private extension of Photographer that adds the setup step binding an implementation
 * to an Activity and a CameraView.
 */
package com.rallatro.hiya.camera2_util;

import android.app.Activity;

@SuppressWarnings({"MissingPermission", "WeakerAccess", "unused"})
interface InternalPhotographer extends Photographer {

    void initWithViewfinder(final Activity context, final CameraView viewfinder);
}
