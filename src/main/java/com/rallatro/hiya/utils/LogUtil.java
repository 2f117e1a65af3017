/*
 * Offers tag-and-message logging entry points whose bodies are empty, so calls produce no output.
 */
package com.rallatro.hiya.utils;

public class LogUtil {

    public static void showInfo(String TAG, String message) {
    }

    public static void showError(String TAG, String message) {
    }

    public static void showVerbose(String TAG, String message) {
    }

    public static void showWarning(String TAG, String message) {
    }
}
