/*
 * A thin wrapper that forwards mode and facing changes to one Photographer and sends output-path
 * changes to Utils.
 */
package com.rallatro.hiya.camera2_util;

@SuppressWarnings("unused")
public class PhotographerHelper {

    private Photographer photographer;

    public PhotographerHelper(Photographer photographer) { this.photographer = photographer; }

    public void switchMode() {
        // Only MODE_IMAGE switches to video; MODE_VIDEO or any other value switches to MODE_IMAGE.
        int switchTo = (photographer.getMode() == Values.MODE_IMAGE) ? Values.MODE_VIDEO : Values.MODE_IMAGE;
        photographer.setMode(switchTo);
    }

    public void flip(int to) {
        this.photographer.setFacing(to);
    }

    public void setFilePath(String path) {
        // The path goes through a static Utils call, not through the wrapped photographer.
        Utils.setFilePath(path);
    }
}
