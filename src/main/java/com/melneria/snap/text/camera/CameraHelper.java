/*
 * Passes camera counts, camera opening and facing information straight through to the static
 * android.hardware.Camera calls; the constructor keeps nothing. Facing checks scan every camera id
 * from 0 up, copying each camera's info into a small holder before comparing.
 */
package com.melneria.snap.text.camera;

import android.content.Context;
import android.hardware.Camera;

/**
 * The camera screen's access to the device cameras, over android.hardware.Camera's calls for
 * several cameras.
 */
public class CameraHelper {

    public CameraHelper(Context context) {
    }

    public int getCameraCount() {
        return Camera.getNumberOfCameras();
    }

    /**
     * Camera.open throws a RuntimeException when the camera cannot be connected.
     */
    public Camera openCamera(int id) {
        return Camera.open(id);
    }

    public boolean hasFrontCamera() {
        return hasCamera(Camera.CameraInfo.CAMERA_FACING_FRONT);
    }

    public boolean hasBackCamera() {
        return hasCamera(Camera.CameraInfo.CAMERA_FACING_BACK);
    }

    /** Copies the facing and sensor orientation of camera id into cameraInfo. */
    public void getCameraInfo(int id, CameraInfo cameraInfo) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(id, info);
        cameraInfo.facing = info.facing;
        cameraInfo.orientation = info.orientation;
    }

    /**
     * Reuses one holder for every id and stops at the first match. With zero cameras the loop
     * never runs and the answer is false.
     */
    private boolean hasCamera(int facing) {
        CameraInfo info = new CameraInfo();
        for (int id = 0; id < getCameraCount(); id++) {
            getCameraInfo(id, info);
            if (info.facing == facing) {
                return true;
            }
        }
        return false;
    }

    public static class CameraInfo {
        public int facing;
        public int orientation;
    }
}
