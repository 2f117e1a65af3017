package com.rallatro.hiya.camera2_util;

@SuppressWarnings("WeakerAccess")
public class Utils {

    /**
     * The full path of the next video file. The recorder writes to exactly this path.
     */
    private static String filePath;

    public static void setFilePath(String path) {
        filePath = path;
    }

    static String getFilePath() {
        return filePath;
    }
}
