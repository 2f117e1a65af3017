package com.rallatro.hiya.employer.profile;

/**
 * setPhoto passes no photo, so the implementer must fetch the current one itself.
 */
public interface SetPhotoCallBack {
    /*
     * Called to refresh the displayed photo.
     * */
    void setPhoto();
}
