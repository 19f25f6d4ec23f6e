/*
 * Receives one preview frame's bytes together with that frame's width and height.
 */
package com.dortabex.center.utils.camera;

/**
 * 预览帧回调：NV21 数据及其尺寸。
 */
public interface CameraCallback {
    void onFrame(byte[] bytes, CameraFrame cameraFrame);
}
