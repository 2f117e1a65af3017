/*
 * Shared camera constants: the default 4:3 aspect ratio, capture modes, lens facing and flash
 * codes.
 */
package com.rallatro.hiya.camera2_util;

public interface Values {

    AspectRatio DEFAULT_ASPECT_RATIO = AspectRatio.of(4, 3);

    /**
     * These two modes are the values PhotographerHelper.switchMode toggles between.
     */
    int MODE_IMAGE = 0;
    int MODE_VIDEO = 1;

    int FACING_BACK = 0;
    int FACING_FRONT = 1;

    boolean DEBUG = false;

    int FLASH_OFF = 0;
    int FLASH_ON = 1;
    int FLASH_TORCH = 2;
    int FLASH_AUTO = 3;
    int FLASH_RED_EYE = 4;
}
