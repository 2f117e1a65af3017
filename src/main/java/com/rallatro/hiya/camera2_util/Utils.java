package com.rallatro.hiya.camera2_util;

@SuppressWarnings("WeakerAccess")
public class Utils {

    /**
     * The full path of the next video file. The recorder writes to exactly this path.
     */
    private static String fileDir;

    public static void setFileDir(String dir) {
        fileDir = dir;
    }

    static String getFileDir() {
        return fileDir;
    }
}
