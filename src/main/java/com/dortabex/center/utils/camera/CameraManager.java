/*
 * Wraps the legacy Camera API for one camera at a time. open attaches the preview surface and
 * records the preview size, startPreview and stopPreview run the stream, and each
 * requestPreviewFrame delivers just the next frame to the callback together with that recorded
 * size. close releases the device and also cleans up after a failed open; the preview, frame and
 * flash calls do nothing while the camera is closed. getPreviewRect maps an on-screen rectangle
 * into preview coordinates.
 */
package com.dortabex.center.utils.camera;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.hardware.Camera;
import android.view.SurfaceHolder;

import com.dortabex.center.utils.LogUtils;

import java.io.IOException;

/**
 * 后置摄像头的预览、取帧和闪光灯。requestPreviewFrame 取下一帧交给 CameraCallback。
 */
@SuppressWarnings("deprecation")
public class CameraManager {
    private final Context context;
    private Camera camera;
    private CameraCallback callback;
    private int previewWidth;
    private int previewHeight;

    public CameraManager(Context context) {
        this.context = context;
    }

    public void setCallback(CameraCallback callback) {
        this.callback = callback;
    }

    public void open(SurfaceHolder holder) {
        try {
            // Camera.open opens the first back-facing camera and returns null when there is none.
            camera = Camera.open();
            if (camera == null) {
                return;
            }
            camera.setPreviewDisplay(holder);
            Camera.Size size = camera.getParameters().getPreviewSize();
            if (size != null) {
                previewWidth = size.width;
                previewHeight = size.height;
            }
        } catch (IOException | RuntimeException e) {
            LogUtils.error("CameraManager open " + e);
            // Releases a camera that opened but then failed, so the device is not left held.
            close();
        }
    }

    public boolean isOpened() {
        return camera != null;
    }

    public boolean hasFlash() {
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH);
    }

    public void startPreview() {
        if (camera != null) {
            camera.startPreview();
        }
    }

    public void stopPreview() {
        if (camera != null) {
            camera.stopPreview();
        }
    }

    public void requestPreviewFrame() {
        if (camera == null) {
            return;
        }
        // One-shot: only the next frame is delivered, so callers request again for each further
        // frame.
        camera.setOneShotPreviewCallback(new Camera.PreviewCallback() {
            @Override
            public void onPreviewFrame(byte[] data, Camera cam) {
                if (callback != null && data != null) {
                    callback.onFrame(data, new CameraFrame(previewWidth, previewHeight));
                }
            }
        });
    }

    public void close() {
        if (camera != null) {
            camera.release();
            // Nulling makes isOpened false and turns later calls into no-ops.
            camera = null;
        }
    }

    /** 把屏幕上的取景框换算到预览帧里（预览帧是横向的） */
    public Rect getPreviewRect(Rect frameRect) {
        int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        int screenHeight = context.getResources().getDisplayMetrics().heightPixels;
        if (frameRect == null || previewWidth == 0 || previewHeight == 0) {
            // Without a frame or a known size the whole preview is used, which is (0,0,0,0) before
            // a successful open.
            return new Rect(0, 0, previewWidth, previewHeight);
        }
        Rect rect = new Rect();
        // Screen y maps to preview x and screen x maps to preview y. E.g. with screen 1080x1920,
        // preview 1280x720 and frame (140,560,940,1360), this gives left 373, right 906, top 93
        // and bottom 626, since integer division rounds down.
        rect.left = frameRect.top * previewWidth / screenHeight;
        rect.right = frameRect.bottom * previewWidth / screenHeight;
        rect.top = frameRect.left * previewHeight / screenWidth;
        rect.bottom = frameRect.right * previewHeight / screenWidth;
        return rect;
    }

    public void openFlash() {
        setFlash(Camera.Parameters.FLASH_MODE_TORCH);
    }

    public void closeFlash() {
        setFlash(Camera.Parameters.FLASH_MODE_OFF);
    }

    private void setFlash(String mode) {
        if (camera == null) {
            return;
        }
        Camera.Parameters parameters = camera.getParameters();
        parameters.setFlashMode(mode);
        camera.setParameters(parameters);
    }
}
