/*
 * Holds one image to decode: either an NV21 camera frame with an optional crop rectangle, or ARGB
 * pixels. Whichever array the constructor was given picks both the ZXing luminance source and the
 * bitmap handed back with a result. Width and height always come from the CameraFrame.
 */
package com.dortabex.center.utils.decode;

import android.graphics.Bitmap;
import android.graphics.Rect;

import com.dortabex.center.utils.camera.CameraFrame;
import com.google.zxing.LuminanceSource;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.RGBLuminanceSource;

/**
 * 待解码的图像：摄像头的 NV21 帧（按取景框裁剪），或图片的 ARGB 像素。
 */
public class FrameSource {
    private byte[] yuv;
    private int[] argb;
    private final CameraFrame frame;
    private Rect rect;

    public FrameSource(byte[] yuv, CameraFrame frame, Rect rect) {
        this.yuv = yuv;
        this.frame = frame;
        this.rect = rect;
    }

    public FrameSource(int[] argb, CameraFrame frame) {
        this.argb = argb;
        this.frame = frame;
    }

    LuminanceSource toLuminanceSource() {
        // ARGB input is decoded whole, and the crop rectangle is ignored.
        if (argb != null) {
            return new RGBLuminanceSource(frame.getWidth(), frame.getHeight(), argb);
        }
        Rect r = rect;
        // An absent, empty or oversized crop falls back to the full frame. For example, a 1280x720
        // frame with a rect right edge of 1400 decodes all 1280x720.
        if (r == null || r.width() <= 0 || r.height() <= 0 || r.right > frame.getWidth() || r.bottom > frame.getHeight()) {
            r = new Rect(0, 0, frame.getWidth(), frame.getHeight());
        }
        // The final false means the rows are not mirrored horizontally.
        return new PlanarYUVLuminanceSource(yuv, frame.getWidth(), frame.getHeight(),
                r.left, r.top, r.width(), r.height(), false);
    }

    /** 识别用的图像 */
    Bitmap toBitmap(LuminanceSource source) {
        if (argb != null) {
            return Bitmap.createBitmap(argb, frame.getWidth(), frame.getHeight(), Bitmap.Config.ARGB_8888);
        }
        // The cast holds only for a source that toLuminanceSource built from this object's yuv
        // data. The bitmap is a reduced greyscale thumbnail of the cropped area.
        PlanarYUVLuminanceSource yuvSource = (PlanarYUVLuminanceSource) source;
        return Bitmap.createBitmap(yuvSource.renderThumbnail(), yuvSource.getThumbnailWidth(),
                yuvSource.getThumbnailHeight(), Bitmap.Config.ARGB_8888);
    }
}
