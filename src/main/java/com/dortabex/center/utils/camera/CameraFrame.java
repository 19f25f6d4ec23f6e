/*
 * Immutable width and height of one preview frame, passed with the frame's bytes to
 * CameraCallback.
 */
package com.dortabex.center.utils.camera;

/**
 * 一帧图像的尺寸。
 */
public class CameraFrame {
    private final int width;
    private final int height;

    public CameraFrame(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
